package com.tcs.mc.bs;

import static org.junit.Assert.*;

import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.ESignature;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Folder;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.req.Requirement;
import com.tcs.mc.bs.vo.tcase.Parameter;
import com.tcs.mc.bs.vo.tcase.PreCondition;
import com.tcs.mc.bs.vo.tcase.TestStep;
import com.tcs.mc.bs.vo.tcase.TestVersion;
import com.tcs.stest.vo.DomainValueVO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class TestManagerTest extends StandIn {

	private static TestManager admin;

	private static synchronized TestManager tm() throws Exception {
		if (admin == null)
			admin = new TestManager(url(), "admin", "admin");
		return admin;
	}

	private static TestManager tina() throws Exception {
		return new TestManager(url(), "tina", "tina");
	}

	private static com.tcs.mc.bs.vo.tcase.Test test(String... keyValues) {
		com.tcs.mc.bs.vo.tcase.Test test = new com.tcs.mc.bs.vo.tcase.Test();
		test.setFieldValues(fields(keyValues));
		return test;
	}

	/** Adds a test named name to the folder path (made as a test set if it is one word); its id. */
	private static String add(String path, String name, String... more) throws Exception {
		if (!path.contains("/") && !names(tm().getSets(WS)).contains(path))
			tm().addTestSet(WS, path);
		String[] keyValues = Arrays.copyOf(new String[] { "name", name }, more.length + 2);
		System.arraycopy(more, 0, keyValues, 2, more.length);
		Status status = tm().addTest(WS, path, test(keyValues));
		assertTrue(status.isSuccess());
		return status.getId();
	}

	private static List<String> names(List<Folder> folders) {
		List<String> names = new ArrayList<String>();
		for (Folder folder : folders)
			names.add(folder.getName());
		return names;
	}

	private static List<String> ids(List<com.tcs.mc.bs.vo.tcase.Test> tests) {
		List<String> ids = new ArrayList<String>();
		for (com.tcs.mc.bs.vo.tcase.Test test : tests)
			ids.add(test.getCaseId());
		return ids;
	}

	private static TestStep step(int stepNo, String... keyValues) {
		TestStep step = new TestStep();
		step.setStepNo(stepNo);
		step.setFieldValues(fields(keyValues));
		return step;
	}

	private static Parameter parameter(String name, String type) {
		Parameter parameter = new Parameter();
		parameter.setName(name);
		parameter.setType(type);
		return parameter;
	}

	private static PreCondition precondition(String caseId, String onCondition) {
		DomainValueVO condition = new DomainValueVO();
		condition.setDomainValue(onCondition);
		PreCondition precondition = new PreCondition();
		precondition.setCaseId(caseId);
		precondition.setOnCondition(condition);
		return precondition;
	}

	private static ESignature sign(String userId, String pwd) {
		ESignature signature = new ESignature();
		signature.setUserId(userId);
		signature.setPwd(pwd);
		return signature;
	}

	@Test
	public void fieldDefinitionsOfTestsAndSteps() throws Exception {
		Map<String, Field> fields = tm().getTestFields(WS);
		assertTrue(fields.get("name").isMandatory());
		assertEquals(Arrays.asList("High", "Medium", "Low"), fields.get("priority").getDropDownList());
		assertEquals("Medium", fields.get("priority").getDefaultValue());
		assertTrue(tm().getTestStepFields(WS).get("stepName").isMandatory());
	}

	@Test
	public void addedTestReadsBackAsADraftCheckedOutToItsCreator() throws Exception {
		String id = add("TmAdd", "Login works", "component", "Auth", "priority", "High");
		com.tcs.mc.bs.vo.tcase.Test test = tm().getTestDetails(WS, id);
		assertEquals(id, test.getCaseId());
		assertEquals("Login works", value(test.getFieldValues(), "name"));
		assertEquals("Auth", value(test.getFieldValues(), "component"));
		assertEquals("High", value(test.getFieldValues(), "priority"));
		assertEquals("Draft", value(test.getFieldValues(), "status"));
		assertEquals("Manual", value(test.getFieldValues(), "runMode"));
		assertEquals("priority", test.getFieldValues().get("priority").getFieldName());
		assertTrue(test.isDraft());
		assertNull(test.getRevisionNo());
		assertTrue(test.isCheckedOutByMe());
		assertEquals("Administrator", test.getCheckedOutBy().getUserName());
		assertEquals("admin", test.getCreatedBy().getUserId());
		assertFalse(tina().getTestDetails(WS, id).isCheckedOutByMe());
	}

	@Test
	public void updateChangesOnlyTheGivenFieldsAndNeedsTheCheckOut() throws Exception {
		String id = add("TmUpdate", "Before", "component", "Auth");
		com.tcs.mc.bs.vo.tcase.Test change = test("name", "After", "runMode", "Automated", "automationEngine", "RAFT");
		change.setCaseId(id);
		assertTrue(tm().updateTest(WS, change).isSuccess());
		Map<String, Field> fields = tm().getTestDetails(WS, id).getFieldValues();
		assertEquals("After", value(fields, "name"));
		assertEquals("Auth", value(fields, "component"));
		assertEquals("RAFT", value(fields, "automationEngine"));
		assertFails("is checked out by Administrator", () -> tina().updateTest(WS, change));
		tm().checkInTest(WS, id, "done", false, null);
		assertFails("must be checked out first", () -> tm().updateTest(WS, change));
	}

	@Test
	public void deletedTestIsGoneWithItsCoverage() throws Exception {
		String id = add("TmDelete", "Doomed");
		String reqId = requirement("Covered");
		tm().addRequirementCoverage(WS, id, new String[] { reqId });
		assertFails("is checked out by Administrator", () -> tina().deleteTest(WS, id));
		assertTrue(tm().deleteTest(WS, id).isSuccess());
		assertFails("Test Case '" + id + "' does not exist", () -> tm().getTestDetails(WS, id));
		assertTrue(tm().getTests(WS, "TmDelete").isEmpty());
		assertNull(new RequirementManager(tm()).getTestCoverage(WS, reqId));
	}

	@Test
	public void testsOfAFolderAreListedAndPaged() throws Exception {
		String a = add("TmList", "A", "priority", "Low");
		String b = add("TmList", "B");
		String c = add("TmList", "C");
		tm().addTestFolder(WS, "TmList", "Sub");
		add("TmList/Sub", "Below");
		List<com.tcs.mc.bs.vo.tcase.Test> listed = tm().getTests(WS, "TmList");
		assertEquals(Arrays.asList(a, b, c), ids(listed));
		assertEquals("A", value(listed.get(0).getFieldValues(), "name"));
		assertTrue(listed.get(0).isCheckedOutByMe());
		assertFalse(tina().getTests(WS, "TmList").get(0).isCheckedOutByMe());
		assertTrue(tina().getTests(WS, "TmList").get(0).isCheckedOutByOther());
		List<com.tcs.mc.bs.vo.tcase.Test> page = tm().getAllTests(WS, "TmList", 0, 2);
		assertEquals(Arrays.asList(a, b), ids(page));
		assertEquals("Low", value(page.get(0).getFieldValues(), "priority"));
		assertEquals("Draft", value(page.get(0).getFieldValues(), "status"));
		assertEquals(Arrays.asList(c), ids(tm().getAllTests(WS, "TmList", 2, 2)));
		assertTrue(tm().getAllTests(WS, "TmList", 5, 2).isEmpty());
		assertFails("'pageSize' must be a positive number", () -> tm().getAllTests(WS, "TmList", 0, 0));
	}

	@Test
	public void testSetsAreAddedRenamedAndDeletedWithTheirTests() throws Exception {
		assertTrue(tm().addTestSet(WS, "TmSetOld").isSuccess());
		String id = add("TmSetOld", "Inside");
		assertFails("Test Set 'TmSetOld' already exists", () -> tm().addTestSet(WS, "TmSetOld"));
		assertTrue(tm().renameTestSet(WS, "TmSetOld", "TmSetNew").isSuccess());
		List<String> sets = names(tm().getSets(WS));
		assertTrue(sets.contains("TmSetNew"));
		assertFalse(sets.contains("TmSetOld"));
		assertEquals(Arrays.asList(id), ids(tm().getTests(WS, "TmSetNew")));
		assertFails("Folder 'TmSetOld' does not exist", () -> tm().getTests(WS, "TmSetOld"));
		assertTrue(tm().deleteTestSet(WS, "TmSetNew").isSuccess());
		assertFalse(names(tm().getSets(WS)).contains("TmSetNew"));
		assertFails("does not exist", () -> tm().getTestDetails(WS, id));
		assertFails("Test Set 'TmSetNew' does not exist", () -> tm().deleteTestSet(WS, "TmSetNew"));
	}

	@Test
	public void foldersAreAddedRenamedAndDeletedUnderAPath() throws Exception {
		tm().addTestSet(WS, "TmFolders");
		assertTrue(tm().addTestFolder(WS, "TmFolders", "Screens").isSuccess());
		assertTrue(tm().addTestFolder(WS, "TmFolders/Screens", "Forms").isSuccess());
		tm().addTestFolder(WS, "TmFolders", "Reports");
		String id = add("TmFolders/Screens/Forms", "Form test");
		assertEquals(Arrays.asList("Screens", "Reports"), names(tm().getFolders(WS, "TmFolders")));
		assertTrue(tm().renameTestFolder(WS, "TmFolders", "Screens", "Pages").isSuccess());
		assertEquals(Arrays.asList("Pages", "Reports"), names(tm().getFolders(WS, " TmFolders ")));
		assertEquals(Arrays.asList("Forms"), names(tm().getFolders(WS, "TmFolders/Pages")));
		assertEquals(Arrays.asList(id), ids(tm().getTests(WS, "TmFolders/Pages/Forms")));
		assertFails("Folder 'TmFolders/Pages' already exists", () -> tm().renameTestFolder(WS, "TmFolders", "Reports", "Pages"));
		assertTrue(tm().deleteTestFolder(WS, "TmFolders", "Pages").isSuccess());
		assertEquals(Arrays.asList("Reports"), names(tm().getFolders(WS, "TmFolders")));
		assertFails("does not exist", () -> tm().getTestDetails(WS, id));
		assertFails("Folder 'TmFolders/Pages' does not exist", () -> tm().getFolders(WS, "TmFolders/Pages"));
	}

	@Test
	public void checkInMakesRevisionsAndCheckOutLocksOutOthers() throws Exception {
		String id = add("TmCheck", "Versioned");
		Status in = tm().checkInTest(WS, id, "first", false, null);
		assertTrue(in.isSuccess());
		assertEquals(Arrays.asList("Test checked in successfully."), in.getMessages());
		com.tcs.mc.bs.vo.tcase.Test test = tm().getTestDetails(WS, id);
		assertEquals("1.0", test.getRevisionNo());
		assertNull(test.getCheckedOutBy());
		assertEquals("Administrator", test.getCheckedInBy().getUserName());
		assertEquals("first", test.getComments());
		assertFails("must be checked out first", () -> tm().checkInTest(WS, id, "again", false, null));
		TestManager tina = tina();
		assertTrue(tina.checkOutTest(WS, id).isSuccess());
		assertFails("is checked out by Tina Tester", () -> tm().checkOutTest(WS, id));
		assertFails("Invalid e-signature", () -> tina.checkInTest(WS, id, "signed", false, sign("tina", "wrong")));
		tina.checkInTest(WS, id, "signed", true, sign("tina", "tina"));
		test = tm().getTestDetails(WS, id);
		assertEquals("1.1", test.getRevisionNo());
		assertTrue(test.isSigned());
		assertFalse(test.isDraft());
	}

	@Test
	public void statusChangesShowInDetailsListsAndRevisionHistory() throws Exception {
		String id = add("TmStatus", "Reviewed", "runMode", "Automated", "automationEngine", "Selenium");
		tm().checkInTest(WS, id, "first", false, null);
		tm().checkOutTest(WS, id);
		tm().checkInTest(WS, id, "second", false, null);
		Status changed = tm().changeTestStatus(WS, id, "Approved", "ok", false, sign("admin", "admin"));
		assertEquals(Arrays.asList("Test status changed successfully."), changed.getMessages());
		assertEquals("Approved", value(tm().getTestDetails(WS, id).getFieldValues(), "status"));
		assertEquals("Approved", value(tm().getAllTests(WS, "TmStatus", 0, 5).get(0).getFieldValues(), "status"));
		List<TestVersion> history = tm().getRevisionHistory(WS, id);
		assertEquals(2, history.size());
		assertEquals("1.0", history.get(0).getRevisionNo());
		assertEquals("first", history.get(0).getCheckInComments());
		assertEquals("Draft", history.get(0).getStatus());
		assertEquals("Administrator", history.get(0).getCheckedInBy().getUserName());
		assertEquals("Selenium", history.get(0).getAutomationEngine());
		assertEquals("Automated", history.get(0).getRunMode());
		assertEquals("1.1", history.get(1).getRevisionNo());
		assertEquals("Approved", history.get(1).getStatus());
		assertTrue(history.get(1).isSigned());
		assertEquals("admin", history.get(1).getSignedBy().getUserId());
		assertFalse(history.get(0).isSigned());
	}

	@Test
	public void manualStepsAreAddedUpdatedDeletedAndRenumbered() throws Exception {
		String id = add("TmSteps", "Stepped");
		tm().addManualStep(WS, id, step(0, "stepName", "Open", "expectedResult", "Page shown", "OnFailure", "Stop"));
		tm().addManualStep(WS, id, step(0, "stepName", "Group", "stepGroup", "Y"));
		tm().addManualStep(WS, id, step(0, "stepName", "Close", "parameters", "user, pwd", "browser", "Firefox"));
		tm().addManualStep(WS, id, step(0, "stepName", "Inner", "parentStepNo", "2"));
		List<TestStep> steps = tm().getManualSteps(WS, id, 0);
		assertEquals(3, steps.size());
		assertEquals("Page shown", value(steps.get(0).getFieldValues(), "expectedResult"));
		assertEquals("Stop", value(steps.get(0).getFieldValues(), "OnFailure"));
		assertEquals("Y", value(steps.get(1).getFieldValues(), "stepGroup"));
		assertEquals("user,pwd", value(steps.get(2).getFieldValues(), "parameters"));
		assertEquals("Firefox", value(steps.get(2).getFieldValues(), "browser"));
		assertEquals("Inner", value(tm().getManualSteps(WS, id, 2).get(0).getFieldValues(), "stepName"));
		assertTrue(tm().updateManualStep(WS, id, step(3, "description", "Log out")).isSuccess());
		assertTrue(tm().deleteManualStep(WS, id, 1, 0).isSuccess());
		steps = tm().getManualSteps(WS, id, 0);
		assertEquals(2, steps.size());
		assertEquals(2, steps.get(1).getStepNo());
		assertEquals("Close", value(steps.get(1).getFieldValues(), "stepName"));
		assertEquals("Log out", value(steps.get(1).getFieldValues(), "description"));
		assertFails("Step 5 does not exist", () -> tm().updateManualStep(WS, id, step(5, "description", "x")));
		assertFails("Step 2 is not a step group", () -> tm().getManualSteps(WS, id, 2));
		assertFails("'stepName' is mandatory", () -> tm().addManualStep(WS, id, step(0, "description", "nameless")));
	}

	@Test
	public void automationStepsOfASeededTest() throws Exception {
		List<TestStep> steps = tm().getAutomationSteps(WS, "TC-AUTO-1");
		assertFalse(steps.isEmpty());
		assertEquals(1, steps.get(0).getStepNo());
		assertEquals("Step 1", value(steps.get(0).getFieldValues(), "stepName"));
		assertEquals("open login page", value(steps.get(0).getFieldValues(), "stepDescription"));
		assertTrue(tm().getAutomationSteps(WS, add("TmAuto", "Manual one")).isEmpty());
	}

	@Test
	public void parametersAreAddedUpdatedAndDeleted() throws Exception {
		String id = add("TmParams", "Parameterised");
		assertTrue(tm().addParameter(WS, id, parameter("user", "String")).isSuccess());
		tm().addParameter(WS, id, parameter("count", "Number"));
		assertFails("Parameter 'user' already exists", () -> tm().addParameter(WS, id, parameter("user", "String")));
		assertTrue(tm().updateParameter(WS, id, "count", parameter("total", "Integer")).isSuccess());
		List<Parameter> parameters = tm().getParameters(WS, id);
		assertEquals(2, parameters.size());
		assertEquals("total", parameters.get(1).getName());
		assertEquals("Integer", parameters.get(1).getType());
		assertTrue(tm().deleteParameter(WS, id, "user").isSuccess());
		assertEquals("total", tm().getParameters(WS, id).get(0).getName());
		assertFails("Parameter 'user' does not exist", () -> tm().deleteParameter(WS, id, "user"));
	}

	@Test
	public void attachmentsAndScreenshotsAreListedApart() throws Exception {
		String id = add("TmFiles", "With files");
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("spec.txt", "/tmp/spec.txt");
		assertTrue(tm().addAttachments(WS, id, files).isSuccess());
		HashMap<String, String> shots = new HashMap<String, String>();
		shots.put("screen.png", "/tmp/screen.png");
		tina().addScreenshots(WS, id, shots);
		List<Attachment> attachments = tm().getAttachmentDetails(WS, id);
		assertEquals(1, attachments.size());
		assertEquals("spec.txt", attachments.get(0).getName());
		assertEquals("Administrator", attachments.get(0).getUploadedBy().getUserName());
		assertNotNull(attachments.get(0).getUploadedOn());
		List<Attachment> screenshots = tm().getScreenShotDetails(WS, id);
		assertEquals(1, screenshots.size());
		assertEquals("screen.png", screenshots.get(0).getName());
		assertEquals("tina", screenshots.get(0).getUploadedBy().getUserId());
		assertTrue(screenshots.get(0).isScreenShot());
	}

	/** Adds a requirement, in a set of its own, through the requirement jobs; its id. */
	private static String requirement(String name) throws Exception {
		RequirementManager rm = new RequirementManager(tm());
		String set = "TmReqs" + name;
		rm.addRequirementSet(WS, "Functional", set);
		Map<String, Field> fields = fields("name", name);
		Requirement req = new Requirement();
		req.setFieldValues(fields);
		rm.addRequirement(WS, set, req);
		for (Requirement listed : rm.getRequirements(WS, set))
			if (name.equals(value(listed.getFieldValues(), "name")))
				return listed.getReqId();
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void requirementCoverageIsOneStoreSeenFromBothSides() throws Exception {
		String caseId = add("TmCover", "Covering");
		String r1 = requirement("First");
		String r2 = requirement("Second");
		RequirementManager rm = new RequirementManager(tina());
		assertTrue(tm().addRequirementCoverage(WS, caseId, new String[] { r1 }).isSuccess());
		assertTrue(rm.addTestCoverage(WS, r2, new String[] { caseId }).isSuccess());
		List<Requirement> covered = tm().getRequirementCoverage(WS, caseId);
		assertEquals(2, covered.size());
		assertEquals(r1, covered.get(0).getReqId());
		assertEquals("First", value(covered.get(0).getFieldValues(), "name"));
		assertEquals("admin", covered.get(0).getLinkedBy().getUserId());
		assertEquals("Tina Tester", covered.get(1).getLinkedBy().getUserName());
		List<com.tcs.mc.bs.vo.tcase.Test> tests = rm.getTestCoverage(WS, r1);
		assertEquals(Arrays.asList(caseId), ids(tests));
		assertEquals("Covering", value(tests.get(0).getFieldValues(), "name"));
		assertEquals("Manual", value(tests.get(0).getFieldValues(), "runMode"));
		assertTrue(rm.deleteTestCoverage(WS, r1, new String[] { caseId }).isSuccess());
		assertTrue(tm().deleteRequirementCoverage(WS, caseId, new String[] { r2 }).isSuccess());
		assertTrue(tm().getRequirementCoverage(WS, caseId).isEmpty());
		assertNull(rm.getTestCoverage(WS, r2));
		assertFails("Requirement '" + r1 + "' does not cover Test Case '" + caseId + "'",
				() -> tm().deleteRequirementCoverage(WS, caseId, new String[] { r1 }));
		assertFails("Requirement 'REQ-NONE' does not exist",
				() -> tm().addRequirementCoverage(WS, caseId, new String[] { "REQ-NONE" }));
		assertFails("Test Case 'TC-NONE' does not exist", () -> rm.addTestCoverage(WS, r1, new String[] { "TC-NONE" }));
	}

	@Test
	public void preconditionsAndReversePreconditionsAreOneRelation() throws Exception {
		String login = add("TmPre", "Login");
		String order = add("TmPre", "Order");
		String pay = add("TmPre", "Pay");
		Status added = tm().addPreconditions(WS, order, new ArrayList<PreCondition>(Arrays.asList(precondition(login, "Pass"))), false);
		assertTrue(added.isSuccess());
		assertNotNull(added.getMessages().get(0));
		tm().addPreconditions(WS, order, new ArrayList<PreCondition>(Arrays.asList(precondition(pay, "Fail"))), true);
		List<PreCondition> before = tm().getPreconditions(WS, order, false);
		assertEquals(1, before.size());
		assertEquals(login, before.get(0).getCaseId());
		assertEquals("Login", before.get(0).getName());
		assertEquals("Pass", before.get(0).getOnCondition().getDomainValue());
		assertEquals(order, tm().getPreconditions(WS, login, true).get(0).getCaseId());
		assertEquals(order, tm().getPreconditions(WS, pay, false).get(0).getCaseId());
		assertEquals(pay, tm().getPreconditions(WS, order, true).get(0).getCaseId());
		assertTrue(tm().deletePreconditions(WS, login, new String[] { order }, true).isSuccess());
		assertTrue(tm().getPreconditions(WS, order, false).isEmpty());
		assertFails("is not a precondition of", () -> tm().deletePreconditions(WS, order, new String[] { login }, false));
		assertFails("cannot be a precondition of itself", () -> tm().addPreconditions(WS, order,
				new ArrayList<PreCondition>(Arrays.asList(precondition(order, "Pass"))), false));
	}

	@Test
	public void addTestRefusesUnknownFoldersFieldsAndValues() throws Exception {
		tm().addTestSet(WS, "TmBad");
		assertFails("Folder 'TmBad/Nowhere' does not exist", () -> tm().addTest(WS, "TmBad/Nowhere", test("name", "X")));
		assertFails("'Folder Path' must not be null or empty", () -> tm().addTest(WS, null, test("name", "X")));
		assertFails("Unknown test field 'colour'", () -> tm().addTest(WS, "TmBad", test("name", "X", "colour", "red")));
		assertFails("'Urgent' is not a value of the test field 'priority'",
				() -> tm().addTest(WS, "TmBad", test("name", "X", "priority", "Urgent")));
		assertFails("The test field 'name' is mandatory", () -> tm().addTest(WS, "TmBad", test("component", "X")));
		assertFails("Unknown automation engine 'Robot'", () -> tm().addTest(WS, "TmBad", test("name", "X", "automationEngine", "Robot")));
		assertFails("The run mode must be Manual or Automated", () -> tm().addTest(WS, "TmBad", test("name", "X", "runMode", "Sometimes")));
		assertTrue(tm().getTests(WS, "TmBad").isEmpty());
	}

	@Test
	public void unknownCaseIdsAreRefusedByEveryKindOfJob() throws Exception {
		assertFails("Test Case 'TC-NONE' does not exist", () -> tm().getTestDetails(WS, "TC-NONE"));
		assertFails("Test Case 'TC-NONE' does not exist", () -> tm().checkOutTest(WS, "TC-NONE"));
		assertFails("Test Case 'TC-NONE' does not exist", () -> tm().getManualSteps(WS, "TC-NONE", 0));
		assertFails("Test Case 'TC-NONE' does not exist", () -> tm().getParameters(WS, "TC-NONE"));
		assertFails("Test Case 'TC-NONE' does not exist", () -> tm().getRequirementCoverage(WS, "TC-NONE"));
		assertFails("Workspace 'Nowhere' does not exist", () -> tm().getSets("Nowhere"));
	}
}
