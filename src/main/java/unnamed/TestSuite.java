/*
 * A list of tests run one after the other into the same TestResult.
 */
package unnamed;

import java.util.Vector;

public class TestSuite implements Test {

	private final Vector tests = new Vector();

	public void addTest(Test test) {
		tests.addElement(test);
	}

	public void run(TestResult result) {
		for (int i = 0; i < tests.size(); i++) {
			((Test) tests.elementAt(i)).run(result);
		}
	}
}
