package unnamed;

/**
 * Interface to run tests.
 */
public interface TestInvoker {
	/**
	 * Handle the given test case.
	 */
	public void onResult(TestCase invoker) throws Throwable;
}
