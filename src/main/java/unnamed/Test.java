/*
 * A test case or a suite of them, run into a TestResult.
 */
package unnamed;

public interface Test {

	public void run(TestResult result);
}
