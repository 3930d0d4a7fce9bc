/*
 * Part of the stand-in ALM server, for tests and tries only: automatic runs on an adapter, i.e.
 * testExecutionManager/getAutomationType, getCloudDetails, createRunForAutomaticTest,
 * prepareForAutomaticExecution, executeAndSaveAutomationResults, updateAdapterStatus,
 * getAdapterIP, getRunStat, adapterCheck and aut/* (getScripts, updateScheduledRunStatus,
 * captureResultsByChunk, captureAndUpdateResult, cleanExecutionFolder, updateAdapterDetails).
 *
 * A test runs automatically when its ws.tests record has a "script" (the language is in
 * AutomationAdapter), or, for a scenario, "scenario": a list of {"caseId", "onFail"}
 * (TEST_CASE_ON_FAIL_EXIT stops at a failed step) whose scripts run in turn. An automatic run is a
 * ws.runs record made by ExecutionEndpoints.newRun ("executionType" "Automatic") with "build",
 * "fields", "dataset", and:
 * "automationType" (id), "adapter", "executionFolderId", "settings" (what the run asked for its
 * case: exitOnFailure, raftIteration, qtpIterationCSV, ... the ones given), "resultFiles" (names of
 * the result files received) and "timeZone"; each line of the adapter's Results.txt becomes one
 * of its "steps", and its status comes from the adapter's verdict.
 * The users listed under "cloudUsers" in the data file get "true" from getCloudDetails and drive
 * the adapter themselves; for the others the server runs the scripts on the adapter. Every
 * adapter of the data file is an AutomationAdapter bound under its name in lower case in an RMI
 * registry on 127.0.0.1 (a free port), started at the first need. An adapter is busy from
 * createRunForAutomaticTest until cleanExecutionFolder or updateAdapterStatus.
 */
package alm;

import com.healthmarketscience.rmiio.DirectRemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStreamClient;
import com.tcs.stest.util.automation.AutomationEngine;
import com.tcs.stest.util.automation.Utilities;
import com.tcs.stest.vo.ScriptResultVO;
import com.tcs.stest.vo.ScriptVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.texec.TestRunVO;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AutomationEndpoints {

	static final String BUSY = "The adapter which you are trying to connect is currently busy.Please choose another adapter.";
	private static final List<String> SETTINGS = Arrays.asList("exitOnFailure", "raftIteration", "runTimeExtensionName",
			"testConfigurationId", "testConfigurationVersionNo", "testConfigurationVersionName", "datapool", "runArguments",
			"dataset_tc_name", "qtpIterationCSV");

	/** One execution folder: the runs created together on one adapter, and their scripts. */
	private static class Job {
		Workspace ws;
		String folder;
		String adapter;
		List<String> runIds = new ArrayList<String>();
		byte[] scripts;
		String current;
	}

	private final AlmServer server;
	private final Map<String, Job> jobs = new HashMap<String, Job>();
	/** Busy adapters (lower-case name) and the execution folder holding each. */
	private final Map<String, String> busy = new HashMap<String, String>();
	/** Last heartbeat (updateAdapterDetails) by adapterId. */
	private final Map<String, String> heartbeats = new HashMap<String, String>();
	private final List<AutomationAdapter> adapters = new ArrayList<AutomationAdapter>();
	private Registry registry;
	private int port;

	AutomationEndpoints(final AlmServer server) {
		this.server = server;
		String p = "testExecutionManager";
		server.register(p, "getAutomationType", r -> {
			r.session();
			return typeId(r.required("getAutomationType"));
		});
		server.register(p, "getCloudDetails", r -> {
			List<?> cloud = (List<?>) server.data.get("cloudUsers");
			return String.valueOf(cloud != null && cloud.contains(r.session().userId));
		});
		server.register(p, "createRunForAutomaticTest", r -> create(r));
		server.register(p, "prepareForAutomaticExecution", r -> {
			r.session();
			return prepare(job(r.as("testRunVO", TestRunVO.class).getExecutionFolderId()));
		});
		server.register(p, "executeAndSaveAutomationResults", r -> {
			r.session();
			return execute(job(r.as("testRunVO", TestRunVO.class).getExecutionFolderId()), r.as("scriptVOList", ScriptVO[].class));
		});
		server.register(p, "updateAdapterStatus", r -> {
			r.session();
			Job job = free(r.required("adapterId"));
			List<StatusVO> out = new ArrayList<StatusVO>();
			if (job != null)
				jobs.remove(job.folder);
			if (r.bool("isError")) {
				for (String id : job == null ? new ArrayList<String>() : job.runIds)
					if ("In Progress".equals(run(id).get("status")))
						end(run(id), "Not Completed");
			} else
				for (Object done : (List<?>) r.body.get("returnList"))
					out.add(stat(run(String.valueOf(((Map<?, ?>) done).get("runId")))));
			return out;
		});
		server.register(p, "getAdapterIP", r -> {
			r.session();
			if (registered(r.required("adapterName")) == null)
				throw new AlmServer.Refusal("Adapter '" + r.str("adapterName") + "' does not exist.");
			return "127.0.0.1:" + registry();
		});
		server.register(p, "getRunStat", r -> {
			r.session();
			List<StatusVO> out = new ArrayList<StatusVO>();
			for (Object id : (List<?>) r.body.get("runList"))
				out.add(stat(run(String.valueOf(id))));
			return out;
		});
		server.register(p, "adapterCheck", r -> {
			r.session();
			String name = registered(r.required("adapterName"));
			return String.valueOf(name != null && !busy.containsKey(name.toLowerCase()));
		});

		String aut = "aut";
		server.register(aut, "getScripts", r -> {
			r.session();
			Job job = job(r.str("executionFolderPath"));
			if (job.scripts == null)
				throw new AlmServer.Refusal("The scripts of '" + job.folder + "' are not prepared.");
			return Base64.getEncoder().encodeToString(job.scripts);
		});
		server.register(aut, "updateScheduledRunStatus", r -> {
			r.session();
			Map<String, Object> run = run(r.required("runpk"));
			if (!"SCHEDULED-TEST-RUN-IN-PROGRESS".equals(r.str("status")))
				throw new AlmServer.Refusal("Unknown scheduled run status '" + r.str("status") + "'.");
			run.put("status", "In Progress");
			job((String) run.get("executionFolderId")).current = (String) run.get("testRunId");
			return "true";
		});
		server.register(aut, "captureResultsByChunk", r -> {
			r.session();
			Job job = job(r.str("executionFolderId"));
			Map<String, Object> run = job.current == null ? null : run(job.current);
			if (run == null || !run.get("caseId").equals(r.str("caseId")))
				throw new AlmServer.Refusal("Test '" + r.str("caseId") + "' is not running in '" + job.folder + "'.");
			store(run, Base64.getMimeDecoder().decode(r.required("data")));
			return "results/" + job.folder + "/" + run.get("caseId");
		});
		server.register(aut, "captureAndUpdateResult", r -> {
			r.session();
			Map<String, Object> run = run(r.required("runId"));
			if (r.str("data") != null)
				store(run, Base64.getMimeDecoder().decode(r.str("data")));
			Object verdict = ((List<?>) r.body.get("resultList")).get(r.integer("scriptVOCount"));
			finish(run, AlmServer.MAPPER.convertValue(verdict, ScriptResultVO.class), r.str("timeZone"));
			return "results/" + run.get("executionFolderId") + "/" + run.get("testRunId");
		});
		server.register(aut, "cleanExecutionFolder", r -> {
			r.session();
			Job job = job(r.str("executionfolderId"));
			if (job.folder.equals(busy.get(job.adapter.toLowerCase())))
				free(job.adapter);
			jobs.remove(job.folder);
			return "true";
		});
		server.register(aut, "updateAdapterDetails", r -> {
			r.session();
			heartbeats.put(r.required("adapterId"), server.part(ConnectEndpoints.class).now());
			return "true";
		});
	}

	// ---- runs

	/** Checks the cases, the adapter and its type, then creates one run per case and holds the adapter. */
	private TestRunVO create(Request r) {
		Session session = r.session();
		TestRunVO in = r.as("inputTestRunVO", TestRunVO.class);
		Workspace ws = server.workspace(in.getProjectName());
		String type = in.getAutomationType();
		String adapter = null;
		List<String> ofType = ((Map<String, List<String>>) server.data.get("adapters")).get(typeName(type));
		for (String name : ofType == null ? new ArrayList<String>() : ofType)
			if (name.equalsIgnoreCase(in.getAdapter()))
				adapter = name;
		if (adapter == null)
			throw new AlmServer.Refusal("'" + in.getAdapter() + "' is not an adapter of automation type '" + typeName(type) + "'.");
		if (busy.containsKey(adapter.toLowerCase()))
			throw new AlmServer.Refusal(BUSY);
		if (in.getTestRunVOList() == null || in.getTestRunVOList().isEmpty())
			throw new AlmServer.Refusal("No test to run.");
		ExecutionEndpoints exec = server.part(ExecutionEndpoints.class);
		List<?> inSuite = (List<?>) exec.suite(ws, in.getReleaseName(), in.getReleaseIterationName(), in.getTestCycleName(),
				in.getTestSetName()).get("tests");
		for (TestRunVO one : in.getTestRunVOList()) {
			Map<String, Object> test = Workspace.record(ws.tests, one.getCaseId(), "Test");
			if (!inSuite.contains(test.get("id")))
				throw new AlmServer.Refusal("Test '" + one.getCaseId() + "' is not in test suite '" + in.getTestSetName() + "'.");
			script(ws, test);
		}
		Map<String, Object> fields = new LinkedHashMap<String, Object>(r.fieldValues());
		Job job = new Job();
		job.ws = ws;
		job.folder = server.newId("EXEC-" + System.currentTimeMillis() + "-");
		job.adapter = adapter;
		for (TestRunVO one : in.getTestRunVOList()) {
			Map<String, Object> run = exec.newRun(ws, session, in.getReleaseName(), in.getReleaseIterationName(),
					in.getTestCycleName(), in.getTestSetName(), one.getCaseId(), "Automatic");
			run.put("build", in.getBuildName());
			run.put("fields", new LinkedHashMap<String, Object>(fields));
			run.put("dataset", one.getDataset_tc_name());
			run.put("automationType", type);
			run.put("adapter", adapter);
			run.put("executionFolderId", job.folder);
			Map<String, Object> settings = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) AlmServer.MAPPER.convertValue(one, Map.class)).entrySet())
				if (SETTINGS.contains(e.getKey()) && e.getValue() != null)
					settings.put(e.getKey(), e.getValue());
			run.put("settings", settings);
			run.put("resultFiles", new ArrayList<Object>());
			one.setId((Long) run.get("id"));
			one.setTestRunId((String) run.get("testRunId"));
			job.runIds.add(one.getTestRunId());
		}
		jobs.put(job.folder, job);
		busy.put(adapter.toLowerCase(), job.folder);
		in.setAdapter(adapter);
		in.setExecutionFolderId(job.folder);
		return in;
	}

	/** One ScriptVO per run, in order; zips the scripts they need as "<caseId>.txt". */
	private List<ScriptVO> prepare(Job job) throws IOException {
		Map<String, String> scripts = new LinkedHashMap<String, String>();
		List<ScriptVO> out = new ArrayList<ScriptVO>();
		for (String id : job.runIds) {
			Map<String, Object> run = run(id);
			Map<String, Object> test = job.ws.tests.get(run.get("caseId"));
			ScriptVO vo = new ScriptVO();
			vo.setCaseId((String) test.get("id"));
			vo.setTestRunId(id);
			List<Map<String, Object>> scenario = (List<Map<String, Object>>) test.get("scenario");
			if (scenario == null)
				scripts.put(vo.getCaseId(), (String) test.get("script"));
			else {
				vo.setScenario(true);
				vo.setScriptVOList(new ArrayList<ScriptVO>());
				for (Map<String, Object> called : scenario) {
					ScriptVO step = new ScriptVO();
					step.setCaseId((String) called.get("caseId"));
					step.setStepId(String.valueOf(vo.getScriptVOList().size() + 1));
					step.setOnFail((String) called.get("onFail"));
					vo.getScriptVOList().add(step);
					scripts.put(step.getCaseId(), (String) job.ws.tests.get(step.getCaseId()).get("script"));
				}
			}
			out.add(vo);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, String> s : scripts.entrySet()) {
				zip.putNextEntry(new ZipEntry(s.getKey() + ".txt"));
				zip.write(s.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		job.scripts = bytes.toByteArray();
		return out;
	}

	/** The server path: runs the scripts on the adapter itself and stores the results. */
	private List<Map<String, Object>> execute(Job job, ScriptVO[] scripts) throws Exception {
		if (job.scripts == null)
			throw new AlmServer.Refusal("The scripts of '" + job.folder + "' are not prepared.");
		registry();
		AutomationEngine engine = (AutomationEngine) registry.lookup(job.adapter.toLowerCase());
		engine.startSession();
		engine.startTest(job.folder);
		engine.startEngine();
		engine.copyTestScripts(new DirectRemoteInputStream(new ByteArrayInputStream(job.scripts), false), job.folder);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (ScriptVO script : scripts) {
			Map<String, Object> run = run(script.getTestRunId());
			ScriptResultVO verdict = Utilities.prepareForInvocation(script, engine);
			store(run, read(engine.captureResults()));
			finish(run, verdict, engine.getAdapterTimeZone());
			Map<String, Object> done = new LinkedHashMap<String, Object>();
			done.put("runId", run.get("testRunId"));
			done.put("status", run.get("status"));
			out.add(done);
		}
		engine.stopEngine();
		return out;
	}

	/** Keeps the names of the result files, and turns the lines of Results.txt into steps. */
	private void store(Map<String, Object> run, byte[] zipped) throws IOException {
		List<Object> files = (List<Object>) run.get("resultFiles");
		List<Object> steps = (List<Object>) run.get("steps");
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped));
		for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
			if (e.isDirectory())
				continue;
			files.add(e.getName());
			if (!e.getName().equals("Results.txt"))
				continue;
			BufferedReader lines = new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8));
			for (String line; (line = lines.readLine()) != null;) {
				String[] parts = line.split("\t", 2);
				Map<String, Object> step = new LinkedHashMap<String, Object>();
				step.put("stepNo", String.valueOf(steps.size() + 1));
				step.put("actualResult", parts[1]);
				step.put("status", parts[0]);
				step.put("executedOn", server.part(ConnectEndpoints.class).now());
				step.put("executedBy", run.get("testedBy"));
				steps.add(step);
			}
		}
	}

	/** Ends the run with the adapter's verdict. */
	private void finish(Map<String, Object> run, ScriptResultVO verdict, String timeZone) {
		run.put("timeZone", timeZone);
		end(run, verdict.getStatus() != null && verdict.getStatus().endsWith("PASS") ? "Pass" : "Fail");
	}

	private void end(Map<String, Object> run, String status) {
		run.put("status", status);
		run.put("endDate", server.part(ConnectEndpoints.class).now());
		run.put("lastUpdatedOn", run.get("endDate"));
	}

	/** The run statistics: its status, and how many of its steps passed. */
	private StatusVO stat(Map<String, Object> run) {
		int passed = 0;
		List<Map<String, Object>> steps = (List<Map<String, Object>>) run.get("steps");
		for (Map<String, Object> step : steps)
			if ("Pass".equals(step.get("status")))
				passed++;
		StatusVO vo = new StatusVO();
		vo.setSuccess(true);
		vo.setMessage("Run " + run.get("testRunId") + " of " + run.get("caseId") + ": " + run.get("status") + ", " + passed
				+ " of " + steps.size() + " steps passed.");
		vo.setEsignatureText((String) run.get("status"));
		vo.setEntityId((String) run.get("testRunId"));
		return vo;
	}

	/** An automatic run of this server, by testRunId. */
	private Map<String, Object> run(String id) {
		for (Workspace ws : server.workspaces.values()) {
			Map<String, Object> run = ws.runs.get(id);
			if (run != null && run.containsKey("executionFolderId"))
				return run;
		}
		throw new AlmServer.Refusal("Automatic run '" + id + "' does not exist.");
	}

	private Job job(String folder) {
		Job job = folder == null ? null : jobs.get(folder);
		if (job == null)
			throw new AlmServer.Refusal("Execution folder '" + folder + "' does not exist.");
		return job;
	}

	// ---- tests, types, fields

	/** Refuses a test without a script; scenarios need their called tests. */
	private void script(Workspace ws, Map<String, Object> test) {
		List<Map<String, Object>> scenario = (List<Map<String, Object>>) test.get("scenario");
		if (scenario != null)
			for (Map<String, Object> called : scenario)
				script(ws, Workspace.record(ws.tests, (String) called.get("caseId"), "Test"));
		else if (test.get("script") == null)
			throw new AlmServer.Refusal("Test '" + test.get("id") + "' has no automation script.");
	}

	private String typeId(String name) {
		for (Object t : (List<?>) server.data.get("automationTypes"))
			if (((List<?>) t).get(1).toString().equalsIgnoreCase(name.trim()))
				return ((List<?>) t).get(0).toString();
		throw new AlmServer.Refusal("Unknown automation type '" + name + "'.");
	}

	private String typeName(String id) {
		for (Object t : (List<?>) server.data.get("automationTypes"))
			if (((List<?>) t).get(0).equals(id))
				return ((List<?>) t).get(1).toString();
		throw new AlmServer.Refusal("Unknown automation type '" + id + "'.");
	}


	// ---- adapters

	/** The adapter of the data file with this name (any case), or null. */
	private String registered(String name) {
		for (List<String> ofType : ((Map<String, List<String>>) server.data.get("adapters")).values())
			for (String adapter : ofType)
				if (adapter.equalsIgnoreCase(name.trim()))
					return adapter;
		return null;
	}

	/** Frees the adapter; gives the execution that held it, if any. */
	private Job free(String adapter) {
		String folder = busy.remove(adapter.toLowerCase());
		return folder == null ? null : jobs.get(folder);
	}

	/** The registry port; starts the registry with every adapter bound at the first call. */
	private int registry() throws Exception {
		if (registry == null) {
			if (System.getProperty("java.rmi.server.hostname") == null)
				System.setProperty("java.rmi.server.hostname", "127.0.0.1");
			RMIServerSocketFactory local = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
			ServerSocket probe = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
			port = probe.getLocalPort();
			probe.close();
			Registry started = LocateRegistry.createRegistry(port, null, local);
			for (List<String> ofType : ((Map<String, List<String>>) server.data.get("adapters")).values())
				for (String name : ofType) {
					AutomationAdapter adapter = new AutomationAdapter(name);
					adapters.add(adapter);
					started.rebind(name.toLowerCase(), UnicastRemoteObject.exportObject(adapter, 0, null, local));
				}
			registry = started;
		}
		return port;
	}

	private static byte[] read(RemoteInputStream remote) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = RemoteInputStreamClient.wrap(remote)) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
