/*
 * Exercises the test execution manager against the workspace WS. Each test first calls plan(),
 * which builds a release, iteration, cycle and suite and links a new two-step manual case to that
 * suite. The test then records runs or sessions and reads them back through the retrieve methods.
 * exec() builds a fresh manager on every call, so anything one call stores is found by a later
 * call only through the server behind admin(). Each test passes its own tag to plan(), so the
 * names it creates differ from those of every other test in the file.
 */
package com.tcs.mc.bs;

import static org.junit.Assert.*;

import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.exec.ExecutionStep;
import com.tcs.mc.bs.vo.exec.TestRun;
import com.tcs.mc.bs.vo.rplan.Release;
import com.tcs.mc.bs.vo.rplan.ReleaseIteration;
import com.tcs.mc.bs.vo.rplan.TSTest;
import com.tcs.mc.bs.vo.rplan.TestCycle;
import com.tcs.mc.bs.vo.rplan.TestSuite;
import com.tcs.mc.bs.vo.tcase.Test;
import com.tcs.mc.bs.vo.tcase.TestStep;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers come from StandIn: admin(), WS, fields(), value() and assertFails(), the last given the
 * error text each failing call is expected to report.
 */
public class TestExecutionManagerTest extends StandIn {

	/** Names of one planned suite and the case linked to it. */
	static class Plan {
		/**
		 * Filled only by plan(); caseId is the id that addTest returned for the new case, and
		 * every later lookup of that case uses it.
		 */
		String rel, it, cyc, suite, caseId;
	}

	/**
	 * Keeps no client object between calls; a run added through one instance is read back through
	 * another, as addRuntoTestStoresTheRunWithBuildFieldsAndSteps does with run() and runs().
	 */
	private static TestExecutionManager exec() throws Exception {
		return new TestExecutionManager(admin());
	}

	private static Field field(String value) {
		return new Field(value);
	}

	/**
	 * Through the library: a release, iteration, cycle and suite, and a new manual test with two
	 * steps, linked to the suite.
	 */
	private static Plan plan(String tag) throws Exception {
		// Release, iteration and cycle are all given the status Active; the tree test relies on
		// this when it filters with activeOnly and expects only this iteration back.
		ConnectionManager cm = admin();
		ReleaseManager rm = new ReleaseManager(cm);
		TestManager tm = new TestManager(cm);
		Plan p = new Plan();
		p.rel = "ExecRel-" + tag;
		p.it = "ExecIt-" + tag;
		p.cyc = "ExecCycle-" + tag;
		p.suite = "ExecSuite-" + tag;
		Release rel = new Release();
		rel.setName(p.rel);
		rel.setDescription("release " + tag);
		rel.setStartDate("01-Jan-2026");
		rel.setEndDate("31-Dec-2026");
		rel.setStatus(field("Active"));
		// Each level is asserted as it is added, so a failure points at the level the server
		// refused rather than at a later lookup that names it.
		assertTrue(rm.addRelease(WS, rel).isSuccess());
		ReleaseIteration it = new ReleaseIteration();
		it.setName(p.it);
		it.setStartDate("01-Feb-2026");
		it.setEndDate("28-Feb-2026");
		it.setStatus(field("Active"));
		assertTrue(rm.addReleaseIteration(WS, p.rel, it).isSuccess());
		TestCycle cyc = new TestCycle();
		cyc.setName(p.cyc);
		cyc.setStartDate("02-Feb-2026");
		cyc.setEndDate("20-Feb-2026");
		cyc.setStatus(field("Active"));
		assertTrue(rm.addTestCycle(WS, p.rel, p.it, cyc).isSuccess());
		TestSuite suite = new TestSuite();
		suite.setName(p.suite);
		suite.setDescription("suite " + tag);
		assertTrue(rm.addTestSuite(WS, p.rel, p.it, p.cyc, suite).isSuccess());
		Test test = new Test();
		test.setFieldValues(fields("name", "ExecTest-" + tag));
		// The case goes under the root path "/" and its id is read straight from the Status,
		// without checking isSuccess first.
		p.caseId = tm.addTest(WS, "/", test).getId();
		// Two steps, numbered 1 and 2 in the order added; "Expected 2" is what the details test
		// later finds as step 2's expected result, since run steps carry no expected result of
		// their own.
		for (int i = 1; i <= 2; i++) {
			TestStep step = new TestStep();
			step.setFieldValues(fields("stepName", "Step " + i + " of " + tag, "expectedResult", "Expected " + i));
			assertTrue(tm.addManualStep(WS, p.caseId, step).isSuccess());
		}
		// A bare Test carrying only the case id is enough to link the case; the suite-tests test
		// relinks the same case with a baseline id this way.
		Test linked = new Test();
		linked.setCaseId(p.caseId);
		assertTrue(rm.linkTestToTestSuite(WS, p.rel, p.it, p.cyc, p.suite, Arrays.asList(linked)).isSuccess());
		return p;
	}

	/**
	 * The actual result is built from both arguments, e.g. step("2", "Fail") gives "saw Fail at
	 * 2", which the details test reads back.
	 */
	private static ExecutionStep step(String no, String status) {
		ExecutionStep step = new ExecutionStep();
		step.setStepNo(no);
		step.setStatus(status);
		step.setActualResult("saw " + status + " at " + no);
		return step;
	}

	/**
	 * Passes no build and a null field map; stop is the last argument, and the tests show true
	 * closes the run with a computed status while false leaves it "In Progress" with no end time.
	 */
	private static Status run(Plan p, boolean stop, ExecutionStep... steps) throws Exception {
		return exec().addRuntoTest(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, null, null, Arrays.asList(steps), stop);
	}

	private static List<TestRun> runs(Plan p) throws Exception {
		return exec().retrieveTestRuns(WS, p.rel, p.it, p.cyc, p.suite, p.caseId);
	}

	@org.junit.Test
	public void executionTreeShowsThePlannedNodesAndFiltersActiveOnes() throws Exception {
		// The Planned iteration added below, next to plan()'s Active one, is what makes the
		// activeOnly filter observable.
		Plan p = plan("tree");
		TestExecutionManager exec = exec();
		// Stays null if the listing lacks the release, and the next assertion then fails with a
		// NullPointerException.
		Release rel = null;
		for (Release r : exec.retrieveReleases(WS, false, false))
			if (r.getName().equals(p.rel))
				rel = r;
		assertEquals("release tree", rel.getDescription());
		assertEquals("01-Jan-2026", rel.getStartDate());
		ReleaseIteration planned = new ReleaseIteration();
		planned.setName("Planned-" + p.it);
		planned.setStartDate("01-Mar-2026");
		planned.setEndDate("31-Mar-2026");
		planned.setStatus(field("Planned"));
		assertTrue(new ReleaseManager(admin()).addReleaseIteration(WS, p.rel, planned).isSuccess());
		// With both flags false the listing holds both iterations; with the first flag true only
		// the Active one remains.
		assertEquals(2, exec.retrieveReleaseIterations(WS, p.rel, false, false).size());
		List<ReleaseIteration> its = exec.retrieveReleaseIterations(WS, p.rel, true, false);
		assertEquals(1, its.size());
		assertEquals(p.it, its.get(0).getName());
		assertEquals("28-Feb-2026", its.get(0).getEndDate());
		List<TestCycle> cycles = exec.retrieveTestCycles(WS, p.rel, p.it, false, false);
		assertEquals(p.cyc, cycles.get(0).getName());
		assertEquals("02-Feb-2026", cycles.get(0).getStartDate());
		List<TestSuite> suites = exec.retrieveTestSuites(WS, p.rel, p.it, p.cyc, false);
		assertEquals(1, suites.size());
		assertEquals("suite tree", suites.get(0).getDescription());
	}

	@org.junit.Test
	public void archivedReleasesShowOnlyWithTheArchiveFlag() throws Exception {
		Plan p = plan("archive");
		// After archiving, the release is missing unless the second flag is set, and its suites
		// come back as null rather than an empty list.
		assertTrue(new ReleaseManager(admin()).archiveRelease(WS, p.rel).isSuccess());
		TestExecutionManager exec = exec();
		assertFalse(names(exec.retrieveReleases(WS, false, false)).contains(p.rel));
		assertTrue(names(exec.retrieveReleases(WS, false, true)).contains(p.rel));
		assertNull(exec.retrieveTestSuites(WS, p.rel, p.it, p.cyc, false));
		assertEquals(p.suite, exec.retrieveTestSuites(WS, p.rel, p.it, p.cyc, true).get(0).getName());
		// Asking for active-only and archived together is refused.
		assertFails("archive and activeOnly", () -> exec.retrieveReleases(WS, true, true));
	}

	/**
	 * Tolerates a null list, so contains() on the result is false instead of throwing.
	 */
	private static List<String> names(List<Release> releases) {
		List<String> names = new ArrayList<String>();
		if (releases != null)
			for (Release r : releases)
				names.add(r.getName());
		return names;
	}

	@org.junit.Test
	public void suiteTestsAreTheLinkedCases() throws Exception {
		Plan p = plan("suitetests");
		// The one linked case is listed with its test name and "No Run", because nothing has been
		// executed yet.
		List<TSTest> tests = exec().retrieveExecutionTSuiteTests(WS, p.rel, p.it, p.cyc, p.suite);
		assertEquals(1, tests.size());
		assertEquals(p.caseId, tests.get(0).getCaseId());
		assertEquals("ExecTest-suitetests", tests.get(0).getTestName());
		assertEquals("No Run", tests.get(0).getLastRunStatus());
		Test pinned = new Test();
		pinned.setCaseId(p.caseId);
		pinned.setTestCaseBaselineId("BASE-9");
		// Linking the same case again with a baseline id updates the existing entry, so index 0
		// still holds it and now reports "BASE-9".
		assertTrue(new ReleaseManager(admin()).linkTestToTestSuite(WS, p.rel, p.it, p.cyc, p.suite, Arrays.asList(pinned)).isSuccess());
		assertEquals("BASE-9", exec().retrieveExecutionTSuiteTests(WS, p.rel, p.it, p.cyc, p.suite).get(0).getBaseline());
	}

	@org.junit.Test
	public void addRuntoTestStoresTheRunWithBuildFieldsAndSteps() throws Exception {
		Plan p = plan("addrun");
		// Steps are given out of order, step 2 Pass then step 1 Fail; the run status is Fail, and
		// the counts give one Fail, one Pass and zero Block.
		Status status = exec().addRuntoTest(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, "build-7", fields("environment", "staging"),
				Arrays.asList(step("2", "Pass"), step("1", "Fail")), true);
		assertTrue(status.isSuccess());
		assertEquals("Fail", status.getRunStatus());
		List<TestRun> runs = runs(p);
		assertEquals(1, runs.size());
		TestRun run = runs.get(0);
		assertEquals(status.getRunId(), run.getRunId());
		// The run id string and the numeric id are the same value, one as text and one as a Long.
		assertEquals(Long.valueOf(run.getRunId()), run.getId());
		assertEquals("Fail", run.getRunStatus());
		assertEquals("Manual", run.getRunType());
		assertEquals("build-7", run.getBuild());
		assertEquals("admin", run.getStartedBy());
		assertEquals("staging", run.getCustomFieldDataVOMap().get("environment").getDomainValue());
		assertEquals(Integer.valueOf(1), run.getStatusCountMap().get("Fail"));
		assertEquals(Integer.valueOf(1), run.getStatusCountMap().get("Pass"));
		assertEquals(Integer.valueOf(0), run.getStatusCountMap().get("Block"));
		// A second run with stop false is appended after the first, so runs(p).get(1) is the open
		// run, with no end time.
		Status open = run(p, false, step("1", "Fail"));
		assertEquals("In Progress", open.getRunStatus());
		TestRun last = runs(p).get(1);
		assertEquals(open.getRunId(), last.getRunId());
		assertEquals("In Progress", last.getRunStatus());
		assertNull(last.getEndTime());
	}

	@org.junit.Test
	public void executionDetailsAreTheStepsOfTheRunAsked() throws Exception {
		Plan p = plan("details");
		run(p, true, step("1", "Pass"), step("2", "Pass"));
		// Only the second run's steps are returned, so step 2 reads Fail here although it passed
		// in the first run.
		String second = run(p, true, step("1", "Pass"), step("2", "Fail")).getRunId();
		List<ExecutionStep> steps = exec().retrieveExecutionDetails(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, second, false,
				false, 0, 10);
		assertEquals(2, steps.size());
		assertEquals("2", steps.get(1).getStepNo());
		assertEquals("Fail", steps.get(1).getStatus());
		assertEquals("saw Fail at 2", steps.get(1).getActualResult());
		assertEquals("Expected 2", steps.get(1).getExpectedResult());
		assertEquals("admin", steps.get(1).getStepExecutedBy());
		assertNotNull(steps.get(1).getStepExecutedOn());
		// Attachments are null, not empty, when the flags after the run id are both false.
		assertNull(steps.get(0).getAttachments());
	}

	@org.junit.Test
	public void addDirectRunStoresDatesAndStatusWithoutSteps() throws Exception {
		Plan p = plan("direct");
		TestRun given = new TestRun();
		given.setStartTime("03-Feb-2026");
		given.setEndTime("04-Feb-2026");
		given.setRunStatus("Block");
		// A direct run takes its status and times from the given TestRun and no steps; the Status
		// id is "1", the first run of this case.
		Status status = exec().addDirectRun(WS, p.rel, p.it, p.cyc, p.suite, given, p.caseId, "build-9", null);
		assertTrue(status.isSuccess());
		assertEquals("Block", status.getRunStatus());
		assertEquals("1", status.getId());
		TestRun run = runs(p).get(0);
		assertEquals(status.getRunId(), run.getRunId());
		assertEquals("Block", run.getRunStatus());
		// The stored times keep the given date followed by a space and a time part, so only the
		// prefix is compared.
		assertTrue(run.getStartTime(), run.getStartTime().startsWith("03-Feb-2026 "));
		assertTrue(run.getEndTime(), run.getEndTime().startsWith("04-Feb-2026 "));
		assertEquals("build-9", run.getBuild());
		// Even with both flags set, a direct run has no steps to return.
		assertTrue(exec().retrieveExecutionDetails(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, run.getRunId(), true, true, 0, 5)
				.isEmpty());
	}

	@org.junit.Test
	public void attachmentsAndScreenshotsComeBackWithTheRunWhenAsked() throws Exception {
		Plan p = plan("attach");
		String runId = run(p, true, step("1", "Pass"), step("2", "Pass")).getRunId();
		TestExecutionManager exec = exec();
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("log.txt", "bG9n");
		// Files added to the run come back on the first step, and only when the first flag after
		// the run id is true; screenshots need the second flag.
		assertTrue(exec.addAttachmentsToRun(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, runId, files).isSuccess());
		HashMap<String, String> shots = new HashMap<String, String>();
		shots.put("screen.png", "cG5n");
		assertTrue(exec.addScreenshotsToRun(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, runId, shots).isSuccess());
		List<ExecutionStep> steps = exec.retrieveExecutionDetails(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, runId, true, false, 0, 10);
		Attachment a = steps.get(0).getAttachments().get(0);
		assertEquals("log.txt", a.getName());
		assertEquals("bG9n", a.getFileData());
		assertEquals("admin", a.getUploadedBy().getUserId());
		assertEquals("Administrator", a.getUploadedBy().getUserName());
		assertNull(steps.get(0).getScreenShots());
		steps = exec.retrieveExecutionDetails(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, runId, false, true, 0, 10);
		assertNull(steps.get(0).getAttachments());
		assertEquals("screen.png", steps.get(0).getScreenShots().get(0).getName());
		// Screenshots are marked as such, which keeps them apart from plain attachments on the
		// same step.
		assertTrue(steps.get(0).getScreenShots().get(0).isScreenShot());
	}

	@org.junit.Test
	public void testSessionsAreAddedRenamedAndDeleted() throws Exception {
		Plan p = plan("session");
		TestExecutionManager exec = exec();
		TestSuite session = new TestSuite();
		session.setName("Session-A");
		session.setDescription("exploring");
		// Sessions are stored as suites under the cycle name "Test Sessions" of the iteration,
		// which is how every read in this test reaches them.
		assertTrue(exec.addTestSession(WS, p.rel, p.it, session).isSuccess());
		assertEquals("exploring", exec.retrieveTestSuites(WS, p.rel, p.it, "Test Sessions", false).get(0).getDescription());
		TestSuite renamed = new TestSuite();
		renamed.setName("Session-B");
		renamed.setDescription("renamed");
		// The session is found by its old name and takes both the new name and the new
		// description; only one suite remains.
		assertTrue(exec.updateTestSession(WS, p.rel, p.it, "Session-A", renamed).isSuccess());
		List<TestSuite> suites = exec.retrieveTestSuites(WS, p.rel, p.it, "Test Sessions", false);
		assertEquals(1, suites.size());
		assertEquals("Session-B", suites.get(0).getName());
		assertEquals("renamed", suites.get(0).getDescription());
		assertTrue(exec.deleteTestSession(WS, p.rel, p.it, "Session-B").isSuccess());
		// Once the last session is deleted the listing is null, not empty.
		assertNull(exec.retrieveTestSuites(WS, p.rel, p.it, "Test Sessions", false));
	}

	/**
	 * No step number is set; the session test reads "2" for the second step given, so numbers
	 * follow the order of the list.
	 */
	private static ExecutionStep sessionStep(String status) {
		ExecutionStep step = new ExecutionStep();
		step.setDescription("click " + status);
		step.setExpectedResult("works");
		step.setActualResult("did " + status);
		step.setStatus(status);
		return step;
	}

	@org.junit.Test
	public void addSessionTestCreatesACaseAndItsRun() throws Exception {
		Plan p = plan("sessiontest");
		TestExecutionManager exec = exec();
		TestSuite session = new TestSuite();
		session.setName("Session-T");
		// The result is not checked; a failure here shows up in the addSessionTest call that
		// follows.
		exec.addTestSession(WS, p.rel, p.it, session);
		// One call creates a case in the session, named "Explore search", plus a run of it; with
		// one Pass and one Fail step the run and the listed last-run status are both Fail.
		Status status = exec.addSessionTest(WS, p.rel, p.it, "Session-T", "Explore search", "Low", "tried search",
				Arrays.asList(sessionStep("Pass"), sessionStep("Fail")));
		assertTrue(status.isSuccess());
		assertEquals("Fail", status.getRunStatus());
		TSTest test = exec.retrieveExecutionTSuiteTests(WS, p.rel, p.it, "Test Sessions", "Session-T").get(0);
		assertEquals("Explore search", test.getTestName());
		assertEquals("Fail", test.getLastRunStatus());
		List<ExecutionStep> steps = exec.retrieveExecutionDetails(WS, p.rel, p.it, "Test Sessions", "Session-T",
				test.getCaseId(), status.getRunId(), false, false, 0, 10);
		assertEquals("2", steps.get(1).getStepNo());
		assertEquals("click Fail", steps.get(1).getDescription());
		assertEquals("works", steps.get(1).getExpectedResult());
		assertEquals("did Fail", steps.get(1).getActualResult());
		// The session steps also become the case's manual step definitions, keeping description
		// and expected result.
		List<TestStep> defs = new TestManager(admin()).getManualSteps(WS, test.getCaseId(), 0);
		assertEquals("click Fail", value(defs.get(1).getFieldValues(), "description"));
		assertEquals("works", value(defs.get(1).getFieldValues(), "expectedResult"));
	}

	@org.junit.Test
	public void runsNeedStepsWithStatusAndNoEmptyFieldMap() throws Exception {
		Plan p = plan("errors");
		TestExecutionManager exec = exec();
		// An empty step list, a step with a null status and an empty (not null) field map are each
		// refused, for added runs and direct runs alike.
		assertFails("Execution Step List", () -> exec.addRuntoTest(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, null, null,
				new ArrayList<ExecutionStep>(), true));
		assertFails("Status of Execution Step", () -> run(p, true, step("1", "Pass"), step("2", null)));
		assertFails("Test Run field values map is empty", () -> exec.addRuntoTest(WS, p.rel, p.it, p.cyc, p.suite, p.caseId, null,
				fields(), Arrays.asList(step("1", "Pass")), true));
		TestRun direct = new TestRun();
		direct.setStartTime("03-Feb-2026");
		direct.setEndTime("04-Feb-2026");
		direct.setRunStatus("Pass");
		assertFails("Test Run field values map is empty", () -> exec.addDirectRun(WS, p.rel, p.it, p.cyc, p.suite, direct, p.caseId,
				null, fields()));
		assertFails("Execution Step List", () -> exec.addSessionTest(WS, p.rel, p.it, "none", "x", "Low", null,
				new ArrayList<ExecutionStep>()));
		// runs(p) is null because every call above was refused and no run was stored for the case.
		assertNull(runs(p));
	}
}
