/*
 * Exercises the test manager against the workspace WS. It covers adding, updating, listing, paging
 * and deleting tests, test sets and folders, check-in, check-out and revision history, manual and
 * automation steps, parameters, files, requirement coverage and preconditions. Most tests go
 * through one cached admin manager from tm(); tina() opens a second user, so the tests can check
 * who checked out, uploaded or linked a given item. add() creates a one-word set on demand and
 * returns the new case id that the later calls in a test depend on.
 */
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

	/**
	 * Shared by every test in the class; built on first use by tm().
	 */
	private static TestManager admin;

	/**
	 * Synchronized so that concurrent first calls cannot build two managers; later calls return
	 * the cached one.
	 */
	private static synchronized TestManager tm() throws Exception {
		if (admin == null)
			admin = new TestManager(url(), "admin", "admin");
		return admin;
	}

	/**
	 * Builds a new manager on each call; its actions are recorded under the second user.
	 */
	private static TestManager tina() throws Exception {
		return new TestManager(url(), "tina", "tina");
	}

	/**
	 * Fully qualified because org.junit.Test is imported for the annotations.
	 */
	private static com.tcs.mc.bs.vo.tcase.Test test(String... keyValues) {
		com.tcs.mc.bs.vo.tcase.Test test = new com.tcs.mc.bs.vo.tcase.Test();
		test.setFieldValues(fields(keyValues));
		return test;
	}

	/** Adds a test named name to the folder path (made as a test set if it is one word); its id. */
	private static String add(String path, String name, String... more) throws Exception {
		// A path without "/" is taken as a set name and created only if getSets does not list it,
		// so several add() calls with one set create it once; deeper paths are never created here.
		if (!path.contains("/") && !names(tm().getSets(WS)).contains(path))
			tm().addTestSet(WS, path);
		// copyOf pads the pair with nulls up to the full length, which arraycopy then fills, e.g.
		// add("TmAdd", "Login works", "component", "Auth") sends {"name", "Login works",
		// "component", "Auth"}.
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

	/**
	 * Callers pass 0 when adding a step and the real number, such as 3, when updating one.
	 */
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

	/**
	 * The condition is wrapped in a DomainValueVO, and getPreconditions hands it back the same
	 * way.
	 */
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
		// Test fields and step fields are separate maps; each has a mandatory name field and a
		// drop-down with its default value.
		Map<String, Field> fields = tm().getTestFields(WS);
		assertTrue(fields.get("name").isMandatory());
		assertEquals(Arrays.asList("High", "Medium", "Low"), fields.get("priority").getDropDownList());
		assertEquals("Medium", fields.get("priority").getDefaultValue());
		Map<String, Field> stepFields = tm().getTestStepFields(WS);
		assertTrue(stepFields.get("stepName").isMandatory());
		assertEquals(Arrays.asList("Y", "N"), stepFields.get("stepGroup").getDropDownList());
		assertEquals("N", stepFields.get("stepGroup").getDefaultValue());
	}

	@Test
	public void addedTestReadsBackAsADraftCheckedOutToItsCreator() throws Exception {
		// A new test has no revision yet, is a draft, and is checked out to the user who created
		// it.
		String id = add("TmAdd", "Login works", "component", "Auth", "priority", "High");
		com.tcs.mc.bs.vo.tcase.Test test = tm().getTestDetails(WS, id);
		assertEquals(id, test.getCaseId());
		assertEquals("Login works", value(test.getFieldValues(), "name"));
		assertEquals("Auth", value(test.getFieldValues(), "component"));
		assertEquals("High", value(test.getFieldValues(), "priority"));
		assertEquals("priority", test.getFieldValues().get("priority").getFieldName());
		assertTrue(test.isDraft());
		assertNull(test.getRevisionNo());
		assertTrue(test.isCheckedOutByMe() && !test.isCheckedOutByOther());
		assertEquals("admin", test.getCreatedBy().getUserId());
	}

	@Test
	public void updatedFieldsReadBack() throws Exception {
		String id = add("TmUpdate", "Before");
		com.tcs.mc.bs.vo.tcase.Test change = test("name", "After", "runMode", "Automated", "automationEngine", "RAFT");
		change.setCaseId(id);
		// The change carries only the case id and the fields to set; fields not named are not
		// checked afterwards.
		assertTrue(tm().updateTest(WS, change).isSuccess());
		Map<String, Field> fields = tm().getTestDetails(WS, id).getFieldValues();
		assertEquals("After", value(fields, "name"));
		assertEquals("RAFT", value(fields, "automationEngine"));
	}

	@Test
	public void deletedTestIsGone() throws Exception {
		String id = add("TmDelete", "Doomed");
		assertTrue(tm().deleteTest(WS, id).isSuccess());
		// The set listing is empty after deletion, not null.
		assertTrue(tm().getTests(WS, "TmDelete").isEmpty());
		// the server's refusal reaches the caller as the exception
		assertFails("Test Case '" + id + "' does not exist", () -> tm().getTestDetails(WS, id));
	}

	@Test
	public void testsOfAFolderAreListedAndPaged() throws Exception {
		// Listing keeps insertion order; the same test is checked out by me for the creator and by
		// another for the second user.
		String a = add("TmList", "A", "priority", "Low");
		String b = add("TmList", "B");
		String c = add("TmList", "C");
		List<com.tcs.mc.bs.vo.tcase.Test> listed = tm().getTests(WS, "TmList");
		assertEquals(Arrays.asList(a, b, c), ids(listed));
		assertEquals("A", value(listed.get(0).getFieldValues(), "name"));
		assertTrue(listed.get(0).isCheckedOutByMe());
		assertTrue(tina().getTests(WS, "TmList").get(0).isCheckedOutByOther());
		// The third argument acts as a starting offset: 0 with size 2 gives a and b, 2 with size 2
		// gives only c.
		List<com.tcs.mc.bs.vo.tcase.Test> page = tm().getAllTests(WS, "TmList", 0, 2);
		assertEquals(Arrays.asList(a, b), ids(page));
		assertEquals("Low", value(page.get(0).getFieldValues(), "priority"));
		assertEquals(Arrays.asList(c), ids(tm().getAllTests(WS, "TmList", 2, 2)));
	}

	@Test
	public void testSetsAreAddedRenamedAndDeleted() throws Exception {
		assertTrue(tm().addTestSet(WS, "TmSetOld").isSuccess());
		assertTrue(names(tm().getSets(WS)).contains("TmSetOld"));
		assertTrue(tm().renameTestSet(WS, "TmSetOld", "TmSetNew").isSuccess());
		List<String> sets = names(tm().getSets(WS));
		assertTrue(sets.contains("TmSetNew"));
		assertFalse(sets.contains("TmSetOld"));
		assertTrue(tm().deleteTestSet(WS, "TmSetNew").isSuccess());
		assertFalse(names(tm().getSets(WS)).contains("TmSetNew"));
	}

	@Test
	public void foldersAreAddedRenamedAndDeletedUnderAPath() throws Exception {
		tm().addTestSet(WS, "TmFolders");
		assertTrue(tm().addTestFolder(WS, "TmFolders", "Screens").isSuccess());
		tm().addTestFolder(WS, "TmFolders", "Reports");
		// Folders are listed in the order they were added.
		assertEquals(Arrays.asList("Screens", "Reports"), names(tm().getFolders(WS, "TmFolders")));
		assertTrue(tm().renameTestFolder(WS, "TmFolders", "Screens", "Pages").isSuccess());
		// The path is given with surrounding spaces and still resolves to the same set.
		assertEquals(Arrays.asList("Pages", "Reports"), names(tm().getFolders(WS, " TmFolders ")));
		assertTrue(tm().deleteTestFolder(WS, "TmFolders", "Pages").isSuccess());
		assertEquals(Arrays.asList("Reports"), names(tm().getFolders(WS, "TmFolders")));
	}

	@Test
	public void checkInMakesRevisionsAndCheckOutPassesTheTest() throws Exception {
		String id = add("TmCheck", "Versioned");
		// a blank password sends no e-signature: the check-in goes through unsigned
		Status in = tm().checkInTest(WS, id, "first", false, sign("admin", " "));
		assertTrue(in.isSuccess());
		assertEquals(Arrays.asList("Test checked in successfully."), in.getMessages());
		com.tcs.mc.bs.vo.tcase.Test test = tm().getTestDetails(WS, id);
		// The first check-in gives revision 1.0, clears the checkout and stores the comment.
		assertEquals("1.0", test.getRevisionNo());
		assertNull(test.getCheckedOutBy());
		assertEquals("Administrator", test.getCheckedInBy().getUserName());
		assertEquals("first", test.getComments());
		assertFalse(test.isSigned());
		TestManager tina = tina();
		assertTrue(tina.checkOutTest(WS, id).isSuccess());
		assertEquals("tina", tm().getTestDetails(WS, id).getCheckedOutBy().getUserId());
		// A check-out by the second user then a signed check-in raises the revision to 1.1, marked
		// signed and no longer a draft.
		tina.checkInTest(WS, id, "signed", true, sign("tina", "tina"));
		test = tm().getTestDetails(WS, id);
		assertEquals("1.1", test.getRevisionNo());
		assertTrue(test.isSigned());
		assertFalse(test.isDraft());
	}

	@Test
	public void statusChangesShowInDetailsListsAndRevisionHistory() throws Exception {
		String id = add("TmStatus", "Reviewed", "runMode", "Automated", "automationEngine", "Selenium");
		// A null signature is accepted for unsigned check-ins; the two check-ins make revisions
		// 1.0 and 1.1.
		tm().checkInTest(WS, id, "first", false, null);
		tm().checkOutTest(WS, id);
		tm().checkInTest(WS, id, "second", false, null);
		Status changed = tm().changeTestStatus(WS, id, "Approved", "ok", false, sign("admin", "admin"));
		assertEquals(Arrays.asList("Test status changed successfully."), changed.getMessages());
		assertEquals("Approved", value(tm().getTestDetails(WS, id).getFieldValues(), "status"));
		assertEquals("Approved", value(tm().getAllTests(WS, "TmStatus", 0, 5).get(0).getFieldValues(), "status"));
		List<TestVersion> history = tm().getRevisionHistory(WS, id);
		// The status change adds no entry of its own: it lands on revision 1.1, which shows
		// Approved and signed by admin, while 1.0 stays Draft.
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
	}

	@Test
	public void manualStepsAreAddedUpdatedAndDeleted() throws Exception {
		String id = add("TmSteps", "Stepped");
		// Four steps are added, but "Inner" names parent step 2, the group step, so the top-level
		// listing with 0 holds only three.
		tm().addManualStep(WS, id, step(0, "stepName", "Open", "expectedResult", "Page shown", "OnFailure", "Stop"));
		tm().addManualStep(WS, id, step(0, "stepName", "Group", "stepGroup", "Y"));
		tm().addManualStep(WS, id, step(0, "stepName", "Close", "parameters", "user, pwd", "browser", "Firefox"));
		tm().addManualStep(WS, id, step(0, "stepName", "Inner", "parentStepNo", "2"));
		List<TestStep> steps = tm().getManualSteps(WS, id, 0);
		assertEquals(3, steps.size());
		assertEquals("Page shown", value(steps.get(0).getFieldValues(), "expectedResult"));
		assertEquals("Stop", value(steps.get(0).getFieldValues(), "OnFailure"));
		// Steps added without stepGroup take its default of N.
		assertEquals("N", value(steps.get(0).getFieldValues(), "stepGroup"));
		assertEquals("Y", value(steps.get(1).getFieldValues(), "stepGroup"));
		// The spaces in "user, pwd" are gone on the way back.
		assertEquals("user,pwd", value(steps.get(2).getFieldValues(), "parameters"));
		assertEquals("Firefox", value(steps.get(2).getFieldValues(), "browser"));
		// a step calling another test, as the server lists it: the revision is read whole
		Map<String, Object> call = ((List<Map<String, Object>>) server().workspace(WS).tests.get(id).get("manualSteps")).get(0);
		call.put("linkTestCaseName", "Called(1.10)");
		call.put("testCaseId", "TC-9");
		// The name's revision "1.10" is kept as written, not shortened to "1.1".
		assertEquals("TC-9(Revision No 1.10)", value(tm().getManualSteps(WS, id, 0).get(0).getFieldValues(), "callCaseId"));
		// Passing 2 lists the children of step 2, here only "Inner".
		assertEquals("Inner", value(tm().getManualSteps(WS, id, 2).get(0).getFieldValues(), "stepName"));
		assertTrue(tm().updateManualStep(WS, id, step(3, "description", "Log out")).isSuccess());
		// Deleting step 1 at the top level shifts the rest, so the former step 3, "Close", is now
		// second and keeps its new description.
		assertTrue(tm().deleteManualStep(WS, id, 1, 0).isSuccess());
		steps = tm().getManualSteps(WS, id, 0);
		assertEquals(2, steps.size());
		assertEquals("Close", value(steps.get(1).getFieldValues(), "stepName"));
		assertEquals("Log out", value(steps.get(1).getFieldValues(), "description"));
	}

	@Test
	public void automationStepsOfASeededTest() throws Exception {
		// TC-AUTO-1 is a test the server already holds; nothing here creates it.
		List<TestStep> steps = tm().getAutomationSteps(WS, "TC-AUTO-1");
		assertFalse(steps.isEmpty());
		assertEquals(1, steps.get(0).getStepNo());
		assertEquals("Step 1", value(steps.get(0).getFieldValues(), "stepName"));
		assertEquals("open login page", value(steps.get(0).getFieldValues(), "stepDescription"));
	}

	@Test
	public void parametersAreAddedUpdatedAndDeleted() throws Exception {
		String id = add("TmParams", "Parameterised");
		assertTrue(tm().addParameter(WS, id, parameter("user", "String")).isSuccess());
		tm().addParameter(WS, id, parameter("count", "Number"));
		// The parameter is found by its old name and takes the new name and type in place, so it
		// stays second in the list.
		assertTrue(tm().updateParameter(WS, id, "count", parameter("total", "Integer")).isSuccess());
		List<Parameter> parameters = tm().getParameters(WS, id);
		assertEquals(2, parameters.size());
		assertEquals("total", parameters.get(1).getName());
		assertEquals("Integer", parameters.get(1).getType());
		assertTrue(tm().deleteParameter(WS, id, "user").isSuccess());
		assertEquals("total", tm().getParameters(WS, id).get(0).getName());
	}

	@Test
	public void attachmentsAndScreenshotsAreListedApart() throws Exception {
		String id = add("TmFiles", "With files");
		HashMap<String, String> files = new HashMap<String, String>();
		// Values are file paths; attachments and screenshots go to separate lists, each recording
		// the manager that uploaded it.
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
		// Links made from the test side and from the requirement side land in one list, in the
		// order made, each recording which user linked it.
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
		// Either side can remove a link; once none is left the test side returns an empty list but
		// the requirement side returns null.
		assertTrue(rm.deleteTestCoverage(WS, r1, new String[] { caseId }).isSuccess());
		assertTrue(tm().deleteRequirementCoverage(WS, caseId, new String[] { r2 }).isSuccess());
		assertTrue(tm().getRequirementCoverage(WS, caseId).isEmpty());
		assertNull(rm.getTestCoverage(WS, r2));
	}

	@Test
	public void preconditionsAndReversePreconditionsAreOneRelation() throws Exception {
		String login = add("TmPre", "Login");
		String order = add("TmPre", "Order");
		String pay = add("TmPre", "Pay");
		Status added = tm().addPreconditions(WS, order, new ArrayList<PreCondition>(Arrays.asList(precondition(login, "Pass"))), false);
		assertTrue(added.isSuccess());
		assertNotNull(added.getMessages().get(0));
		// With the flag true the relation is reversed: order becomes a precondition of pay, so
		// order's own preconditions still hold only login.
		tm().addPreconditions(WS, order, new ArrayList<PreCondition>(Arrays.asList(precondition(pay, "Fail"))), true);
		List<PreCondition> before = tm().getPreconditions(WS, order, false);
		assertEquals(1, before.size());
		assertEquals(login, before.get(0).getCaseId());
		assertEquals("Login", before.get(0).getName());
		assertEquals("Pass", before.get(0).getOnCondition().getDomainValue());
		assertEquals(order, tm().getPreconditions(WS, login, true).get(0).getCaseId());
		assertEquals(order, tm().getPreconditions(WS, pay, false).get(0).getCaseId());
		assertEquals(pay, tm().getPreconditions(WS, order, true).get(0).getCaseId());
		// Deleting from login's side with the flag true removes login as order's precondition,
		// leaving order with none.
		assertTrue(tm().deletePreconditions(WS, login, new String[] { order }, true).isSuccess());
		assertTrue(tm().getPreconditions(WS, order, false).isEmpty());
	}

	@Test
	public void theClientRefusesBadArgumentsBeforePosting() throws Exception {
		String id = add("TmClient", "Checked");
		// Null path, a page size of 0, step number 0, an id repeated once blanks are trimmed and a
		// blank id are each refused with the message given.
		assertFails("'Folder Path' must not be null or empty", () -> tm().addTest(WS, null, test("name", "X")));
		assertFails("'pageSize' must be a positive number", () -> tm().getAllTests(WS, "TmClient", 0, 0));
		assertFails("Step No cannot be 0", () -> tm().deleteManualStep(WS, id, 0, 0));
		assertFails("duplicate Requirement Id 'R1' found", () -> tm().addRequirementCoverage(WS, id, new String[] { "R1", " R1 " }));
		assertFails("Test Case Ids List cannot be empty", () -> tm().deletePreconditions(WS, id, new String[] { "" }, false));
	}
}
