/*
 * Part of the stand-in ALM server, for tests and tries only: testExecutionManager/* of the manual
 * side (execution tree, tests of a suite, runs with step results, run attachments, test sessions).
 *
 * Run records (ws.runs, by testRunId) hold the keys of Workspace.runs ("id" is the Long of the
 * numeric "testRunId"; "startDate"/"endDate" in the server pattern + " HH:mm", "endDate" null
 * while in progress; "testedBy" a user id) plus:
 *   "build" (String), "fields" (run custom-field values by field key, Strings),
 *   "steps" (step results, by rising step number: {"stepNo" (String), "actualResult", "status",
 *   "executedOn", "executedBy"}), "attachments" and "screenShots" (lists of {"attachmentName",
 *   "fileData", "uploadedBy", "uploadedByUserName", "uploadedOnStr"}; retrieveExecutionDetails
 *   hands them back on the run's first step), "lastModifiedBy", "lastUpdatedOn", and the
 *   optional "scheduleId" and "dataset" (for automatic runs). newRun makes a run other groups can
 *   fill in. Step statuses (counted per run) come from the data file ("stepStatuses").
 * Test sessions are suites with "type" = "Test Session Set" in the cycle "Test Sessions" of an
 * iteration, which addTestSession creates when it is missing; addSessionTest adds a new manual
 * ws.tests record (with its "manualSteps" and a "description") to the session and runs it.
 * Archived and active nodes are as ReleaseEndpoints says (a cycle's suites count as archived with
 * it). The step definitions joined to a run's results are the test's "manualSteps", or its
 * "automationSteps" for an automatic run.
 */
package alm;

import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.tcase.TestCaseCrudVO;
import com.tcs.stest.vo.tcase.TestCaseDetailsCrudVO;
import com.tcs.stest.vo.tcase.TestCaseVO;
import com.tcs.stest.vo.tcase.TestStepCrudVO;
import com.tcs.stest.vo.texec.StepExecutionVO;
import com.tcs.stest.vo.texec.TestRunVO;
import com.tcs.stest.vo.tplan.ReleaseVO;
import com.tcs.stest.vo.tplan.TestCycleVO;
import com.tcs.stest.vo.tplan.TestSetVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ExecutionEndpoints {

	static final String SESSIONS = "Test Sessions";
	static final String SESSION_TYPE = "Test Session Set";

	private final AlmServer server;

	ExecutionEndpoints(final AlmServer server) {
		this.server = server;
		String p = "testExecutionManager";
		server.register(p, "getTestExecTree", r -> {
			r.session();
			ReleaseVO q = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = server.workspace(q.getProjectName());
			List<Object> out = new ArrayList<Object>();
			if (q.getTestCycleName() != null) {
				Map<String, Object> c = ReleaseEndpoints.cycle(ws, q.getName(), q.getIterationPhase(), q.getTestCycleName());
				if (ReleaseEndpoints.archived(c) == q.isArchive())
					for (Map<String, Object> s : ReleaseEndpoints.kids(c, "suites").values())
						out.add(suiteVO(s));
			} else if (q.getIterationPhase() != null) {
				Map<String, Object> it = ReleaseEndpoints.iteration(ws, q.getName(), q.getIterationPhase());
				for (Map<String, Object> c : ReleaseEndpoints.kids(it, "cycles").values())
					if (shown(c, q))
						out.add(cycleVO(c));
			} else {
				Map<String, Map<String, Object>> nodes = q.getName() == null ? ws.releases
						: ReleaseEndpoints.kids(ReleaseEndpoints.release(ws, q.getName()), "iterations");
				for (Map<String, Object> n : nodes.values())
					if (shown(n, q))
						out.add(releaseVO(n));
			}
			return out;
		});
		server.register(p, "retrieveExecutionSuiteTests", r -> {
			r.session();
			ReleaseVO q = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = server.workspace(q.getProjectName());
			Map<String, Object> s = suite(ws, q.getName(), q.getIterationPhase(), q.getTestCycleName(), q.getTestSuiteName());
			List<TestCaseVO> out = new ArrayList<TestCaseVO>();
			for (Object caseId : tests(s))
				out.add(caseVO(ws, Workspace.record(ws.tests, (String) caseId, "Test"), s));
			return out;
		});
		server.register(p, "retrieveTestRuns", r -> {
			r.session();
			ReleaseVO q = r.as("releaseVO", ReleaseVO.class);
			Workspace ws = server.workspace(q.getProjectName());
			Map<String, Object> s = suite(ws, q.getName(), q.getIterationPhase(), q.getTestCycleName(), q.getTestSuiteName());
			List<TestRunVO> out = new ArrayList<TestRunVO>();
			for (Map<String, Object> run : runs(ws, s, r.required("caseId")))
				out.add(runVO(ws, run));
			return out;
		});
		server.register(p, "retrieveExecutionDetails", r -> {
			r.session();
			TestRunVO q = r.as("runVO", TestRunVO.class);
			Workspace ws = server.workspace(q.getProjectName());
			Map<String, Object> run = run(ws, q);
			Map<String, Object> test = ws.tests.get(run.get("caseId"));
			List<StepExecutionVO> out = new ArrayList<StepExecutionVO>();
			for (Map<String, Object> result : (List<Map<String, Object>>) run.get("steps")) {
				StepExecutionVO step = new StepExecutionVO();
				step.setStepNo((String) result.get("stepNo"));
				step.setActualResult((String) result.get("actualResult"));
				step.setStatusDV((String) result.get("status"));
				step.setStatus(dv((String) result.get("status")));
				step.setExecutedOn((String) result.get("executedOn"));
				step.setExecutedBy((String) result.get("executedBy"));
				step.setTestStepVO(stepVO(test, "Automatic".equals(run.get("executionType")) ? "automationSteps" : "manualSteps",
						(String) result.get("stepNo")));
				if (out.isEmpty() && q.isAttachments())
					step.setAttachments((List) run.get("attachments"));
				if (out.isEmpty() && q.isScreenShots())
					step.setScreenShots((List) run.get("screenShots"));
				out.add(step);
			}
			return out;
		});
		server.register(p, "executeManualTest", r -> {
			Session session = r.session();
			TestRunVO q = r.as("runVO", TestRunVO.class);
			Workspace ws = server.workspace(q.getProjectName());
			Map<String, Object> given = (Map<String, Object>) r.body.get("stepExecutionDataVOMap");
			List<StepExecutionVO> steps = new ArrayList<StepExecutionVO>();
			if (given != null)
				for (Object step : given.values())
					steps.add(AlmServer.MAPPER.convertValue(step, StepExecutionVO.class));
			List<Map<String, Object>> results = results(steps, session);
			Map<String, Object> fields = fields(r);
			Map<String, Object> run = newRun(ws, session, q.getReleaseName(), q.getReleaseIterationName(),
					q.getTestCycleName(), q.getTestSetName(), q.getCaseId(), "Manual");
			run.put("build", q.getBuildName());
			run.put("fields", fields);
			run.put("steps", results);
			finish(run, q.isConsiderRunCal());
			return status("Run added successfully.", run);
		});
		server.register(p, "createRun", r -> {
			Session session = r.session();
			TestRunVO q = r.as("inputTestRunVO", TestRunVO.class);
			Workspace ws = server.workspace(q.getProjectName());
			Date start = runDate(q.getStartDateString(), "Start date");
			Date end = runDate(q.getEndDateString(), "End date");
			String status = q.getStatusStr();
			Map<String, Object> fields = fields(r);
			Map<String, Object> run = newRun(ws, session, q.getReleaseName(), q.getReleaseIterationName(),
					q.getTestCycleName(), q.getTestSetName(), q.getCaseId(), "Manual");
			SimpleDateFormat stored = new SimpleDateFormat(datePattern() + " HH:mm", Locale.US);
			run.put("startDate", stored.format(start));
			run.put("endDate", stored.format(end));
			run.put("status", status);
			run.put("build", q.getBuildName());
			run.put("fields", fields);
			StatusVO reply = status("Run added successfully.", run);
			reply.setVersionId(1L);
			return reply;
		});
		server.register(p, "addAttachmentsToRun", r -> {
			Session session = r.session();
			TestRunVO q = r.as("runVO", TestRunVO.class);
			Map<String, Object> run = run(server.workspace(q.getProjectName()), q);
			Map<String, Object> given = (Map<String, Object>) r.body.get("attachmentMap");
			if (given == null || given.isEmpty())
				throw new AlmServer.Refusal("No attachments given.");
			List<Map<String, Object>> list = (List<Map<String, Object>>) run.get(r.bool("isScreenShots") ? "screenShots" : "attachments");
			for (Map.Entry<String, Object> e : given.entrySet()) {
				for (int i = list.size() - 1; i >= 0; i--)
					if (e.getKey().equals(list.get(i).get("attachmentName")))
						list.remove(i);
				Map<String, Object> a = new LinkedHashMap<String, Object>();
				a.put("attachmentName", e.getKey());
				a.put("fileData", e.getValue());
				a.put("uploadedBy", session.userId);
				a.put("uploadedByUserName", session.userName);
				a.put("uploadedOnStr", now());
				list.add(a);
			}
			return status("Attachments added successfully.", null);
		});
		server.register(p, "addTestSession", r -> {
			r.session();
			TestSetVO q = r.as("testSetVO", TestSetVO.class);
			Map<String, Object> it = sessionIteration(q);
			Map<String, Map<String, Object>> cycles = ReleaseEndpoints.kids(it, "cycles");
			if (!cycles.containsKey(SESSIONS)) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", server.newId("TCY-"));
				c.put("name", SESSIONS);
				c.put("description", "Test sessions of the iteration");
				c.put("startDate", it.get("startDate"));
				c.put("endDate", it.get("endDate"));
				c.put("status", it.get("status"));
				c.put("archived", ReleaseEndpoints.archived(it));
				c.put("suites", new LinkedHashMap<String, Object>());
				cycles.put(SESSIONS, c);
			}
			Map<String, Map<String, Object>> suites = ReleaseEndpoints.kids(cycles.get(SESSIONS), "suites");
			String name = required(q.getName(), "Test session name");
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			s.put("id", server.newId("TS-"));
			s.put("name", name);
			s.put("description", q.getDescription());
			s.put("type", SESSION_TYPE);
			s.put("tests", new ArrayList<Object>());
			suites.put(name, s);
			return status("Test session added successfully.", null);
		});
		server.register(p, "updateTestSession", r -> {
			r.session();
			TestSetVO q = r.as("testSetVO", TestSetVO.class);
			Map<String, Map<String, Object>> suites = ReleaseEndpoints.kids(sessionCycle(q), "suites");
			Map<String, Object> s = Workspace.record(suites, q.getPreviousTestSetName(), "Test session");
			String name = required(q.getName(), "Test session name");
			if (!name.equals(s.get("name")) && suites.containsKey(name))
				throw new AlmServer.Refusal("Test session '" + name + "' already exists.");
			Map<String, Map<String, Object>> renamed = new LinkedHashMap<String, Map<String, Object>>();
			for (Map.Entry<String, Map<String, Object>> e : suites.entrySet())
				renamed.put(e.getValue() == s ? name : e.getKey(), e.getValue());
			suites.clear();
			suites.putAll(renamed);
			ReleaseVO rel = q.getTestCycleVO().getReleaseVO();
			for (Map<String, Object> run : server.workspace(rel.getProjectName()).runs.values())
				if (inSuite(run, rel.getName(), rel.getIterationPhase(), SESSIONS, (String) s.get("name")))
					run.put("suite", name);
			s.put("name", name);
			s.put("description", q.getDescription());
			return status("Test session updated successfully.", null);
		});
		server.register(p, "deleteTestSession", r -> {
			r.session();
			TestSetVO q = r.as("testSetVO", TestSetVO.class);
			Map<String, Map<String, Object>> suites = ReleaseEndpoints.kids(sessionCycle(q), "suites");
			Map<String, Object> s = Workspace.record(suites, q.getName(), "Test session");
			suites.remove(s.get("name"));
			ReleaseVO rel = q.getTestCycleVO().getReleaseVO();
			Workspace ws = server.workspace(rel.getProjectName());
			for (Map<String, Object> run : new ArrayList<Map<String, Object>>(ws.runs.values()))
				if (inSuite(run, rel.getName(), rel.getIterationPhase(), SESSIONS, (String) s.get("name")))
					ws.runs.remove(run.get("testRunId"));
			return status("Test session deleted successfully.", null);
		});
		server.register(p, "addSessionTest", r -> {
			Session session = r.session();
			TestRunVO q = r.as("runVO", TestRunVO.class);
			TestCaseCrudVO crud = r.as("testCaseCrudVO", TestCaseCrudVO.class);
			TestCaseDetailsCrudVO details = crud == null ? null : crud.getTestCaseDetails();
			Workspace ws = server.workspace(q.getProjectName());
			Map<String, Object> s = suite(ws, q.getReleaseName(), q.getReleaseIterationName(), q.getTestCycleName(), q.getTestSetName());
			if (details == null)
				throw new AlmServer.Refusal("Test case details are required.");
			String priority = details.getCasePriority() == null ? null : details.getCasePriority().getDomainValue();
			List<StepExecutionVO> steps = q.getStepExecutionList() == null ? new ArrayList<StepExecutionVO>() : q.getStepExecutionList();
			List<Map<String, Object>> defs = new ArrayList<Map<String, Object>>();
			for (StepExecutionVO step : steps) {
				TestStepCrudVO def = step.getTestStepVO();
				if (def == null || def.getStepNo() == null)
					throw new AlmServer.Refusal("Every step needs its definition and number.");
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("_is_leaf", true);
				d.put("customFieldDataVOMap", new LinkedHashMap<String, Object>());
				d.put("stepNo", def.getStepNo());
				d.put("name", def.getName());
				d.put("description", required(def.getDescription(), "Step description"));
				d.put("expectedResult", def.getExpectedResult());
				defs.add(d);
			}
			Map<String, Object> test = new LinkedHashMap<String, Object>();
			test.put("manualSteps", defs);
			List<Map<String, Object>> results = results(steps, session);
			test.put("id", server.newId("TC-"));
			test.put("name", required(details.getName(), "Case name"));
			test.put("description", details.getDescription());
			test.put("status", "Draft");
			test.put("priority", priority);
			test.put("runMode", "Manual");
			test.put("testType", "Functional");
			test.put("revisionNo", null);
			test.put("createdBy", session.userId);
			test.put("createdOn", now());
			test.put("folderPath", "");
			test.put("fields", new LinkedHashMap<String, Object>());
			test.put("automationSteps", new ArrayList<Object>());
			ws.tests.put((String) test.get("id"), test);
			tests(s).add(test.get("id"));
			Map<String, Object> run = newRun(ws, session, q.getReleaseName(), q.getReleaseIterationName(),
					q.getTestCycleName(), q.getTestSetName(), (String) test.get("id"), "Manual");
			run.put("steps", results);
			finish(run, true);
			return status("Test " + test.get("id") + " added to the session and run.", run);
		});
	}

	// ---- release tree

	/** Whether a release, iteration or cycle passes the archive and active-only filters. */
	private static boolean shown(Map<String, Object> node, ReleaseVO q) {
		return ReleaseEndpoints.archived(node) == q.isArchive() && (!q.isActiveOnly() || ReleaseEndpoints.active(node));
	}

	/** The suite at this path, or a refusal naming the first missing level. */
	public Map<String, Object> suite(Workspace ws, String release, String iteration, String cycle, String suite) {
		return Workspace.record(ReleaseEndpoints.kids(ReleaseEndpoints.cycle(ws, release, iteration, cycle), "suites"), suite,
				"Test suite");
	}

	private static List<Object> tests(Map<String, Object> suite) {
		return (List<Object>) suite.get("tests");
	}

	private Map<String, Object> sessionIteration(TestSetVO q) {
		ReleaseVO rel = q.getTestCycleVO() == null ? null : q.getTestCycleVO().getReleaseVO();
		if (rel == null)
			throw new AlmServer.Refusal("Release and iteration are required.");
		return ReleaseEndpoints.iteration(server.workspace(rel.getProjectName()), rel.getName(), rel.getIterationPhase());
	}

	private Map<String, Object> sessionCycle(TestSetVO q) {
		return Workspace.record(ReleaseEndpoints.kids(sessionIteration(q), "cycles"), SESSIONS, "Test cycle");
	}

	private static ReleaseVO releaseVO(Map<String, Object> node) {
		ReleaseVO vo = new ReleaseVO();
		vo.setName((String) node.get("name"));
		vo.setDescription((String) node.get("description"));
		vo.setStartDateString((String) node.get("startDate"));
		vo.setEndDateString((String) node.get("endDate"));
		vo.setStatusDV((String) node.get("status"));
		vo.setVersionNo(node.get("versionNo") == null ? null : node.get("versionNo").toString());
		vo.setEstimate(node.get("estimate") == null ? null : node.get("estimate").toString());
		return vo;
	}

	private static TestCycleVO cycleVO(Map<String, Object> node) {
		TestCycleVO vo = new TestCycleVO();
		vo.setName((String) node.get("name"));
		vo.setDescription((String) node.get("description"));
		vo.setStartDateString((String) node.get("startDate"));
		vo.setEndDateString((String) node.get("endDate"));
		vo.setStatus(dv((String) node.get("status")));
		return vo;
	}

	private static TestSetVO suiteVO(Map<String, Object> node) {
		TestSetVO vo = new TestSetVO();
		vo.setName((String) node.get("name"));
		vo.setDescription((String) node.get("description"));
		vo.setTestSetType(dv(node.get("type") == null ? "Test Set" : (String) node.get("type")));
		return vo;
	}

	private TestCaseVO caseVO(Workspace ws, Map<String, Object> test, Map<String, Object> suite) {
		TestCaseVO vo = ReleaseEndpoints.testVO(test, (String) ReleaseEndpoints.baselines(suite).get(test.get("id")));
		List<Map<String, Object>> runs = runs(ws, suite, (String) test.get("id"));
		vo.setLastRunStatus(dv(runs.isEmpty() ? "No Run" : (String) runs.get(runs.size() - 1).get("status")));
		vo.setStatus(dv((String) test.get("status")));
		vo.setCaseType(dv((String) test.get("runMode")));
		vo.setAutoType(dv((String) test.get("automationEngine")));
		vo.setSignOffVO(dv(test.get("signOff") == null ? "Not Signed Off" : (String) test.get("signOff")));
		vo.setDefaultDataRow(test.get("defaultDataRow") == null ? null : test.get("defaultDataRow").toString());
		return vo;
	}

	private static DomainValueVO dv(String value) {
		return ConnectEndpoints.dv(value);
	}

	// ---- runs

	private static boolean inSuite(Map<String, Object> run, String release, String iteration, String cycle, String suite) {
		return release.equals(run.get("release")) && iteration.equals(run.get("iteration")) && cycle.equals(run.get("cycle"))
				&& suite.equals(run.get("suite"));
	}

	/** The runs of a case in a suite, oldest first. */
	private List<Map<String, Object>> runs(Workspace ws, Map<String, Object> suite, String caseId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> run : ws.runs.values())
			if (run.get("suite").equals(suite.get("name")) && run.get("caseId").equals(caseId.trim()) && suiteOf(ws, run) == suite)
				out.add(run);
		return out;
	}

	private Map<String, Object> suiteOf(Workspace ws, Map<String, Object> run) {
		try {
			return suite(ws, (String) run.get("release"), (String) run.get("iteration"), (String) run.get("cycle"), (String) run.get("suite"));
		} catch (AlmServer.Refusal e) {
			return null;
		}
	}

	/** The run a request names by testRunId, or a refusal. */
	private Map<String, Object> run(Workspace ws, TestRunVO q) {
		return Workspace.record(ws.runs, q.getTestRunId(), "Test run");
	}

	/**
	 * A new run, in progress, of a case that the suite at this path holds; stored in ws.runs
	 * under its numeric testRunId.
	 */
	public Map<String, Object> newRun(Workspace ws, Session session, String release, String iteration, String cycle,
			String suite, String caseId, String executionType) {
		suite(ws, release, iteration, cycle, suite);
		Workspace.record(ws.tests, caseId, "Test");
		long id = Long.parseLong(server.newId(""));
		Map<String, Object> run = new LinkedHashMap<String, Object>();
		run.put("id", id);
		run.put("testRunId", String.valueOf(id));
		run.put("caseId", caseId.trim());
		run.put("release", release.trim());
		run.put("iteration", iteration.trim());
		run.put("cycle", cycle.trim());
		run.put("suite", suite.trim());
		run.put("status", "In Progress");
		run.put("startDate", now());
		run.put("endDate", null);
		run.put("testedBy", session.userId);
		run.put("executionType", executionType);
		run.put("build", null);
		run.put("fields", new LinkedHashMap<String, Object>());
		run.put("steps", new ArrayList<Object>());
		run.put("attachments", new ArrayList<Object>());
		run.put("screenShots", new ArrayList<Object>());
		run.put("lastModifiedBy", session.userId);
		run.put("lastUpdatedOn", now());
		ws.runs.put(String.valueOf(id), run);
		return run;
	}

	/** The posted step results, by rising step number. */
	private List<Map<String, Object>> results(List<StepExecutionVO> steps, Session session) {
		if (steps.isEmpty())
			throw new AlmServer.Refusal("Minimum one execution step is required.");
		Map<Integer, Map<String, Object>> byNo = new TreeMap<Integer, Map<String, Object>>();
		for (StepExecutionVO step : steps) {
			String no = step.getStepNo().trim();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("stepNo", String.valueOf(Integer.parseInt(no)));
			result.put("actualResult", step.getActualResult());
			result.put("status", step.getStatusDV());
			result.put("executedOn", now());
			result.put("executedBy", session.userId);
			byNo.put(Integer.valueOf(no), result);
		}
		return new ArrayList<Map<String, Object>>(byNo.values());
	}

	/**
	 * Ends a run (stop) with the status its steps give: Fail if any failed, else Block if any is
	 * blocked, else Not Completed if any is not run, else Pass. Not stopped, it stays In Progress.
	 */
	private void finish(Map<String, Object> run, boolean stop) {
		List<String> statuses = new ArrayList<String>();
		for (Map<String, Object> step : (List<Map<String, Object>>) run.get("steps"))
			statuses.add((String) step.get("status"));
		String status = !stop ? "In Progress" : statuses.contains("Fail") ? "Fail" : statuses.contains("Block") ? "Block"
				: statuses.contains("No Run") ? "Not Completed" : "Pass";
		run.put("status", status);
		run.put("endDate", stop ? now() : null);
	}

	/** The step definition with this number among the test's steps under key, or null. */
	private static Map<String, Object> def(Map<String, Object> test, String key, String stepNo) {
		List<Map<String, Object>> defs = test == null ? null : (List<Map<String, Object>>) test.get(key);
		if (defs != null)
			for (Map<String, Object> def : defs)
				if (def.get("stepNo") != null && stepNo.equals(def.get("stepNo").toString()))
					return def;
		return null;
	}

	/** The step definition the client joins to a step result (only the stepNo if there is none). */
	private static TestStepCrudVO stepVO(Map<String, Object> test, String key, String stepNo) {
		TestStepCrudVO vo = new TestStepCrudVO();
		vo.setStepNo(Integer.valueOf(stepNo));
		Map<String, Object> def = def(test, key, stepNo);
		if (def != null) {
			vo.setName((String) def.get("name"));
			vo.setDescription((String) def.get("description"));
			vo.setExpectedResult((String) def.get("expectedResult"));
			vo.setParameterVOList((List) def.get("parameters"));
		}
		return vo;
	}

	private TestRunVO runVO(Workspace ws, Map<String, Object> run) {
		TestRunVO vo = new TestRunVO();
		vo.setId(((Number) run.get("id")).longValue());
		vo.setTestRunId((String) run.get("testRunId"));
		vo.setCaseId((String) run.get("caseId"));
		vo.setStatus(dv((String) run.get("status")));
		vo.setExecutionType(dv((String) run.get("executionType")));
		vo.setStartDateString((String) run.get("startDate"));
		vo.setEndDateString((String) run.get("endDate"));
		vo.setTestedBy((String) run.get("testedBy"));
		vo.setLastModifiedBy((String) run.get("lastModifiedBy"));
		vo.setLastUpdatedOn((String) run.get("lastUpdatedOn"));
		vo.setBuildName((String) run.get("build"));
		vo.setScheduleId((String) run.get("scheduleId"));
		vo.setDataset_tc_name((String) run.get("dataset"));
		Map<String, DomainValueVO> counts = new LinkedHashMap<String, DomainValueVO>();
		for (Object s : (List<?>) server.data.get("stepStatuses"))
			counts.put((String) s, dv((String) s));
		List<Map<String, Object>> steps = (List<Map<String, Object>>) run.get("steps");
		if (steps != null)
			for (Map<String, Object> step : steps) {
				DomainValueVO count = counts.get(step.get("status"));
				if (count != null)
					count.setStatusCount(count.getStatusCount() == null ? 1 : count.getStatusCount() + 1);
			}
		for (DomainValueVO count : counts.values())
			if (count.getStatusCount() == null)
				count.setStatusCount(0);
		vo.setBlock(counts.remove("Block").getStatusCount());
		vo.setFail(counts.remove("Fail").getStatusCount());
		vo.setCustomFieldStatusMap(counts);
		Map<String, CustomFieldDataVO> fields = new LinkedHashMap<String, CustomFieldDataVO>();
		Map<String, Object> values = (Map<String, Object>) run.get("fields");
		if (values != null)
			for (Map.Entry<String, Object> e : values.entrySet()) {
				CustomFieldDataVO field = new CustomFieldDataVO();
				field.setFieldName(e.getKey());
				field.setDomainValue(e.getValue() == null ? null : e.getValue().toString());
				fields.put(e.getKey(), field);
			}
		vo.setCustomFieldDataVOMap(fields);
		return vo;
	}

	/** The run custom-field values a request posts. */
	private static Map<String, Object> fields(Request r) {
		return new LinkedHashMap<String, Object>(r.fieldValues());
	}

	// ---- small helpers

	private StatusVO status(String message, Map<String, Object> run) {
		StatusVO vo = AlmServer.status(true, message, run == null ? null : (String) run.get("testRunId"));
		if (run != null)
			vo.setEsignatureText((String) run.get("status"));
		return vo;
	}

	private static String required(String value, String what) {
		if (value == null || value.trim().isEmpty())
			throw new AlmServer.Refusal("'" + what + "' is required.");
		return value.trim();
	}

	/** A date the client sends for a direct run: the server pattern, then " H:m:ss.SSS". */
	private Date runDate(String text, String what) {
		SimpleDateFormat format = new SimpleDateFormat(datePattern() + " H:m:ss.SSS", Locale.US);
		format.setLenient(false);
		try {
			return format.parse(required(text, what));
		} catch (ParseException e) {
			throw new AlmServer.Refusal(what + " '" + text + "' is not in the format " + format.toPattern() + ".");
		}
	}

	private String datePattern() {
		return server.part(ConnectEndpoints.class).datePattern();
	}

	private String now() {
		return server.part(ConnectEndpoints.class).now();
	}
}
