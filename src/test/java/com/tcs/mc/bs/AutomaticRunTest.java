/*
 * Exercises automatic runs through TestExecutionManager against one suite built once for the
 * class. Each test starts a run through the list or single overload, then checks the returned
 * Status against the run record the server kept, reading its steps, settings, result files and
 * suite. This covers both what the caller gets back and how iteration, datapool, dataset and
 * configuration options are sent. Runs pile up in the shared suite, so tests compare counts to a
 * baseline and take the newest retrieved run.
 */
package com.tcs.mc.bs;

import static org.junit.Assert.*;

import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.exec.Configuration;
import com.tcs.mc.bs.vo.exec.Execution;
import com.tcs.mc.bs.vo.exec.TestRun;
import com.tcs.mc.bs.vo.rplan.Release;
import com.tcs.mc.bs.vo.rplan.ReleaseIteration;
import com.tcs.mc.bs.vo.rplan.TestCycle;
import com.tcs.mc.bs.vo.rplan.TestSuite;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Automatic runs of the seeded cases TC-AUTO-1..10 (see the data file) in one suite: admin runs
 * them through the server, dev (a cloud user) drives the RMI stand-in adapter itself.
 */
public class AutomaticRunTest extends StandIn {

	/**
	 * Release, iteration, cycle and suite built in suiteOfAutomatedCases; every run helper passes
	 * this same path.
	 */
	private static final String R = "Auto Release", I = "Auto Iteration", C = "Auto Cycle", S = "Auto Suite";
	private static final String BUSY = "The adapter which you are trying to connect is currently busy.Please choose another adapter.";

	/**
	 * The hierarchy must be added top-down because each add names its parents. The ten cases
	 * TC-AUTO-1 to TC-AUTO-10 are then linked in one call, so any test can run them without setup.
	 */
	@BeforeClass
	public static void suiteOfAutomatedCases() throws Exception {
		ReleaseManager rm = new ReleaseManager(admin());
		Release release = new Release();
		release.setName(R);
		release.setStartDate("01-Jan-2026");
		release.setEndDate("31-Dec-2026");
		release.setStatus(new Field("Active"));
		rm.addRelease(WS, release);
		ReleaseIteration iteration = new ReleaseIteration();
		iteration.setName(I);
		iteration.setStartDate("01-Jan-2026");
		iteration.setEndDate("30-Jun-2026");
		iteration.setStatus(new Field("Active"));
		rm.addReleaseIteration(WS, R, iteration);
		TestCycle cycle = new TestCycle();
		cycle.setName(C);
		cycle.setStartDate("01-Jan-2026");
		cycle.setEndDate("31-Mar-2026");
		cycle.setStatus(new Field("Active"));
		rm.addTestCycle(WS, R, I, cycle);
		TestSuite suite = new TestSuite();
		suite.setName(S);
		rm.addTestSuite(WS, R, I, C, suite);
		// Fully qualified because the imported JUnit Test annotation takes the simple name.
		List<com.tcs.mc.bs.vo.tcase.Test> tests = new ArrayList<com.tcs.mc.bs.vo.tcase.Test>();
		for (int i = 1; i <= 10; i++) {
			com.tcs.mc.bs.vo.tcase.Test test = new com.tcs.mc.bs.vo.tcase.Test();
			test.setCaseId("TC-AUTO-" + i);
			tests.add(test);
		}
		rm.linkTestToTestSuite(WS, R, I, C, S, tests);
	}

	/**
	 * Each call logs in afresh, so the thread in adapterIsBusyWhileARunHoldsIt gets its own
	 * manager.
	 */
	private static TestExecutionManager viaServer() throws Exception {
		return new TestExecutionManager(url(), "admin", "admin");
	}

	private static TestExecutionManager viaCloud() throws Exception {
		return new TestExecutionManager(url(), "dev", "dev");
	}

	private static Execution exec(String caseId) {
		Execution execution = new Execution();
		execution.setCaseId(caseId);
		return execution;
	}

	private static Configuration chromeOnWindows() {
		Configuration config = new Configuration();
		config.setConfigId("CFG-WEB-CHROME");
		config.setName("Chrome on Windows");
		config.setVersionNo("1.1");
		return config;
	}

	/**
	 * All RFT cases here use TC-AUTO-8; the count is text, and null is allowed so the null check
	 * can be exercised.
	 */
	private static Execution rft(String datapoolIterationCount) {
		Execution rft = exec("TC-AUTO-8");
		rft.setDatapoolIterationCount(datapoolIterationCount);
		return rft;
	}

	/**
	 * Varargs become a list, selecting the list overload; the build is always build-7 and no
	 * custom fields are sent.
	 */
	private static List<Status> runList(TestExecutionManager tem, String type, String adapter, Execution... executions)
			throws Exception {
		return tem.runAutomaticTest(WS, R, I, C, S, type, adapter, "build-7", null, Arrays.asList(executions));
	}

	/**
	 * Same path and build as runList, but the single overload, which returns one Status.
	 */
	private static Status runOne(TestExecutionManager tem, String type, String adapter, Execution execution) throws Exception {
		return tem.runAutomaticTest(WS, R, I, C, S, type, adapter, "build-7", null, execution);
	}

	/** The run as the stand-in stored it. */
	private static Map<String, Object> stored(String runId) {
		return server().workspace(WS).runs.get(runId);
	}

	/**
	 * Step statuses in stored order, so toString gives text such as "[Pass, Pass, Fail]" to
	 * compare directly.
	 */
	private static List<String> steps(String runId) {
		List<String> statuses = new ArrayList<String>();
		for (Map<String, Object> step : (List<Map<String, Object>>) stored(runId).get("steps"))
			statuses.add((String) step.get("status"));
		return statuses;
	}

	/** What the run asked for its case, sorted by name. */
	private static String settings(Status status) {
		// A TreeMap orders keys alphabetically so toString is stable, e.g. "{datapool=5,
		// runArguments=-env qa}"; any extra key breaks the equality.
		return new TreeMap<Object, Object>((Map<?, ?>) stored(status.getRunId()).get("settings")).toString();
	}

	/**
	 * Counts runs anywhere in the workspace whose suite is S, taken before and after to show none
	 * was created.
	 */
	private static int suiteRuns() {
		int n = 0;
		for (Map<String, Object> run : server().workspace(WS).runs.values())
			if (S.equals(run.get("suite")))
				n++;
		return n;
	}

	/**
	 * Tests expect one file under Bitmaps/ per step, e.g. three steps give 3.
	 */
	private static int bitmaps(String runId) {
		int n = 0;
		for (Object file : (List<?>) stored(runId).get("resultFiles"))
			if (file.toString().startsWith("Bitmaps/"))
				n++;
		return n;
	}

	/**
	 * The Status and the stored run must agree on case id and run status.
	 */
	private static void assertRun(Status status, String caseId, String runStatus, String steps) {
		assertTrue(status.isSuccess());
		assertEquals(caseId, status.getId());
		assertEquals(runStatus, status.getRunStatus());
		assertEquals(caseId, stored(status.getRunId()).get("caseId"));
		assertEquals(runStatus, stored(status.getRunId()).get("status"));
		assertEquals(steps, steps(status.getRunId()).toString());
	}

	/**
	 * Type and adapter are given in lower case, yet the stored run names RaftAdapter. Only the
	 * first execution carries options: they land under exitOnFailure, raftIteration and
	 * testConfigurationId/VersionNo, while the second gets exitOnFailure "false".
	 */
	@Test
	public void listFormOnTheServerPathRunsEveryCaseAndStoresItsResults() throws Exception {
		TestExecutionManager tem = viaServer();
		Execution pass = exec("TC-AUTO-1");
		pass.setExitOnFailure("TRUE");
		pass.setDataRowNo("2-4");
		pass.setConfiguration(chromeOnWindows());
		Map<String, Field> fields = Collections.singletonMap("environment", new Field("staging"));
		List<Status> statuses = tem.runAutomaticTest(WS, R, I, C, S, "raft", "raftadapter", "build-7", fields,
				Arrays.asList(pass, exec("TC-AUTO-2")));
		assertEquals(2, statuses.size());
		assertRun(statuses.get(0), "TC-AUTO-1", "Pass", "[Pass, Pass, Pass]");
		assertRun(statuses.get(1), "TC-AUTO-2", "Fail", "[Pass, Pass, Fail]");
		// Three steps with the last failing give "2 of 3 steps passed".
		assertTrue(statuses.get(1).getMessages().get(0).contains("2 of 3 steps passed"));
		Map<String, Object> run = stored(statuses.get(0).getRunId());
		assertEquals("RaftAdapter", run.get("adapter"));
		Map<?, ?> settings = (Map<?, ?>) run.get("settings");
		assertEquals("TRUE", settings.get("exitOnFailure"));
		assertEquals("2-4", settings.get("raftIteration"));
		assertEquals("CFG-WEB-CHROME", settings.get("testConfigurationId"));
		assertEquals("1.1", settings.get("testConfigurationVersionNo"));
		assertEquals("false", ((Map<?, ?>) stored(statuses.get(1).getRunId()).get("settings")).get("exitOnFailure"));
		assertEquals(3, bitmaps(statuses.get(0).getRunId()));
		// The last run is taken because other tests may already have run TC-AUTO-2 in this suite.
		List<TestRun> runs = tem.retrieveTestRuns(WS, R, I, C, S, "TC-AUTO-2");
		TestRun last = runs.get(runs.size() - 1);
		assertEquals(statuses.get(1).getRunId(), last.getRunId());
		assertEquals("Fail", last.getRunStatus());
		assertEquals("Automatic", last.getRunType());
		assertEquals("build-7", last.getBuild());
		assertEquals("staging", last.getCustomFieldDataVOMap().get("environment").getDomainValue());
		assertTrue(tem.checkAdapterStatus("RaftAdapter"));
	}

	/**
	 * TC-AUTO-6 ends after six steps, each yielding a bitmap.
	 */
	@Test
	public void listFormOnTheCloudPathDrivesTheAdapterAndRunsScenarioStepByStep() throws Exception {
		TestExecutionManager tem = viaCloud();
		List<Status> statuses = runList(tem, "RAFT", "RaftAdapter", exec("TC-AUTO-1"), exec("TC-AUTO-6"));
		assertRun(statuses.get(0), "TC-AUTO-1", "Pass", "[Pass, Pass, Pass]");
		// the scenario runs TC-AUTO-1, then TC-AUTO-2, which fails and ends it (TEST_CASE_ON_FAIL_EXIT)
		assertRun(statuses.get(1), "TC-AUTO-6", "Fail", "[Pass, Pass, Pass, Pass, Pass, Fail]");
		assertEquals(6, bitmaps(statuses.get(1).getRunId()));
		assertTrue(stored(statuses.get(1).getRunId()).get("resultFiles").toString().contains("Results.txt"));
		assertTrue(tem.checkAdapterStatus("RaftAdapter"));
	}

	/**
	 * One-iteration mode sends the start exactly as given, so "03" keeps its leading zero; the
	 * dataset is stored on the run, not in settings.
	 */
	@Test
	public void listFormOnTheCloudPathSendsTheQtpIterationMode() throws Exception {
		Execution qtp = exec("TC-AUTO-4");
		qtp.setIterationMode("Run one iteration");
		qtp.setIterationStart("03");
		qtp.setDataset("orders");
		qtp.setConfiguration(chromeOnWindows());
		Status status = runList(viaCloud(), "QTP", "QtpAdapter", qtp).get(0);
		assertRun(status, "TC-AUTO-4", "Pass", "[Pass, Pass]");
		Map<String, Object> run = stored(status.getRunId());
		assertEquals("QTP-ONE-ITERATION,03", ((Map<?, ?>) run.get("settings")).get("qtpIterationCSV"));
		assertEquals("orders", run.get("dataset"));
		assertEquals("CFG-WEB-CHROME", ((Map<?, ?>) run.get("settings")).get("testConfigurationId"));
		assertEquals(2, bitmaps(status.getRunId()));
	}

	/**
	 * createTempFile leaves an empty file, which unzipFolder is expected to reject with a
	 * ZipException.
	 */
	@Test(expected = java.util.zip.ZipException.class)
	public void resultsThatCannotBeUnzippedFailTheUnzip() throws Exception {
		java.io.File notAZip = java.io.File.createTempFile("results", ".zip");
		notAZip.deleteOnExit();
		com.tcs.stest.util.automation.Utilities.unzipFolder(notAZip.getPath(), notAZip.getParent() + java.io.File.separator);
	}

	/**
	 * Set-of-rows mode sends "02" as 2. The mode is lower case here and capitalised in
	 * badArgumentsAreRefusedBeforeAnyRunIsCreated, and both reach this branch.
	 */
	@Test
	public void singleFormOnTheServerPathReturnsTheRunStatus() throws Exception {
		Execution qtp = exec("TC-AUTO-4");
		qtp.setIterationMode("run on set of rows");
		qtp.setIterationStart("02");
		qtp.setIterationEnd("5");
		Status status = runOne(viaServer(), "QTP", "QtpAdapter", qtp);
		assertTrue(status.isSuccess());
		assertEquals("Pass", status.getRunStatus());
		assertEquals("[Pass, Pass]", steps(status.getRunId()).toString());
		assertEquals("QTP-RUN-ON-SET-OF-ROWS,2,5", ((Map<?, ?>) stored(status.getRunId()).get("settings")).get("qtpIterationCSV"));
	}

	@Test
	public void singleFormOnTheCloudPathSendsTheResultFileInOnePiece() throws Exception {
		Status status = runOne(viaCloud(), "Selenium", "SeleniumAdapter", exec("TC-AUTO-5"));
		assertRun(status, "TC-AUTO-5", "Fail", "[Pass, Fail]");
		assertEquals(2, bitmaps(status.getRunId()));
		assertNotNull(stored(status.getRunId()).get("timeZone"));
	}

	/**
	 * TC-AUTO-3 has nine steps, one fewer than the chunk size the name refers to; both forms must
	 * upload all nine bitmaps.
	 */
	@Test
	public void nineBitmapsOneFewerThanTheChunkSizeAreAllUploadedByBothForms() throws Exception {
		Status one = runOne(viaCloud(), "RAFT", "RaftAdapter", exec("TC-AUTO-3"));
		Status listed = runList(viaCloud(), "RAFT", "RaftAdapter", exec("TC-AUTO-3")).get(0);
		for (Status status : Arrays.asList(one, listed)) {
			assertRun(status, "TC-AUTO-3", "Pass", Collections.nCopies(9, "Pass").toString());
			assertEquals(9, bitmaps(status.getRunId()));
		}
	}

	/**
	 * The array carries the thread's result out of the lambda, which can only capture effectively
	 * final locals; if the run throws, the slot stays null. The loop polls every 20 ms for up to
	 * 10 s.
	 */
	@Test
	public void adapterIsBusyWhileARunHoldsIt() throws Exception {
		TestExecutionManager tem = viaCloud();
		assertTrue(tem.checkAdapterStatus("raftadapter"));
		Status[] slow = new Status[1];
		Thread run = new Thread(() -> {
			try {
				slow[0] = runOne(viaCloud(), "RAFT", "RaftAdapter", exec("TC-AUTO-7"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		run.start();
		long until = System.currentTimeMillis() + 10000;
		while (tem.checkAdapterStatus("RaftAdapter") && run.isAlive() && System.currentTimeMillis() < until)
			Thread.sleep(20);
		// If the thread had already ended, the busy checks below would test a released adapter.
		assertTrue("the slow run holds the adapter", run.isAlive());
		assertFalse(tem.checkAdapterStatus("RaftAdapter"));
		assertFails(BUSY, () -> runOne(viaServer(), "RAFT", "RaftAdapter", exec("TC-AUTO-1")));
		run.join(20000);
		assertEquals("Pass", slow[0].getRunStatus());
		assertTrue(tem.checkAdapterStatus("RaftAdapter"));
	}

	/**
	 * Each row holds type, adapter, execution and an expected message fragment. Each is tried in
	 * list form behind a valid rft("1") and in single form; the unchanged count shows no run was
	 * created, so every execution is checked first.
	 */
	@Test
	public void badArgumentsAreRefusedBeforeAnyRunIsCreated() throws Exception {
		TestExecutionManager tem = viaServer();
		int runs = suiteRuns();
		Execution exit = exec("TC-AUTO-1");
		exit.setExitOnFailure("yes");
		Execution row = exec("TC-AUTO-1");
		row.setDataRowNo("3a");
		Execution rows = exec("TC-AUTO-4");
		rows.setIterationMode("Run on set of rows");
		rows.setIterationStart("6");
		rows.setIterationEnd("5");
		Object[][] bad = { { "RAFT", "RaftAdapter", exit, "exitOnFailure should be either" },
				{ "RAFT", "RaftAdapter", row, "Please provide valid Data Row No" },
				{ "QTP", "QtpAdapter", rows, "Iteration Start should be less than Iteration End" },
				{ "RFT", "RftAdapter", rft(null), "'DataPool Iteration count' must not be null" },
				{ "RFT", "RftAdapter", rft("0"), "Please provide valid Datapool Iteration Count.It cannot be 0" },
				{ "RFT", "RftAdapter", rft("five"), "Please provide valid Datapool Iteration Count" } };
		for (Object[] b : bad) {
			String type = (String) b[0], adapter = (String) b[1];
			Execution execution = (Execution) b[2];
			// the list form refuses a bad execution after a good one
			assertFails((String) b[3], () -> runList(tem, type, adapter, rft("1"), execution));
			assertFails((String) b[3], () -> runOne(tem, type, adapter, execution));
		}
		assertEquals(runs, suiteRuns());
	}

	/**
	 * The RFT execution is reused: "Iterate until done" becomes datapool=ALL and "5" stays 5, and
	 * its dataset is not sent. SoapUI sends its dataset as dataset_tc_name and stores it; JUnit
	 * sends only the extension name.
	 */
	@Test
	public void rftSoapUiAndJUnitRunsSendWhatTheirBranchTakes() throws Exception {
		Execution rft = rft("Iterate until done");
		rft.setRunArguments("-env qa");
		rft.setDataset("not sent");
		Status status = runList(viaServer(), "RFT", "RftAdapter", rft).get(0);
		assertRun(status, "TC-AUTO-8", "Pass", "[Pass, Pass]");
		assertEquals("{datapool=ALL, runArguments=-env qa}", settings(status));
		rft.setDatapoolIterationCount("5");
		status = runOne(viaCloud(), "RFT", "RftAdapter", rft);
		assertRun(status, "TC-AUTO-8", "Pass", "[Pass, Pass]");
		assertEquals("{datapool=5, runArguments=-env qa}", settings(status));
		Execution soap = exec("TC-AUTO-9");
		soap.setRunTimeExtensionName("ws-ext");
		soap.setDataset("accounts");
		status = runList(viaCloud(), "SoapUI", "SoapUiAdapter", soap).get(0);
		assertRun(status, "TC-AUTO-9", "Pass", "[Pass, Pass]");
		assertEquals("{dataset_tc_name=accounts, runTimeExtensionName=ws-ext}", settings(status));
		assertEquals("accounts", stored(status.getRunId()).get("dataset"));
		Execution junit = exec("TC-AUTO-10");
		junit.setRunTimeExtensionName("junit-ext");
		junit.setDataset("not sent");
		status = runOne(viaServer(), "JUnit", "JUnitAdapter", junit);
		assertEquals("Fail", status.getRunStatus());
		assertEquals("[Pass, Fail]", steps(status.getRunId()).toString());
		assertEquals("{runTimeExtensionName=junit-ext}", settings(status));
		assertNull(stored(status.getRunId()).get("dataset"));
		assertTrue(viaServer().checkAdapterStatus("JUnitAdapter"));
	}
}
