/*
 * Stand-in ALM server (tests and tries only): the test-data endpoints of testManager/* (manual
 * test data, RAFT test data with sheets, parameters, rows and check-out/in, RAFT global constants,
 * test configurations). Its stores are kept here, per workspace:
 * - manual test data, by caseId (a case of ws.tests, which the caller must have checked out): a
 *   list of {"name", "description", "paramValues" (map), "createdBy", "createdOn"};
 * - RAFT test data, by testDataId: {"id", "name", "description", "privateFlag", "owner" (userId),
 *   "lockedBy" (connectionId or null), "lockedByUser" (userId), "sheets"}; "sheets" maps a sheet
 *   name to {"name", "parameters" (list of names), "rows" (list of {parameter: value})}. A new
 *   dataset is checked out to the connection that added it; changing one needs the check-out;
 *   a private one is seen only by its owner;
 * - global constants, by name: {"name", "value", "activeFlag" ("Y"/"N")}.
 * Test configurations are read from the workspace's "testConfigurations" array of the data file:
 * {"configId", "automationType" (display name), "revisions": [{"name", "revisionNo"}]}.
 */
package alm;

import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.tcase.DatasetVO;
import com.tcs.stest.vo.tcase.TestConfigurationVO;
import com.tcs.stest.vo.tcase.TestConfigurationVersionVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestDataEndpoints {

	/** What one workspace holds of test data. */
	private static class Store {
		final Map<String, List<Map<String, Object>>> manual = new LinkedHashMap<String, List<Map<String, Object>>>();
		final Map<String, Map<String, Object>> datasets = new LinkedHashMap<String, Map<String, Object>>();
		final Map<String, Map<String, Object>> constants = new LinkedHashMap<String, Map<String, Object>>();
	}

	private final AlmServer server;
	private final Map<String, Store> stores = new HashMap<String, Store>();

	TestDataEndpoints(final AlmServer server) {
		this.server = server;
		String p = "testManager";
		server.register(p, "addManualTestData", r -> {
			Workspace ws = r.workspace("workspaceName");
			String user = r.session().userId;
			Map<String, Object> test = Workspace.record(ws.tests, r.required("caseId"), "Test Case");
			if (test.get("lockedBy") == null)
				throw new AlmServer.Refusal("Test Case '" + test.get("id") + "' must be checked out first.");
			if (!user.equals(test.get("lockedBy")))
				throw new AlmServer.Refusal("Test Case '" + test.get("id") + "' is checked out by " + userName(test.get("lockedBy")) + ".");
			DatasetVO dataset = r.as("datasetVO", DatasetVO.class);
			String name = required(dataset.getName(), "Test Data name");
			List<Map<String, Object>> list = store(ws).manual.get(test.get("id"));
			if (list == null)
				store(ws).manual.put((String) test.get("id"), list = new ArrayList<Map<String, Object>>());
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("name", name);
			data.put("description", dataset.getDescription());
			data.put("paramValues", r.as("paramValuesMap", Map.class));
			data.put("createdBy", user);
			data.put("createdOn", server.part(ConnectEndpoints.class).now());
			list.add(data);
			return ok(null, null);
		});
		server.register(p, "addRaftTestData", r -> {
			Workspace ws = r.workspace("workspaceName");
			Session session = r.session();
			DatasetVO dataset = r.as("datasetVO", DatasetVO.class);
			String name = required(dataset.getName(), "Test Data name");
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("id", server.newId("TD_"));
			data.put("name", name);
			data.put("description", dataset.getDescription());
			data.put("privateFlag", r.bool("privateFlag"));
			data.put("owner", session.userId);
			data.put("lockedBy", session.connectionId);
			data.put("lockedByUser", session.userId);
			data.put("sheets", new LinkedHashMap<String, Object>());
			store(ws).datasets.put((String) data.get("id"), data);
			return ok((String) data.get("id"), null);
		});
		server.register(p, "checkOutRaftTestData", r -> {
			Map<String, Object> data = dataset(r);
			String holder = (String) data.get("lockedBy");
			if (holder != null && !holder.equals(r.session().connectionId))
				throw new AlmServer.Refusal(lockedMessage(data));
			data.put("lockedBy", r.session().connectionId);
			data.put("lockedByUser", r.session().userId);
			return ok(null, null);
		});
		server.register(p, "checkInRaftTestData", r -> {
			Map<String, Object> data = editable(r);
			data.put("lockedBy", null);
			data.put("lockedByUser", null);
			return ok(null, null);
		});
		server.register(p, "addTestDataSheet", r -> {
			Map<String, Object> sheets = (Map<String, Object>) editable(r).get("sheets");
			String name = r.required("sheetName");
			Map<String, Object> sheet = new LinkedHashMap<String, Object>();
			sheet.put("name", name);
			sheet.put("parameters", new ArrayList<String>());
			sheet.put("rows", new ArrayList<Map<String, String>>());
			sheets.put(name, sheet);
			return ok(null, null);
		});
		server.register(p, "getAllTestDataSheets", r -> new ArrayList<String>(((Map<String, Object>) dataset(r).get("sheets")).keySet()));
		server.register(p, "addTestDataParameters", r -> {
			Map<String, Object> sheet = sheet(editable(r), r.str("sheetName"));
			if (sheet == null)
				return ok(null, "Sheet '" + r.str("sheetName") + "' does not exist.");
			List<String> params = (List<String>) sheet.get("parameters");
			List<String> names = r.as("parameterNames", List.class);
			for (int i = 0; i < names.size(); i++)
				if (params.contains(names.get(i)) || names.indexOf(names.get(i)) < i)
					return ok(null, "Parameter '" + names.get(i) + "' already exists in sheet '" + sheet.get("name") + "'.");
			params.addAll(names);
			return ok(null, null);
		});
		server.register(p, "getAllTestDataParameters", r -> new ArrayList<String>((List<String>) readSheet(r).get("parameters")));
		server.register(p, "addTestDataRows", r -> {
			Map<String, Object> sheet = sheet(editable(r), r.str("sheetName"));
			if (sheet == null)
				return ok(null, "Sheet '" + r.str("sheetName") + "' does not exist.");
			List<Map<String, String>> rows = r.as("testDataRows", List.class);
			for (Map<String, String> row : rows) {
				String error = unknownColumn(sheet, row);
				if (error != null)
					return ok(null, error);
			}
			for (Map<String, String> row : rows)
				((List<Map<String, String>>) sheet.get("rows")).add(new LinkedHashMap<String, String>(row));
			return ok(null, null);
		});
		server.register(p, "updateTestDataRows", r -> {
			Map<String, Object> sheet = sheet(editable(r), r.str("sheetName"));
			if (sheet == null)
				return ok(null, "Sheet '" + r.str("sheetName") + "' does not exist.");
			List<Map<String, String>> rows = (List<Map<String, String>>) sheet.get("rows");
			Map<String, Map<String, String>> changes = r.as("testDataRows", Map.class);
			for (Map.Entry<String, Map<String, String>> change : changes.entrySet()) {
				int rowNo = change.getKey().matches("[0-9]+") ? Integer.parseInt(change.getKey()) : 0;
				if (rowNo < 1 || rowNo > rows.size())
					return ok(null, "Row " + change.getKey() + " does not exist in sheet '" + sheet.get("name") + "'.");
				String error = unknownColumn(sheet, change.getValue());
				if (error != null)
					return ok(null, error);
			}
			for (Map.Entry<String, Map<String, String>> change : changes.entrySet())
				rows.get(Integer.parseInt(change.getKey()) - 1).putAll(change.getValue());
			return ok(null, null);
		});
		server.register(p, "getAllTestDataRows", r -> {
			Map<String, Object> sheet = readSheet(r);
			Map<String, Map<String, String>> reply = new LinkedHashMap<String, Map<String, String>>();
			List<Map<String, String>> rows = (List<Map<String, String>>) sheet.get("rows");
			for (int i = 0; i < rows.size(); i++) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (String param : (List<String>) sheet.get("parameters"))
					row.put(param, rows.get(i).containsKey(param) ? rows.get(i).get(param) : "");
				reply.put(String.valueOf(i + 1), row);
			}
			return reply;
		});
		server.register(p, "addRaftTestConstants", r -> {
			Map<String, Map<String, Object>> constants = store(r.workspace("workspaceName")).constants;
			Map<String, String> given = r.as("paramMap", Map.class);
			for (Map.Entry<String, String> entry : given.entrySet())
				constants.put(entry.getKey().trim(), constant(entry.getKey().trim(), entry.getValue(), "Y"));
			return ok(null, null);
		});
		server.register(p, "updateRaftTestConstants", r -> {
			Map<String, Map<String, Object>> constants = store(r.workspace("workspaceName")).constants;
			Map<String, Object> old = Workspace.record(constants, r.required("oldparamName"), "RAFT Test Constant");
			String name = r.required("newParamName");
			String flag = r.str("activeFlag");
			constants.remove(old.get("name"));
			constants.put(name, constant(name, r.str("value") != null ? r.str("value") : (String) old.get("value"),
					flag != null ? flag : (String) old.get("activeFlag")));
			return ok(null, null);
		});
		server.register(p, "deleteRaftTestConstants", r -> {
			Map<String, Map<String, Object>> constants = store(r.workspace("workspaceName")).constants;
			constants.remove(Workspace.record(constants, r.required("paramNames"), "RAFT Test Constant").get("name"));
			return ok(null, null);
		});
		server.register(p, "getAllRaftTestConstants", r -> {
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			for (Map<String, Object> constant : store(r.workspace("workspaceName")).constants.values())
				reply.put((String) constant.get("name"), constant.get("value"));
			return reply;
		});
		server.register(p, "getAllTestConfigurations", r -> {
			Workspace ws = r.workspace("workspaceName");
			String type = automationType(r.required("automationType"));
			String configId = r.str("configId");
			List<TestConfigurationVO> reply = new ArrayList<TestConfigurationVO>();
			for (Map<String, Object> seed : configurations(ws)) {
				if (!type.equals(seed.get("automationType")) || configId != null && !configId.trim().equals(seed.get("configId")))
					continue;
				TestConfigurationVO config = new TestConfigurationVO();
				config.setConfigId((String) seed.get("configId"));
				config.setRevisionsList(new ArrayList<TestConfigurationVersionVO>());
				for (Map<String, Object> revision : (List<Map<String, Object>>) seed.get("revisions"))
					config.getRevisionsList().add(AlmServer.MAPPER.convertValue(revision, TestConfigurationVersionVO.class));
				reply.add(config);
			}
			return reply;
		});
	}

	private Store store(Workspace ws) {
		Store store = stores.get(ws.name);
		if (store == null)
			stores.put(ws.name, store = new Store());
		return store;
	}

	private static String required(String value, String what) {
		if (value == null || value.trim().isEmpty())
			throw new AlmServer.Refusal("'" + what + "' is required.");
		return value.trim();
	}

	private static StatusVO ok(String entityId, String failure) {
		return AlmServer.status(failure == null, failure, entityId);
	}

	/** The request's RAFT test data; another user's private one is not seen. */
	private Map<String, Object> dataset(Request r) {
		Map<String, Object> data = Workspace.record(store(r.workspace("workspaceName")).datasets, r.required("testDataId"), "Test Data");
		if (Boolean.TRUE.equals(data.get("privateFlag")) && !r.session().userId.equals(data.get("owner")))
			throw new AlmServer.Refusal("Test Data '" + data.get("id") + "' is private to " + data.get("owner") + ".");
		return data;
	}

	/** The request's RAFT test data, which must be checked out to the request's connection. */
	private Map<String, Object> editable(Request r) {
		Map<String, Object> data = dataset(r);
		if (data.get("lockedBy") == null)
			throw new AlmServer.Refusal("Test Data '" + data.get("id") + "' must be checked out first.");
		if (!data.get("lockedBy").equals(r.session().connectionId))
			throw new AlmServer.Refusal(lockedMessage(data));
		return data;
	}

	private String lockedMessage(Map<String, Object> data) {
		return "Test Data '" + data.get("id") + "' is checked out by " + userName(data.get("lockedByUser")) + " in another connection.";
	}

	private String userName(Object userId) {
		return server.part(ConnectEndpoints.class).userName(userId);
	}

	private static Map<String, Object> sheet(Map<String, Object> data, String name) {
		return name == null ? null : (Map<String, Object>) ((Map<String, Object>) data.get("sheets")).get(name.trim());
	}

	/** The request's sheet, for reading; an unknown one is refused. */
	private Map<String, Object> readSheet(Request r) {
		Map<String, Object> sheet = sheet(dataset(r), r.str("sheetName"));
		if (sheet == null)
			throw new AlmServer.Refusal("Sheet '" + r.str("sheetName") + "' does not exist.");
		return sheet;
	}

	/** The failure message for a row naming a column the sheet lacks, or null. */
	private static String unknownColumn(Map<String, Object> sheet, Map<String, String> row) {
		for (String column : row.keySet())
			if (!((List<String>) sheet.get("parameters")).contains(column))
				return "Parameter '" + column + "' does not exist in sheet '" + sheet.get("name") + "'.";
		return null;
	}

	private static Map<String, Object> constant(String name, String value, String activeFlag) {
		Map<String, Object> constant = new LinkedHashMap<String, Object>();
		constant.put("name", name);
		constant.put("id", name);
		constant.put("value", value);
		constant.put("activeFlag", activeFlag);
		return constant;
	}

	/** The display name of an automation type given by name or id, or a refusal. */
	private String automationType(String given) {
		for (Object t : (List<?>) server.data.get("automationTypes")) {
			List<?> type = (List<?>) t;
			if (type.get(0).equals(given) || type.get(1).equals(given))
				return (String) type.get(1);
		}
		throw new AlmServer.Refusal("Unknown automation type '" + given + "'.");
	}

	/** The seeded test configurations of the workspace. */
	private List<Map<String, Object>> configurations(Workspace ws) {
		for (Object w : (List<?>) server.data.get("workspaces")) {
			Map<String, Object> seed = (Map<String, Object>) w;
			if (ws.name.equals(seed.get("name")) && seed.get("testConfigurations") != null)
				return (List<Map<String, Object>>) seed.get("testConfigurations");
		}
		return new ArrayList<Map<String, Object>>();
	}
}
