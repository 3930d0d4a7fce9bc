/*
 * Stand-in ALM server (tests and tries only): what one workspace holds. The entity stores are
 * shared by the endpoint groups; each record is a map whose keys the owning group documents, and
 * every record has at least "id" and "name".
 */
package alm;

import com.tcs.stest.vo.CustomFieldDataVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Workspace {

	public final String name;
	public final String proId;
	/** Field definitions per entity type, from the data file; keyed by field key. */
	public final Map<String, Map<String, CustomFieldDataVO>> fields = new LinkedHashMap<String, Map<String, CustomFieldDataVO>>();
	public final Map<String, Map<String, Object>> requirements = new LinkedHashMap<String, Map<String, Object>>();
	public final Map<String, Map<String, Object>> backlogs = new LinkedHashMap<String, Map<String, Object>>();
	public final Map<String, Map<String, Object>> tests = new LinkedHashMap<String, Map<String, Object>>();
	public final Map<String, Map<String, Object>> defects = new LinkedHashMap<String, Map<String, Object>>();
	/**
	 * The release tree, by release name. A release record holds "name", "description",
	 * "startDate", "endDate", "status", "archived" (Boolean) and "iterations" (a map by name); an
	 * iteration holds the same and "cycles"; a cycle the same and "suites"; a suite "name",
	 * "description" and "tests" (a list of case ids).
	 */
	public final Map<String, Map<String, Object>> releases = new LinkedHashMap<String, Map<String, Object>>();
	/**
	 * Test runs by testRunId. A run record holds "id" (Long), "testRunId", "caseId", "release",
	 * "iteration", "cycle", "suite", "status", "startDate", "endDate", "testedBy", "executionType"
	 * ("Manual" or "Automatic") and what the owning group adds.
	 */
	public final Map<String, Map<String, Object>> runs = new LinkedHashMap<String, Map<String, Object>>();
	/** Links between entities: {kind, fromId, toId}, e.g. {"req-test", "REQ-1", "TC-2"}. */
	public final List<String[]> links = new ArrayList<String[]>();

	Workspace(AlmServer server, Map<String, Object> seed) {
		name = (String) seed.get("name");
		proId = (String) seed.get("proId");
		Map<String, Map<String, Object>> defs = (Map<String, Map<String, Object>>) server.data.get("fields");
		for (Map.Entry<String, Map<String, Object>> type : defs.entrySet()) {
			Map<String, CustomFieldDataVO> typeFields = new LinkedHashMap<String, CustomFieldDataVO>();
			for (Map.Entry<String, Object> field : type.getValue().entrySet())
				typeFields.put(field.getKey(), AlmServer.MAPPER.convertValue(field.getValue(), CustomFieldDataVO.class));
			fields.put(type.getKey(), typeFields);
		}
		List<Map<String, Object>> seededTests = (List<Map<String, Object>>) seed.get("tests");
		if (seededTests != null)
			for (Map<String, Object> test : seededTests)
				tests.put((String) test.get("id"), new LinkedHashMap<String, Object>(test));
	}

	/** The record with this id in the store, or a refusal naming the kind of entity. */
	public static Map<String, Object> record(Map<String, Map<String, Object>> store, String id, String kind) {
		Map<String, Object> record = id == null ? null : store.get(id.trim());
		if (record == null)
			throw new AlmServer.Refusal(kind + " '" + id + "' does not exist.");
		return record;
	}

	public void link(String kind, String from, String to) {
		if (linked(kind, from, false).contains(to))
			return;
		links.add(new String[] { kind, from, to });
	}

	public boolean unlink(String kind, String from, String to) {
		for (int i = 0; i < links.size(); i++) {
			String[] l = links.get(i);
			if (l[0].equals(kind) && l[1].equals(from) && l[2].equals(to)) {
				links.remove(i);
				return true;
			}
		}
		return false;
	}

	/** The ids linked to id under kind: the "to" ends, or with reverse the "from" ends. */
	public List<String> linked(String kind, String id, boolean reverse) {
		List<String> ids = new ArrayList<String>();
		for (String[] l : links)
			if (l[0].equals(kind) && l[reverse ? 2 : 1].equals(id))
				ids.add(l[reverse ? 1 : 2]);
		return ids;
	}
}
