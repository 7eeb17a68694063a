/*
 * The assertions of a test case. Each reports itself through onAssertion; a failing one throws an
 * Error, so the suites' catch (Exception) blocks around the asserts let it through.
 */
package unnamed;

public abstract class TestAssert {

	public abstract void onAssertion();

	public void assertTrue(String message, boolean condition) {
		onAssertion();
		if (!condition) {
			fail(message);
		}
	}

	public void assertNotNull(Object object) {
		assertTrue("null", object != null);
	}

	public void fail(String message) {
		throw new Error(message);
	}
}
