package com.tcs.mc.bs;

import static org.junit.Assert.*;

import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.ESignature;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.req.Requirement;
import com.tcs.mc.bs.vo.req.RequirementFolder;
import com.tcs.mc.bs.vo.req.RequirementVersion;
import com.tcs.mc.bs.vo.req.TextItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class RequirementManagerTest extends StandIn {

	private static RequirementManager admin;

	private static synchronized RequirementManager rm() throws Exception {
		if (admin == null)
			admin = new RequirementManager(url(), "admin", "admin");
		return admin;
	}

	private static RequirementManager tina() throws Exception {
		return new RequirementManager(url(), "tina", "tina");
	}

	/** A requirement holding the given key/value pairs. */
	private static Requirement req(String... keyValues) {
		Requirement req = new Requirement();
		req.setFieldValues(fields(keyValues));
		return req;
	}

	/** Adds a requirement named name to the folder; returns its id, found by listing the folder. */
	private static String add(String folder, String name, String... more) throws Exception {
		String[] keyValues = new String[more.length + 2];
		keyValues[0] = "name";
		keyValues[1] = name;
		System.arraycopy(more, 0, keyValues, 2, more.length);
		assertNull(rm().addRequirement(WS, folder, req(keyValues)));
		for (Requirement r : rm().getRequirements(WS, folder))
			if (name.equals(r.getFieldValues().get("name").getFieldValue()))
				return r.getReqId();
		throw new AssertionError(name + " not listed");
	}

	private static void set(String name) throws Exception {
		assertTrue(rm().addRequirementSet(WS, "Functional", name).isSuccess());
	}

	private static List<String> names(List<RequirementFolder> folders) {
		List<String> names = new ArrayList<String>();
		if (folders != null)
			for (RequirementFolder f : folders)
				names.add(f.getName() + (f.isSection() ? ":" + f.getDesciption() : ""));
		return names;
	}

	@Test
	public void fieldsAreDefinedPerRequirementType() throws Exception {
		Map<String, Field> fields = rm().getRequirementFields(WS, " NonFunctional ");
		assertTrue(fields.get("name").isMandatory());
		assertEquals("[High, Medium, Low]", fields.get("priority").getDropDownList().toString());
		assertEquals(fields.keySet(), rm().getRequirementFields(WS, "Functional").keySet());
		assertFails("Requirement type 'Bogus' does not exist", () -> rm().getRequirementFields(WS, "Bogus"));
	}

	@Test
	public void addGetUpdateAndDeleteARequirement() throws Exception {
		set("RqCrud");
		String id = add("RqCrud", "Login works", "priority", "High", "origin", "Audit");
		Requirement r = rm().getRequirementDetails(WS, id);
		assertEquals(id, r.getReqId());
		assertEquals("Login works", value(r.getFieldValues(), "name"));
		assertEquals("High", value(r.getFieldValues(), "priority"));
		assertEquals("Audit", value(r.getFieldValues(), "origin"));
		assertEquals("Functional", value(r.getFieldValues(), "type"));
		assertEquals("New", value(r.getFieldValues(), "status"));
		assertTrue(r.isDraft());
		assertNull(r.getRevisionNo());
		assertTrue(r.isCheckedOutByMe());
		assertEquals("Administrator", r.getCreatedBy().getUserName());

		Requirement change = req("origin", "Law", "description", "Users log in");
		change.setReqId(id);
		assertNull(rm().updateRequirement(WS, change));
		r = rm().getRequirementDetails(WS, id);
		assertEquals("Law", value(r.getFieldValues(), "origin"));
		assertEquals("Users log in", value(r.getFieldValues(), "description"));
		assertEquals("High", value(r.getFieldValues(), "priority"));
		assertEquals("admin", r.getLastUpdatedBy().getUserId());

		assertTrue(rm().deleteRequirement(WS, id).isSuccess());
		assertFails("does not exist", () -> rm().getRequirementDetails(WS, id));
		assertNull(rm().getRequirements(WS, "RqCrud"));
	}

	@Test
	public void checkOutCheckInAndStatusFollowTheLock() throws Exception {
		set("RqFlow");
		String id = add("RqFlow", "Audit trail");
		Status in = rm().checkInRequirement(WS, id, " first ", null);
		assertEquals(id, in.getId());
		Requirement r = rm().getRequirementDetails(WS, id);
		assertEquals("1", r.getRevisionNo());
		assertFalse(r.isDraft() || r.isCheckedOutByMe() || r.isSigned());
		assertEquals("first", r.getComments());
		assertFails("is not checked out", () -> rm().checkInRequirement(WS, id, "again", null));
		Requirement change = req("origin", "x");
		change.setReqId(id);
		assertFails("is not checked out", () -> rm().updateRequirement(WS, change));

		RequirementManager tina = tina();
		assertEquals(id, tina.checkOutRequirement(WS, id).getId());
		assertFails("checked out by tina", () -> rm().checkOutRequirement(WS, id));
		assertFails("checked out by tina", () -> rm().changeRequirementStatus(WS, id, "Reviewed", null, null));
		ESignature wrong = new ESignature();
		wrong.setUserId("tina");
		wrong.setPwd("nope");
		assertFails("e-signature of 'tina' is not valid", () -> tina.checkInRequirement(WS, id, "signed", wrong));
		ESignature sign = new ESignature();
		sign.setUserId("tina");
		sign.setPwd("tina");
		assertTrue(tina.checkInRequirement(WS, id, "signed", sign).isSuccess());
		r = rm().getRequirementDetails(WS, id);
		assertEquals("2", r.getRevisionNo());
		assertTrue(r.isSigned());
		assertEquals("tina", r.getCheckedInBy().getUserId());

		assertFalse(r.isBaselined());
		assertEquals(id, rm().changeRequirementStatus(WS, id, "Approved", "ok", sign).getId());
		r = rm().getRequirementDetails(WS, id);
		assertEquals("Approved", value(r.getFieldValues(), "status"));
		assertTrue(r.isBaselined());
		assertFails("'Closed' is not a requirement status", () -> rm().changeRequirementStatus(WS, id, "Closed", null, null));
	}

	@Test
	public void everyCheckInMakesARevision() throws Exception {
		set("RqHistory");
		String id = add("RqHistory", "Export", "priority", "Low");
		assertNull(rm().getRevisionHistory(WS, id));
		rm().checkInRequirement(WS, id, "one", null);
		rm().changeRequirementStatus(WS, id, "Approved", null, null);
		RequirementManager tina = tina();
		tina.checkOutRequirement(WS, id);
		ESignature sign = new ESignature();
		sign.setUserId("admin");
		sign.setPwd("admin");
		tina.checkInRequirement(WS, id, "two", sign);
		List<RequirementVersion> history = rm().getRevisionHistory(WS, id);
		assertEquals(2, history.size());
		RequirementVersion one = history.get(0), two = history.get(1);
		assertEquals("1", one.getRevisionNo());
		assertEquals("Administrator", one.getCheckedInBy().getUserName());
		assertEquals("admin", one.getCheckedInBy().getUserId());
		assertEquals("New", one.getStatus());
		assertEquals("Low", one.getPriority());
		assertFalse(one.getIsBaselined() || one.getIsSigned());
		assertEquals("2", two.getRevisionNo());
		assertEquals("tina", two.getCheckedInBy().getUserId());
		assertEquals("two", two.getCheckInComments());
		assertTrue(two.getIsBaselined());
		assertTrue(two.getIsSigned());
		assertEquals("admin", two.getSignedBy().getUserId());
		assertEquals("Export", two.getName());
	}

	@Test
	public void setsAreAddedRenamedAndDeletedWithWhatTheyHold() throws Exception {
		set("RqSetA");
		assertFails("already exists", () -> set("RqSetA"));
		String id = add("RqSetA", "Held");
		assertTrue(names(rm().getSets(WS)).contains("RqSetA"));
		assertTrue(rm().renameRequirementSet(WS, "RqSetA", "RqSetB").isSuccess());
		List<String> sets = names(rm().getSets(WS));
		assertTrue(sets.contains("RqSetB") && !sets.contains("RqSetA"));
		assertEquals(id, rm().getRequirements(WS, "RqSetB").get(0).getReqId());
		assertTrue(rm().deleteRequirementSet(WS, "RqSetB").isSuccess());
		assertFalse(names(rm().getSets(WS)).contains("RqSetB"));
		assertFails("does not exist", () -> rm().getRequirementDetails(WS, id));
	}

	@Test
	public void foldersNestAndCarryTheirRequirements() throws Exception {
		set("RqFolders");
		assertTrue(rm().addRequirementFolder(WS, "RqFolders", "Ui").isSuccess());
		rm().addRequirementFolder(WS, "RqFolders/Ui", "Forms");
		assertFails("already exists", () -> rm().addRequirementFolder(WS, "RqFolders", "Ui"));
		String id = add("RqFolders/Ui/Forms", "Form validates");
		assertEquals("[Ui]", names(rm().getFolders(WS, "RqFolders")).toString());
		assertTrue(rm().renameRequirementFolder(WS, "RqFolders", "Ui", "Screens").isSuccess());
		assertEquals("[Forms]", names(rm().getFolders(WS, "RqFolders/Screens")).toString());
		assertEquals(id, rm().getRequirements(WS, "RqFolders/Screens/Forms").get(0).getReqId());
		assertNull(rm().getFolders(WS, "RqFolders/Screens/Forms"));
		assertTrue(rm().deleteRequirementFolder(WS, "RqFolders", "Screens").isSuccess());
		assertNull(rm().getFolders(WS, "RqFolders"));
		assertFails("does not exist", () -> rm().getRequirementDetails(WS, id));
	}

	@Test
	public void sectionsAreFoldersWithADescription() throws Exception {
		set("RqSections");
		assertTrue(rm().addRequirementSection(WS, "RqSections", "Intro", "About it").isSuccess());
		rm().addRequirementFolder(WS, "RqSections", "Plain");
		assertEquals("[Intro:About it, Plain]", names(rm().getFolders(WS, "RqSections")).toString());
		String id = add("RqSections/Intro", "Scope");
		assertTrue(rm().updateRequirementSection(WS, "RqSections", "Intro", "Preface", null).isSuccess());
		rm().updateRequirementSection(WS, "RqSections", "Preface", " ", "Before all");
		assertEquals("[Preface:Before all, Plain]", names(rm().getFolders(WS, "RqSections")).toString());
		assertEquals(id, rm().getRequirements(WS, "RqSections/Preface").get(0).getReqId());
		assertFails("Section 'RqSections/Plain' does not exist",
				() -> rm().deleteRequirementSection(WS, "RqSections", "Plain"));
		assertTrue(rm().deleteRequirementSection(WS, "RqSections", "Preface").isSuccess());
		assertEquals("[Plain]", names(rm().getFolders(WS, "RqSections")).toString());
	}

	@Test
	public void listingsShowFieldsLocksAndPages() throws Exception {
		rm().addRequirementSet(WS, "NonFunctional", "RqList");
		String a = add("RqList", "Fast", "priority", "High", "origin", "Ops");
		String b = add("RqList", "Safe");
		add("RqList", "Small");
		rm().checkInRequirement(WS, b, "done", null);

		List<Requirement> page = rm().getAllRequirements(WS, "RqList", 0, 2);
		assertEquals(2, page.size());
		Requirement first = page.get(0);
		assertEquals(a, first.getReqId());
		assertEquals("High", value(first.getFieldValues(), "priority"));
		assertEquals("NonFunctional", value(first.getFieldValues(), "type"));
		assertEquals("New", value(first.getFieldValues(), "status"));
		assertEquals("Ops", value(first.getFieldValues(), "origin"));
		assertTrue(first.isDraft() && first.isCheckedOutByMe());
		assertEquals("1", page.get(1).getRevisionNo());
		assertEquals(1, rm().getAllRequirements(WS, "RqList", 2, 2).size());

		List<Requirement> seenByTina = tina().getRequirements(WS, "RqList");
		assertEquals(3, seenByTina.size());
		assertTrue(seenByTina.get(0).isCheckedOutByOther() && seenByTina.get(0).isDraft());
		assertEquals("NonFunctional", value(seenByTina.get(0).getFieldValues(), "type"));
		assertFalse(seenByTina.get(1).isCheckedOutByOther() || seenByTina.get(1).isDraft());
		assertEquals("done", seenByTina.get(1).getComments());
		assertEquals("admin", tina().getAllRequirements(WS, "RqList", 0, 1).get(0).getCheckedOutBy().getUserId());
	}

	@Test
	public void attachmentsAndScreenshotsAreKeptApart() throws Exception {
		set("RqFiles");
		String id = add("RqFiles", "With files");
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("/tmp/spec.pdf", "spec.pdf");
		assertTrue(rm().addAttachments(WS, id, files).isSuccess());
		HashMap<String, String> shots = new HashMap<String, String>();
		shots.put("/tmp/a.png", "a.png");
		shots.put("/tmp/b.png", "b.png");
		assertTrue(tina().addScreenshots(WS, id, shots).isSuccess());
		List<Attachment> attachments = rm().getAttachmentDetails(WS, id);
		assertEquals(1, attachments.size());
		assertEquals("spec.pdf", attachments.get(0).getName());
		assertEquals("Administrator", attachments.get(0).getUploadedBy().getUserName());
		assertFalse(attachments.get(0).isScreenShot());
		List<Attachment> screenshots = rm().getScreenShotDetails(WS, id);
		assertEquals(2, screenshots.size());
		assertTrue(screenshots.get(0).isScreenShot());
		assertEquals("tina", screenshots.get(1).getUploadedBy().getUserId());
	}

	@Test
	public void textItemsFormATreeUnderTheRequirement() throws Exception {
		set("RqText");
		String id = add("RqText", "Doc");
		assertNotNull(rm().addTextItem(WS, id, null, "Goals", "Why").getId());
		rm().addTextItem(WS, id, "", "Terms", null);
		rm().addTextItem(WS, id, "Doc->Goals", "Speed", "Quick");
		assertFails("Text item 'Nope' does not exist", () -> rm().addTextItem(WS, id, "Doc->Nope", "X", null));
		assertFails("already exists", () -> rm().addTextItem(WS, id, "Doc->", "Terms", null));

		List<TextItem> all = rm().getAllTextItems(WS, id);
		assertEquals(3, all.size());
		assertEquals("Speed", all.get(1).getName());
		assertEquals("1.1", all.get(1).getHierarchyNo());
		assertEquals("Doc->Goals", all.get(1).getParentTextItemPath());
		assertEquals("2", all.get(2).getHierarchyNo());
		assertEquals(2, rm().getTextItemsUnderRequirement(WS, id).size());
		List<TextItem> under = rm().getTextItemsUnderTextItem(WS, id, "Doc->Goals");
		assertEquals("Quick", under.get(0).getDescription());

		assertTrue(rm().updateTextItem(WS, id, "Doc->Goals", "Speed", "Latency", "Under 1s").isSuccess());
		under = rm().getTextItemsUnderTextItem(WS, id, "Goals");
		assertEquals("Latency", under.get(0).getName());
		assertEquals("Under 1s", under.get(0).getDescription());
		assertFails("Text item 'Speed' does not exist", () -> rm().updateTextItem(WS, id, "Goals", "Speed", "X", null));
		assertTrue(rm().deleteTextItem(WS, id, null, "Goals").isSuccess());
		all = rm().getAllTextItems(WS, id);
		assertEquals(1, all.size());
		assertEquals("Terms", all.get(0).getName());
	}

	@Test
	public void traceabilityLinksBothWays() throws Exception {
		set("RqTrace");
		String base = add("RqTrace", "Base", "priority", "High");
		String derived = add("RqTrace", "Derived");
		assertTrue(rm().addRequirementTraceability(WS, derived, new String[] { base }, true).isSuccess());
		assertFails("already derived", () -> rm().addRequirementTraceability(WS, base, new String[] { derived }, false));
		List<Requirement> from = rm().getRequirementTraceability(WS, derived, true);
		assertEquals(1, from.size());
		assertEquals(base, from.get(0).getReqId());
		assertEquals("High", value(from.get(0).getFieldValues(), "priority"));
		assertEquals("Functional", value(from.get(0).getFieldValues(), "type"));
		assertEquals("admin", from.get(0).getLinkedBy().getUserId());
		assertNotNull(from.get(0).getLinkedOn());
		assertEquals(derived, rm().getRequirementTraceability(WS, base, false).get(0).getReqId());
		assertTrue(rm().getRequirementTraceability(WS, base, true).isEmpty());

		assertTrue(rm().deleteRequirementTraceability(WS, base, new String[] { derived }, false).isSuccess());
		assertTrue(rm().getRequirementTraceability(WS, derived, true).isEmpty());
		assertFails("is not derived from", () -> rm().deleteRequirementTraceability(WS, derived, new String[] { base }, true));
		assertFails("'REQ-0' does not exist", () -> rm().addRequirementTraceability(WS, base, new String[] { "REQ-0" }, true));
	}

	@Test
	public void aModelIsAddedBeforeItIsUpdatedOrDeleted() throws Exception {
		set("RqModel");
		String id = add("RqModel", "Modelled");
		HashMap<String, String> model = new HashMap<String, String>();
		model.put("/models/flow.uml", "Flow");
		assertFails("has no model to update", () -> rm().addOrUpdateModel(WS, id, model, true));
		assertTrue(rm().addOrUpdateModel(WS, id, model, false).isSuccess());
		assertFails("already has a model", () -> rm().addOrUpdateModel(WS, id, model, false));
		assertTrue(rm().addOrUpdateModel(WS, id, model, true).isSuccess());
		assertTrue(rm().deleteModel(WS, id).isSuccess());
		assertFails("has no model", () -> rm().deleteModel(WS, id));
	}

	@Test
	public void aRequirementNeedsAnExistingFolderAndItsMandatoryFields() throws Exception {
		assertFails("'Folder Path' must not be null or empty", () -> rm().addRequirement(WS, null, req("name", "X")));
		assertFails("Folder 'RqNowhere/Sub' does not exist", () -> rm().addRequirement(WS, "RqNowhere/Sub", req("name", "X")));
		assertFails("Folder 'RqNowhere' does not exist", () -> rm().getRequirements(WS, "RqNowhere"));
		assertFails("'Folder Path' must not be null or empty", () -> rm().getFolders(WS, " "));
		assertFails("Folder 'RqNowhere' does not exist", () -> rm().addRequirementFolder(WS, "RqNowhere", "Sub"));
		set("RqMandatory");
		assertFails("'name' is mandatory", () -> rm().addRequirement(WS, "RqMandatory", req("origin", "X")));
		assertFails("'Closed' is not a requirement status",
				() -> rm().addRequirement(WS, "RqMandatory", req("name", "X", "status", "Closed")));
		assertNull(rm().getRequirements(WS, "RqMandatory"));
	}

	@Test
	public void aBlankOrUnknownRequirementTypeIsRefused() throws Exception {
		assertFails("'Requirement Type' must not be null or empty", () -> rm().getRequirementFields(WS, " "));
		assertFails("'Requirement Type' must not be null or empty", () -> rm().addRequirementSet(WS, "", "RqNoType"));
		assertFails("Requirement type 'Epic' does not exist", () -> rm().addRequirementSet(WS, "Epic", "RqNoType"));
		assertFalse(names(rm().getSets(WS)).contains("RqNoType"));
	}

	@Test
	public void anUnknownRequirementIdIsRefusedByEveryJob() throws Exception {
		Requirement unknown = req("name", "X");
		unknown.setReqId("REQ-0");
		Call[] jobs = { () -> rm().getRequirementDetails(WS, "REQ-0"), () -> rm().updateRequirement(WS, unknown),
				() -> rm().deleteRequirement(WS, "REQ-0"), () -> rm().checkOutRequirement(WS, "REQ-0"),
				() -> rm().checkInRequirement(WS, "REQ-0", null, null),
				() -> rm().changeRequirementStatus(WS, "REQ-0", "New", null, null),
				() -> rm().getRevisionHistory(WS, "REQ-0"), () -> rm().getAttachmentDetails(WS, "REQ-0"),
				() -> rm().getAllTextItems(WS, "REQ-0"), () -> rm().getRequirementTraceability(WS, "REQ-0", true),
				() -> rm().deleteModel(WS, "REQ-0") };
		for (Call job : jobs)
			assertFails("'REQ-0' does not exist", job);
	}

	@Test
	public void pagingIsCheckedAndPagesPastTheEndAreEmpty() throws Exception {
		set("RqPaging");
		add("RqPaging", "Only");
		assertFails("'startIndex' must not be a negative number", () -> rm().getAllRequirements(WS, "RqPaging", -1, 5));
		assertFails("'pageSize' must be a positive number", () -> rm().getAllRequirements(WS, "RqPaging", 0, 0));
		assertTrue(rm().getAllRequirements(WS, "RqPaging", 1, 5).isEmpty());
		assertEquals(1, rm().getAllRequirements(WS, "RqPaging", 0, 5).size());
	}
}
