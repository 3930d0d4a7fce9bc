/*
 * Stand-in ALM server (tests and tries only): the test-case endpoints of testManager/* (field
 * definitions, test cases, test sets and folders, check-out/in, status, revisions, manual and
 * automation steps, parameters, attachments, preconditions) and the requirement coverage of test
 * cases, seen from the test (testManager/*) and from the requirement (requirementManagerBase/*).
 *
 * ws.tests records (kept here, read by other groups) hold:
 * - "id" (the caseId, "TC-<n>"), "name", "status" (a new test is "Draft"), "priority", "runMode"
 *   ("Manual" or "Automated"), "testType", "automationEngine" (display name of an automation type
 *   of the data file, e.g. "RAFT") and "autoType" (its id, e.g. "AUTO-TYPE-RAFT-WEB"); addTest and
 *   updateTest take these six under their own keys, and any other key into "fields";
 * - "folderPath" ("Set/Folder/..."), "fields" (values of the other fields, by key);
 * - "revisionNo" (null until the first check-in, then "1.0", "1.1", ...), "lockedBy" (userId of
 *   the user who has it checked out; a new test is checked out to its creator, and changes to it,
 *   its steps and parameters need the check-out), "createdBy" (userId), "createdOn",
 *   "lastUpdatedBy", "lastUpdatedOn", "comments", "checkedInBy", "checkedInOn", "signed",
 *   "signedBy", "signedOn";
 * - "revisions": one snapshot per check-in, {"versionNo", "name", "status", "priority",
 *   "runMode", "automationEngine", "comments", "signed", "signedBy", "signedOn", "checkedInBy",
 *   "checkedInOn"}; a status change updates the last one;
 * - "manualSteps": steps as maps with TestStepCrudVO property names ("stepNo", "name",
 *   "description", "expectedResult", "roleStr", "onFailCondition" {"domainValue"}, "_is_leaf",
 *   "parameters" [{"name"}], "customFieldDataVOMap" {key: {"fieldName", "domainValue"}}); a step
 *   group ("_is_leaf" false) holds its child steps under "steps";
 * - "automationSteps" (maps with TestStepCrudVO property names; no call adds them, the data file
 *   seeds them), "script" (text of the automation script), "defaultDataRow";
 * - "parameters": [{"name", "parameterTypeName"}];
 * - "attachments": [{"attachmentName", "path", "uploadedBy", "uploadedByUserName",
 *   "uploadedOnStr", "screenShots"}];
 * - "preconditions": [{"caseId", "onCondition"}], the tests that must have run with that result
 *   before this one; the reverse preconditions of a test are the tests that list it here.
 * Requirement coverage is ws.links entries {"req-test", reqId, caseId, userId, time} (who made the
 * link and when). The test plan tree (test sets at the root, folders below them) is kept here.
 */
package alm;

import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.AttachmentVO;
import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.EntityCustomFieldVO;
import com.tcs.stest.vo.FolderVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.tcase.InputParamVO;
import com.tcs.stest.vo.tcase.TestCaseCrudVO;
import com.tcs.stest.vo.tcase.TestCaseDetailsCrudVO;
import com.tcs.stest.vo.req.RequirementVO;
import com.tcs.stest.vo.tcase.TestCaseListVO;
import com.tcs.stest.vo.tcase.TestCaseVO;
import com.tcs.stest.vo.tcase.TestStepCrudVO;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestEndpoints {

	/** A folder of the test plan: its sub-folders by name, in creation order. */
	private static class Node extends LinkedHashMap<String, Node> {
		private static final long serialVersionUID = 1L;
	}

	/** Step keys of the client and the TestStepCrudVO properties they are kept under. */
	private static final Map<String, String> STEP_KEYS = new HashMap<String, String>();
	static {
		STEP_KEYS.put("stepName", "name");
		STEP_KEYS.put("description", "description");
		STEP_KEYS.put("expectedResult", "expectedResult");
		STEP_KEYS.put("role", "roleStr");
	}

	/** The field keys kept at the top of a test record; the others go to its "fields". */
	private static final List<String> HEADER = Arrays.asList("name", "status", "priority", "runMode", "testType",
			"automationEngine");

	private final AlmServer server;
	private final Map<String, Node> plans = new HashMap<String, Node>();

	TestEndpoints(final AlmServer server) {
		this.server = server;
		String p = "testManager";
		server.register(p, "getTestFields", r -> r.workspace("workspaceName").fields.get("Test"));
		server.register(p, "getTestStepFields", r -> r.workspace("workspaceName").fields.get("TestStep"));
		server.register(p, "addTest", r -> {
			Workspace ws = r.workspace("workspaceName");
			String user = r.session().userId;
			String path = norm(r.required("folderPath"));
			node(ws, path);
			Map<String, Object> test = new LinkedHashMap<String, Object>();
			test.put("id", server.newId("TC-"));
			test.put("status", "Draft");
			test.put("runMode", "Manual");
			test.put("testType", "Functional");
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (Map.Entry<String, CustomFieldDataVO> def : ws.fields.get("Test").entrySet())
				if (def.getValue().getDefaultValue() != null)
					values.put(def.getKey(), def.getValue().getDefaultValue());
			values.putAll(values(r));
			setFields(ws, test, values);
			test.put("folderPath", path);
			test.put("revisionNo", null);
			test.put("lockedBy", user);
			test.put("createdBy", user);
			test.put("createdOn", now());
			touch(test, user);
			ws.tests.put((String) test.get("id"), test);
			return ok((String) test.get("id"), "Test Case added.");
		});
		server.register(p, "updateTest", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = editable(r, ws);
			setFields(ws, test, values(r));
			touch(test, r.session().userId);
			return ok((String) test.get("id"), "Test Case updated.");
		});
		server.register(p, "getTestDetails", r -> {
			Workspace ws = r.workspace("workspaceName");
			String user = r.session().userId;
			Map<String, Object> test = test(r, ws);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("caseId", test.get("id"));
			put(reply, "revisionNo", test.get("revisionNo"));
			put(reply, "createdOn", test.get("createdOn"));
			put(reply, "lastUpdatedOn", test.get("lastUpdatedOn"));
			put(reply, "checkedInTime", test.get("checkedInOn"));
			put(reply, "comments", test.get("comments"));
			for (String key : Arrays.asList("createdBy", "lastUpdatedBy", "lockedBy", "checkedInBy")) {
				put(reply, key, test.get(key));
				put(reply, key + "Name", name(test.get(key)));
			}
			reply.put("isDraft", test.get("revisionNo") == null);
			reply.put("isBaselined", false);
			reply.put("isSigned", Boolean.TRUE.equals(test.get("signed")));
			reply.put("checkedOutByMe", user.equals(test.get("lockedBy")));
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (String key : HEADER)
				values.put(key, test.get(key));
			values.putAll(fields(test));
			for (Map.Entry<String, Object> value : values.entrySet())
				if (value.getValue() != null)
					reply.put(value.getKey(), field(ws, "Test", value.getKey(), value.getValue().toString()));
			return reply;
		});
		server.register(p, "deleteTest", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = test(r, ws);
			notHeldByOther(test, r.session().userId);
			remove(ws, (String) test.get("id"));
			return ok((String) test.get("id"), "Test Case deleted.");
		});
		server.register(p, "getTests", r -> {
			TestCaseListVO list = new TestCaseListVO();
			list.setTestCaseList(inFolder(r));
			return list;
		});
		server.register(p, "getAllTests", r -> {
			return r.page(inFolder(r));
		});

		server.register(p, "addTestSet", r -> {
			addFolder(r.workspace("workspaceName"), "", r.required("testSetName"));
			return ok(null, "Test Set added.");
		});
		server.register(p, "renameTestSet", r -> {
			rename(r.workspace("workspaceName"), "", r.required("testSetName"), r.required("newTestSetName"));
			return ok(null, "Test Set renamed.");
		});
		server.register(p, "deleteTestSet", r -> {
			deleteFolder(r.workspace("workspaceName"), "", r.required("testSetName"));
			return ok(null, "Test Set deleted.");
		});
		server.register(p, "addTestFolder", r -> {
			addFolder(r.workspace("workspaceName"), norm(r.required("folderPath")), r.required("folderName"));
			return ok(null, "Folder added.");
		});
		server.register(p, "renameTestFolder", r -> {
			rename(r.workspace("workspaceName"), norm(r.required("folderPath")), r.required("folderName"),
					r.required("newFolderName"));
			return ok(null, "Folder renamed.");
		});
		server.register(p, "deleteTestFolder", r -> {
			deleteFolder(r.workspace("workspaceName"), norm(r.required("folderPath")), r.required("folderName"));
			return ok(null, "Folder deleted.");
		});
		server.register(p, "getTestFolders", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<FolderVO> folders = new ArrayList<FolderVO>();
			for (String name : node(ws, r.str("folderPath") == null ? "" : norm(r.str("folderPath"))).keySet()) {
				FolderVO folder = new FolderVO();
				folder.setName(name);
				folders.add(folder);
			}
			return folders;
		});

		server.register(p, "checkOutTest", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = test(r, ws);
			String user = r.session().userId;
			notHeldByOther(test, user);
			test.put("lockedBy", user);
			return ok((String) test.get("id"), "Test Case checked out.");
		});
		server.register(p, "checkInTest", r -> {
			Workspace ws = r.workspace("workspaceName");
			TestCaseCrudVO crud = r.as("testCaseCrudVO", TestCaseCrudVO.class);
			String user = r.session().userId;
			Map<String, Object> test = editable(Workspace.record(ws.tests, crud.getTestCaseDetails().getCaseId(), "Test Case"), user);
			sign(test, crud.getSignedUserVO());
			String revision = (String) test.get("revisionNo");
			int dot = revision == null ? -1 : revision.indexOf('.');
			revision = revision == null ? "1.0" : revision.substring(0, dot + 1) + (Integer.parseInt(revision.substring(dot + 1)) + 1);
			test.put("revisionNo", revision);
			test.put("lockedBy", null);
			test.put("comments", crud.getTestCaseDetails().getComments());
			test.put("checkedInBy", user);
			test.put("checkedInOn", now());
			touch(test, user);
			Map<String, Object> snapshot = new LinkedHashMap<String, Object>();
			snapshot.put("versionNo", revision);
			for (String key : Arrays.asList("name", "status", "priority", "runMode", "automationEngine", "comments",
					"signed", "signedBy", "signedOn", "checkedInBy", "checkedInOn"))
				snapshot.put(key, test.get(key));
			list(test, "revisions").add(snapshot);
			StatusVO status = ok((String) test.get("id"), "Test Case checked in.");
			status.setErrorMap(new HashMap<String, Object>());
			return status;
		});
		server.register(p, "changeTestStatus", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = test(r, ws);
			String user = r.session().userId;
			notHeldByOther(test, user);
			TestCaseCrudVO crud = r.as("testCaseCrudVO", TestCaseCrudVO.class);
			String status = crud.getTestCaseDetails().getStatus().getDomainValue();
			sign(test, crud.getSignedUserVO());
			test.put("status", status.trim());
			test.put("comments", crud.getTestCaseDetails().getComments());
			touch(test, user);
			List<Map<String, Object>> revisions = list(test, "revisions");
			if (!revisions.isEmpty())
				for (String key : Arrays.asList("status", "signed", "signedBy", "signedOn"))
					revisions.get(revisions.size() - 1).put(key, test.get(key));
			StatusVO reply = ok((String) test.get("id"), "Test Case status changed.");
			reply.setErrorMap(new HashMap<String, Object>());
			return reply;
		});
		server.register(p, "getRevisionHistory", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<TestCaseDetailsCrudVO> revisions = new ArrayList<TestCaseDetailsCrudVO>();
			for (Map<String, Object> revision : list(test(r, ws), "revisions")) {
				TestCaseDetailsCrudVO vo = new TestCaseDetailsCrudVO();
				vo.setName((String) revision.get("name"));
				vo.setVersionNo((String) revision.get("versionNo"));
				vo.setStatus(dv(revision.get("status")));
				// no call makes baselines, so no revision is in a baselined state ("B")
				vo.getStatus().setStateType("W");
				vo.setCasePriority(dv(revision.get("priority")));
				vo.setCaseType(dv(revision.get("runMode")));
				if (revision.get("automationEngine") != null)
					vo.setAutomationType(dv(revision.get("automationEngine")));
				vo.setIsSigned(Boolean.TRUE.equals(revision.get("signed")));
				vo.setSignedOn((String) revision.get("signedOn"));
				vo.setSignedByUserId((String) revision.get("signedBy"));
				vo.setSignedBy(name(revision.get("signedBy")));
				vo.setComments((String) revision.get("comments"));
				vo.setCreatedBy(name(revision.get("checkedInBy")));
				vo.setCreatedOn((String) revision.get("checkedInOn"));
				revisions.add(vo);
			}
			return revisions;
		});

		server.register(p, "addManualStep", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = editable(r, ws);
			Map<String, String> values = values(r);
			List<Map<String, Object>> steps = steps(test, number(values.remove("parentStepNo"), 0));
			Map<String, Object> step = new LinkedHashMap<String, Object>();
			step.put("_is_leaf", true);
			step.put("customFieldDataVOMap", new LinkedHashMap<String, Object>());
			setStep(ws, step, values);
			steps.add(step);
			renumber(steps);
			touch(test, r.session().userId);
			return ok(null, "Test Step added.");
		});
		server.register(p, "updateManualStep", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = editable(r, ws);
			Map<String, String> values = values(r);
			int parent = number(values.remove("parentStepNo"), 0);
			Map<String, Object> step = step(steps(test, parent), number(values.remove("stepNo"), 0));
			setStep(ws, step, values);
			touch(test, r.session().userId);
			return ok(null, "Test Step updated.");
		});
		server.register(p, "deleteManualStep", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = editable(r, ws);
			List<Map<String, Object>> steps = steps(test, r.integer("parentStepNo"));
			steps.remove(step(steps, r.integer("stepNo")));
			renumber(steps);
			touch(test, r.session().userId);
			return ok(null, "Test Step deleted.");
		});
		server.register(p, "getManualSteps", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<TestStepCrudVO> steps = new ArrayList<TestStepCrudVO>();
			for (Map<String, Object> step : steps(test(r, ws), r.integer("parenStepNo"))) {
				Map<String, Object> copy = new LinkedHashMap<String, Object>(step);
				copy.remove("steps");
				steps.add(AlmServer.MAPPER.convertValue(copy, TestStepCrudVO.class));
			}
			return steps;
		});
		server.register(p, "getAutomationSteps", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<TestStepCrudVO> steps = new ArrayList<TestStepCrudVO>();
			for (Map<String, Object> step : list(test(r, ws), "automationSteps"))
				steps.add(AlmServer.MAPPER.convertValue(step, TestStepCrudVO.class));
			return steps;
		});

		server.register(p, "addParameter", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = editable(r, ws);
			InputParamVO given = r.as("inputParamVO", InputParamVO.class);
			String name = parameterName(given);
			Map<String, Object> parameter = new LinkedHashMap<String, Object>();
			parameter.put("name", name);
			parameter.put("parameterTypeName", given.getParameterTypeName());
			list(test, "parameters").add(parameter);
			return ok(null, "Parameter added.");
		});
		server.register(p, "updateParameter", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = editable(r, ws);
			Map<String, Object> parameter = parameter(test, r.required("paramName"), true);
			InputParamVO given = r.as("inputParamVO", InputParamVO.class);
			String name = parameterName(given);
			parameter.put("name", name);
			parameter.put("parameterTypeName", given.getParameterTypeName());
			return ok(null, "Parameter updated.");
		});
		server.register(p, "deleteParameter", r -> {
			Workspace ws = r.workspace("workspaceName");
			Map<String, Object> test = editable(r, ws);
			list(test, "parameters").remove(parameter(test, parameterName(r.as("inputParamVO", InputParamVO.class)), true));
			return ok(null, "Parameter deleted.");
		});
		server.register(p, "getParameters", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<InputParamVO> parameters = new ArrayList<InputParamVO>();
			for (Map<String, Object> parameter : list(test(r, ws), "parameters")) {
				InputParamVO vo = new InputParamVO();
				vo.setName((String) parameter.get("name"));
				vo.setParameterTypeName((String) parameter.get("parameterTypeName"));
				parameters.add(vo);
			}
			return parameters;
		});

		server.register(p, "addAttachments", r -> {
			Workspace ws = r.workspace("workspaceName");
			Session session = r.session();
			List<Map<String, Object>> attachments = list(test(r, ws), "attachments");
			boolean screenShots = r.bool("screenShots");
			Map<String, Object> files = r.as("attachmentMap", Map.class);
			for (Map.Entry<String, Object> file : files.entrySet()) {
				for (int i = attachments.size() - 1; i >= 0; i--)
					if (file.getKey().equals(attachments.get(i).get("attachmentName"))
							&& screenShots == Boolean.TRUE.equals(attachments.get(i).get("screenShots")))
						attachments.remove(i);
				Map<String, Object> attachment = new LinkedHashMap<String, Object>();
				attachment.put("attachmentName", file.getKey());
				attachment.put("path", file.getValue());
				attachment.put("uploadedBy", session.userId);
				attachment.put("uploadedByUserName", session.userName);
				attachment.put("uploadedOnStr", now());
				attachment.put("screenShots", screenShots);
				attachments.add(attachment);
			}
			return ok(null, screenShots ? "Screenshots added." : "Attachments added.");
		});
		server.register(p, "getAttachmentDetails", r -> {
			Workspace ws = r.workspace("workspaceName");
			List<AttachmentVO> attachments = new ArrayList<AttachmentVO>();
			for (Map<String, Object> attachment : list(test(r, ws), "attachments"))
				if (r.bool("screenShots") == Boolean.TRUE.equals(attachment.get("screenShots")))
					attachments.add(server.part(ConnectEndpoints.class).attachmentVO(attachment.get("attachmentName"),
							attachment.get("uploadedBy"), attachment.get("uploadedOnStr")));
			return attachments;
		});

		server.register(p, "addRequirementCoverage", r -> {
			Workspace ws = r.workspace("workspaceName");
			String caseId = (String) test(r, ws).get("id");
			for (String reqId : ids(r, "reqIds", ws.requirements, "Requirement"))
				cover(ws, reqId, caseId, r.session().userId);
			return ok(null, "Requirement coverage added.");
		});
		server.register(p, "deleteRequirementCoverage", r -> {
			Workspace ws = r.workspace("workspaceName");
			String caseId = (String) test(r, ws).get("id");
			for (String reqId : covered(ws, ids(r, "reqIds", ws.requirements, "Requirement"), caseId))
				ws.unlink("req-test", reqId, caseId);
			return ok(null, "Requirement coverage deleted.");
		});
		server.register(p, "getRequirementCoverage", r -> {
			Workspace ws = r.workspace("workspaceName");
			String caseId = (String) test(r, ws).get("id");
			List<RequirementVO> requirements = new ArrayList<RequirementVO>();
			for (String reqId : ws.linked("req-test", caseId, true)) {
				Map<String, Object> req = ws.requirements.get(reqId);
				if (req == null)
					continue;
				String[] link = linker(ws, reqId, caseId);
				RequirementVO vo = new RequirementVO();
				vo.setReqId(reqId);
				vo.setName((String) req.get("name"));
				vo.setVersionNo((String) req.get("revisionNo"));
				vo.setStatus(dv(req.get("status")));
				vo.setReqPriority(dv(req.get("priority")));
				vo.setrType((String) req.get("type"));
				vo.setCreatedBy(user(link[0]));
				vo.setCreatedOnStr(link[1]);
				vo.setEntityCustomFieldVO(custom(ws, "Requirement", req));
				requirements.add(vo);
			}
			return requirements;
		});
		server.register("requirementManagerBase", "addOrDeleteTestCoverage", r -> {
			Workspace ws = r.workspace("workspaceName");
			String reqId = (String) Workspace.record(ws.requirements, r.required("reqId"), "Requirement").get("id");
			List<String> caseIds = ids(r, "testList", ws.tests, "Test Case");
			if (r.bool("isDeleteCoverage")) {
				for (String caseId : caseIds)
					covered(ws, Arrays.asList(reqId), caseId);
				for (String caseId : caseIds)
					ws.unlink("req-test", reqId, caseId);
				return ok(reqId, "Test coverage deleted.");
			}
			for (String caseId : caseIds)
				cover(ws, reqId, caseId, r.session().userId);
			return ok(reqId, "Test coverage added.");
		});
		server.register("requirementManagerBase", "getTestCoverage", r -> {
			Workspace ws = r.workspace("workspaceName");
			String reqId = (String) Workspace.record(ws.requirements, r.required("reqId"), "Requirement").get("id");
			List<TestCaseVO> tests = new ArrayList<TestCaseVO>();
			for (String caseId : ws.linked("req-test", reqId, false)) {
				Map<String, Object> test = ws.tests.get(caseId);
				if (test == null)
					continue;
				String[] link = linker(ws, reqId, caseId);
				TestCaseVO vo = new TestCaseVO();
				vo.setCaseId(caseId);
				vo.setName((String) test.get("name"));
				vo.setVersionNo((String) test.get("revisionNo"));
				vo.setStatus(dv(test.get("status")));
				vo.setCaseType(dv(test.get("runMode")));
				vo.setCasePriority(dv(test.get("priority")));
				vo.setType(dv(test.get("testType")));
				vo.setAutoType(dv(test.get("automationEngine")));
				vo.setCreatedByVO(user(link[0]));
				vo.setCreatedOnFormattedStr(link[1]);
				vo.setEntityCustomFieldVO(custom(ws, "Test", test));
				tests.add(vo);
			}
			return tests;
		});

		server.register(p, "addPreconditions", r -> {
			Workspace ws = r.workspace("workspaceName");
			String caseId = (String) test(r, ws).get("id");
			boolean reverse = r.bool("reversePreCondition");
			List<TestCaseVO> given = AlmServer.MAPPER.convertValue(r.body.get("list"),
					new TypeReference<List<TestCaseVO>>() {
					});
			for (TestCaseVO other : given)
				Workspace.record(ws.tests, other.getCaseId(), "Test Case");
			for (TestCaseVO other : given) {
				String otherId = other.getCaseId().trim();
				Map<String, Object> dependent = ws.tests.get(reverse ? otherId : caseId);
				precondition(dependent, reverse ? caseId : otherId, true).put("onCondition",
						other.getOnCondition().getDomainValue());
			}
			return ok(null, "Preconditions added successfully.");
		});
		server.register(p, "deletePreconditions", r -> {
			Workspace ws = r.workspace("workspaceName");
			String caseId = (String) test(r, ws).get("id");
			boolean reverse = r.bool("reversePreCondition");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> from = new ArrayList<Map<String, Object>>();
			for (String otherId : ids(r, "caseIds", ws.tests, "Test Case")) {
				Map<String, Object> dependent = ws.tests.get(reverse ? otherId : caseId);
				Map<String, Object> precondition = precondition(dependent, reverse ? caseId : otherId, false);
				if (precondition == null)
					throw new AlmServer.Refusal("Test Case '" + (reverse ? caseId : otherId)
							+ "' is not a precondition of Test Case '" + dependent.get("id") + "'.");
				found.add(precondition);
				from.add(dependent);
			}
			for (int i = 0; i < found.size(); i++)
				list(from.get(i), "preconditions").remove(found.get(i));
			return ok(null, "Preconditions deleted.");
		});
		server.register(p, "getPreconditions", r -> {
			Workspace ws = r.workspace("workspaceName");
			String caseId = (String) test(r, ws).get("id");
			boolean reverse = r.bool("reversePrecondition");
			List<TestCaseVO> conditions = new ArrayList<TestCaseVO>();
			for (Map<String, Object> test : ws.tests.values())
				for (Map<String, Object> precondition : list(test, "preconditions"))
					if (caseId.equals(reverse ? precondition.get("caseId") : test.get("id"))) {
						Map<String, Object> other = reverse ? test : ws.tests.get(precondition.get("caseId"));
						TestCaseVO vo = new TestCaseVO();
						vo.setCaseId((String) other.get("id"));
						vo.setName((String) other.get("name"));
						vo.setOnCondition(dv(precondition.get("onCondition")));
						conditions.add(vo);
					}
			return conditions;
		});
	}

	// ---- test records

	private Map<String, Object> test(Request r, Workspace ws) {
		return Workspace.record(ws.tests, r.required("caseId"), "Test Case");
	}

	/** The test of the request, which the caller must have checked out. */
	private Map<String, Object> editable(Request r, Workspace ws) {
		return editable(test(r, ws), r.session().userId);
	}

	private Map<String, Object> editable(Map<String, Object> test, String user) {
		if (test.get("lockedBy") == null)
			throw new AlmServer.Refusal("Test Case '" + test.get("id") + "' must be checked out first.");
		notHeldByOther(test, user);
		return test;
	}

	private void notHeldByOther(Map<String, Object> test, String user) {
		if (test.get("lockedBy") != null && !user.equals(test.get("lockedBy")))
			throw new AlmServer.Refusal("Test Case '" + test.get("id") + "' is checked out by " + name(test.get("lockedBy")) + ".");
	}

	/** The request's customFieldDataVOMap as key to value (null for a blank value). */
	private static Map<String, String> values(Request r) {
		Map<String, String> values = r.fieldValues();
		if (values.isEmpty())
			throw new AlmServer.Refusal("No field values given.");
		for (Map.Entry<String, String> e : values.entrySet())
			e.setValue(e.getValue() == null || e.getValue().trim().isEmpty() ? null : e.getValue().trim());
		return values;
	}

	private static Map<String, String> single(String key, String value) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put(key, value);
		return values;
	}

	/** Sets field values on a test: the header keys at the top, the others in its "fields". */
	private void setFields(Workspace ws, Map<String, Object> test, Map<String, String> values) {
		for (Map.Entry<String, String> e : values.entrySet()) {
			String key = e.getKey();
			String value = e.getValue();
			if (key.equals("automationEngine"))
				test.put("autoType", autoType(value));
			if (HEADER.contains(key))
				test.put(key, value);
			else if (value == null)
				fields(test).remove(key);
			else
				fields(test).put(key, value);
		}
	}

	/** The id of the automation type with this display name (null for none). */
	private String autoType(String engine) {
		if (engine == null)
			return null;
		for (Object type : (List<?>) server.data.get("automationTypes"))
			if (engine.equals(((List<?>) type).get(1)))
				return (String) ((List<?>) type).get(0);
		throw new AlmServer.Refusal("Unknown automation engine '" + engine + "'.");
	}

	private static Map<String, Object> fields(Map<String, Object> record) {
		Map<String, Object> fields = (Map<String, Object>) record.get("fields");
		if (fields == null)
			record.put("fields", fields = new LinkedHashMap<String, Object>());
		return fields;
	}

	/** A field value as the client reads it, with the definition of the field if there is one. */
	private static CustomFieldDataVO field(Workspace ws, String type, String key, String value) {
		CustomFieldDataVO def = ws.fields.get(type).get(key);
		CustomFieldDataVO field = def == null ? new CustomFieldDataVO()
				: AlmServer.MAPPER.convertValue(def, CustomFieldDataVO.class);
		field.setFieldName(key);
		field.setDomainValue(value);
		return field;
	}

	private void touch(Map<String, Object> test, String user) {
		test.put("lastUpdatedBy", user);
		test.put("lastUpdatedOn", now());
	}

	/** Removes a test case with its links and the preconditions naming it. */
	private void remove(Workspace ws, String caseId) {
		ws.tests.remove(caseId);
		for (Map<String, Object> test : ws.tests.values())
			list(test, "preconditions").remove(precondition(test, caseId, false));
		for (int i = ws.links.size() - 1; i >= 0; i--)
			if (ws.links.get(i)[1].equals(caseId) || ws.links.get(i)[2].equals(caseId))
				ws.links.remove(i);
	}

	/** The tests of the request's folder path, as listed. */
	private List<TestCaseDetailsCrudVO> inFolder(Request r) {
		Workspace ws = r.workspace("workspaceName");
		String user = r.session().userId;
		String path = norm(r.required("folderPath"));
		node(ws, path);
		List<TestCaseDetailsCrudVO> tests = new ArrayList<TestCaseDetailsCrudVO>();
		for (Map<String, Object> test : ws.tests.values())
			if (path.equals(test.get("folderPath")))
				tests.add(listed(test, user));
		return tests;
	}

	private TestCaseDetailsCrudVO listed(Map<String, Object> test, String user) {
		TestCaseDetailsCrudVO vo = new TestCaseDetailsCrudVO();
		vo.setCaseId((String) test.get("id"));
		vo.setName((String) test.get("name"));
		vo.setVersionNo((String) test.get("revisionNo"));
		vo.setComments((String) test.get("comments"));
		vo.setStatus(dv(test.get("status")));
		vo.setCasePriority(dv(test.get("priority")));
		vo.setCaseType(dv(test.get("runMode")));
		vo.setType(dv(test.get("testType")));
		if (test.get("automationEngine") != null)
			vo.setAutomationType(dv(test.get("automationEngine")));
		Object lockedBy = test.get("lockedBy");
		vo.setLockedByUserId((String) lockedBy);
		vo.setLockedByUserName(name(lockedBy));
		vo.setLockedByMe(user.equals(lockedBy));
		vo.setLockedByOther(lockedBy != null && !user.equals(lockedBy));
		vo.setDraftedByMe(test.get("revisionNo") == null && user.equals(test.get("createdBy")));
		vo.setCreatedBy(name(test.get("createdBy")));
		vo.setCreatedOn((String) test.get("createdOn"));
		vo.setCustomFieldDataVOMap(new LinkedHashMap<String, Object>(fields(test)));
		return vo;
	}

	// ---- test plan tree

	/** A folder path with its parts trimmed and joined by "/". */
	private static String norm(String path) {
		StringBuilder norm = new StringBuilder();
		for (String part : path.split("/"))
			if (!part.trim().isEmpty())
				norm.append(norm.length() == 0 ? "" : "/").append(part.trim());
		return norm.toString();
	}

	/** The plan tree of a workspace, made at first use with the folders of the seeded tests. */
	private Node plan(Workspace ws) {
		Node root = plans.get(ws.name);
		if (root == null) {
			plans.put(ws.name, root = new Node());
			for (Map<String, Object> test : ws.tests.values())
				if (test.get("folderPath") != null) {
					Node node = root;
					for (String part : norm((String) test.get("folderPath")).split("/")) {
						if (!node.containsKey(part))
							node.put(part, new Node());
						node = node.get(part);
					}
				}
		}
		return root;
	}

	/** The folder at a normalised path ("" is the root, which holds the test sets). */
	private Node node(Workspace ws, String path) {
		Node node = plan(ws);
		if (!path.isEmpty())
			for (String part : path.split("/")) {
				node = node.get(part);
				if (node == null)
					throw new AlmServer.Refusal("Folder '" + path + "' does not exist.");
			}
		return node;
	}

	private static String kind(String parent) {
		return parent.isEmpty() ? "Test Set" : "Folder";
	}

	private static String join(String parent, String name) {
		return parent.isEmpty() ? name : parent + "/" + name;
	}

	private void addFolder(Workspace ws, String parent, String name) {
		Node node = node(ws, parent);
		if (node.containsKey(name))
			throw new AlmServer.Refusal(kind(parent) + " '" + join(parent, name) + "' already exists.");
		node.put(name, new Node());
	}

	private Node child(Workspace ws, String parent, String name) {
		Node child = node(ws, parent).get(name);
		if (child == null)
			throw new AlmServer.Refusal(kind(parent) + " '" + join(parent, name) + "' does not exist.");
		return child;
	}

	/** Renames a set or folder in place, moving the tests below it along. */
	private void rename(Workspace ws, String parent, String name, String newName) {
		child(ws, parent, name);
		addFolder(ws, parent, newName);
		Node node = node(ws, parent);
		Node copy = new Node();
		copy.putAll(node);
		node.clear();
		for (Map.Entry<String, Node> e : copy.entrySet())
			if (!e.getKey().equals(newName))
				node.put(e.getKey().equals(name) ? newName : e.getKey(), e.getValue());
		String from = join(parent, name);
		for (Map<String, Object> test : ws.tests.values()) {
			String path = (String) test.get("folderPath");
			if (path != null && (path.equals(from) || path.startsWith(from + "/")))
				test.put("folderPath", join(parent, newName) + path.substring(from.length()));
		}
	}

	/** Deletes a set or folder with everything below it, tests included. */
	private void deleteFolder(Workspace ws, String parent, String name) {
		child(ws, parent, name);
		node(ws, parent).remove(name);
		String from = join(parent, name);
		for (Map<String, Object> test : new ArrayList<Map<String, Object>>(ws.tests.values())) {
			String path = (String) test.get("folderPath");
			if (path != null && (path.equals(from) || path.startsWith(from + "/")))
				remove(ws, (String) test.get("id"));
		}
	}

	// ---- workflow

	/** Signs a test with a checked e-signature, or clears its signature when none is given. */
	private void sign(Map<String, Object> test, AppUserVO signer) {
		if (signer != null) {
			Map<String, Object> user = server.part(ConnectEndpoints.class).user(signer.getUserId());
			if (user == null || !user.get("password").equals(signer.getPassword()))
				throw new AlmServer.Refusal("Invalid e-signature user id or password.");
		}
		test.put("signed", signer != null);
		test.put("signedBy", signer == null ? null : signer.getUserId());
		test.put("signedOn", signer == null ? null : now());
	}

	// ---- steps and parameters

	/** The steps at the top of a test (parent 0) or in its step group number parent. */
	private List<Map<String, Object>> steps(Map<String, Object> test, int parent) {
		List<Map<String, Object>> steps = list(test, "manualSteps");
		if (parent == 0)
			return steps;
		return list(step(steps, parent), "steps");
	}

	private static Map<String, Object> step(List<Map<String, Object>> steps, int stepNo) {
		if (stepNo < 1 || stepNo > steps.size())
			throw new AlmServer.Refusal("Step " + stepNo + " does not exist.");
		return steps.get(stepNo - 1);
	}

	private static void renumber(List<Map<String, Object>> steps) {
		for (int i = 0; i < steps.size(); i++)
			steps.get(i).put("stepNo", i + 1);
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null ? otherwise : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new AlmServer.Refusal("'" + value + "' is not a step number.");
		}
	}

	/**
	 * Sets the values of a step from the keys the client reads back: stepName, description,
	 * expectedResult, role, OnFailure, parameters (names, comma-separated), stepGroup ("Y" makes a
	 * step group); any other key is kept as a custom field.
	 */
	private void setStep(Workspace ws, Map<String, Object> step, Map<String, String> values) {
		Map<String, Object> custom = (Map<String, Object>) step.get("customFieldDataVOMap");
		for (Map.Entry<String, String> e : values.entrySet()) {
			String key = e.getKey();
			String value = e.getValue();
			if (STEP_KEYS.containsKey(key))
				step.put(STEP_KEYS.get(key), value);
			else if (key.equals("OnFailure"))
				step.put("onFailCondition", value == null ? null : new LinkedHashMap<String, Object>(single("domainValue", value)));
			else if (key.equals("stepGroup"))
				step.put("_is_leaf", !"Y".equalsIgnoreCase(value));
			else if (key.equals("parameters")) {
				List<Map<String, Object>> parameters = new ArrayList<Map<String, Object>>();
				for (String name : value == null ? new String[0] : value.split(","))
					if (!name.trim().isEmpty())
						parameters.add(new LinkedHashMap<String, Object>(single("name", name.trim())));
				step.put("parameters", parameters);
			} else if (value == null)
				custom.remove(key);
			else
				custom.put(key, AlmServer.MAPPER.convertValue(field(ws, "TestStep", key, value), Map.class));
		}
	}

	private static String parameterName(InputParamVO given) {
		if (given == null || given.getName() == null || given.getName().trim().isEmpty())
			throw new AlmServer.Refusal("A parameter name is required.");
		return given.getName().trim();
	}

	private static Map<String, Object> parameter(Map<String, Object> test, String name, boolean needed) {
		for (Map<String, Object> parameter : list(test, "parameters"))
			if (name.trim().equals(parameter.get("name")))
				return parameter;
		if (needed)
			throw new AlmServer.Refusal("Parameter '" + name + "' does not exist.");
		return null;
	}

	/** The list under key of a record, made empty at first use. */
	private static List<Map<String, Object>> list(Map<String, Object> record, String key) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) record.get(key);
		if (list == null)
			record.put(key, list = new ArrayList<Map<String, Object>>());
		return list;
	}

	// ---- coverage and preconditions

	/** The trimmed ids of a request list, each of a record of the store; at least one. */
	private static List<String> ids(Request r, String key, Map<String, Map<String, Object>> store, String kind) {
		List<?> given = r.as(key, List.class);
		if (given == null || given.isEmpty())
			throw new AlmServer.Refusal("No " + kind + " ids given.");
		List<String> ids = new ArrayList<String>();
		for (Object id : given)
			ids.add((String) Workspace.record(store, id == null ? null : id.toString(), kind).get("id"));
		return ids;
	}

	private void cover(Workspace ws, String reqId, String caseId, String user) {
		if (!ws.linked("req-test", reqId, false).contains(caseId))
			ws.links.add(new String[] { "req-test", reqId, caseId, user, now() });
	}

	/** Who made the coverage link and when: {userId, time} (nulls for a link made elsewhere). */
	private static String[] linker(Workspace ws, String reqId, String caseId) {
		for (String[] l : ws.links)
			if (l[0].equals("req-test") && l[1].equals(reqId) && l[2].equals(caseId) && l.length > 4)
				return new String[] { l[3], l[4] };
		return new String[2];
	}

	/** The requirement ids, each of which must cover the test. */
	private static List<String> covered(Workspace ws, List<String> reqIds, String caseId) {
		for (String reqId : reqIds)
			if (!ws.linked("req-test", reqId, false).contains(caseId))
				throw new AlmServer.Refusal("Requirement '" + reqId + "' does not cover Test Case '" + caseId + "'.");
		return reqIds;
	}

	/** The custom field values of a record, as the client reads them. */
	private static EntityCustomFieldVO custom(Workspace ws, String type, Map<String, Object> record) {
		Map<String, CustomFieldDataVO> values = new LinkedHashMap<String, CustomFieldDataVO>();
		Map<String, Object> fields = (Map<String, Object>) record.get("fields");
		if (fields != null)
			for (Map.Entry<String, Object> field : fields.entrySet())
				if (field.getValue() != null)
					values.put(field.getKey(), field(ws, type, field.getKey(), field.getValue().toString()));
		EntityCustomFieldVO custom = new EntityCustomFieldVO();
		custom.setCustomFieldDataVOMap(values);
		custom.setDeletedCustomFieldDataVOMap(new LinkedHashMap<String, CustomFieldDataVO>());
		return custom;
	}

	/** The precondition caseId of a dependent test, made if asked for. */
	private static Map<String, Object> precondition(Map<String, Object> dependent, String caseId, boolean make) {
		for (Map<String, Object> precondition : list(dependent, "preconditions"))
			if (caseId.equals(precondition.get("caseId")))
				return precondition;
		if (!make)
			return null;
		Map<String, Object> precondition = new LinkedHashMap<String, Object>();
		precondition.put("caseId", caseId);
		list(dependent, "preconditions").add(precondition);
		return precondition;
	}

	private AppUserVO user(String userId) {
		return server.part(ConnectEndpoints.class).appUser(userId);
	}

	// ---- small helpers

	private String now() {
		return server.part(ConnectEndpoints.class).now();
	}

	private String name(Object userId) {
		return server.part(ConnectEndpoints.class).userName(userId);
	}

	private static DomainValueVO dv(Object value) {
		return ConnectEndpoints.dv(value);
	}

	private static void put(Map<String, Object> map, String key, Object value) {
		if (value != null)
			map.put(key, value);
	}

	private static StatusVO ok(String id, String message) {
		return AlmServer.status(true, message, id);
	}
}
