/*
 * Stand-in ALM server (tests and tries only): requirementManagerBase/* for requirements and
 * backlogs, and requirementManager/* (sets, folders, sections, listings, text items,
 * traceability, models).
 *
 * Records of ws.requirements (REQ-n) and ws.backlogs (BL-n), plain JSON values:
 *   "id", "name" (backlogs: the "summary" field), "status", "priority", "description",
 *   "type" (requirements: the type of their set, never sent; backlogs: the "type" field),
 *   "revisionNo" (String "1", "2"... ; null while a draft, i.e. never checked in),
 *   "lockedBy" (user id of the check-out holder or null; a new entity is checked out by its
 *   creator), "createdBy" (user id), "createdOn", "lastUpdatedBy", "lastUpdatedOn",
 *   "checkedInBy", "checkedInOn", "comments" (of the last check-in), "signed" (Boolean, last
 *   check-in or status change signed), "signedBy", "signedOn",
 *   "fields" (every other sent field: key -> String value),
 *   "history" (one map per check-in: versionNo, name, status, priority, comments, by, on,
 *   signedBy, signedOn), "attachments" and "screenshots" (lists of {name, path, uploadedBy,
 *   uploadedOn}).
 * Requirements only: "folderPath" ("Set/Folder/Section"), "textItems" (tree of {id, name,
 *   description, items}), "models" (model path -> description).
 * Backlogs only: "owner", "estimate", "acceptanceCriteria", "release", "sprint" (the sent fields
 *   of those keys, as String), "parentId" (parent backlog id of a child backlog, else null),
 *   "rank" (Integer, creation order).
 * Status: for requirements one of the data file's "requirementStatuses" (default "New"); its
 *   state type "B" means baselined. Backlogs take any status (default "New").
 * Sets, folders and sections are kept here by workspace (see folders()); a requirement lives in
 *   one of them ("folderPath") and takes the requirement type of its set.
 * Links: traceability edges are ws.links entries {"req-trace", source, derived, by, on}; deleting
 *   an entity removes every link that names it.
 * Changing an entity's fields needs it checked out by the caller; any change is refused while
 * another user holds it. Errors are refusals (410).
 */
package alm;

import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.AttachmentVO;
import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.TextItemVO;
import com.tcs.stest.vo.req.ReqDetailsCrudVO;
import com.tcs.stest.vo.req.ReqFolderVO;
import com.tcs.stest.vo.req.RequirementCrudVO;
import com.tcs.stest.vo.req.RequirementListVO;
import com.tcs.stest.vo.req.RequirementTypeVO;
import com.tcs.stest.vo.req.RequirementVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequirementEndpoints {

	/** Field key, record key, settable by add/update; requirements and backlogs. */
	private static final String[][] REQ_KEYS = { { "name", "name", "y" }, { "status", "status", "y" },
			{ "priority", "priority", "y" }, { "description", "description", "y" }, { "type", "type", "n" } };
	private static final String[][] BACKLOG_KEYS = { { "summary", "name", "y" }, { "status", "status", "y" },
			{ "priority", "priority", "y" }, { "type", "type", "y" }, { "owner", "owner", "y" },
			{ "estimate", "estimate", "y" }, { "description", "description", "y" },
			{ "acceptanceCriteria", "acceptanceCriteria", "y" }, { "release", "release", "y" },
			{ "sprint", "sprint", "y" }, { "parentBacklogId", "parentId", "n" }, { "rank", "rank", "n" } };

	private final AlmServer server;

	RequirementEndpoints(final AlmServer server) {
		this.server = server;
		String b = "requirementManagerBase";
		server.register(b, "getRequirementFields", r -> {
			Workspace ws = r.workspace("workspaceName");
			if (r.bool("isFromBacklogManager"))
				return ws.fields.get("Backlog");
			String type = r.required("requirementType");
			if (!((List<?>) server.data.get("requirementTypes")).contains(type))
				throw new AlmServer.Refusal("Requirement type '" + type + "' does not exist.");
			return ws.fields.get("Requirement");
		});
		server.register(b, "getRequirementDetails", r -> {
			Workspace ws = r.workspace("workspaceName");
			boolean backlog = r.bool("isFromBacklogManager");
			Map<String, Object> rec = Workspace.record(store(ws, backlog), r.str("reqId"), kind(backlog));
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			if (backlog)
				out.put("backlogId", rec.get("id"));
			else {
				out.put("reqId", rec.get("id"));
				out.put("versionNo", rec.get("revisionNo"));
				out.put("isDraft", String.valueOf(rec.get("revisionNo") == null));
				out.put("isSigned", String.valueOf(Boolean.TRUE.equals(rec.get("signed"))));
			}
			out.put("comments", rec.get("comments"));
			user(out, "checkedInBy", rec.get("checkedInBy"));
			out.put("checkedInTime", rec.get("checkedInOn"));
			out.put("isBaselined", String.valueOf(baselined(rec)));
			user(out, "createdBy", rec.get("createdBy"));
			out.put("createdOn", rec.get("createdOn"));
			user(out, "lastUpdatedBy", rec.get("lastUpdatedBy"));
			out.put("lastUpdatedOn", rec.get("lastUpdatedOn"));
			user(out, "lockedBy", r.session().userId.equals(rec.get("lockedBy")) ? null : rec.get("lockedBy"));
			out.put("isLockedByMe", String.valueOf(r.session().userId.equals(rec.get("lockedBy"))));
			for (String[] k : backlog ? BACKLOG_KEYS : REQ_KEYS)
				field(out, k[0], rec.get(k[1]));
			for (Map.Entry<String, Object> f : map(rec, "fields").entrySet())
				field(out, f.getKey(), f.getValue());
			return out;
		});
		server.register(b, "addRequirement", r -> {
			Workspace ws = r.workspace("workspaceName");
			boolean backlog = r.bool("isFromBacklogManager");
			String user = r.session().userId;
			Map<String, Object> rec = new LinkedHashMap<String, Object>();
			rec.put("id", server.newId(backlog ? "BL-" : "REQ-"));
			rec.put("status", "New");
			if (backlog) {
				String parent = r.str("parentBlogId");
				rec.put("parentId", parent == null ? null : Workspace.record(ws.backlogs, parent, "Backlog").get("id"));
				rec.put("rank", ws.backlogs.size() + 1);
			} else {
				String path = path(r.required("folderPath"));
				folder(ws, path);
				rec.put("folderPath", path);
				rec.put("type", folders(ws).get(path.split("/")[0]).get("reqType"));
				rec.put("priority", ws.fields.get("Requirement").get("priority").getDefaultValue());
			}
			rec.put("revisionNo", null);
			rec.put("lockedBy", user);
			rec.put("createdBy", user);
			rec.put("createdOn", now());
			rec.put("fields", new LinkedHashMap<String, Object>());
			apply(ws, rec, r, backlog, true);
			store(ws, backlog).put((String) rec.get("id"), rec);
			return ok(kind(backlog) + " " + rec.get("id") + " added.", (String) rec.get("id"));
		});
		server.register(b, "updateRequirement", r -> {
			Workspace ws = r.workspace("workspaceName");
			boolean backlog = r.bool("isFromBacklogManager");
			Map<String, Object> rec = Workspace.record(store(ws, backlog), r.str("reqId"), kind(backlog));
			mustHold(r, rec);
			apply(ws, rec, r, backlog, false);
			rec.put("lastUpdatedBy", r.session().userId);
			rec.put("lastUpdatedOn", now());
			return ok(kind(backlog) + " " + rec.get("id") + " updated.", (String) rec.get("id"));
		});
		server.register(b, "deleteRequirement", r -> {
			Workspace ws = r.workspace("projectName");
			boolean backlog = r.bool("isFromBacklogManager");
			Map<String, Object> rec = Workspace.record(store(ws, backlog), r.str("reqId"), kind(backlog));
			notHeldByOther(r, rec);
			remove(ws, store(ws, backlog), (String) rec.get("id"));
			return ok(kind(backlog) + " " + rec.get("id") + " deleted.", (String) rec.get("id"));
		});
		server.register(b, "checkOutRequirement", r -> {
			Workspace ws = r.workspace("workspaceName");
			boolean backlog = r.bool("isFromBacklogManager");
			Map<String, Object> rec = Workspace.record(store(ws, backlog), r.str("reqId"), kind(backlog));
			notHeldByOther(r, rec);
			rec.put("lockedBy", r.session().userId);
			return ok(kind(backlog) + " " + rec.get("id") + " checked out.", (String) rec.get("id"));
		});
		server.register(b, "checkInRequirement", r -> {
			Workspace ws = r.workspace("workspaceName");
			boolean backlog = r.bool("isFromBacklogManager");
			RequirementCrudVO crud = r.as("requirementCrudVO", RequirementCrudVO.class);
			Map<String, Object> rec = Workspace.record(store(ws, backlog), crud.getReqId(), kind(backlog));
			mustHold(r, rec);
			String signer = signer(crud);
			String user = r.session().userId, on = now();
			rec.put("lockedBy", null);
			rec.put("revisionNo", String.valueOf(list(rec, "history").size() + 1));
			rec.put("checkedInBy", user);
			rec.put("checkedInOn", on);
			rec.put("comments", crud.getReqDetails().getComments());
			sign(rec, signer, on);
			Map<String, Object> version = new LinkedHashMap<String, Object>();
			version.put("versionNo", rec.get("revisionNo"));
			for (String key : new String[] { "name", "status", "priority", "comments" })
				version.put(key, rec.get(key));
			version.put("by", user);
			version.put("on", on);
			version.put("signedBy", signer);
			version.put("signedOn", signer == null ? null : on);
			list(rec, "history").add(version);
			return ok(kind(backlog) + " " + rec.get("id") + " checked in as version " + rec.get("revisionNo") + ".",
					(String) rec.get("id"));
		});
		server.register(b, "changeRequirementStatus", r -> {
			Workspace ws = r.workspace("workspaceName");
			boolean backlog = r.bool("isFromBacklogModule");
			RequirementCrudVO crud = r.as("requirementCrudVO", RequirementCrudVO.class);
			Map<String, Object> rec = Workspace.record(store(ws, backlog), crud.getReqId(), kind(backlog));
			notHeldByOther(r, rec);
			String status = crud.getReqDetails().getStatus().getDomainValue();
			checkStatus(backlog, status);
			String signer = signer(crud);
			rec.put("status", status);
			if (signer != null)
				sign(rec, signer, now());
			return ok(kind(backlog) + " " + rec.get("id") + " is now " + status + ".", (String) rec.get("id"));
		});
		server.register(b, "addAttachments", r -> {
			Workspace ws = r.workspace("workspaceName");
			boolean backlog = r.bool("isFromBacklogManager");
			Map<String, Object> rec = Workspace.record(store(ws, backlog), r.str("reqId"), kind(backlog));
			List<Map<String, Object>> files = list(rec, r.bool("screenShots") ? "screenshots" : "attachments");
			for (Map.Entry<String, Object> file : ((Map<String, Object>) r.as("attachmentMap", Map.class)).entrySet()) {
				Map<String, Object> attachment = new LinkedHashMap<String, Object>();
				attachment.put("name", backlog ? file.getKey() : file.getValue());
				attachment.put("path", backlog ? file.getValue() : file.getKey());
				attachment.put("uploadedBy", r.session().userId);
				attachment.put("uploadedOn", now());
				files.add(attachment);
			}
			return ok(files.size() + " file(s) attached to " + rec.get("id") + ".", (String) rec.get("id"));
		});
		server.register(b, "getAttachmentDetails", r -> {
			Map<String, Object> rec = either(r.workspace("workspaceName"), r.str("reqId"));
			List<AttachmentVO> out = new ArrayList<AttachmentVO>();
			for (Map<String, Object> file : list(rec, r.bool("screenShots") ? "screenshots" : "attachments"))
				out.add(server.part(ConnectEndpoints.class).attachmentVO(file.get("name"), file.get("uploadedBy"), file.get("uploadedOn")));
			return out;
		});
		server.register(b, "getRevisionHistory", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> rec = either(ws, r.str("reqId"));
			boolean backlog = ws.backlogs.containsKey(rec.get("id"));
			List<ReqDetailsCrudVO> out = new ArrayList<ReqDetailsCrudVO>();
			for (Map<String, Object> v : list(rec, "history")) {
				ReqDetailsCrudVO vo = new ReqDetailsCrudVO();
				vo.setName((String) v.get("name"));
				vo.setVersionNo((String) v.get("versionNo"));
				vo.setCreatedByUserId((String) v.get("by"));
				vo.setCreatedBy(backlog ? userName(v.get("by")) : userName(v.get("by")) + " (" + v.get("by") + ")");
				vo.setLastUpdatedOnString((String) v.get("on"));
				vo.setStatus(domain((String) v.get("status")));
				vo.setReqPriority(domain((String) v.get("priority")));
				vo.setComments((String) v.get("comments"));
				vo.setIsSigned(v.get("signedBy") != null);
				vo.setSignedByUserId((String) v.get("signedBy"));
				vo.setSignedBy(userName(v.get("signedBy")));
				vo.setSignedOn((String) v.get("signedOn"));
				out.add(vo);
			}
			return out;
		});
		String m = "requirementManager";
		server.register(m, "addRequirementSet", r -> {
			Workspace ws = r.workspace("workspaceName");
			String type = r.required("reqTypeDisplayName"), name = path(r.required("setName"));
			if (!((List<?>) server.data.get("requirementTypes")).contains(type))
				throw new AlmServer.Refusal("Requirement type '" + type + "' does not exist.");
			Map<String, Object> set = newFolder(ws, null, name, SET, null);
			set.put("reqType", type);
			return ok("Requirement set '" + name + "' created.", name);
		});
		server.register(m, "renameRequirementSet", r -> {
			Workspace ws = r.workspace("workspaceName");
			move(ws, folder(ws, SET, path(r.required("setName"))), path(r.required("newSetName")));
			return ok("Requirement set renamed to '" + path(r.str("newSetName")) + "'.", null);
		});
		server.register(m, "deleteRequirementSet", r -> {
			Workspace ws = r.workspace("workspaceName");
			delete(ws, folder(ws, SET, path(r.required("setName"))));
			return ok("Requirement set '" + path(r.str("setName")) + "' deleted.", null);
		});
		server.register(m, "addRequirementFolder", r -> {
			Workspace ws = r.workspace("workspaceName");
			newFolder(ws, r.required("folderPath"), r.required("folderName"), FOLDER, null);
			return ok("Folder created.", null);
		});
		server.register(m, "renameRequirementFolder", r -> {
			Workspace ws = r.workspace("workspaceName");
			move(ws, folder(ws, FOLDER, path(r.required("folderPath") + "/" + r.required("folderName"))),
					r.required("newFolderName"));
			return ok("Folder renamed.", null);
		});
		server.register(m, "deleteRequirementFolder", r -> {
			Workspace ws = r.workspace("workspaceName");
			delete(ws, folder(ws, FOLDER, path(r.required("folderPath") + "/" + r.required("folderName"))));
			return ok("Folder deleted.", null);
		});
		server.register(m, "addRequirementSection", r -> {
			Workspace ws = r.workspace("workspaceName");
			newFolder(ws, r.required("folderPath"), r.required("sectionName"), SECTION, r.str("description"));
			return ok("Section created.", null);
		});
		server.register(m, "updateRequirementSection", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> section = folder(ws, SECTION, path(r.required("folderPath") + "/" + r.required("oldSectionName")));
			if (!blank(r.str("newDescription")))
				section.put("description", r.str("newDescription"));
			if (!blank(r.str("newSectionName")))
				move(ws, section, r.str("newSectionName"));
			return ok("Section updated.", null);
		});
		server.register(m, "deleteRequirementSection", r -> {
			Workspace ws = r.workspace("workspaceName");
			delete(ws, folder(ws, SECTION, path(r.required("folderPath") + "/" + r.required("sectionName"))));
			return ok("Section deleted.", null);
		});
		server.register(m, "getSetsOrFolders", r -> {
			Workspace ws = r.workspace("workspaceName");
			String parent = r.str("folderPath") == null ? "" : path(r.str("folderPath"));
			if (!parent.isEmpty())
				folder(ws, parent);
			List<ReqFolderVO> out = new ArrayList<ReqFolderVO>();
			for (Map<String, Object> folder : folders(ws).values())
				if (parent.equals(parentOf((String) folder.get("path")))) {
					ReqFolderVO vo = new ReqFolderVO();
					vo.setName((String) folder.get("name"));
					vo.setDescription((String) folder.get("description"));
					vo.setFolderType((String) folder.get("folderType"));
					out.add(vo);
				}
			return out;
		});
		server.register(m, "getAllRequirements", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<Map<String, Object>> all = inFolder(ws, r.required("folderPath"));
			String me = r.session().userId;
			List<RequirementVO> out = new ArrayList<RequirementVO>();
			for (Map<String, Object> rec : r.page(all)) {
				RequirementVO vo = listed(rec, me);
				vo.setBaselineState(baselined(rec));
				vo.setDraftedByMe(rec.get("revisionNo") == null && me.equals(rec.get("createdBy")));
				vo.setStatus(domain((String) rec.get("status")));
				vo.setReqPriority(domain((String) rec.get("priority")));
				vo.setReqType(domain((String) rec.get("type")));
				vo.setDescription((String) rec.get("description"));
				vo.setCustomFieldDataVOMap(map(rec, "fields"));
				out.add(vo);
			}
			return out;
		});
		server.register(m, "getRequirements", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<RequirementVO> vos = new ArrayList<RequirementVO>();
			for (Map<String, Object> rec : inFolder(ws, r.required("folderPath"))) {
				RequirementVO vo = listed(rec, r.session().userId);
				vo.setCheckInComments((String) rec.get("comments"));
				RequirementTypeVO type = new RequirementTypeVO();
				type.setDisplayName((String) rec.get("type"));
				vo.setRequirementType(type);
				vos.add(vo);
			}
			RequirementListVO out = new RequirementListVO();
			out.setRequirementVOs(vos);
			return out;
		});
		server.register(m, "addTextItem", r -> {
			Map<String, Object> req = Workspace.record(r.workspace("workspaceName").requirements, r.str("reqId"), "Requirement");
			List<Map<String, Object>> items = (List<Map<String, Object>>) under(req, r.str("textItemPath"))[0];
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", server.newId("TI-"));
			item.put("name", r.required("textItemName"));
			item.put("description", r.str("description"));
			item.put("items", new ArrayList<Map<String, Object>>());
			items.add(item);
			return ok("Text item added.", (String) item.get("id"));
		});
		server.register(m, "updateTextItem", r -> {
			Map<String, Object> req = Workspace.record(r.workspace("workspaceName").requirements, r.str("reqId"), "Requirement");
			List<Map<String, Object>> items = (List<Map<String, Object>>) under(req, r.str("textItemPath"))[0];
			Map<String, Object> item = item(items, r.required("textItemOldName"));
			String name = r.str("newTextItemName");
			if (!blank(name))
				item.put("name", name.trim());
			if (!blank(r.str("newDescription")))
				item.put("description", r.str("newDescription"));
			return ok("Text item updated.", (String) item.get("id"));
		});
		server.register(m, "deleteTextItem", r -> {
			Map<String, Object> req = Workspace.record(r.workspace("workspaceName").requirements, r.str("reqId"), "Requirement");
			List<Map<String, Object>> items = (List<Map<String, Object>>) under(req, r.str("textItemPath"))[0];
			items.remove(item(items, r.required("textItemName")));
			return ok("Text item deleted.", null);
		});
		server.register(m, "getAllTextItems", r -> {
			Map<String, Object> req = Workspace.record(r.workspace("workspaceName").requirements, r.str("reqId"), "Requirement");
			List<TextItemVO> out = new ArrayList<TextItemVO>();
			flatten(out, list(req, "textItems"), "", (String) req.get("name"));
			return out;
		});
		server.register(m, "getTextItemsUnderRequirementOrTextItem", r -> {
			Map<String, Object> req = Workspace.record(r.workspace("workspaceName").requirements, r.str("reqId"), "Requirement");
			Object[] at = under(req, r.str("textItemPath"));
			List<Map<String, Object>> items = (List<Map<String, Object>>) at[0];
			List<TextItemVO> out = new ArrayList<TextItemVO>();
			for (Map<String, Object> item : items)
				out.add(textItem(item, number((String) at[1], items.indexOf(item)), (String) at[2]));
			return out;
		});
		server.register(m, "addRequirementTraceability", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<String[]> edges = edges(r, ws);
			for (String[] e : edges)
				ws.links.add(new String[] { TRACE, e[0], e[1], r.session().userId, now() });
			return ok(edges.size() + " traceability link(s) added.", null);
		});
		server.register(m, "deleteRequirementTraceability", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<String[]> edges = edges(r, ws);
			for (String[] e : edges)
				ws.unlink(TRACE, e[0], e[1]);
			return ok(edges.size() + " traceability link(s) deleted.", null);
		});
		server.register(m, "getRequirementTraceability", r -> {
			Workspace ws = r.workspace("workspaceName");
			String id = (String) Workspace.record(ws.requirements, r.str("reqId"), "Requirement").get("id");
			boolean derived = r.bool("isDerived");
			List<RequirementVO> out = new ArrayList<RequirementVO>();
			for (String[] link : ws.links)
				if (link[0].equals(TRACE) && link[derived ? 2 : 1].equals(id)) {
					Map<String, Object> other = ws.requirements.get(link[derived ? 1 : 2]);
					RequirementVO vo = new RequirementVO();
					vo.setReqId((String) other.get("id"));
					vo.setName((String) other.get("name"));
					vo.setStatus(domain((String) other.get("status")));
					vo.setReqPriority(domain((String) other.get("priority")));
					vo.setrType((String) other.get("type"));
					vo.setCreatedBy(server.part(ConnectEndpoints.class).appUser(link[3]));
					vo.setCreatedOnFormattedStr(link[4]);
					out.add(vo);
				}
			return out;
		});
		server.register(m, "addOrUpdateModel", r -> {
			Map<String, Object> req = Workspace.record(r.workspace("workspaceName").requirements, r.str("reqId"), "Requirement");
			boolean update = r.bool("updateFlag");
			if (update == (req.get("models") == null))
				throw new AlmServer.Refusal(req.get("id") + (update ? " has no model to update." : " already has a model."));
			req.put("models", r.as("modelMap", LinkedHashMap.class));
			return ok("Model " + (update ? "updated." : "added."), (String) req.get("id"));
		});
		server.register(m, "deleteModel", r -> {
			Map<String, Object> req = Workspace.record(r.workspace("workspaceName").requirements, r.str("reqId"), "Requirement");
			if (req.remove("models") == null)
				throw new AlmServer.Refusal(req.get("id") + " has no model.");
			return ok("Model deleted.", (String) req.get("id"));
		});
	}

	// ---- shared helpers

	private static Map<String, Map<String, Object>> store(Workspace ws, boolean backlog) {
		return backlog ? ws.backlogs : ws.requirements;
	}

	private static String kind(boolean backlog) {
		return backlog ? "Backlog" : "Requirement";
	}

	/** The requirement or backlog with this id (the request does not say which). */
	private static Map<String, Object> either(Workspace ws, String id) {
		Map<String, Object> rec = id == null ? null : ws.backlogs.get(id.trim());
		return rec != null ? rec : Workspace.record(ws.requirements, id, "Requirement");
	}

	/** The list under key in the record, made when absent. */
	static List<Map<String, Object>> list(Map<String, Object> rec, String key) {
		if (rec.get(key) == null)
			rec.put(key, new ArrayList<Map<String, Object>>());
		return (List<Map<String, Object>>) rec.get(key);
	}

	static Map<String, Object> map(Map<String, Object> rec, String key) {
		if (rec.get(key) == null)
			rec.put(key, new LinkedHashMap<String, Object>());
		return (Map<String, Object>) rec.get(key);
	}

	private String now() {
		return server.part(ConnectEndpoints.class).now();
	}

	private String userName(Object userId) {
		return server.part(ConnectEndpoints.class).userName(userId);
	}

	private void user(Map<String, Object> out, String prefix, Object userId) {
		if (userId == null)
			return;
		out.put(prefix + "UserId", userId);
		out.put(prefix + "UserName", userName(userId));
	}

	private static void field(Map<String, Object> out, String key, Object value) {
		if (value == null)
			return;
		CustomFieldDataVO vo = new CustomFieldDataVO();
		vo.setFieldName(key);
		vo.setDomainValue(value.toString());
		out.put(key, vo);
	}

	private static StatusVO ok(String message, String entityId) {
		return AlmServer.status(true, message, entityId);
	}

	/** State type of a status: the data file's for requirement statuses, else "N". */
	private String stateType(String status) {
		Object type = ((Map<?, ?>) server.data.get("requirementStatuses")).get(status);
		return type == null ? "N" : (String) type;
	}

	boolean baselined(Map<String, Object> rec) {
		return "B".equals(stateType((String) rec.get("status")));
	}

	private DomainValueVO domain(String value) {
		DomainValueVO vo = ConnectEndpoints.dv(value);
		vo.setStateType(stateType(value));
		return vo;
	}

	private void checkStatus(boolean backlog, String status) {
		if (!backlog && !((Map<?, ?>) server.data.get("requirementStatuses")).containsKey(status))
			throw new AlmServer.Refusal("'" + status + "' is not a requirement status.");
	}

	private static void notHeldByOther(Request r, Map<String, Object> rec) {
		Object holder = rec.get("lockedBy");
		if (holder != null && !holder.equals(r.session().userId))
			throw new AlmServer.Refusal(rec.get("id") + " is checked out by " + holder + ".");
	}

	private static void mustHold(Request r, Map<String, Object> rec) {
		notHeldByOther(r, rec);
		if (rec.get("lockedBy") == null)
			throw new AlmServer.Refusal(rec.get("id") + " is not checked out.");
	}

	/** The user id of a valid e-signature in the request, null when none is given. */
	private String signer(RequirementCrudVO crud) {
		AppUserVO signed = crud.getSignedUserVO();
		if (signed == null || crud.isFromBacklogModule())
			return null;
		Map<String, Object> user = server.part(ConnectEndpoints.class).user(signed.getUserId());
		if (user == null || !user.get("password").equals(signed.getPassword()))
			throw new AlmServer.Refusal("The e-signature of '" + signed.getUserId() + "' is not valid.");
		return signed.getUserId();
	}

	private static void sign(Map<String, Object> rec, String signer, String on) {
		rec.put("signed", signer != null);
		rec.put("signedBy", signer);
		rec.put("signedOn", signer == null ? null : on);
	}

	/** Stores the sent customFieldDataVOMap values in the record, checking mandatory fields. */
	private void apply(Workspace ws, Map<String, Object> rec, Request r, boolean backlog, boolean adding) {
		Map<String, String> sent = r.fieldValues();
		Map<String, CustomFieldDataVO> defs = ws.fields.get(backlog ? "Backlog" : "Requirement");
		for (Map.Entry<String, CustomFieldDataVO> def : defs.entrySet()) {
			boolean given = sent.containsKey(def.getKey());
			String value = sent.get(def.getKey());
			if ("Yes".equals(def.getValue().getMandatory()) && (adding || given)
					&& (value == null || value.trim().isEmpty()))
				throw new AlmServer.Refusal("'" + def.getKey() + "' is mandatory.");
		}
		Map<String, Object> fields = map(rec, "fields");
		next: for (Map.Entry<String, String> f : sent.entrySet()) {
			String value = f.getValue();
			for (String[] k : backlog ? BACKLOG_KEYS : REQ_KEYS)
				if (k[0].equals(f.getKey())) {
					if (k[2].equals("y")) {
						if (k[1].equals("status"))
							checkStatus(backlog, value);
						rec.put(k[1], value);
					}
					continue next;
				}
			fields.put(f.getKey(), value);
		}
	}

	/** Removes the entity from its store, with every link that names it. */
	static void remove(Workspace ws, Map<String, Map<String, Object>> store, String id) {
		store.remove(id);
		for (Iterator<String[]> it = ws.links.iterator(); it.hasNext();) {
			String[] link = it.next();
			if (link[1].equals(id) || link[2].equals(id))
				it.remove();
		}
	}

	// ---- requirement folders (sets, folders, sections) by workspace name, then by path

	static final String SET = "REQ-FOLDER-TYPE-SET", FOLDER = "REQ-FOLDER-TYPE-FOLDER",
			SECTION = "REQ-FOLDER-TYPE-SECTION", TRACE = "req-trace";
	private final Map<String, Map<String, Map<String, Object>>> folders = new LinkedHashMap<String, Map<String, Map<String, Object>>>();

	/**
	 * The folders of the workspace by path ("Set/Folder/Section"); a folder record holds path,
	 * name, description, folderType (SET, FOLDER or SECTION) and, for a set, reqType.
	 */
	Map<String, Map<String, Object>> folders(Workspace ws) {
		if (!folders.containsKey(ws.name))
			folders.put(ws.name, new LinkedHashMap<String, Map<String, Object>>());
		return folders.get(ws.name);
	}

	/** The path with its parts trimmed and empty parts dropped, e.g. " A / B/" gives "A/B". */
	static String path(String path) {
		StringBuilder b = new StringBuilder();
		for (String part : path.split("/"))
			if (!part.trim().isEmpty())
				b.append(b.length() == 0 ? "" : "/").append(part.trim());
		return b.toString();
	}

	private static String parentOf(String path) {
		return path.lastIndexOf('/') < 0 ? "" : path.substring(0, path.lastIndexOf('/'));
	}

	private static boolean within(String path, String folder) {
		return path.equals(folder) || path.startsWith(folder + "/");
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}

	Map<String, Object> folder(Workspace ws, String path) {
		Map<String, Object> folder = folders(ws).get(path);
		if (folder == null)
			throw new AlmServer.Refusal("Folder '" + path + "' does not exist.");
		return folder;
	}

	/** The folder at path, which must be of the given type. */
	private Map<String, Object> folder(Workspace ws, String type, String path) {
		Map<String, Object> folder = folders(ws).get(path);
		if (folder == null || !type.equals(folder.get("folderType")))
			throw new AlmServer.Refusal((SET.equals(type) ? "Requirement set" : SECTION.equals(type) ? "Section" : "Folder")
					+ " '" + path + "' does not exist.");
		return folder;
	}

	private static String checkName(String name) {
		if (name.contains("/"))
			throw new AlmServer.Refusal("The name '" + name + "' must not contain '/'.");
		return name.trim();
	}

	/** A new folder named name under the parent path (a set when parent is null). */
	private Map<String, Object> newFolder(Workspace ws, String parent, String name, String type, String description) {
		String path = parent == null ? checkName(name) : folder(ws, path(parent)).get("path") + "/" + checkName(name);
		if (folders(ws).containsKey(path))
			throw new AlmServer.Refusal("Folder '" + path + "' already exists.");
		Map<String, Object> folder = new LinkedHashMap<String, Object>();
		folder.put("path", path);
		folder.put("name", name.trim());
		folder.put("description", description);
		folder.put("folderType", type);
		folders(ws).put(path, folder);
		return folder;
	}

	/** Renames the folder, moving the paths of everything under it. */
	private void move(Workspace ws, Map<String, Object> folder, String name) {
		String from = (String) folder.get("path"), parent = parentOf(from);
		String to = (parent.isEmpty() ? "" : parent + "/") + checkName(name);
		if (folders(ws).containsKey(to))
			throw new AlmServer.Refusal("Folder '" + to + "' already exists.");
		Map<String, Map<String, Object>> moved = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> f : folders(ws).values()) {
			String path = (String) f.get("path");
			f.put("path", within(path, from) ? to + path.substring(from.length()) : path);
			moved.put((String) f.get("path"), f);
		}
		folder.put("name", name.trim());
		folders.put(ws.name, moved);
		for (Map<String, Object> rec : ws.requirements.values()) {
			String path = (String) rec.get("folderPath");
			if (within(path, from))
				rec.put("folderPath", to + path.substring(from.length()));
		}
	}

	/** Deletes the folder with everything under it, requirements included. */
	private void delete(Workspace ws, Map<String, Object> folder) {
		String path = (String) folder.get("path");
		for (Iterator<String> it = folders(ws).keySet().iterator(); it.hasNext();)
			if (within(it.next(), path))
				it.remove();
		for (Map<String, Object> rec : new ArrayList<Map<String, Object>>(ws.requirements.values()))
			if (within((String) rec.get("folderPath"), path))
				remove(ws, ws.requirements, (String) rec.get("id"));
	}

	/** The requirements directly in the folder at path, which must exist. */
	private List<Map<String, Object>> inFolder(Workspace ws, String path) {
		path = (String) folder(ws, path(path)).get("path");
		List<Map<String, Object>> recs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rec : ws.requirements.values())
			if (path.equals(rec.get("folderPath")))
				recs.add(rec);
		return recs;
	}

	/** A listing entry with what both listings send: id, version, name and lock. */
	private RequirementVO listed(Map<String, Object> rec, String me) {
		RequirementVO vo = new RequirementVO();
		vo.setReqId((String) rec.get("id"));
		vo.setVersionNo((String) rec.get("revisionNo"));
		vo.setName((String) rec.get("name"));
		Object holder = rec.get("lockedBy");
		vo.setLockedByMe(me.equals(holder));
		vo.setLockedByOther(holder != null && !me.equals(holder));
		if (holder != null && !me.equals(holder)) {
			vo.setLockedByUserId((String) holder);
			vo.setLockedByUserName(userName(holder));
		}
		return vo;
	}

	// ---- text items: a tree of {id, name, description, items} in the requirement's "textItems"

	/**
	 * The items under the text item path ("ReqName->Item->Sub"; the requirement's name first is
	 * optional, blank means the top) as {items, hierarchy number of the path, full path}.
	 */
	private static Object[] under(Map<String, Object> req, String path) {
		List<Map<String, Object>> items = list(req, "textItems");
		String no = "", full = (String) req.get("name");
		String[] parts = path == null ? new String[0] : path.split("->");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if (part.isEmpty() || i == 0 && part.equals(req.get("name")))
				continue;
			Map<String, Object> item = item(items, part);
			no = number(no, items.indexOf(item));
			full += "->" + part;
			items = list(item, "items");
		}
		return new Object[] { items, no, full };
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String name) {
		for (Map<String, Object> item : items)
			if (item.get("name").equals(name.trim()))
				return item;
		return null;
	}

	private static Map<String, Object> item(List<Map<String, Object>> items, String name) {
		Map<String, Object> item = find(items, name);
		if (item == null)
			throw new AlmServer.Refusal("Text item '" + name.trim() + "' does not exist.");
		return item;
	}

	private static String number(String prefix, int index) {
		return (prefix.isEmpty() ? "" : prefix + ".") + (index + 1);
	}

	private static TextItemVO textItem(Map<String, Object> item, String no, String parentPath) {
		TextItemVO vo = new TextItemVO();
		vo.setName((String) item.get("name"));
		vo.setDescription((String) item.get("description"));
		vo.setHierarchyNo(no);
		vo.setParentTextItemPath(parentPath);
		return vo;
	}

	private static void flatten(List<TextItemVO> out, List<Map<String, Object>> items, String prefix, String parentPath) {
		for (int i = 0; i < items.size(); i++) {
			Map<String, Object> item = items.get(i);
			out.add(textItem(item, number(prefix, i), parentPath));
			flatten(out, list(item, "items"), number(prefix, i), parentPath + "->" + item.get("name"));
		}
	}

	/** The traceability edges {source, derived} a request names; every requirement must exist. */
	private static List<String[]> edges(Request r, Workspace ws) {
		String id = (String) Workspace.record(ws.requirements, r.str("reqId"), "Requirement").get("id");
		boolean derived = r.bool("isDerived");
		List<String[]> edges = new ArrayList<String[]>();
		for (Object other : r.as("reqIds", List.class)) {
			String o = (String) Workspace.record(ws.requirements, (String) other, "Requirement").get("id");
			edges.add(derived ? new String[] { o, id } : new String[] { id, o });
		}
		return edges;
	}
}
