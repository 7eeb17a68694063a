/*
 * Base for a single test. run creates a TestResult through createResult, records it and hands this
 * test to that result's runTest. runBare runs setUp, runTest and tearDown, with tearDown in a
 * finally block so it runs even when the test throws. The test body is a TestInvoker whose
 * run receives this case, and assertion and step callbacks report back to the recorded
 * result.
 */
package unnamed;

/**
 * A test case defines the fixture to run multiple tests.
 */
public abstract class TestCase extends TestAssert implements Test {
	private String testName = null;
	private TestInvoker testMethod = null;
	private TestResult testResult = null;
	
	
	/**
	 * constructor
	 */
	public TestCase() {
		super();
	}
	
	/**
	 * constructor
	 */
	public TestCase(String name) {
		super();
		this.testName = name;
	}

	/**
	 * constructor
	 */
	public TestCase(String name, TestInvoker tm) {
		super();
		this.setTestMethod(name, tm);
	}
	
	/**
	 * set this object name and method name.
	 */
	public void setName(String name) {
		this.testName = name;
	}
	
	/**
	 * get the name 
	 */
	public String getName() {
		return this.testName;
	}

	/**
	 * set the name and testcase method to run.
	 */
	public void setTestMethod(String name, TestInvoker tm) {
		this.setName(name);
		this.setTestMethod(tm);
	}

	/**
	 * set the test method to run
	 */
	public void setTestMethod(TestInvoker tm) {
		this.testMethod = tm;
	}
	
	/**
	 * return the test method handle
	 */
	public TestInvoker getTestMethod() {
		return this.testMethod;
	}

	/**
	 * set the testcase name
	 */
	public void setTestMethodName(String name) {
		// The method name and the test name share the same field.
		this.setName(name);
	}
	
	/**
	 * get the testcase name
	 */
	public String getTestMethodName() {
		return this.getName();
	}

	/**
	 * testcase is one test only.
	 */
	public int countTestCases() {
		return 1;
	}

	/**
	 * step is one test only.
	 */
	public int countTestSteps() {
		// Always 1, since a case counts as one test.
		return countTestCases();
	}
	
	/**
	 * run testcase as junit
	 */
	public TestResult run() {
		TestResult result = createResult();
		this.run(result);
		return result;
	}

	/**
	 * run testcase with TestResult.
	 */
	public void run(TestResult result) {
		// Storing the result first lets onAssertion and testStepFinished, which run during the
		// test, reach it. Calling either before any run throws NullPointerException.
		this.testResult = result;
		result.runTest(this);
	}
	
	/**
	 * run testcase. typically sequence is
	 * . setup()
	 * . runTest()
	 * . tearDown()
	 */
	public void runBare() throws Throwable {
		setUp();
		try {
			runTest();
		} finally {
			tearDown();
		}
	}

	/**
	 * Testcase does not have suite().
	 */
	public Test suite() {
		// A single case has no suite, so it returns null.
		return null;
	}

	/**
	 * return string for the testcase.
	 */
	public String toString() {
		String str = null;
		if (this.testName != null) {
			// For name testFoo in class unnamed.MyTest this gives testFoo(unnamed.MyTest).
			str = this.testName + "(" + this.getClass().getName() + ")";
		} else {
			str = this.getClass().getName();
		}
		return str;
	}
	
	// for usually ovverided methods: setUp, createResult, runTest, tearDown
	/**
	 * create the surroundings as initializing, preparing containers, etc.
	 */
	public void setUp() throws Exception {
	}

	/**
	 * create TestResult object
	 */
	public TestResult createResult() {
		// Override to give run() a different result object.
		return new TestResult();
	}

	/**
	 * run the assigned test.
	 */
	public void runTest() throws Throwable {
		// A missing method handle fails this assertion before run is reached.
		this.assertNotNull(this.testMethod);
		this.testMethod.run(this);
	}

	/**
	 * destroy contents as de-initializing, releasing containers, etc.
	 */
	public void tearDown() throws Exception {
	}

	// for internal methods
	/**
	 * callback assert. count up the asserted count.
	 */
	public void onAssertion() {
		this.testResult.incrementCount();
	}

	/**
	 * It's notified end of step.
	 */
	public void testStepFinished() {
		this.testResult.notifyTestEnded(this);
	}
}
