/*
 * The outcome of a test run. runTest runs one case through runBare; a case that throws, a failed
 * assertion being an Error, is a failure, kept as one line with the case and what it threw. The
 * case reports its end through testStepFinished and each assertion through onAssertion.
 */
package unnamed;

public class TestResult {

	public int runCount;

	public int failureCount;

	public int assertionCount;

	public final StringBuffer failures = new StringBuffer();

	public void runTest(TestCase test) {
		try {
			test.runBare();
		} catch (Throwable e) {
			addFailure(test.toString(), e);
		}
		test.testStepFinished();
	}

	public void addFailure(String test, Throwable e) {
		failureCount++;
		failures.append(test).append(": ").append(e).append('\n');
	}

	public void incrementCount() {
		assertionCount++;
	}

	public void notifyTestEnded(TestCase test) {
		runCount++;
	}
}
