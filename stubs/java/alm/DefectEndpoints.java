/*
 * Part of the stand-in ALM server, for tests and tries only: defectManager/* (defects, their
 * ownership, workflow and attachments) and the defect links of requirements, backlogs and test
 * cases. The workflow (statuses, the actions allowed from each with the next status, the users to
 * reassign or delegate to) comes from "defectWorkflow" in the data file.
 *
 * ws.defects records: "id", "name" (the summary), "status", "severity", "priority", "owner" (user
 * id), "claimedBy" (user id or null), "draftFlag" ("Y" until first routed), "reportedBy",
 * "reportedOn", "lastUpdatedBy", "lastUpdatedOn", "lastCommentedBy", "lastCommentedOn",
 * "comments" (the last comment), "fixedBy", "fixedOn", "verifiedBy", "verifiedOn" (user ids, and
 * dates "dd-MMM-yyyy HH:mm" in the server pattern), "reopenCount" (Integer), "fields" (the other
 * field values by key) and "attachments" (a list of {"name", "content" (the Base64 text as sent),
 * "screenShot" (Boolean), "uploadedBy", "uploadedOn"}).
 * Links: "req-defect" (requirement id to defect id), "backlog-defect", "test-defect" (case id).
 */
package alm;

import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.AttachmentVO;
import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.RoutingDefnVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.defect.DefectDetailsVO;
import com.tcs.stest.vo.defect.DefectListVO;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefectEndpoints {

	/** Reply key prefix and record key prefix of the people and dates a defect carries. */
	private static final String[][] PEOPLE = { { "reported", "reported" }, { "modified", "lastUpdated" },
			{ "lastCommented", "lastCommented" }, { "fixed", "fixed" }, { "verified", "verified" } };

	private final AlmServer server;

	DefectEndpoints(final AlmServer server) {
		this.server = server;
		String p = "defectManager";
		server.register(p, "getDefectFields", r -> {
			Map<String, CustomFieldDataVO> fields = new LinkedHashMap<String, CustomFieldDataVO>(r.workspace("workspaceName").fields.get("Defect"));
			CustomFieldDataVO status = new CustomFieldDataVO();
			status.setFieldName("status");
			status.setFieldType("List");
			status.setMandatory("No");
			status.setDefaultValue((String) workflow().get("initialStatus"));
			status.setValues(new ArrayList<Object[]>());
			for (String s : actions().keySet())
				status.getValues().add(new Object[] { s });
			fields.put("status", status);
			return fields;
		});
		server.register(p, "addDraftDefect", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, String> values = values(r);
			for (Map.Entry<String, CustomFieldDataVO> f : ws.fields.get("Defect").entrySet())
				if (values.get(f.getKey()) == null || values.get(f.getKey()).trim().isEmpty())
					values.put(f.getKey(), f.getValue().getDefaultValue());
			String user = r.session().userId;
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("id", server.newId("DEF-"));
			d.put("status", workflow().get("initialStatus"));
			d.put("owner", user);
			d.put("draftFlag", "Y");
			d.put("reportedBy", user);
			d.put("reportedOn", now());
			d.put("reopenCount", 0);
			d.put("fields", new LinkedHashMap<String, Object>());
			d.put("attachments", new ArrayList<Object>());
			apply(d, values);
			touch(d, r);
			ws.defects.put((String) d.get("id"), d);
			return done(d, "Defect added.");
		});
		server.register(p, "updateDefect", r -> {
			Map<String, Object> d = defect(r, r.str("defectId"));
			apply(d, values(r));
			return done(touch(d, r), "Defect updated.");
		});
		server.register(p, "deleteDefect", r -> {
			Map<String, Object> d = defect(r, r.str("defectId"));
			Workspace ws = r.workspace("workspaceName");
			ws.defects.remove(d.get("id"));
			ws.links.removeIf(l -> l[1].equals(d.get("id")) || l[2].equals(d.get("id")));
			return done(d, "Defect deleted.");
		});
		server.register(p, "getDefectDetails", r -> details(defect(r, r.str("defectId")), r.session().userId));
		server.register(p, "getMyDefects", r -> {
			String user = r.session().userId;
			List<Object> mine = new ArrayList<Object>();
			for (Map<String, Object> d : r.workspace("workspaceName").defects.values())
				if (user.equals(d.get("owner")) || user.equals(d.get("claimedBy")))
					mine.add(details(d, user));
			return mine;
		});
		server.register(p, "getAllDefects", r -> {
			String after = r.str("defectsModifiedAfterDate");
			Date cutOff = after == null ? null : date(after);
			List<Object> all = new ArrayList<Object>();
			for (Map<String, Object> d : r.workspace("workspaceName").defects.values())
				if (cutOff == null || !date((String) d.get("lastUpdatedOn")).before(cutOff))
					all.add(listItem(d));
			DefectListVO list = new DefectListVO();
			list.setDefectList(r.page(all));
			return list;
		});
		server.register(p, "claimDefect", r -> {
			Map<String, Object> d = defect(r, r.str("defectId"));
			d.put("claimedBy", r.session().userId);
			return done(d, "Defect claimed.");
		});
		server.register(p, "releaseDefect", r -> {
			Map<String, Object> d = defect(r, r.str("defectId"));
			d.put("claimedBy", null);
			return done(d, "Defect released.");
		});
		server.register(p, "getUsersForReassign", r -> users("reassignTo", defect(r, r.str("defectId")).get("owner")));
		server.register(p, "getUsersForDelegate", r -> users("delegateTo", defect(r, r.str("defectId")).get("owner")));
		server.register(p, "reassignDefect", r -> assign(r, "reassignTo"));
		server.register(p, "delegateDefect", r -> assign(r, "delegateTo"));
		server.register(p, "getWorkFlowActions", r -> {
			Map<String, Object> d = defect(r, r.as("defectDetailsVO", DefectDetailsVO.class).getDefectId());
			List<RoutingDefnVO> routes = new ArrayList<RoutingDefnVO>();
			for (Map<String, Object> a : actions().get(d.get("status"))) {
				RoutingDefnVO route = new RoutingDefnVO();
				route.setRoutingCriterion((String) a.get("routingCriterion"));
				route.setButtonName((String) a.get("buttonName"));
				route.setUserAllocationReqd(Boolean.TRUE.equals(a.get("userAllocationReqd")));
				route.setStatusDomVal(domain(a.get("nextStatus")));
				route.setToUserList(route.isUserAllocationReqd() ? users("reassignTo", null) : new ArrayList<Object>());
				routes.add(route);
			}
			return routes;
		});
		server.register(p, "routeDefect", r -> {
			Map<String, Object> d = defect(r, r.str("defectId"));
			String criterion = r.as("routingDefnVO", RoutingDefnVO.class).getRoutingCriterion();
			Map<String, Object> action = null;
			for (Map<String, Object> a : actions().get(d.get("status")))
				if (a.get("routingCriterion").equals(criterion))
					action = a;
			if (action == null)
				throw new AlmServer.Refusal("Action '" + criterion + "' is not allowed for defect '" + d.get("id")
						+ "' in status '" + d.get("status") + "'.");
			String target = r.str("targetUserId");
			if (target != null)
				owner(d, pick(users("reassignTo", null), target));
			String user = r.session().userId;
			d.put("status", action.get("nextStatus"));
			d.put("draftFlag", "N");
			if (d.get("status").equals(workflow().get("fixedStatus"))) {
				d.put("fixedBy", user);
				d.put("fixedOn", now());
			}
			if (d.get("status").equals(workflow().get("verifiedStatus"))) {
				d.put("verifiedBy", user);
				d.put("verifiedOn", now());
			}
			if (Boolean.TRUE.equals(action.get("reopen")))
				d.put("reopenCount", (Integer) d.get("reopenCount") + 1);
			comment(d, r);
			return done(touch(d, r), "Defect routed to " + d.get("status") + ".");
		});
		server.register(p, "addAttachments", r -> {
			Map<String, Object> d = defect(r, r.str("defectId"));
			boolean shot = r.bool("screenShots");
			List<Map<String, Object>> files = (List<Map<String, Object>>) d.get("attachments");
			for (Map.Entry<String, Object> e : ((Map<String, Object>) r.as("attachmentMap", Map.class)).entrySet()) {
				files.remove(file(d, e.getKey(), shot, false));
				Map<String, Object> f = new LinkedHashMap<String, Object>();
				f.put("name", e.getKey());
				f.put("content", e.getValue());
				f.put("screenShot", shot);
				f.put("uploadedBy", r.session().userId);
				f.put("uploadedOn", now());
				files.add(f);
			}
			return done(touch(d, r), "Files added.");
		});
		server.register(p, "getAttachmentDetails", r -> {
			List<AttachmentVO> list = new ArrayList<AttachmentVO>();
			for (Map<String, Object> f : (List<Map<String, Object>>) defect(r, r.str("defectId")).get("attachments"))
				if (f.get("screenShot").equals(r.bool("screenShots")))
					list.add(server.part(ConnectEndpoints.class).attachmentVO(f.get("name"), f.get("uploadedBy"), f.get("uploadedOn")));
			return list;
		});
		server.register(p, "downloadAttachment", r -> {
			Map<String, Object> d = defect(r, r.str("defectId"));
			Object content = file(d, r.str("attachmentName"), !r.bool("attachments"), true).get("content");
			return content == null ? "" : content.toString();
		});
		links("requirementManagerBase", "reqId");
		links("testManager", "caseId");
	}

	/** linkDefects, getLinkedDefects and deleteLinkedDefects of requirements/backlogs or test cases. */
	private void links(String prefix, final String idKey) {
		server.register(prefix, "linkDefects", r -> {
			Workspace ws = r.workspace("workspaceName");
			String[] from = linkFrom(r, ws, idKey);
			for (String id : defectIds(r, ws))
				ws.link(from[0], from[1], id);
			return done(null, "Defects linked successfully.");
		});
		server.register(prefix, "deleteLinkedDefects", r -> {
			Workspace ws = r.workspace("workspaceName");
			String[] from = linkFrom(r, ws, idKey);
			for (String id : defectIds(r, ws))
				ws.unlink(from[0], from[1], id);
			return done(null, "Linked defects deleted successfully.");
		});
		server.register(prefix, "getLinkedDefects", r -> {
			Workspace ws = r.workspace("workspaceName");
			String[] from = linkFrom(r, ws, idKey);
			List<Object> list = new ArrayList<Object>();
			for (String id : ws.linked(from[0], from[1], false))
				list.add(listItem(ws.defects.get(id)));
			return r.page(list);
		});
	}

	/** The link kind and the id of the requirement, backlog or test case the request names. */
	private String[] linkFrom(Request r, Workspace ws, String idKey) {
		if (idKey.equals("caseId"))
			return new String[] { "test-defect", (String) Workspace.record(ws.tests, r.str(idKey), "Test case").get("id") };
		if (r.bool("isFromBacklogManager"))
			return new String[] { "backlog-defect", (String) Workspace.record(ws.backlogs, r.str(idKey), "Backlog").get("id") };
		return new String[] { "req-defect", (String) Workspace.record(ws.requirements, r.str(idKey), "Requirement").get("id") };
	}

	/** The trimmed ids of "defectIds", each of a defect of the workspace. */
	private List<String> defectIds(Request r, Workspace ws) {
		List<String> ids = new ArrayList<String>();
		for (String id : r.as("defectIds", String[].class))
			ids.add((String) Workspace.record(ws.defects, id, "Defect").get("id"));
		return ids;
	}

	private Map<String, Object> workflow() {
		return (Map<String, Object>) server.data.get("defectWorkflow");
	}

	/** The workflow actions by status. */
	private Map<String, List<Map<String, Object>>> actions() {
		return (Map<String, List<Map<String, Object>>>) workflow().get("actions");
	}

	private String now() {
		return server.part(ConnectEndpoints.class).now();
	}

	private String name(Object userId) {
		return server.part(ConnectEndpoints.class).userName(userId);
	}

	private Map<String, Object> defect(Request r, String id) {
		return Workspace.record(r.workspace("workspaceName").defects, id, "Defect");
	}

	/** The domainValues of "customFieldDataVOMap" by key. */
	private static Map<String, String> values(Request r) {
		Map<String, String> values = r.fieldValues();
		if (values.containsKey("status"))
			throw new AlmServer.Refusal("The status of a defect changes only by routing it.");
		return values;
	}

	/** Stores field values: summary as "name", severity and priority as such, the rest in "fields". */
	private static void apply(Map<String, Object> d, Map<String, String> values) {
		for (Map.Entry<String, String> e : values.entrySet())
			if (e.getKey().equals("summary"))
				d.put("name", e.getValue());
			else if (e.getKey().equals("severity") || e.getKey().equals("priority"))
				d.put(e.getKey(), e.getValue());
			else
				((Map<String, Object>) d.get("fields")).put(e.getKey(), e.getValue());
	}

	private Map<String, Object> touch(Map<String, Object> d, Request r) {
		d.put("lastUpdatedBy", r.session().userId);
		d.put("lastUpdatedOn", now());
		return d;
	}

	private void comment(Map<String, Object> d, Request r) {
		String text = r.str("comments");
		if (text == null || text.trim().isEmpty())
			return;
		d.put("comments", text.trim());
		d.put("lastCommentedBy", r.session().userId);
		d.put("lastCommentedOn", now());
	}

	private static void owner(Map<String, Object> d, String userId) {
		d.put("owner", userId);
		d.put("claimedBy", null);
	}

	/** reassignDefect or delegateDefect: to a user of the given list of the data file. */
	private Object assign(Request r, String listKey) {
		Map<String, Object> d = defect(r, r.str("defectId"));
		owner(d, pick(users(listKey, d.get("owner")), r.required("targetUserId")));
		comment(d, r);
		return done(touch(d, r), "Defect assigned to " + d.get("owner") + ".");
	}

	/** [[id, name], ...] of the users of the given list of the data file, but the one excepted. */
	private List<Object> users(String listKey, Object except) {
		List<Object> users = new ArrayList<Object>();
		for (Object id : (List<?>) workflow().get(listKey))
			if (!id.equals(except))
				users.add(Arrays.asList(id, name(id)));
		return users;
	}

	private static String pick(List<Object> users, String userId) {
		for (Object u : users)
			if (((List<?>) u).get(0).equals(userId))
				return userId;
		throw new AlmServer.Refusal("The defect cannot be assigned to '" + userId + "'.");
	}

	/** The attachment (or screenshot) of that name, or null (or a refusal, if required). */
	private static Map<String, Object> file(Map<String, Object> d, String name, boolean shot, boolean required) {
		for (Map<String, Object> f : (List<Map<String, Object>>) d.get("attachments"))
			if (f.get("name").equals(name) && f.get("screenShot").equals(shot))
				return f;
		if (required)
			throw new AlmServer.Refusal((shot ? "Screenshot '" : "Attachment '") + name + "' of defect '" + d.get("id") + "' does not exist.");
		return null;
	}

	/** A date in the server pattern, with or without hours and minutes. */
	private Date date(String text) {
		String pattern = server.part(ConnectEndpoints.class).datePattern();
		for (String p : new String[] { pattern + " HH:mm", pattern }) {
			ParsePosition at = new ParsePosition(0);
			Date date = new SimpleDateFormat(p, Locale.US).parse(text.trim(), at);
			if (date != null && at.getIndex() == text.trim().length())
				return date;
		}
		throw new AlmServer.Refusal("Date '" + text + "' is not in the format " + pattern + " [HH:mm].");
	}

	private static StatusVO done(Map<String, Object> d, String message) {
		return AlmServer.status(true, message, d == null ? null : (String) d.get("id"));
	}

	private static CustomFieldDataVO value(String key, Object value) {
		CustomFieldDataVO field = new CustomFieldDataVO();
		field.setFieldName(key);
		field.setDomainValue(value == null ? null : value.toString());
		return field;
	}

	private static DomainValueVO domain(Object value) {
		return ConnectEndpoints.dv(value);
	}

	private AppUserVO user(Object userId) {
		return server.part(ConnectEndpoints.class).appUser(userId);
	}

	/** The flat map of getDefectDetails and getMyDefects, as the given user sees it. */
	private Map<String, Object> details(Map<String, Object> d, String user) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("defectId", d.get("id"));
		m.put("claimedByMe", user.equals(d.get("claimedBy")));
		m.put("claimedByOthers", d.get("claimedBy") != null && !user.equals(d.get("claimedBy")));
		m.put("assignedToMe", user.equals(d.get("owner")));
		m.put("currentOwner", user(d.get("owner")));
		for (String[] p : PEOPLE) {
			m.put(p[0] + "By", value(p[0] + "By", d.get(p[1] + "By")));
			m.put(p[0] + "ByName", value(p[0] + "ByName", name(d.get(p[1] + "By"))));
			m.put(p[0] + "On", value(p[0] + "On", d.get(p[1] + "On")));
		}
		m.put("reopenCount", value("reopenCount", d.get("reopenCount")));
		m.put("summary", value("summary", d.get("name")));
		for (String key : new String[] { "status", "severity", "priority", "comments" })
			m.put(key, value(key, d.get(key)));
		for (Map.Entry<String, Object> e : ((Map<String, Object>) d.get("fields")).entrySet())
			m.put(e.getKey(), value(e.getKey(), e.getValue()));
		return m;
	}

	/** The DefectDetailsVO of getAllDefects and of the linked-defect lists. */
	private DefectDetailsVO listItem(Map<String, Object> d) {
		Map<String, Object> fields = (Map<String, Object>) d.get("fields");
		DefectDetailsVO v = new DefectDetailsVO();
		v.setDefectId((String) d.get("id"));
		v.setSummary((String) d.get("name"));
		v.setDescription((String) fields.get("description"));
		v.setComments((String) d.get("comments"));
		v.setDraftFlag((String) d.get("draftFlag"));
		v.setStatus(domain(d.get("status")));
		v.setSeverity(domain(d.get("severity")));
		v.setPriority(domain(d.get("priority")));
		v.setFoundInBuild(domain(fields.get("foundInBuild")));
		v.setFixedInBuild(domain(fields.get("fixedInBuild")));
		v.setFoundInReleaseHierarchy(new ArrayList<Object>());
		v.setFixedInReleaseHierarchy(new ArrayList<Object>());
		v.setCurrentOwner(user(d.get("owner")));
		v.setReportedBy(user(d.get("reportedBy")));
		v.setReportedOn((String) d.get("reportedOn"));
		v.setLastUpdatedBy(user(d.get("lastUpdatedBy")));
		v.setLastUpdatedOn((String) d.get("lastUpdatedOn"));
		v.setLastUpdatedOnStr((String) d.get("lastUpdatedOn"));
		v.setLastCommentedBy(user(d.get("lastCommentedBy")));
		v.setLastCommentedOn((String) d.get("lastCommentedOn"));
		v.setFixedBy(user(d.get("fixedBy")));
		v.setFixedOn((String) d.get("fixedOn"));
		v.setVerifiedBy(user(d.get("verifiedBy")));
		v.setVerifiedOn((String) d.get("verifiedOn"));
		v.setReopenCount((Integer) d.get("reopenCount"));
		v.setCustomFieldDataVOMap(new LinkedHashMap<String, Object>(fields));
		return v;
	}
}
