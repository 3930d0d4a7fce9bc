/*
 * Exercises ReleaseManager over the release tree of release, iteration, test cycle and test suite,
 * with builds at release or iteration level, and the planning or linking of requirements, defects,
 * backlogs and tests onto that tree. Each test builds its own tree through tree(), with names made
 * unique by a shared counter, so all tests can use workspace WS and one lazily created
 * administrator manager. Planning results are checked by reading the server's stored release and
 * iteration maps through alm.ReleaseEndpoints and server(), rendered to strings with stored(). The
 * retrieve calls return null rather than an empty list when nothing matches, which several
 * assertions rely on.
 */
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

	/**
	 * Counter behind unique(); AtomicInteger keeps the suffix distinct across threads.
	 */
	private static final AtomicInteger COUNT = new AtomicInteger();
	/**
	 * Administrator manager cached across tests and created on the first rm() call.
	 */
	private static ReleaseManager admin;

	private static synchronized ReleaseManager rm() throws Exception {
		if (admin == null)
			admin = new ReleaseManager(admin());
		return admin;
	}

	/** A name no other test uses. */
	private static String unique(String prefix) {
		// The counter starts at 0, so the first call, e.g. unique("Rel"), returns "Rel-rm1".
		return prefix + "-rm" + COUNT.incrementAndGet();
	}

	/**
	 * Fixed dates in dd-MMM-yyyy form, which later assertions compare as exact strings; the status
	 * value is wrapped in a Field.
	 */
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

	/**
	 * Repository tag URL and revision are fixed so their read-back can be compared.
	 */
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
		// The levels must be added in this order because each is added under the names of the ones
		// above it; the result is indexed 0 release, 1 iteration, 2 cycle, 3 suite.
		String[] t = { unique("Rel"), unique("It"), unique("Cy"), unique("Su") };
		assertTrue(rm().addRelease(WS, release(t[0], "Active")).isSuccess());
		assertTrue(rm().addReleaseIteration(WS, t[0], iteration(t[1], "Active")).isSuccess());
		assertTrue(rm().addTestCycle(WS, t[0], t[1], cycle(t[2], "Active")).isSuccess());
		assertTrue(rm().addTestSuite(WS, t[0], t[1], t[2], suite(t[3])).isSuccess());
		return t;
	}

	private static Map<String, Field> named(String key, String value) {
		// A mutable HashMap, so callers can add further fields as newDefect does.
		return new HashMap<String, Field>(Collections.singletonMap(key, new Field(value)));
	}

	/** A new test of the test-case store; its case id. */
	private static String newTest(String name) throws Exception {
		com.tcs.mc.bs.vo.tcase.Test test = new com.tcs.mc.bs.vo.tcase.Test();
		test.setFieldValues(named("name", name));
		return new TestManager(admin()).addTest(WS, "/", test).getId();
	}

	/**
	 * Refers to an existing test by case id; a null baseline id leaves the test unpinned, as the
	 * updateTests check reads back a null baseline.
	 */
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
		// The set holds only this requirement, so index 0 is it.
		return req.getRequirements(WS, set).get(0).getReqId();
	}

	/** A new backlog; its id, named in the status message. */
	private static String newBacklog() throws Exception {
		Backlog backlog = new Backlog();
		backlog.setFieldValues(named("summary", unique("Story")));
		String message = new BacklogManager(admin()).addBacklog(WS, backlog).getMessages().get(0);
		// Extracts the first "BL-" plus digits from the first status message, e.g. a message
		// containing "BL-12" yields "BL-12"; if none matches, replaceAll returns the message
		// unchanged.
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
		// Scans one page of up to 10000 backlogs for the id and joins its release and sprint field
		// values with a slash.
		for (Backlog b : new BacklogManager(admin()).getAllBacklogs(WS, 0, 10000))
			if (b.getBacklogId().equals(backlogId))
				return b.getFieldValues().get("release").getFieldValue() + "/" + b.getFieldValues().get("sprint").getFieldValue();
		throw new AssertionError(backlogId + " not listed");
	}

	/** What the server keeps under key ("requirements", "defects") of a release, iteration or build. */
	private static String stored(Map<String, Object> node, String key) {
		// String.valueOf renders null as "null" and lists or maps in their toString form, e.g.
		// "[{id=R-1, baselineId=null}]".
		return String.valueOf(node.get(key));
	}

	private static Map<String, Object> storedRelease(String name) {
		return alm.ReleaseEndpoints.release(server().workspace(WS), name);
	}

	/**
	 * Reflection calls each item's public getName(), so one helper serves iterations, cycles,
	 * suites and builds; a null list gives an empty list, and an item without getName throws
	 * NoSuchMethodException.
	 */
	private static List<String> names(List<?> items) throws Exception {
		List<String> names = new ArrayList<String>();
		if (items != null)
			for (Object item : items)
				names.add((String) item.getClass().getMethod("getName").invoke(item));
		return names;
	}

	/**
	 * Returns null when the list is null or no release has that name.
	 */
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
		// Builds can be managed at two levels: Release with sequence 1 and Iteration with sequence
		// 2.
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
		// With both flags false every non-archived release is listed whatever its status.
		Release read = find(rm().retrieveReleases(WS, false, false), active);
		assertEquals("about " + active, read.getDescription());
		assertEquals("01-Jan-2026", read.getStartDate());
		assertEquals("30-Jun-2026", read.getEndDate());
		assertEquals("1.0", read.getVersionNo());
		assertEquals("40", read.getEstimate());
		assertNotNull(find(rm().retrieveReleases(WS, false, false), planned));
		// The first flag keeps only Active releases, so the Planned one drops out.
		List<Release> activeOnly = rm().retrieveReleases(WS, true, false);
		assertNotNull(find(activeOnly, active));
		assertNull(find(activeOnly, planned));
		// Both flags at once are rejected, as is adding a second release with an existing name.
		assertFails("can not provide both", () -> rm().retrieveReleases(WS, true, true));
		assertFails("Release '" + active + "' already exists", () -> rm().addRelease(WS, release(active, "Active")));
	}

	@Test
	public void updateReleaseRenamesAndOverwrites() throws Exception {
		String[] t = tree();
		String renamed = unique("Rel");
		Release changed = release(renamed, "Closed");
		changed.setDescription("changed");
		changed.setEndDate("31-Dec-2026");
		changed.setVersionNo("2.0");
		// The release is addressed by its old name; the renamed release is Closed, so it also
		// leaves the active-only list.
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
	}

	@Test
	public void deleteReleaseRemovesItsSubtree() throws Exception {
		String[] t = tree();
		assertTrue(rm().deleteRelease(WS, t[0]).isSuccess());
		assertNull(find(rm().retrieveReleases(WS, false, false), t[0]));
		// Listing iterations of a deleted release fails with a not-exists message.
		assertFails("Release '" + t[0] + "' does not exist", () -> rm().retrieveReleaseIterations(WS, t[0], false, false));
	}

	@Test
	public void archivedReleasesLeaveTheActiveLists() throws Exception {
		String[] t = tree();
		assertTrue(rm().archiveRelease(WS, t[0]).isSuccess());
		assertNotNull(find(rm().retrieveArchivedReleases(WS), t[0]));
		assertNotNull(find(rm().retrieveReleases(WS, false, true), t[0]));
		assertNull(find(rm().retrieveReleases(WS, false, false), t[0]));
		// Without the archived flag an archived release's iterations are hidden and the call
		// returns null; with it, the iteration, cycle and suite are all still listed.
		assertNull(rm().retrieveReleaseIterations(WS, t[0], false, false));
		assertEquals("[" + t[1] + "]", names(rm().retrieveReleaseIterations(WS, t[0], false, true)).toString());
		assertEquals("[" + t[2] + "]", names(rm().retrieveTestCycles(WS, t[0], t[1], false, true)).toString());
		assertEquals("[" + t[3] + "]", names(rm().retrieveTestSuites(WS, t[0], t[1], t[2], true)).toString());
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
		// The active-only listing drops the Planned iteration.
		assertEquals("[" + t[1] + "]", names(rm().retrieveReleaseIterations(WS, t[0], true, false)).toString());
		// the defect screens list the same iterations
		assertEquals("[" + t[1] + ", " + planned + "]",
				names(new DefectManager(admin()).retrieveReleaseIterations(WS, t[0])).toString());
	}

	@Test
	public void updateReleaseIterationRenamesAndDescribes() throws Exception {
		String[] t = tree();
		String renamed = unique("It");
		ReleaseIteration changed = iteration(renamed, "Closed");
		changed.setDescription("changed");
		assertTrue(rm().updateReleaseIteration(WS, t[0], t[1], changed).isSuccess());
		List<ReleaseIteration> read = rm().retrieveReleaseIterations(WS, t[0], false, false);
		assertEquals("[" + renamed + "]", names(read).toString());
		assertEquals("changed", read.get(0).getDescription());
		// The renamed iteration is Closed, so no active iteration remains and null is returned.
		assertNull(rm().retrieveReleaseIterations(WS, t[0], true, false));
	}

	@Test
	public void deleteReleaseIterationRemovesIt() throws Exception {
		String[] t = tree();
		assertTrue(rm().deleteReleaseIteration(WS, t[0], t[1]).isSuccess());
		// With its only iteration deleted the release lists null.
		assertNull(rm().retrieveReleaseIterations(WS, t[0], false, false));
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
	public void updateTestCycleRenamesAndRedates() throws Exception {
		String[] t = tree();
		String renamed = unique("Cy");
		TestCycle changed = cycle(renamed, "Active");
		changed.setEndDate("25-Feb-2026");
		assertTrue(rm().updateTestCycle(WS, t[0], t[1], t[2], changed).isSuccess());
		List<TestCycle> cycles = rm().retrieveTestCycles(WS, t[0], t[1], false, false);
		assertEquals("[" + renamed + "]", names(cycles).toString());
		assertEquals("25-Feb-2026", cycles.get(0).getEndDate());
	}

	@Test
	public void deleteTestCycleRemovesIt() throws Exception {
		String[] t = tree();
		assertTrue(rm().deleteTestCycle(WS, t[0], t[1], t[2]).isSuccess());
		assertNull(rm().retrieveTestCycles(WS, t[0], t[1], false, false));
	}

	@Test
	public void testSuitesAreAddedAndListed() throws Exception {
		String[] t = tree();
		String second = unique("Su");
		assertTrue(rm().addTestSuite(WS, t[0], t[1], t[2], suite(second)).isSuccess());
		List<TestSuite> suites = rm().retrieveTestSuites(WS, t[0], t[1], t[2], false);
		assertEquals("[" + t[3] + ", " + second + "]", names(suites).toString());
		// Suites are listed in the order they were added.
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
	}

	@Test
	public void buildsAreAddedPerReleaseOrIteration() throws Exception {
		String[] t = tree();
		String atRelease = unique("B"), atIteration = unique("B");
		// A null iteration attaches the build to the release itself; listing with "" then returns
		// only release-level builds, and listing with the iteration name returns only that
		// iteration's builds.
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
	public void updateBuildRenamesRedatesAndSetsTheStatus() throws Exception {
		String[] t = tree();
		String name = unique("B"), renamed = unique("B");
		rm().addBuild(WS, t[0], t[1], build(name, "05-Feb-2026"));
		Build changed = build(renamed, "07-Feb-2026");
		// The status string is set only on the update and read back as given.
		changed.setStatus("Released");
		assertTrue(rm().updateBuild(WS, t[0], t[1], name, changed).isSuccess());
		List<Build> builds = rm().retrieveBuilds(WS, t[0], t[1]);
		assertEquals("[" + renamed + "]", names(builds).toString());
		assertEquals("07-Feb-2026", builds.get(0).getBuildDate());
		assertEquals("Released", builds.get(0).getStatus());
	}

	@Test
	public void testsLinkedToASuiteComeFromTheTestStore() throws Exception {
		String[] t = tree();
		String login = unique("Login"), logout = unique("Logout");
		String a = newTest(login), b = newTest(logout);
		// The first test is linked unpinned and the second pinned to BASE-1; they are listed in
		// link order with names read from the test-case store.
		assertTrue(rm().linkTestToTestSuite(WS, t[0], t[1], t[2], t[3], Arrays.asList(linked(a, null), linked(b, "BASE-1")))
				.isSuccess());
		List<TSTest> tests = rm().retrieveTSuiteTests(WS, t[0], t[1], t[2], t[3]);
		assertEquals(2, tests.size());
		assertEquals(a, tests.get(0).getCaseId());
		assertEquals(login, tests.get(0).getTestName());
		assertNull(tests.get(0).getBaseline());
		// No configuration was given, so it reads back null.
		assertNull(tests.get(0).getConfiguration());
		assertEquals(logout, tests.get(1).getTestName());
		assertEquals("BASE-1", tests.get(1).getBaseline());
	}

	@Test
	public void updateTestsMovesSuiteTestsToTheirCurrentVersion() throws Exception {
		String[] t = tree();
		String a = newTest(unique("Pinned"));
		rm().linkTestToTestSuite(WS, t[0], t[1], t[2], t[3], Arrays.asList(linked(a, "BASE-2")));
		// Relinking with a null baseline clears the earlier BASE-2 pin.
		assertTrue(rm().updateTests(WS, t[0], t[1], t[2], t[3], Arrays.asList(linked(a, null))).isSuccess());
		assertNull(rm().retrieveTSuiteTests(WS, t[0], t[1], t[2], t[3]).get(0).getBaseline());
	}

	@Test
	public void requirementsArePlannedToARelease() throws Exception {
		String[] t = tree();
		String req = newRequirement();
		assertTrue(rm().planRequirementsToRelease(WS, t[0], Arrays.asList(req(req, "BASE-3"))).isSuccess());
		// Planned requirements are stored on the release as id and baseline id pairs.
		assertTrue(stored(storedRelease(t[0]), "requirements").contains("{id=" + req + ", baselineId=BASE-3}"));
	}

	@Test
	public void requirementsArePlannedToAnIteration() throws Exception {
		String[] t = tree();
		String req = newRequirement();
		assertTrue(rm().planRequirementsToReleaseIteration(WS, t[0], t[1], Arrays.asList(req(req, null))).isSuccess());
		// The iteration's own stored map, reached through its release.
		Map<String, Object> iteration = alm.ReleaseEndpoints.iteration(server().workspace(WS), t[0], t[1]);
		assertTrue(stored(iteration, "requirements").contains("{id=" + req + ", baselineId=null}"));
	}

	@Test
	public void backlogIsPlannedToAReleaseAndSprint() throws Exception {
		String[] t = tree();
		String backlog = newBacklog();
		assertTrue(new BacklogManager(admin()).planBacklog(WS, backlog, t[0], t[1]).isSuccess());
		// planBacklog stores the release name as release and the iteration name as sprint.
		assertEquals(t[0] + "/" + t[1], plannedTo(backlog));
	}

	@Test
	public void defectsArePlannedToARelease() throws Exception {
		String[] t = tree();
		String a = newDefect(), b = newDefect();
		assertTrue(rm().planDefectsToRelease(WS, t[0], Arrays.asList(defect(a), defect(b))).isSuccess());
		// Planned defects are stored as bare ids in the order given.
		assertEquals("[" + a + ", " + b + "]", stored(storedRelease(t[0]), "defects"));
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
		// An iteration's builds are stored in a map keyed by build name; the cast is unchecked.
		stored = ((Map<String, Map<String, Object>>) stored.get("builds")).get(build);
		assertEquals("[{id=" + req + ", baselineId=null}]", stored(stored, "requirements"));
		assertEquals("[" + defect + "]", stored(stored, "defects"));
	}

	@Test
	public void emptyListsArePlannedOrLinkedNowhere() throws Exception {
		String[] t = tree();
		List<Requirement> noReqs = new ArrayList<Requirement>();
		// An empty list is rejected with the same "must not be null" message for each planning and
		// linking call.
		assertFails("'Requirement List' must not be null", () -> rm().planRequirementsToRelease(WS, t[0], noReqs));
		assertFails("'Requirement List' must not be null", () -> rm().planRequirementsToReleaseIteration(WS, t[0], t[1], noReqs));
		assertFails("'Defects List' must not be null", () -> rm().planDefectsToRelease(WS, t[0], new ArrayList<Defect>()));
		assertFails("'Test Case List' must not be null",
				() -> rm().linkTestToTestSuite(WS, t[0], t[1], t[2], t[3], new ArrayList<com.tcs.mc.bs.vo.tcase.Test>()));
	}
}
