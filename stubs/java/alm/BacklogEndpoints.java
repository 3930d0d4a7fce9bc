/*
 * Stand-in ALM server (tests and tries only): backlogManager/* (paged backlog lists, dependencies,
 * acceptance criteria and their test coverage, backlog-to-defect mappings, defect stories) and
 * defectManager/convertToDefectStory. The backlogs themselves are ws.backlogs records, kept by
 * RequirementEndpoints; this group only reads them, and keeps beside them, per workspace:
 * dependencies {from (the dependent backlog), to (the backlog it depends on), onCondition (list
 * of statuses), linkedBy (user id), linkedOn}, and the acceptance criteria of each backlog in
 * order, each with its test coverage {caseId, linkedBy (user id), linkedOn}. A defect story is a
 * backlog made by convertToDefectStory (same record keys, type "Defect Story", its fields taken
 * from the defect through the field mapping, then the sent ones) and linked from its defect under
 * "defect-defectstory"; changeDefectStatus sets the status of that defect. A backlog is linked to
 * the defect stories that concern it under "backlog-defectstory". The completed statuses and the
 * backlog-to-defect field and status mappings come from the data file ("backlogConfig").
 */
package alm;

import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.backlog.BacklogListVO;
import com.tcs.stest.vo.backlog.BacklogVO;
import com.tcs.stest.vo.req.AccepCriteriaTcaseMappingVO;
import com.tcs.stest.vo.req.RequirementVO;
import com.tcs.stest.vo.tplan.ReleaseVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BacklogEndpoints {

	/** Backlog field keys stored under the same record key (summary is stored as "name"). */
	private static final List<String> RECORD_KEYS = Arrays.asList("status", "priority", "type", "owner", "estimate",
			"description", "acceptanceCriteria", "release", "sprint");

	private final AlmServer server;
	private final Map<Workspace, List<Map<String, Object>>> dependencies = new HashMap<Workspace, List<Map<String, Object>>>();
	private final Map<Workspace, Map<String, Map<String, List<Map<String, Object>>>>> criteria = new HashMap<Workspace, Map<String, Map<String, List<Map<String, Object>>>>>();

	BacklogEndpoints(final AlmServer server) {
		this.server = server;
		String p = "backlogManager";
		server.register(p, "getAllBacklogs", r -> page(r, "all"));
		server.register(p, "getAllParentBacklogs", r -> page(r, "parent"));
		server.register(p, "getAllCompletedBacklogs", r -> page(r, "completed"));

		server.register(p, "getDependencies", r -> {
			Workspace ws = r.workspace("workspaceName");
			String id = backlogId(ws, r.str("backlogId"));
			boolean reverse = r.bool("isReverseDependency");
			List<RequirementVO> reply = new ArrayList<RequirementVO>();
			for (Map<String, Object> d : dependencies(ws))
				if (id.equals(d.get(reverse ? "to" : "from")) && ws.backlogs.containsKey(d.get(reverse ? "from" : "to")))
					reply.add(dependencyVO(ws, d, (String) d.get(reverse ? "from" : "to")));
			return reply;
		});
		server.register(p, "addDependencies", r -> {
			Workspace ws = r.workspace("workspaceName");
			String id = backlogId(ws, r.str("backlogId"));
			boolean reverse = r.bool("isReverseDependency");
			BacklogVO[] given = r.as("backlogList", BacklogVO[].class);
			for (BacklogVO vo : given)
				backlogId(ws, vo.getReqId());
			for (BacklogVO vo : given) {
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("from", reverse ? vo.getReqId().trim() : id);
				d.put("to", reverse ? id : vo.getReqId().trim());
				d.put("onCondition", vo.getOnCondition());
				d.put("linkedBy", r.session().userId);
				d.put("linkedOn", connect().now());
				dependencies(ws).add(d);
			}
			return status(true, "Dependencies added successfully.");
		});
		server.register(p, "updateDependencies", r -> {
			Workspace ws = r.workspace("workspaceName");
			String id = backlogId(ws, r.str("backlogId"));
			boolean reverse = r.bool("isReverseDependency");
			BacklogVO[] given = r.as("backlogList", BacklogVO[].class);
			for (BacklogVO vo : given)
				if (dependency(ws, id, vo.getReqId(), reverse) == null)
					throw new AlmServer.Refusal("Backlog '" + vo.getReqId() + "' is not a dependency of '" + id + "'.");
			for (BacklogVO vo : given)
				dependency(ws, id, vo.getReqId(), reverse).put("onCondition", vo.getOnCondition());
			return status(true, "Dependencies updated successfully.");
		});
		server.register(p, "deleteDependencies", r -> {
			Workspace ws = r.workspace("workspaceName");
			String id = backlogId(ws, r.str("backlogId"));
			boolean reverse = r.bool("isReverseDependency");
			for (String other : r.as("backlogIds", String[].class))
				dependencies(ws).remove(dependency(ws, id, other, reverse));
			return status(true, "Dependencies deleted successfully.");
		});

		server.register(p, "getAllAcceptanceCriteria", r -> {
			Workspace ws = r.workspace("workspaceName");
			return new ArrayList<String>(criteria(ws, backlogId(ws, r.str("backlogId"))).keySet());
		});
		server.register(p, "addAcceptanceCriteria", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, List<Map<String, Object>>> list = criteria(ws, backlogId(ws, r.str("backlogId")));
			String text = r.required("acceptanceCriteria");
			if (list.containsKey(text))
				throw new AlmServer.Refusal("Acceptance criteria '" + text + "' already exists.");
			list.put(text, new ArrayList<Map<String, Object>>());
			return status(true, "Acceptance criteria added successfully.");
		});
		server.register(p, "updateAcceptanceCriteria", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, List<Map<String, Object>>> list = criteria(ws, backlogId(ws, r.str("backlogId")));
			String old = criterion(list, r.str("oldAcceptanceCriteria"));
			String text = r.required("newAcceptanceCriteria");
			if (!text.equals(old) && list.containsKey(text))
				throw new AlmServer.Refusal("Acceptance criteria '" + text + "' already exists.");
			Map<String, List<Map<String, Object>>> renamed = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (Map.Entry<String, List<Map<String, Object>>> e : list.entrySet())
				renamed.put(e.getKey().equals(old) ? text : e.getKey(), e.getValue());
			list.clear();
			list.putAll(renamed);
			return status(true, "Acceptance criteria updated successfully.");
		});
		server.register(p, "deleteAcceptanceCriteria", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, List<Map<String, Object>>> list = criteria(ws, backlogId(ws, r.str("backlogId")));
			list.remove(criterion(list, r.str("acceptanceCriteria")));
			return status(true, "Acceptance criteria deleted successfully.");
		});

		server.register(p, "addTCaseMappingForAccpCriteria", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, List<Map<String, Object>>> list = criteria(ws, backlogId(ws, r.str("backlogId")));
			List<Map<String, Object>> coverage = list.get(criterion(list, r.str("acceptanceCriteria")));
			List<String> ids = csv(r.required("testCaseIdCSV"));
			for (String caseId : ids)
				Workspace.record(ws.tests, caseId, "Test");
			for (String caseId : ids) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("caseId", caseId);
				m.put("linkedBy", r.session().userId);
				m.put("linkedOn", connect().now());
				coverage.add(m);
			}
			return status(true, "Test coverage added successfully.");
		});
		server.register(p, "deleteTestCoverageOfAcceptanceCriteria", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, List<Map<String, Object>>> list = criteria(ws, backlogId(ws, r.str("backlogId")));
			List<Map<String, Object>> coverage = list.get(criterion(list, r.str("acceptanceCriteria")));
			for (String caseId : csv(r.required("testCaseIdCSV")))
				coverage.remove(mapping(coverage, caseId));
			return status(true, "Test coverage deleted successfully.");
		});
		server.register(p, "getAllTestCoverageOfAcceptanceCriteria", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, List<Map<String, Object>>> list = criteria(ws, backlogId(ws, r.str("backlogId")));
			List<AccepCriteriaTcaseMappingVO> reply = new ArrayList<AccepCriteriaTcaseMappingVO>();
			for (Map<String, Object> m : list.get(criterion(list, r.str("acceptanceCriteria")))) {
				Map<String, Object> test = ws.tests.get(m.get("caseId"));
				if (test == null)
					continue;
				AccepCriteriaTcaseMappingVO vo = new AccepCriteriaTcaseMappingVO();
				vo.setCaseId((String) m.get("caseId"));
				vo.setName(text(test.get("name")));
				vo.setStatus(text(test.get("status")));
				vo.setPriority(text(test.get("priority")));
				vo.setTcaseRunMode(text(test.get("runMode")));
				vo.setLastRunStatus(lastRunStatus(ws, vo.getCaseId()));
				vo.setLinkedBy((String) m.get("linkedBy"));
				vo.setLinkedOn((String) m.get("linkedOn"));
				reply.add(vo);
			}
			return reply;
		});

		server.register(p, "getBacklogFieldToDefectFieldMapping", r -> mapping(r, "defectFieldMappings"));
		server.register(p, "getBacklogStatusToDefectStatusMapping", r -> mapping(r, "defectStatusMappings"));

		server.register("defectManager", "convertToDefectStory", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> defect = Workspace.record(ws.defects, r.str("defectId"), "Defect");
			String defectId = (String) defect.get("id");
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			values.put("summary", defect.get("name"));
			values.put("type", "Defect Story");
			Map<String, Object> fieldMapping = (Map<String, Object>) mapping(r, "defectFieldMappings");
			for (Map.Entry<String, Object> m : fieldMapping.entrySet()) {
				String key = "summary".equals(m.getValue()) ? "name" : (String) m.getValue();
				Object value = defect.containsKey(key) ? defect.get(key) : ((Map<String, Object>) defect.get("fields")).get(key);
				if (value != null)
					values.put(m.getKey(), value);
			}
			for (Map.Entry<String, String> f : r.fieldValues().entrySet())
				if (f.getValue() != null)
					values.put(f.getKey(), f.getValue());
			String storyId = newBacklog(ws, r.session().userId, values);
			ws.link("defect-defectstory", defectId, storyId);
			StatusVO status = status(true, "Defect " + defectId + " converted to defect story " + storyId + ".");
			status.setEntityId(storyId);
			return status;
		});
		server.register(p, "changeDefectStatus", r -> {
			Workspace ws = r.workspace("workspaceName");
			String storyId = story(ws, r.str("defectStoryId"));
			String newStatus = r.required("newStatus");
			Map<String, Object> defect = ws.defects.get(ws.linked("defect-defectstory", storyId, true).get(0));
			defect.put("status", newStatus);
			defect.put("lastUpdatedBy", r.session().userId);
			defect.put("lastUpdatedOn", connect().now());
			return status(true, "Defect " + defect.get("id") + " is now " + newStatus + ".");
		});
		server.register(p, "saveBacklogLinkage", r -> {
			Workspace ws = r.workspace("workspaceName");
			for (String[] pair : linkage(r, ws))
				ws.link("backlog-defectstory", pair[0], pair[1]);
			return status(true, "Linked successfully.");
		});
		server.register(p, "deleteBacklogLinkage", r -> {
			Workspace ws = r.workspace("workspaceName");
			for (String[] pair : linkage(r, ws))
				ws.unlink("backlog-defectstory", pair[0], pair[1]);
			return status(true, "Linkage deleted successfully.");
		});
		server.register(p, "fetchBacklogLinkage", r -> {
			Workspace ws = r.workspace("workspaceName");
			boolean fromStory = r.bool("isDefectStory");
			String id = fromStory ? story(ws, r.str("backlogId")) : backlogId(ws, r.str("backlogId"));
			List<RequirementVO> reply = new ArrayList<RequirementVO>();
			for (String other : ws.linked("backlog-defectstory", id, fromStory)) {
				RequirementVO vo = new RequirementVO();
				vo.setReqId(other);
				reply.add(vo);
			}
			return reply;
		});
	}

	private ConnectEndpoints connect() {
		return server.part(ConnectEndpoints.class);
	}

	/** The trimmed id of an existing backlog of the workspace, or a refusal. */
	private static String backlogId(Workspace ws, String id) {
		return (String) Workspace.record(ws.backlogs, id, "Backlog").get("id");
	}

	/** Stores a new backlog made of these field values, as addRequirement would, and gives its id. */
	private String newBacklog(Workspace ws, String user, Map<String, Object> values) {
		Map<String, Object> b = new LinkedHashMap<String, Object>();
		b.put("id", server.newId("BL-"));
		b.put("status", "New");
		b.put("parentId", null);
		b.put("rank", ws.backlogs.size() + 1);
		b.put("revisionNo", null);
		b.put("lockedBy", user);
		b.put("createdBy", user);
		b.put("createdOn", connect().now());
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		b.put("fields", fields);
		for (Map.Entry<String, Object> v : values.entrySet())
			if ("summary".equals(v.getKey()))
				b.put("name", text(v.getValue()));
			else if (RECORD_KEYS.contains(v.getKey()))
				b.put(v.getKey(), text(v.getValue()));
			else
				fields.put(v.getKey(), text(v.getValue()));
		ws.backlogs.put((String) b.get("id"), b);
		return (String) b.get("id");
	}

	/** The trimmed id of a defect story (a backlog converted from a defect), or a refusal. */
	private static String story(Workspace ws, String id) {
		String storyId = backlogId(ws, id);
		if (ws.linked("defect-defectstory", storyId, true).isEmpty())
			throw new AlmServer.Refusal("Backlog '" + storyId + "' is not a defect story.");
		return storyId;
	}

	/**
	 * The (backlog, defect story) pairs a linkage request names: backlogId is the backlog and the
	 * list holds defect stories, or with isDefectStory it is the defect story and the list holds
	 * backlogs.
	 */
	private static List<String[]> linkage(Request r, Workspace ws) {
		boolean fromStory = r.bool("isDefectStory");
		String id = fromStory ? story(ws, r.str("backlogId")) : backlogId(ws, r.str("backlogId"));
		List<String[]> pairs = new ArrayList<String[]>();
		for (String other : r.as("defectStoryIdsList", String[].class)) {
			other = fromStory ? backlogId(ws, other) : story(ws, other);
			pairs.add(fromStory ? new String[] { other, id } : new String[] { id, other });
		}
		return pairs;
	}

	private static StatusVO status(boolean success, String message) {
		return AlmServer.status(success, message, null);
	}

	private static String text(Object value) {
		return value == null ? null : value.toString();
	}

	private static DomainValueVO domain(Object value) {
		return ConnectEndpoints.dv(value);
	}

	private static List<String> csv(String csv) {
		List<String> ids = new ArrayList<String>();
		for (String id : csv.split(","))
			if (!id.trim().isEmpty() && !ids.contains(id.trim()))
				ids.add(id.trim());
		return ids;
	}

	private Map<String, Object> config() {
		Map<String, Object> config = (Map<String, Object>) server.data.get("backlogConfig");
		return config != null ? config : Collections.<String, Object> emptyMap();
	}

	/** One page of the workspace's backlogs in rank (creation) order: all, parents only, or completed. */
	private BacklogListVO page(Request r, String which) {
		Workspace ws = r.workspace("workspaceName");
		List<String> completed = (List<String>) config().get("completedStatuses");
		List<Object> chosen = new ArrayList<Object>();
		int rank = 0;
		for (Map<String, Object> b : ws.backlogs.values()) {
			rank++;
			if ("parent".equals(which) && b.get("parentId") != null
					|| "completed".equals(which) && (completed == null || !completed.contains(b.get("status"))))
				continue;
			chosen.add(backlogVO(r, b, rank));
		}
		BacklogListVO reply = new BacklogListVO();
		reply.setBacklogVOs(r.page(chosen));
		return reply;
	}

	/** A stored backlog as one entry of a listing. */
	private BacklogVO backlogVO(Request r, Map<String, Object> b, int rank) {
		Map<String, Object> fields = b.get("fields") instanceof Map ? (Map<String, Object>) b.get("fields")
				: new HashMap<String, Object>();
		BacklogVO vo = new BacklogVO();
		vo.setReqId((String) b.get("id"));
		vo.setName(text(b.get("name")));
		vo.setStatus(domain(b.get("status")));
		vo.setReqPriority(domain(b.get("priority")));
		vo.setrType(text(b.get("type")));
		vo.setEstimate(text(b.get("estimate")));
		vo.setRank(b.get("rank") instanceof Integer ? (Integer) b.get("rank") : rank);
		vo.setParentBlogId(text(b.get("parentId")));
		vo.setDescription(text(b.get("description")));
		vo.setAcceptanceCriteria(text(b.get("acceptanceCriteria")));
		String owner = text(b.get("owner"));
		if (owner != null) {
			Map<String, Object> user = connect().user(owner);
			vo.setOwnerId(owner);
			vo.setOwnerName(user != null ? (String) user.get("name") : null);
		}
		String lockedBy = text(b.get("lockedBy"));
		vo.setLockedByMe(lockedBy != null && lockedBy.equals(r.session().userId));
		if (lockedBy != null && !vo.getLockedByMe()) {
			Map<String, Object> user = connect().user(lockedBy);
			vo.setLockedByUserId(lockedBy);
			vo.setLockedByUserName(user != null ? (String) user.get("name") : null);
		}
		if (b.get("release") != null) {
			vo.setPlannedRelease(new ReleaseVO());
			vo.getPlannedRelease().setName(text(b.get("release")));
		}
		if (b.get("sprint") != null) {
			vo.setPlannedReleaseLevel2(new ReleaseVO());
			vo.getPlannedReleaseLevel2().setName(text(b.get("sprint")));
		}
		vo.setCustomFieldDataVOMap(fields);
		return vo;
	}

	private List<Map<String, Object>> dependencies(Workspace ws) {
		if (!dependencies.containsKey(ws))
			dependencies.put(ws, new ArrayList<Map<String, Object>>());
		return dependencies.get(ws);
	}

	/** The dependency between id and other (other depends on id when reverse), or null. */
	private Map<String, Object> dependency(Workspace ws, String id, String other, boolean reverse) {
		String from = reverse ? other.trim() : id;
		String to = reverse ? id : other.trim();
		for (Map<String, Object> d : dependencies(ws))
			if (from.equals(d.get("from")) && to.equals(d.get("to")))
				return d;
		return null;
	}

	private RequirementVO dependencyVO(Workspace ws, Map<String, Object> d, String otherId) {
		Map<String, Object> other = ws.backlogs.get(otherId);
		RequirementVO vo = new RequirementVO();
		vo.setReqId(otherId);
		vo.setName(text(other.get("name")));
		vo.setStatus(domain(other.get("status")));
		vo.setReqPriority(domain(other.get("priority")));
		vo.setrType(text(other.get("type")));
		List<String> onCondition = (List<String>) d.get("onCondition");
		vo.setOnCondition(onCondition != null ? onCondition : new ArrayList<String>());
		vo.setCreatedBy(connect().appUser(d.get("linkedBy")));
		vo.setCreatedOnFormattedStr((String) d.get("linkedOn"));
		return vo;
	}

	/** The acceptance criteria of one backlog, in order, each with its test coverage. */
	private Map<String, List<Map<String, Object>>> criteria(Workspace ws, String backlogId) {
		if (!criteria.containsKey(ws))
			criteria.put(ws, new HashMap<String, Map<String, List<Map<String, Object>>>>());
		Map<String, Map<String, List<Map<String, Object>>>> byBacklog = criteria.get(ws);
		if (!byBacklog.containsKey(backlogId))
			byBacklog.put(backlogId, new LinkedHashMap<String, List<Map<String, Object>>>());
		return byBacklog.get(backlogId);
	}

	private static String criterion(Map<String, List<Map<String, Object>>> list, String text) {
		if (text == null || !list.containsKey(text.trim()))
			throw new AlmServer.Refusal("Acceptance criteria '" + text + "' does not exist.");
		return text.trim();
	}

	private static Map<String, Object> mapping(List<Map<String, Object>> coverage, String caseId) {
		for (Map<String, Object> m : coverage)
			if (caseId.equals(m.get("caseId")))
				return m;
		return null;
	}

	/** The status of the test's latest run, or null if it never ran. */
	private static String lastRunStatus(Workspace ws, String caseId) {
		String status = null;
		for (Map<String, Object> run : ws.runs.values())
			if (caseId.equals(run.get("caseId")))
				status = text(run.get("status"));
		return status;
	}

	/** The workspace's configured backlog-to-defect mapping of this kind ({} if none). */
	private Object mapping(Request r, String kind) {
		Workspace ws = r.workspace("workspaceName");
		Map<String, Object> byWorkspace = (Map<String, Object>) config().get(kind);
		Object mapping = byWorkspace != null ? byWorkspace.get(ws.name) : null;
		return mapping != null ? mapping : new HashMap<String, Object>();
	}
}
