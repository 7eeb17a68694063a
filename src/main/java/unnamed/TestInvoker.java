/*
 * The body of one test: TestCase.runTest hands the case to run, which calls the test method on it.
 */
package unnamed;

/**
 * Interface to run tests.
 */
public interface TestInvoker {
	/**
	 * Handle the given test case.
	 */
	public void run(TestCase testCase) throws Throwable;
}
