package com.tcs.mc.bs;

import static org.junit.Assert.*;

import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.backlog.Backlog;
import com.tcs.mc.bs.vo.defect.Defect;
import com.tcs.mc.bs.vo.req.Requirement;
import com.tcs.mc.bs.vo.rplan.Build;
import com.tcs.mc.bs.vo.rplan.Release;
import com.tcs.mc.bs.vo.rplan.ReleaseHierarchy;
import com.tcs.mc.bs.vo.rplan.ReleaseIteration;
import com.tcs.mc.bs.vo.rplan.TestCycle;
import com.tcs.mc.bs.vo.rplan.TSTest;
import com.tcs.mc.bs.vo.rplan.TestSuite;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class ReleaseManagerTest extends StandIn {

	private static final AtomicInteger COUNT = new AtomicInteger();
	private static ReleaseManager admin;

	private static synchronized ReleaseManager rm() throws Exception {
		if (admin == null)
			admin = new ReleaseManager(admin());
		return admin;
	}

	/** A name no other test uses. */
	private static String unique(String prefix) {
		return prefix + "-rm" + COUNT.incrementAndGet();
	}

	private static Release release(String name, String status) {
		Release release = new Release();
		release.setName(name);
		release.setDescription("about " + name);
		release.setStartDate("01-Jan-2026");
		release.setEndDate("30-Jun-2026");
		release.setVersionNo("1.0");
		release.setEstimate("40");
		release.setStatus(new Field(status));
		return release;
	}

	private static ReleaseIteration iteration(String name, String status) {
		ReleaseIteration iteration = new ReleaseIteration();
		iteration.setName(name);
		iteration.setDescription("about " + name);
		iteration.setStartDate("01-Feb-2026");
		iteration.setEndDate("28-Feb-2026");
		iteration.setEstimate("8");
		iteration.setStatus(new Field(status));
		return iteration;
	}

	private static TestCycle cycle(String name, String status) {
		TestCycle cycle = new TestCycle();
		cycle.setName(name);
		cycle.setDescription("about " + name);
		cycle.setStartDate("02-Feb-2026");
		cycle.setEndDate("20-Feb-2026");
		cycle.setStatus(new Field(status));
		return cycle;
	}

	private static TestSuite suite(String name) {
		TestSuite suite = new TestSuite();
		suite.setName(name);
		suite.setDescription("about " + name);
		return suite;
	}

	private static Build build(String name, String date) {
		Build build = new Build();
		build.setName(name);
		build.setDescription("about " + name);
		build.setBuildDate(date);
		build.setRepoTagUrl("scm://tags/" + name);
		build.setRepoRevisionNo("r42");
		return build;
	}

	/** A new active release with one iteration, one cycle and one suite: {release, iteration, cycle, suite}. */
	private static String[] tree() throws Exception {
		String[] t = { unique("Rel"), unique("It"), unique("Cy"), unique("Su") };
		assertTrue(rm().addRelease(WS, release(t[0], "Active")).isSuccess());
		assertTrue(rm().addReleaseIteration(WS, t[0], iteration(t[1], "Active")).isSuccess());
		assertTrue(rm().addTestCycle(WS, t[0], t[1], cycle(t[2], "Active")).isSuccess());
		assertTrue(rm().addTestSuite(WS, t[0], t[1], t[2], suite(t[3])).isSuccess());
		return t;
	}

	private static Map<String, Field> named(String key, String value) {
		return new HashMap<String, Field>(Collections.singletonMap(key, new Field(value)));
	}

	/** A new test of the test-case store; its case id. */
	private static String newTest(String name) throws Exception {
		com.tcs.mc.bs.vo.tcase.Test test = new com.tcs.mc.bs.vo.tcase.Test();
		test.setFieldValues(named("name", name));
		return new TestManager(admin()).addTest(WS, "/", test).getId();
	}

	private static com.tcs.mc.bs.vo.tcase.Test linked(String caseId, String baselineId) {
		com.tcs.mc.bs.vo.tcase.Test test = new com.tcs.mc.bs.vo.tcase.Test();
		test.setCaseId(caseId);
		test.setTestCaseBaselineId(baselineId);
		return test;
	}

	/** A new requirement, in a set of its own; its id. */
	private static String newRequirement() throws Exception {
		RequirementManager req = new RequirementManager(admin());
		String set = unique("RmSet");
		req.addRequirementSet(WS, "Functional", set);
		Requirement r = new Requirement();
		r.setFieldValues(named("name", unique("Req")));
		req.addRequirement(WS, set, r);
		return req.getRequirements(WS, set).get(0).getReqId();
	}

	/** A new backlog; its id, named in the status message. */
	private static String newBacklog() throws Exception {
		Backlog backlog = new Backlog();
		backlog.setFieldValues(named("summary", unique("Story")));
		String message = new BacklogManager(admin()).addBacklog(WS, backlog).getMessages().get(0);
		return message.replaceAll(".*?(BL-\\d+).*", "$1");
	}

	private static String newDefect() throws Exception {
		Defect defect = new Defect();
		defect.setFieldValues(named("summary", unique("Bug")));
		defect.getFieldValues().put("browser", new Field("Opera"));
		defect.getFieldValues().put("priority", new Field("High"));
		return new DefectManager(admin()).addDraftDefect(WS, defect).getId();
	}

	private static Requirement req(String id, String baselineId) {
		Requirement req = new Requirement();
		req.setReqId(id);
		req.setReqBaselineId(baselineId);
		return req;
	}

	private static Defect defect(String id) {
		Defect defect = new Defect();
		defect.setDefectId(id);
		return defect;
	}

	/** The listed release and sprint of a backlog, e.g. "R1/S1". */
	private static String plannedTo(String backlogId) throws Exception {
		for (Backlog b : new BacklogManager(admin()).getAllBacklogs(WS, 0, 10000))
			if (b.getBacklogId().equals(backlogId))
				return b.getFieldValues().get("release").getFieldValue() + "/" + b.getFieldValues().get("sprint").getFieldValue();
		throw new AssertionError(backlogId + " not listed");
	}

	/** What the server keeps under key ("requirements", "defects") of a release, iteration or build. */
	private static String stored(Map<String, Object> node, String key) {
		return String.valueOf(node.get(key));
	}

	private static Map<String, Object> storedRelease(String name) {
		return alm.ReleaseEndpoints.release(server().workspace(WS), name);
	}

	private static List<String> names(List<?> items) throws Exception {
		List<String> names = new ArrayList<String>();
		if (items != null)
			for (Object item : items)
				names.add((String) item.getClass().getMethod("getName").invoke(item));
		return names;
	}

	private static Release find(List<Release> releases, String name) {
		if (releases != null)
			for (Release r : releases)
				if (r.getName().equals(name))
					return r;
		return null;
	}

	@Test
	public void treeLevelsWhereBuildsAreManaged() throws Exception {
		tree();
		List<ReleaseHierarchy> levels = rm().getReleaseTreeLevelsToManageBuilds(WS);
		assertEquals(2, levels.size());
		assertEquals("Release", levels.get(0).getLevelName());
		assertEquals(Integer.valueOf(1), levels.get(0).getLevelSequence());
		assertEquals("Iteration", levels.get(1).getLevelName());
		assertEquals(Integer.valueOf(2), levels.get(1).getLevelSequence());
	}

	@Test
	public void addedReleasesAreListedWithTheirValuesAndActiveFilter() throws Exception {
		String active = unique("Rel"), planned = unique("Rel");
		Status status = rm().addRelease(WS, release(active, "Active"));
		assertTrue(status.isSuccess());
		assertNotNull(status.getId());
		rm().addRelease(WS, release(planned, "Planned"));
		Release read = find(rm().retrieveReleases(WS, false, false), active);
		assertEquals("about " + active, read.getDescription());
		assertEquals("01-Jan-2026", read.getStartDate());
		assertEquals("30-Jun-2026", read.getEndDate());
		assertEquals("1.0", read.getVersionNo());
		assertEquals("40", read.getEstimate());
		assertNotNull(find(rm().retrieveReleases(WS, false, false), planned));
		List<Release> activeOnly = rm().retrieveReleases(WS, true, false);
		assertNotNull(find(activeOnly, active));
		assertNull(find(activeOnly, planned));
		assertFails("can not provide both", () -> rm().retrieveReleases(WS, true, true));
	}

	@Test
	public void updateReleaseRenamesAndOverwrites() throws Exception {
		String[] t = tree();
		String renamed = unique("Rel");
		Release changed = release(renamed, "Closed");
		changed.setDescription("changed");
		changed.setEndDate("31-Dec-2026");
		changed.setVersionNo("2.0");
		Status status = rm().updateRelease(WS, t[0], changed);
		assertTrue(status.isSuccess());
		assertNotNull(status.getId());
		List<Release> releases = rm().retrieveReleases(WS, false, false);
		assertNull(find(releases, t[0]));
		Release read = find(releases, renamed);
		assertEquals("changed", read.getDescription());
		assertEquals("31-Dec-2026", read.getEndDate());
		assertEquals("2.0", read.getVersionNo());
		assertNull(find(rm().retrieveReleases(WS, true, false), renamed));
		// the subtree moved with the release
		assertEquals(names(rm().retrieveTestSuites(WS, renamed, t[1], t[2], false)).toString(), "[" + t[3] + "]");
	}

	@Test
	public void deleteReleaseRemovesItsSubtree() throws Exception {
		String[] t = tree();
		assertTrue(rm().deleteRelease(WS, t[0]).isSuccess());
		assertNull(find(rm().retrieveReleases(WS, false, false), t[0]));
		assertFails("Release '" + t[0] + "' does not exist", () -> rm().retrieveReleaseIterations(WS, t[0], false, false));
		// a new release of the same name starts empty
		rm().addRelease(WS, release(t[0], "Active"));
		assertNull(rm().retrieveReleaseIterations(WS, t[0], false, false));
	}

	@Test
	public void archivedReleasesLeaveTheActiveLists() throws Exception {
		String[] t = tree();
		assertTrue(rm().archiveRelease(WS, t[0]).isSuccess());
		assertNotNull(find(rm().retrieveArchivedReleases(WS), t[0]));
		assertNotNull(find(rm().retrieveReleases(WS, false, true), t[0]));
		assertNull(find(rm().retrieveReleases(WS, false, false), t[0]));
		assertNull(rm().retrieveReleaseIterations(WS, t[0], false, false));
		assertEquals("[" + t[1] + "]", names(rm().retrieveReleaseIterations(WS, t[0], false, true)).toString());
		assertEquals("[" + t[2] + "]", names(rm().retrieveTestCycles(WS, t[0], t[1], false, true)).toString());
		assertEquals("[" + t[3] + "]", names(rm().retrieveTestSuites(WS, t[0], t[1], t[2], true)).toString());
		assertNull(rm().retrieveTestSuites(WS, t[0], t[1], t[2], false));
		assertFails("already archived", () -> rm().archiveRelease(WS, t[0]));
	}

	@Test
	public void iterationsAreAddedUnderTheirReleaseAndListed() throws Exception {
		String[] t = tree();
		String planned = unique("It");
		Status status = rm().addReleaseIteration(WS, t[0], iteration(planned, "Planned"));
		assertTrue(status.isSuccess());
		assertNotNull(status.getId());
		List<ReleaseIteration> all = rm().retrieveReleaseIterations(WS, t[0], false, false);
		assertEquals("[" + t[1] + ", " + planned + "]", names(all).toString());
		assertEquals("about " + t[1], all.get(0).getDescription());
		assertEquals("01-Feb-2026", all.get(0).getStartDate());
		assertEquals("28-Feb-2026", all.get(0).getEndDate());
		assertEquals("[" + t[1] + "]", names(rm().retrieveReleaseIterations(WS, t[0], true, false)).toString());
		// the defect screens list the same iterations
		assertEquals("[" + t[1] + ", " + planned + "]",
				names(new DefectManager(admin()).retrieveReleaseIterations(WS, t[0])).toString());
	}

	@Test
	public void updateReleaseIterationRenamesAndKeepsItsCycles() throws Exception {
		String[] t = tree();
		String renamed = unique("It");
		ReleaseIteration changed = iteration(renamed, "Closed");
		changed.setDescription("changed");
		assertTrue(rm().updateReleaseIteration(WS, t[0], t[1], changed).isSuccess());
		List<ReleaseIteration> read = rm().retrieveReleaseIterations(WS, t[0], false, false);
		assertEquals("[" + renamed + "]", names(read).toString());
		assertEquals("changed", read.get(0).getDescription());
		assertNull(rm().retrieveReleaseIterations(WS, t[0], true, false));
		assertEquals("[" + t[2] + "]", names(rm().retrieveTestCycles(WS, t[0], renamed, false, false)).toString());
	}

	@Test
	public void deleteReleaseIterationLeavesTheRelease() throws Exception {
		String[] t = tree();
		assertTrue(rm().deleteReleaseIteration(WS, t[0], t[1]).isSuccess());
		assertNull(rm().retrieveReleaseIterations(WS, t[0], false, false));
		assertNotNull(find(rm().retrieveReleases(WS, false, false), t[0]));
		assertFails("Release iteration '" + t[1] + "' does not exist", () -> rm().deleteReleaseIteration(WS, t[0], t[1]));
	}

	@Test
	public void testCyclesAreAddedAndListed() throws Exception {
		String[] t = tree();
		String planned = unique("Cy");
		assertTrue(rm().addTestCycle(WS, t[0], t[1], cycle(planned, "Planned")).isSuccess());
		List<TestCycle> cycles = rm().retrieveTestCycles(WS, t[0], t[1], false, false);
		assertEquals("[" + t[2] + ", " + planned + "]", names(cycles).toString());
		assertEquals("about " + t[2], cycles.get(0).getDescription());
		assertEquals("02-Feb-2026", cycles.get(0).getStartDate());
		assertEquals("20-Feb-2026", cycles.get(0).getEndDate());
		assertEquals("[" + t[2] + "]", names(rm().retrieveTestCycles(WS, t[0], t[1], true, false)).toString());
	}

	@Test
	public void updateTestCycleRenamesAndKeepsItsSuites() throws Exception {
		String[] t = tree();
		String renamed = unique("Cy");
		TestCycle changed = cycle(renamed, "Active");
		changed.setEndDate("25-Feb-2026");
		assertTrue(rm().updateTestCycle(WS, t[0], t[1], t[2], changed).isSuccess());
		List<TestCycle> cycles = rm().retrieveTestCycles(WS, t[0], t[1], false, false);
		assertEquals("[" + renamed + "]", names(cycles).toString());
		assertEquals("25-Feb-2026", cycles.get(0).getEndDate());
		assertEquals("[" + t[3] + "]", names(rm().retrieveTestSuites(WS, t[0], t[1], renamed, false)).toString());
	}

	@Test
	public void deleteTestCycleRemovesItsSuites() throws Exception {
		String[] t = tree();
		assertTrue(rm().deleteTestCycle(WS, t[0], t[1], t[2]).isSuccess());
		assertNull(rm().retrieveTestCycles(WS, t[0], t[1], false, false));
		assertFails("Test cycle '" + t[2] + "' does not exist", () -> rm().retrieveTestSuites(WS, t[0], t[1], t[2], false));
	}

	@Test
	public void testSuitesAreAddedAndListed() throws Exception {
		String[] t = tree();
		String second = unique("Su");
		assertTrue(rm().addTestSuite(WS, t[0], t[1], t[2], suite(second)).isSuccess());
		List<TestSuite> suites = rm().retrieveTestSuites(WS, t[0], t[1], t[2], false);
		assertEquals("[" + t[3] + ", " + second + "]", names(suites).toString());
		assertEquals("about " + second, suites.get(1).getDescription());
	}

	@Test
	public void updateTestSuiteRenamesAndDescribes() throws Exception {
		String[] t = tree();
		String renamed = unique("Su");
		TestSuite changed = suite(renamed);
		changed.setDescription("changed");
		assertTrue(rm().updateTestSuite(WS, t[0], t[1], t[2], t[3], changed).isSuccess());
		List<TestSuite> suites = rm().retrieveTestSuites(WS, t[0], t[1], t[2], false);
		assertEquals("[" + renamed + "]", names(suites).toString());
		assertEquals("changed", suites.get(0).getDescription());
	}

	@Test
	public void deleteTestSuiteRemovesIt() throws Exception {
		String[] t = tree();
		assertTrue(rm().deleteTestSuite(WS, t[0], t[1], t[2], t[3]).isSuccess());
		assertNull(rm().retrieveTestSuites(WS, t[0], t[1], t[2], false));
		assertFails("Test suite '" + t[3] + "' does not exist", () -> rm().deleteTestSuite(WS, t[0], t[1], t[2], t[3]));
	}

	@Test
	public void buildsAreAddedPerReleaseOrIteration() throws Exception {
		String[] t = tree();
		String atRelease = unique("B"), atIteration = unique("B");
		assertTrue(rm().addBuild(WS, t[0], null, build(atRelease, "05-Feb-2026")).isSuccess());
		assertTrue(rm().addBuild(WS, t[0], t[1], build(atIteration, "06-Feb-2026")).isSuccess());
		List<Build> builds = rm().retrieveBuilds(WS, t[0], "");
		assertEquals("[" + atRelease + "]", names(builds).toString());
		assertEquals("about " + atRelease, builds.get(0).getDescription());
		assertEquals("05-Feb-2026", builds.get(0).getBuildDate());
		assertEquals("scm://tags/" + atRelease, builds.get(0).getRepoTagUrl());
		assertEquals("r42", builds.get(0).getRepoRevisionNo());
		assertEquals("[" + atIteration + "]", names(rm().retrieveBuilds(WS, t[0], t[1])).toString());
		// the defect screens list the iteration's builds
		assertEquals("[" + atIteration + "]", names(new DefectManager(admin()).retrieveBuilds(WS, t[0], t[1])).toString());
	}

	@Test
	public void updateBuildRenamesAndKeepsTheRepository() throws Exception {
		String[] t = tree();
		String name = unique("B"), renamed = unique("B");
		rm().addBuild(WS, t[0], t[1], build(name, "05-Feb-2026"));
		Build changed = build(renamed, "07-Feb-2026");
		changed.setStatus("Released");
		changed.setRepoTagUrl(null);
		assertTrue(rm().updateBuild(WS, t[0], t[1], name, changed).isSuccess());
		List<Build> builds = rm().retrieveBuilds(WS, t[0], t[1]);
		assertEquals("[" + renamed + "]", names(builds).toString());
		assertEquals("07-Feb-2026", builds.get(0).getBuildDate());
		assertEquals("Released", builds.get(0).getStatus());
		assertEquals("scm://tags/" + name, builds.get(0).getRepoTagUrl());
	}

	@Test
	public void duplicateNamesAreRefusedAtEveryLevel() throws Exception {
		String[] t = tree();
		String other = unique("Rel"), build = unique("B"), otherBuild = unique("B");
		rm().addRelease(WS, release(other, "Active"));
		rm().addBuild(WS, t[0], t[1], build(build, "05-Feb-2026"));
		rm().addBuild(WS, t[0], t[1], build(otherBuild, "05-Feb-2026"));
		assertFails("Release '" + t[0] + "' already exists", () -> rm().addRelease(WS, release(t[0], "Active")));
		assertFails("Release '" + other + "' already exists", () -> rm().updateRelease(WS, t[0], release(other, "Active")));
		assertFails("Release iteration '" + t[1] + "' already exists",
				() -> rm().addReleaseIteration(WS, t[0], iteration(t[1], "Active")));
		assertFails("Test cycle '" + t[2] + "' already exists", () -> rm().addTestCycle(WS, t[0], t[1], cycle(t[2], "Active")));
		assertFails("Test suite '" + t[3] + "' already exists", () -> rm().addTestSuite(WS, t[0], t[1], t[2], suite(t[3])));
		assertFails("Build '" + build + "' already exists", () -> rm().addBuild(WS, t[0], t[1], build(build, "05-Feb-2026")));
		assertFails("Build '" + otherBuild + "' already exists",
				() -> rm().updateBuild(WS, t[0], t[1], build, build(otherBuild, "05-Feb-2026")));
		// the same names are free in another release
		assertTrue(rm().addReleaseIteration(WS, other, iteration(t[1], "Active")).isSuccess());
		assertEquals(2, names(rm().retrieveBuilds(WS, t[0], t[1])).size());
	}

	@Test
	public void unknownReleaseIsRefusedEverywhere() throws Exception {
		String none = unique("NoRel");
		String expected = "Release '" + none + "' does not exist";
		assertFails(expected, () -> rm().addReleaseIteration(WS, none, iteration("It", "Active")));
		assertFails(expected, () -> rm().updateRelease(WS, none, release("x", "Active")));
		assertFails(expected, () -> rm().deleteRelease(WS, none));
		assertFails(expected, () -> rm().archiveRelease(WS, none));
		assertFails(expected, () -> rm().retrieveTestCycles(WS, none, "It", false, false));
		assertFails(expected, () -> rm().addBuild(WS, none, null, build("B", "05-Feb-2026")));
		assertFails(expected, () -> rm().retrieveBuilds(WS, none, null));
		assertFails(expected, () -> new DefectManager(admin()).retrieveReleaseIterations(WS, none));
		assertFails("Workspace 'Nowhere' does not exist", () -> rm().retrieveReleases("Nowhere", false, false));
	}

	@Test
	public void testsLinkedToASuiteComeFromTheTestStore() throws Exception {
		String[] t = tree();
		String login = unique("Login"), logout = unique("Logout");
		String a = newTest(login), b = newTest(logout);
		assertTrue(rm().linkTestToTestSuite(WS, t[0], t[1], t[2], t[3], Arrays.asList(linked(a, null), linked(b, "BASE-1")))
				.isSuccess());
		rm().linkTestToTestSuite(WS, t[0], t[1], t[2], t[3], Arrays.asList(linked(a, null)));
		List<TSTest> tests = rm().retrieveTSuiteTests(WS, t[0], t[1], t[2], t[3]);
		assertEquals(2, tests.size());
		assertEquals(a, tests.get(0).getCaseId());
		assertEquals(login, tests.get(0).getTestName());
		assertNull(tests.get(0).getBaseline());
		assertNotNull(tests.get(0).getConfiguration());
		assertEquals(logout, tests.get(1).getTestName());
		assertEquals("BASE-1", tests.get(1).getBaseline());
		assertFails("Test 'TC-0' does not exist",
				() -> rm().linkTestToTestSuite(WS, t[0], t[1], t[2], t[3], Arrays.asList(linked(a, null), linked("TC-0", null))));
		assertEquals(2, rm().retrieveTSuiteTests(WS, t[0], t[1], t[2], t[3]).size());
	}

	@Test
	public void updateTestsMovesSuiteTestsToTheirCurrentVersion() throws Exception {
		String[] t = tree();
		String a = newTest(unique("Pinned")), b = newTest(unique("Other"));
		rm().linkTestToTestSuite(WS, t[0], t[1], t[2], t[3], Arrays.asList(linked(a, "BASE-2")));
		assertTrue(rm().updateTests(WS, t[0], t[1], t[2], t[3], Arrays.asList(linked(a, null))).isSuccess());
		assertNull(rm().retrieveTSuiteTests(WS, t[0], t[1], t[2], t[3]).get(0).getBaseline());
		assertFails("Test '" + b + "' is not in test suite '" + t[3] + "'",
				() -> rm().updateTests(WS, t[0], t[1], t[2], t[3], Arrays.asList(linked(b, null))));
	}

	@Test
	public void requirementsAndBacklogsArePlannedToARelease() throws Exception {
		String[] t = tree();
		String req = newRequirement(), backlog = newBacklog();
		assertTrue(rm().planRequirementsToRelease(WS, t[0], Arrays.asList(req(req, "BASE-3"), req(backlog, null))).isSuccess());
		assertEquals(t[0] + "/null", plannedTo(backlog));
		assertTrue(stored(storedRelease(t[0]), "requirements").contains("{id=" + req + ", baselineId=BASE-3}"));
		assertFails("Requirement 'REQ-0' does not exist",
				() -> rm().planRequirementsToRelease(WS, t[0], Arrays.asList(req("REQ-0", null))));
	}

	@Test
	public void requirementsAndBacklogsArePlannedToAnIteration() throws Exception {
		String[] t = tree();
		String req = newRequirement(), backlog = newBacklog();
		assertTrue(rm().planRequirementsToReleaseIteration(WS, t[0], t[1], Arrays.asList(req(req, null), req(backlog, null)))
				.isSuccess());
		assertEquals(t[0] + "/" + t[1], plannedTo(backlog));
		Map<String, Object> iteration = alm.ReleaseEndpoints.iteration(server().workspace(WS), t[0], t[1]);
		assertTrue(stored(iteration, "requirements").contains("{id=" + req + ", baselineId=null}"));
		// the plan follows a renamed iteration and goes with a deleted one
		String renamed = unique("It");
		rm().updateReleaseIteration(WS, t[0], t[1], iteration(renamed, "Active"));
		assertEquals(t[0] + "/" + renamed, plannedTo(backlog));
		rm().deleteReleaseIteration(WS, t[0], renamed);
		assertEquals(t[0] + "/null", plannedTo(backlog));
	}

	@Test
	public void backlogIsPlannedToAReleaseAndSprint() throws Exception {
		String[] t = tree();
		String backlog = newBacklog();
		BacklogManager bm = new BacklogManager(admin());
		assertTrue(bm.planBacklog(WS, backlog, t[0], t[1]).isSuccess());
		assertEquals(t[0] + "/" + t[1], plannedTo(backlog));
		assertTrue(bm.planBacklog(WS, backlog, t[0], null).isSuccess());
		assertEquals(t[0] + "/null", plannedTo(backlog));
		assertFails("Release iteration 'NoSprint' does not exist", () -> bm.planBacklog(WS, backlog, t[0], "NoSprint"));
		assertFails("Release 'NoRelease' does not exist", () -> bm.planBacklog(WS, backlog, "NoRelease", null));
		rm().deleteRelease(WS, t[0]);
		assertEquals("null/null", plannedTo(backlog));
	}

	@Test
	public void defectsArePlannedToARelease() throws Exception {
		String[] t = tree();
		String a = newDefect(), b = newDefect();
		assertTrue(rm().planDefectsToRelease(WS, t[0], Arrays.asList(defect(a), defect(b))).isSuccess());
		rm().planDefectsToRelease(WS, t[0], Arrays.asList(defect(a)));
		assertEquals("[" + a + ", " + b + "]", stored(storedRelease(t[0]), "defects"));
		assertFails("Defect 'DEF-0' does not exist", () -> rm().planDefectsToRelease(WS, t[0], Arrays.asList(defect("DEF-0"))));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void requirementsAndDefectsAreLinkedToABuild() throws Exception {
		String[] t = tree();
		String build = unique("B"), req = newRequirement(), defect = newDefect();
		rm().addBuild(WS, t[0], t[1], build(build, "05-Feb-2026"));
		assertTrue(rm().linkRequirementsToBuild(WS, t[0], t[1], build, Arrays.asList(req(req, null))).isSuccess());
		assertTrue(rm().linkDefectsToBuild(WS, t[0], t[1], build, Arrays.asList(defect)).isSuccess());
		Map<String, Object> stored = alm.ReleaseEndpoints.iteration(server().workspace(WS), t[0], t[1]);
		stored = ((Map<String, Map<String, Object>>) stored.get("builds")).get(build);
		assertEquals("[{id=" + req + ", baselineId=null}]", stored(stored, "requirements"));
		assertEquals("[" + defect + "]", stored(stored, "defects"));
		assertFails("Build 'NoBuild' does not exist",
				() -> rm().linkDefectsToBuild(WS, t[0], t[1], "NoBuild", Arrays.asList(defect)));
		assertFails("Defect 'DEF-0' does not exist",
				() -> rm().linkDefectsToBuild(WS, t[0], t[1], build, Arrays.asList("DEF-0")));
	}

	@Test
	public void emptyListsArePlannedOrLinkedNowhere() throws Exception {
		String[] t = tree();
		List<Requirement> noReqs = new ArrayList<Requirement>();
		assertFails("'Requirement List' must not be null", () -> rm().planRequirementsToRelease(WS, t[0], noReqs));
		assertFails("'Requirement List' must not be null", () -> rm().planRequirementsToReleaseIteration(WS, t[0], t[1], noReqs));
		assertFails("'Defects List' must not be null", () -> rm().planDefectsToRelease(WS, t[0], new ArrayList<Defect>()));
		assertFails("'Test Case List' must not be null",
				() -> rm().linkTestToTestSuite(WS, t[0], t[1], t[2], t[3], new ArrayList<com.tcs.mc.bs.vo.tcase.Test>()));
		assertEquals("[]", stored(storedRelease(t[0]), "requirements"));
		assertEquals("[]", stored(storedRelease(t[0]), "defects"));
	}
}
