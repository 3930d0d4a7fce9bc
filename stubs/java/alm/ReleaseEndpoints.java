/*
 * Stand-in ALM server (tests and tries only): releaseManager/*, with backlogManager/planBacklog and
 * defectManager/retrieveBuilds, retrieveReleaseIterations. It keeps the release tree ws.releases.
 * Besides the keys documented in Workspace, every release, iteration, cycle and suite holds "id";
 * a release also "versionNo" and "estimate", an iteration "estimate", a cycle "buildName"; the
 * "archived" flag is set on a release and on all its iterations and cycles at once. A node counts as
 * active when its "status" is "Active". A suite also holds "type" and "baselines" (case id
 * -> baseline id the test is pinned to; none means its current version). Releases and iterations
 * hold "builds" (a map by name: "id", "name", "description", "buildDate", "status", "repoTagUrl",
 * "repoRevisionNo", "requirements", "defects") and "requirements" (what is planned to them); a
 * release also "defects" (planned defects). "requirements" lists hold {"id", "baselineId"} maps,
 * "defects" lists hold defect ids. Planning a backlog also sets its "release" and "sprint".
 * Renaming a release, iteration, cycle or suite renames it in the runs (and backlog plans) under
 * it; deleting one deletes those runs and clears those plans.
 */
package alm;

import com.tcs.stest.vo.ReleaseHierarchyVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.defect.DefectPopulateVO;
import com.tcs.stest.vo.req.BaseLineVO;
import com.tcs.stest.vo.req.RequirementVO;
import com.tcs.stest.vo.tcase.TestCaseVO;
import com.tcs.stest.vo.tcase.TestConfigurationVO;
import com.tcs.stest.vo.tplan.BuildVO;
import com.tcs.stest.vo.tplan.ReleaseVO;
import com.tcs.stest.vo.tplan.TestCycleVO;
import com.tcs.stest.vo.tplan.TestSetVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReleaseEndpoints {

	private static final String[] LEVELS = { "release", "iteration", "cycle", "suite" };

	private final AlmServer server;

	ReleaseEndpoints(final AlmServer server) {
		this.server = server;
		String p = "releaseManager";
		server.register(p, "getReleaseTreeLevelsToManageBuilds", r -> {
			Workspace ws = r.workspace("workspacename");
			List<ReleaseHierarchyVO> levels = new ArrayList<ReleaseHierarchyVO>();
			if (!ws.releases.isEmpty())
				levels.add(level("Release", 1));
			for (Map<String, Object> release : ws.releases.values())
				if (!kids(release, "iterations").isEmpty()) {
					levels.add(level("Iteration", 2));
					break;
				}
			return levels;
		});

		// releases and iterations
		server.register(p, "retrieveReleases", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			return releaseVOs(ws(r, vo).releases, vo);
		});
		server.register(p, "retrieveArchivedReleases", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			vo.setActiveOnly(false);
			vo.setArchive(true);
			return releaseVOs(ws(r, vo).releases, vo);
		});
		server.register(p, "retrieveReleaseIterations", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			return releaseVOs(kids(release(ws(r, vo), vo.getName()), "iterations"), vo);
		});
		server.register(p, "addRelease", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = ws(r, vo);
			if (vo.getSequenceId() == 1) {
				Map<String, Object> release = release(ws, vo.getParentReleaseName());
				Map<String, Object> iteration = node("RI-", vo.getName(), release);
				fill(iteration, vo);
				iteration.put("estimate", vo.getEstimate());
				iteration.put("cycles", new LinkedHashMap<String, Object>());
				iteration.put("builds", new LinkedHashMap<String, Object>());
				iteration.put("requirements", new ArrayList<Object>());
				return add(kids(release, "iterations"), iteration, "Release iteration");
			}
			Map<String, Object> release = node("REL-", vo.getName(), null);
			fill(release, vo);
			release.put("versionNo", vo.getVersionNo());
			release.put("estimate", vo.getEstimate());
			release.put("iterations", new LinkedHashMap<String, Object>());
			release.put("builds", new LinkedHashMap<String, Object>());
			release.put("requirements", new ArrayList<Object>());
			release.put("defects", new ArrayList<Object>());
			return add(ws.releases, release, "Release");
		});
		server.register(p, "updateRelease", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = ws(r, vo);
			Map<String, Object> release = release(ws, vo.getPreviousReleaseName());
			rename(ws, ws.releases, release, vo.getName(), "Release");
			fill(release, vo);
			release.put("versionNo", vo.getVersionNo());
			release.put("estimate", vo.getEstimate());
			return ok("Release '" + release.get("name") + "' updated.", release);
		});
		server.register(p, "updateReleaseIteration", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = ws(r, vo);
			Map<String, Object> release = release(ws, vo.getPreviousReleaseName());
			Map<String, Object> iteration = kid(release, "iterations", vo.getPreviousReleaseIterationName());
			rename(ws, kids(release, "iterations"), iteration, vo.getName(), "Release iteration", name(release));
			fill(iteration, vo);
			return ok("Release iteration '" + iteration.get("name") + "' updated.", iteration);
		});
		server.register(p, "deleteRelease", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = ws(r, vo);
			Map<String, Object> release = release(ws, vo.getName());
			if (vo.getSequenceId() == 2)
				return remove(ws, kids(release, "iterations"), kid(release, "iterations", vo.getIterationPhase()),
						"Release iteration", name(release));
			return remove(ws, ws.releases, release, "Release");
		});
		server.register(p, "archiveRelease", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Map<String, Object> release = release(ws(r, vo), vo.getName());
			release.put("archived", true);
			for (Map<String, Object> iteration : kids(release, "iterations").values()) {
				iteration.put("archived", true);
				for (Map<String, Object> cycle : kids(iteration, "cycles").values())
					cycle.put("archived", true);
			}
			return ok("Release '" + release.get("name") + "' archived.", release);
		});

		// test cycles and suites
		server.register(p, "retrieveTestCycles", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			List<TestCycleVO> cycles = new ArrayList<TestCycleVO>();
			for (Map<String, Object> cycle : kids(iteration(ws(r, vo), vo.getName(), vo.getIterationPhase()), "cycles").values())
				if (shown(cycle, vo))
					cycles.add(cycleVO(cycle));
			return cycles;
		});
		server.register(p, "addTestCycle", r -> {
			TestCycleVO vo = r.as("testCycleVO", TestCycleVO.class);
			ReleaseVO rv = vo.getReleaseVO();
			Map<String, Object> iteration = iteration(ws(r, rv), rv.getName(), rv.getIterationPhase());
			Map<String, Object> cycle = node("TCY-", vo.getName(), iteration);
			fill(cycle, vo);
			cycle.put("suites", new LinkedHashMap<String, Object>());
			return add(kids(iteration, "cycles"), cycle, "Test cycle");
		});
		server.register(p, "updateTestCycle", r -> {
			TestCycleVO vo = r.as("testCycleVO", TestCycleVO.class);
			ReleaseVO rv = vo.getReleaseVO();
			Workspace ws = ws(r, rv);
			Map<String, Object> iteration = iteration(ws, rv.getName(), rv.getIterationPhase());
			Map<String, Object> cycle = kid(iteration, "cycles", vo.getPreviousTestCycleName());
			rename(ws, kids(iteration, "cycles"), cycle, vo.getName(), "Test cycle", rv.getName().trim(), name(iteration));
			String build = (String) cycle.get("buildName");
			fill(cycle, vo);
			if (vo.getBuildName() == null)
				cycle.put("buildName", build);
			return ok("Test cycle '" + cycle.get("name") + "' updated.", cycle);
		});
		server.register(p, "deleteTestCycle", r -> {
			TestCycleVO vo = r.as("testCycleVO", TestCycleVO.class);
			ReleaseVO rv = vo.getReleaseVO();
			Workspace ws = ws(r, rv);
			Map<String, Object> iteration = iteration(ws, rv.getName(), rv.getIterationPhase());
			return remove(ws, kids(iteration, "cycles"), kid(iteration, "cycles", vo.getName()), "Test cycle",
					rv.getName().trim(), name(iteration));
		});
		server.register(p, "retrieveTestSuites", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Map<String, Object> cycle = cycle(ws(r, vo), vo.getName(), vo.getIterationPhase(), vo.getTestCycleName());
			List<TestSetVO> suites = new ArrayList<TestSetVO>();
			if (archived(cycle) == vo.isArchive())
				for (Map<String, Object> suite : kids(cycle, "suites").values()) {
					TestSetVO set = new TestSetVO();
					set.setName(name(suite));
					set.setDescription((String) suite.get("description"));
					suites.add(set);
				}
			return suites;
		});
		server.register(p, "addTestSuite", r -> {
			TestSetVO vo = r.as("testSetVO", TestSetVO.class);
			ReleaseVO rv = vo.getTestCycleVO().getReleaseVO();
			Map<String, Object> cycle = cycle(ws(r, rv), rv.getName(), rv.getIterationPhase(), vo.getTestCycleVO().getName());
			Map<String, Object> suite = node("TS-", vo.getName(), null);
			suite.remove("archived");
			suite.put("description", vo.getDescription());
			suite.put("type", vo.getTestSetType() == null ? null : vo.getTestSetType().getDomainValue());
			suite.put("tests", new ArrayList<Object>());
			suite.put("baselines", new LinkedHashMap<String, Object>());
			return add(kids(cycle, "suites"), suite, "Test suite");
		});
		server.register(p, "updateTestSuite", r -> {
			TestSetVO vo = r.as("testSetVO", TestSetVO.class);
			ReleaseVO rv = vo.getTestCycleVO().getReleaseVO();
			Workspace ws = ws(r, rv);
			Map<String, Object> cycle = cycle(ws, rv.getName(), rv.getIterationPhase(), vo.getTestCycleVO().getName());
			Map<String, Object> suite = kid(cycle, "suites", vo.getPreviousTestSetName());
			rename(ws, kids(cycle, "suites"), suite, vo.getName(), "Test suite", rv.getName().trim(),
					rv.getIterationPhase().trim(), name(cycle));
			suite.put("description", vo.getDescription());
			return ok("Test suite '" + suite.get("name") + "' updated.", suite);
		});
		server.register(p, "deleteTestSuite", r -> {
			TestSetVO vo = r.as("testSetVO", TestSetVO.class);
			ReleaseVO rv = vo.getTestCycleVO().getReleaseVO();
			Workspace ws = ws(r, rv);
			Map<String, Object> cycle = cycle(ws, rv.getName(), rv.getIterationPhase(), vo.getTestCycleVO().getName());
			return remove(ws, kids(cycle, "suites"), kid(cycle, "suites", vo.getName()), "Test suite",
					rv.getName().trim(), rv.getIterationPhase().trim(), name(cycle));
		});

		// tests in a suite
		server.register(p, "retrieveTSuiteTests", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = ws(r, vo);
			Map<String, Object> suite = suite(ws, vo);
			List<TestCaseVO> tests = new ArrayList<TestCaseVO>();
			for (Object caseId : tests(suite)) {
				Map<String, Object> test = ws.tests.get(caseId);
				if (test != null)
					tests.add(testVO(test, (String) baselines(suite).get(caseId)));
			}
			return tests;
		});
		server.register(p, "linkTestToTestSuite", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = ws(r, vo);
			Map<String, Object> suite = suite(ws, vo);
			TestCaseVO[] given = given(r.as("testCaseLists", TestCaseVO[].class), "tests");
			for (TestCaseVO test : given)
				Workspace.record(ws.tests, test.getCaseId(), "Test");
			List<Object> tests = tests(suite);
			for (TestCaseVO test : given) {
				String caseId = test.getCaseId().trim();
				if (!tests.contains(caseId))
					tests.add(caseId);
				List<BaseLineVO> pins = test.getTestCaseBaseLines();
				if (pins == null || pins.isEmpty())
					baselines(suite).remove(caseId);
				else
					baselines(suite).put(caseId, pins.get(0).getBaselineId());
			}
			return ok(given.length + " test(s) linked to test suite '" + suite.get("name") + "'.", suite);
		});
		server.register(p, "updateTests", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Map<String, Object> suite = suite(ws(r, vo), vo);
			TestCaseVO[] given = given(r.as("testCaseLists", TestCaseVO[].class), "tests");
			for (TestCaseVO test : given)
				baselines(suite).remove(test.getCaseId().trim());
			return ok(given.length + " test(s) of test suite '" + suite.get("name") + "' set to their current version.", suite);
		});

		// planning
		server.register(p, "planRequirementsToRelease", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			return plan(ws(r, vo), vo.getName(), null, r.as("requirementList", RequirementVO[].class));
		});
		server.register(p, "planRequirementsToReleaseIteration", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = ws(r, vo);
			return plan(ws, vo.getName(), vo.getIterationPhase() == null ? "" : vo.getIterationPhase(),
					r.as("requirementList", RequirementVO[].class));
		});
		server.register(p, "planDefectsToRelease", r -> {
			ReleaseVO vo = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = ws(r, vo);
			Map<String, Object> release = release(ws, vo.getName());
			DefectPopulateVO[] given = given(r.as("defectListVOList", DefectPopulateVO[].class), "defects");
			for (DefectPopulateVO defect : given)
				Workspace.record(ws.defects, defect.getDefectIdString(), "Defect");
			for (DefectPopulateVO defect : given)
				addOnce(list(release, "defects"), defect.getDefectIdString().trim());
			return ok(given.length + " defect(s) planned to release '" + release.get("name") + "'.", release);
		});

		// builds
		server.register(p, "retrieveBuilds", r -> {
			List<BuildVO> builds = new ArrayList<BuildVO>();
			for (Map<String, Object> build : builds(r.workspace("workspacename"), r.str("releaseName"), r.str("releaseIterationName")).values()) {
				BuildVO vo = new BuildVO();
				vo.setName(name(build));
				vo.setDescription((String) build.get("description"));
				vo.setStatusDV((String) build.get("status"));
				vo.setBuildDateStr((String) build.get("buildDate"));
				vo.setRepoTagUrl((String) build.get("repoTagUrl"));
				vo.setRepoRevisionNo((String) build.get("repoRevisionNo"));
				builds.add(vo);
			}
			return builds;
		});
		server.register(p, "addBuild", r -> {
			BuildVO vo = r.as("buildVO", BuildVO.class);
			ReleaseVO rv = vo.getReleaseVO();
			Map<String, Map<String, Object>> builds = builds(ws(r, rv), rv.getName(), rv.getIterationPhase());
			Map<String, Object> build = node("BLD-", vo.getName(), null);
			build.remove("archived");
			fill(build, vo);
			build.put("repoTagUrl", vo.getRepoTagUrl());
			build.put("repoRevisionNo", vo.getRepoRevisionNo());
			build.put("requirements", new ArrayList<Object>());
			build.put("defects", new ArrayList<Object>());
			return add(builds, build, "Build");
		});
		server.register(p, "updateBuild", r -> {
			BuildVO vo = r.as("buildVO", BuildVO.class);
			ReleaseVO rv = vo.getReleaseVO();
			Map<String, Map<String, Object>> builds = builds(ws(r, rv), rv.getName(), rv.getIterationPhase());
			Map<String, Object> build = Workspace.record(builds, vo.getCurrentName(), "Build");
			rename(null, builds, build, vo.getName(), "Build");
			fill(build, vo);
			return ok("Build '" + build.get("name") + "' updated.", build);
		});
		server.register(p, "linkRequirementsToBuild", r -> {
			Workspace ws = r.workspace("workspacename");
			Map<String, Object> build = build(ws, r);
			RequirementVO[] given = given(r.as("requirementList", RequirementVO[].class), "requirements");
			for (RequirementVO req : given)
				requirement(ws, req.getReqId());
			for (RequirementVO req : given)
				addOnce(list(build, "requirements"), entry(req));
			return ok(given.length + " requirement(s) linked to build '" + build.get("name") + "'.", build);
		});
		server.register(p, "linkDefectsToBuild", r -> {
			Workspace ws = r.workspace("workspacename");
			Map<String, Object> build = build(ws, r);
			String[] given = given(r.as("defectIdList", String[].class), "defects");
			for (String id : given)
				Workspace.record(ws.defects, id, "Defect");
			for (String id : given)
				addOnce(list(build, "defects"), id.trim());
			return ok(given.length + " defect(s) linked to build '" + build.get("name") + "'.", build);
		});

		// the calls of other managers that need releases
		server.register("backlogManager", "planBacklog", r -> {
			Workspace ws = r.workspace("workspaceName");
			Workspace.record(ws.backlogs, r.str("backlogId"), "Backlog");
			RequirementVO backlog = new RequirementVO();
			backlog.setReqId(r.str("backlogId"));
			String sprint = r.str("sprintName");
			return plan(ws, r.required("releaseName"), sprint == null || sprint.trim().isEmpty() ? null : sprint,
					new RequirementVO[] { backlog });
		});
		server.register("defectManager", "retrieveBuilds", r -> {
			List<List<String>> builds = new ArrayList<List<String>>();
			for (Map<String, Object> build : builds(r.workspace("workspaceName"), r.str("releaseName"), r.required("releaseIterationName")).values())
				builds.add(Arrays.asList((String) build.get("id"), name(build)));
			return builds;
		});
		server.register("defectManager", "retrieveReleaseIterations", r -> {
			List<List<String>> iterations = new ArrayList<List<String>>();
			for (Map<String, Object> iteration : kids(release(r.workspace("workspaceName"), r.str("releaseName")), "iterations").values())
				iterations.add(Arrays.asList((String) iteration.get("id"), name(iteration)));
			return iterations;
		});
	}

	/** A node's children under key (iterations, cycles, suites, builds), by name. */
	static Map<String, Map<String, Object>> kids(Map<String, Object> node, String key) {
		Map<String, Map<String, Object>> kids = (Map<String, Map<String, Object>>) node.get(key);
		if (kids == null)
			node.put(key, kids = new LinkedHashMap<String, Map<String, Object>>());
		return kids;
	}

	/** A node's list under key ("requirements", "defects"). */
	private static List<Object> list(Map<String, Object> node, String key) {
		List<Object> list = (List<Object>) node.get(key);
		if (list == null)
			node.put(key, list = new ArrayList<Object>());
		return list;
	}

	private static Map<String, Object> kid(Map<String, Object> node, String key, String name) {
		String kind = key.equals("iterations") ? "Release iteration" : key.equals("cycles") ? "Test cycle" : "Test suite";
		return Workspace.record(kids(node, key), name, kind);
	}

	public static Map<String, Object> release(Workspace ws, String name) {
		return Workspace.record(ws.releases, name, "Release");
	}

	public static Map<String, Object> iteration(Workspace ws, String release, String iteration) {
		return kid(release(ws, release), "iterations", iteration);
	}

	public static Map<String, Object> cycle(Workspace ws, String release, String iteration, String cycle) {
		return kid(iteration(ws, release, iteration), "cycles", cycle);
	}

	private static Map<String, Object> suite(Workspace ws, ReleaseVO vo) {
		return kid(cycle(ws, vo.getName(), vo.getIterationPhase(), vo.getTestCycleName()), "suites", vo.getTestSuiteName());
	}

	/** The builds of the release, or of its iteration when one is named. */
	private static Map<String, Map<String, Object>> builds(Workspace ws, String release, String iteration) {
		boolean atRelease = iteration == null || iteration.trim().isEmpty();
		return kids(atRelease ? release(ws, release) : iteration(ws, release, iteration), "builds");
	}

	private static Map<String, Object> build(Workspace ws, Request r) {
		return Workspace.record(builds(ws, r.str("releaseName"), r.str("releaseIterationName")), r.str("buildName"), "Build");
	}

	private static String name(Map<String, Object> node) {
		return (String) node.get("name");
	}

	public static boolean archived(Map<String, Object> node) {
		return Boolean.TRUE.equals(node.get("archived"));
	}

	public static boolean active(Map<String, Object> node) {
		return "Active".equals(node.get("status"));
	}

	private static boolean shown(Map<String, Object> node, ReleaseVO vo) {
		return archived(node) == vo.isArchive() && (!vo.isActiveOnly() || active(node));
	}

	private static List<Object> tests(Map<String, Object> suite) {
		List<Object> tests = (List<Object>) suite.get("tests");
		if (tests == null)
			suite.put("tests", tests = new ArrayList<Object>());
		return tests;
	}

	static Map<String, Object> baselines(Map<String, Object> suite) {
		Map<String, Object> pins = (Map<String, Object>) suite.get("baselines");
		if (pins == null)
			suite.put("baselines", pins = new LinkedHashMap<String, Object>());
		return pins;
	}

	/** The workspace a ReleaseVO names, by projectName or projectVO (the client sends either). */
	private Workspace ws(Request r, ReleaseVO vo) {
		r.session();
		if (vo == null)
			throw new AlmServer.Refusal("'releaseVO' is required.");
		return server.workspace(vo.getProjectName() != null ? vo.getProjectName()
				: vo.getProjectVO() == null ? null : vo.getProjectVO().getName());
	}

	/** A new node with an id and a name; archived when its parent is. */
	private Map<String, Object> node(String idPrefix, String name, Map<String, Object> parent) {
		if (name == null || name.trim().isEmpty())
			throw new AlmServer.Refusal("A name is required.");
		Map<String, Object> node = new LinkedHashMap<String, Object>();
		node.put("id", server.newId(idPrefix));
		node.put("name", name.trim());
		node.put("archived", parent != null && archived(parent));
		return node;
	}

	private static void fill(Map<String, Object> node, ReleaseVO vo) {
		node.put("description", vo.getDescription());
		node.put("startDate", vo.getStartDateString());
		node.put("endDate", vo.getEndDateString());
		node.put("status", vo.getStatusDV());
	}

	private static void fill(Map<String, Object> cycle, TestCycleVO vo) {
		cycle.put("description", vo.getDescription());
		cycle.put("startDate", vo.getStartDateString());
		cycle.put("endDate", vo.getEndDateString());
		cycle.put("status", vo.getStatus() == null ? null : vo.getStatus().getDomainValue());
		cycle.put("buildName", vo.getBuildName());
	}

	private static void fill(Map<String, Object> build, BuildVO vo) {
		build.put("description", vo.getDescription());
		build.put("buildDate", vo.getBuildDateStr());
		build.put("status", vo.getStatusDV());
	}

	private static StatusVO add(Map<String, Map<String, Object>> store, Map<String, Object> node, String kind) {
		if (store.containsKey(name(node)))
			throw new AlmServer.Refusal(kind + " '" + name(node) + "' already exists.");
		store.put(name(node), node);
		return ok(kind + " '" + name(node) + "' added.", node);
	}

	/**
	 * Renames the node within its store, keeping the order, and lets the runs (and planned
	 * backlogs) under the node's path, given by the names above it, follow.
	 */
	private static void rename(Workspace ws, Map<String, Map<String, Object>> store, Map<String, Object> node, String to,
			String kind, String... above) {
		String from = name(node);
		if (to == null || to.trim().isEmpty())
			throw new AlmServer.Refusal("A name is required.");
		to = to.trim();
		if (to.equals(from))
			return;
		if (store.containsKey(to))
			throw new AlmServer.Refusal(kind + " '" + to + "' already exists.");
		Map<String, Map<String, Object>> copy = new LinkedHashMap<String, Map<String, Object>>(store);
		store.clear();
		for (Map.Entry<String, Map<String, Object>> e : copy.entrySet())
			store.put(e.getKey().equals(from) ? to : e.getKey(), e.getValue());
		node.put("name", to);
		if (ws != null)
			follow(ws, to, path(above, from));
	}

	private static StatusVO remove(Workspace ws, Map<String, Map<String, Object>> store, Map<String, Object> node, String kind,
			String... above) {
		store.remove(name(node));
		follow(ws, null, path(above, node.get("name")));
		return ok(kind + " '" + name(node) + "' deleted.", node);
	}

	private static String[] path(String[] above, Object last) {
		String[] path = Arrays.copyOf(above, above.length + 1);
		path[above.length] = (String) last;
		return path;
	}

	/** Runs and planned backlogs under the path take the new last name, or go (null). */
	private static void follow(Workspace ws, String newName, String[] path) {
		int level = path.length - 1;
		for (Iterator<Map<String, Object>> it = ws.runs.values().iterator(); it.hasNext();) {
			Map<String, Object> run = it.next();
			if (under(run, LEVELS, path)) {
				if (newName == null)
					it.remove();
				else
					run.put(LEVELS[level], newName);
			}
		}
		String[] plan = { "release", "sprint" };
		if (level < 2)
			for (Map<String, Object> backlog : ws.backlogs.values())
				if (under(backlog, plan, path)) {
					backlog.put(plan[level], newName);
					if (newName == null)
						backlog.put("sprint", null);
				}
	}

	private static boolean under(Map<String, Object> record, String[] keys, String[] path) {
		for (int i = 0; i < path.length; i++)
			if (!path[i].equals(record.get(keys[i])))
				return false;
		return true;
	}

	private static StatusVO ok(String message, Map<String, Object> node) {
		return AlmServer.status(true, message, (String) node.get("id"));
	}

	private static ReleaseHierarchyVO level(String name, int sequence) {
		ReleaseHierarchyVO level = new ReleaseHierarchyVO();
		level.setName(name);
		level.setSequence(sequence);
		return level;
	}

	private static List<ReleaseVO> releaseVOs(Map<String, Map<String, Object>> nodes, ReleaseVO filter) {
		List<ReleaseVO> list = new ArrayList<ReleaseVO>();
		for (Map<String, Object> node : nodes.values())
			if (shown(node, filter)) {
				ReleaseVO vo = new ReleaseVO();
				vo.setName(name(node));
				vo.setDescription((String) node.get("description"));
				vo.setStartDateString((String) node.get("startDate"));
				vo.setEndDateString((String) node.get("endDate"));
				vo.setStatusDV((String) node.get("status"));
				vo.setVersionNo((String) node.get("versionNo"));
				vo.setEstimate((String) node.get("estimate"));
				vo.setArchive(archived(node));
				list.add(vo);
			}
		return list;
	}

	private static TestCycleVO cycleVO(Map<String, Object> cycle) {
		TestCycleVO vo = new TestCycleVO();
		vo.setName(name(cycle));
		vo.setDescription((String) cycle.get("description"));
		vo.setStartDateString((String) cycle.get("startDate"));
		vo.setEndDateString((String) cycle.get("endDate"));
		vo.setBuildName((String) cycle.get("buildName"));
		vo.setStatus(ConnectEndpoints.dv(cycle.get("status")));
		return vo;
	}

	/** A test of a suite: its stored name and revision, the pinned baseline, its "configuration" if any. */
	static TestCaseVO testVO(Map<String, Object> test, String baselineId) {
		TestCaseVO vo = new TestCaseVO();
		vo.setCaseId((String) test.get("id"));
		vo.setName(name(test));
		vo.setVersionNo(test.get("revisionNo") == null ? null : test.get("revisionNo").toString());
		if (baselineId != null) {
			BaseLineVO baseline = new BaseLineVO();
			baseline.setBaselineId(baselineId);
			baseline.setName(baselineId);
			vo.setTestCaseBaseLines(Collections.singletonList(baseline));
		}
		vo.setConfigVO(AlmServer.MAPPER.convertValue(test.get("configuration"), TestConfigurationVO.class));
		return vo;
	}

	private static <T> T[] given(T[] list, String what) {
		if (list == null || list.length == 0)
			throw new AlmServer.Refusal("No " + what + " given.");
		return list;
	}

	private static void requirement(Workspace ws, String id) {
		if (id == null || !ws.requirements.containsKey(id.trim()) && !ws.backlogs.containsKey(id.trim()))
			throw new AlmServer.Refusal("Requirement '" + id + "' does not exist.");
	}

	private static Map<String, Object> entry(RequirementVO req) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", req.getReqId().trim());
		List<BaseLineVO> pins = req.getBaseLineVOList();
		entry.put("baselineId", pins == null || pins.isEmpty() ? null : pins.get(0).getBaselineId());
		return entry;
	}

	/** Adds the value, replacing an equal id or map with the same "id". */
	private static void addOnce(List<Object> list, Object value) {
		Object id = value instanceof Map ? ((Map<?, ?>) value).get("id") : value;
		for (int i = 0; i < list.size(); i++) {
			Object old = list.get(i);
			if (id.equals(old instanceof Map ? ((Map<?, ?>) old).get("id") : old)) {
				list.set(i, value);
				return;
			}
		}
		list.add(value);
	}

	/** Plans requirements or backlogs to the release, or to its iteration when one is named. */
	private static StatusVO plan(Workspace ws, String releaseName, String iterationName, RequirementVO[] reqs) {
		Map<String, Object> release = release(ws, releaseName);
		Map<String, Object> node = iterationName == null ? release : kid(release, "iterations", iterationName);
		given(reqs, "requirements");
		for (RequirementVO req : reqs)
			requirement(ws, req.getReqId());
		for (RequirementVO req : reqs) {
			addOnce(list(node, "requirements"), entry(req));
			Map<String, Object> backlog = ws.backlogs.get(req.getReqId().trim());
			if (backlog != null) {
				backlog.put("release", name(release));
				backlog.put("sprint", node == release ? null : name(node));
			}
		}
		return ok(reqs.length + " requirement(s) planned to '" + name(node) + "'.", node);
	}
}
