/*
 * Exercises RequirementManager against the local ALM server that the base class starts once. It
 * covers requirement fields, add, update and delete, check-in revisions and e-signatures, sets,
 * folders and sections, paging, attachments, text items, traceability and models, plus argument
 * checks that fail before any request. Most tests first create their own set under the
 * "Functional" type, then add requirements through add(), which finds each new id by listing the
 * folder. One admin connection is cached for all tests, while tina() opens a fresh second-user
 * connection. All tests share the workspace WS on one server, so each test uses its own set name.
 */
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

	/**
	 * Admin connection created on first use by rm() and reused by every test in this class.
	 */
	private static RequirementManager admin;

	/**
	 * Synchronized so that concurrent callers still create only one admin connection.
	 */
	private static synchronized RequirementManager rm() throws Exception {
		if (admin == null)
			admin = new RequirementManager(url(), "admin", "admin");
		return admin;
	}

	/**
	 * Opens a new connection on every call, logged in as tina, to see locks, uploads and check-ins
	 * from a second user.
	 */
	private static RequirementManager tina() throws Exception {
		return new RequirementManager(url(), "tina", "tina");
	}

	/** A requirement holding the given key/value pairs. */
	private static Requirement req(String... keyValues) {
		Requirement req = new Requirement();
		// Pairs are read two at a time by fields(), so an odd count fails with an index error
		// there.
		req.setFieldValues(fields(keyValues));
		return req;
	}

	/** Adds a requirement named name to the folder; returns its id, found by listing the folder. */
	private static String add(String folder, String name, String... more) throws Exception {
		// Puts the name pair first and then the extra pairs, e.g. add("RqCrud", "Login works",
		// "priority", "High") builds ["name", "Login works", "priority", "High"].
		String[] keyValues = new String[more.length + 2];
		keyValues[0] = "name";
		keyValues[1] = name;
		System.arraycopy(more, 0, keyValues, 2, more.length);
		assertTrue(rm().addRequirement(WS, folder, req(keyValues)).isSuccess());
		// The id is recovered by scanning the folder listing for a matching name field, so when
		// two requirements share a name, the first one listed wins.
		for (Requirement r : rm().getRequirements(WS, folder))
			if (name.equals(r.getFieldValues().get("name").getFieldValue()))
				return r.getReqId();
		throw new AssertionError(name + " not listed");
	}

	/**
	 * The set name also serves as the folder path that later calls pass to add(),
	 * getRequirements() and getFolders().
	 */
	private static void set(String name) throws Exception {
		assertTrue(rm().addRequirementSet(WS, "Functional", name).isSuccess());
	}

	/**
	 * Renders plain folders as their name and sections as "name:description", e.g. "Intro:About
	 * it", so one string comparison checks both kinds.
	 */
	private static List<String> names(List<RequirementFolder> folders) {
		List<String> names = new ArrayList<String>();
		// Listings come back null when there is nothing to list (see the assertNull checks), which
		// this turns into an empty list.
		if (folders != null)
			for (RequirementFolder f : folders)
				names.add(f.getName() + (f.isSection() ? ":" + f.getDesciption() : ""));
		return names;
	}

	@Test
	public void fieldsOfARequirementType() throws Exception {
		// The type is padded with spaces, so this passes only if the manager trims it.
		Map<String, Field> fields = rm().getRequirementFields(WS, " NonFunctional ");
		assertTrue(fields.get("name").isMandatory());
		assertEquals("[High, Medium, Low]", fields.get("priority").getDropDownList().toString());
	}

	@Test
	public void addGetUpdateAndDeleteARequirement() throws Exception {
		set("RqCrud");
		// Extra pairs become fields beside name, and each is read back through value() below.
		String id = add("RqCrud", "Login works", "priority", "High", "origin", "Audit");
		Requirement r = rm().getRequirementDetails(WS, id);
		assertEquals(id, r.getReqId());
		assertEquals("Login works", value(r.getFieldValues(), "name"));
		assertEquals("High", value(r.getFieldValues(), "priority"));
		assertEquals("Audit", value(r.getFieldValues(), "origin"));
		// A new requirement starts as a draft with no revision, checked out by its creator.
		assertTrue(r.isDraft());
		assertNull(r.getRevisionNo());
		assertTrue(r.isCheckedOutByMe() && !r.isCheckedOutByOther());
		// getUserName gives the display name "Administrator", while getUserId gives the login
		// "admin" (see the update check).
		assertEquals("Administrator", r.getCreatedBy().getUserName());

		// The change carries only the fields being edited plus the id set next; name and priority
		// are not sent again.
		Requirement change = req("origin", "Law", "description", "Users log in");
		change.setReqId(id);
		assertTrue(rm().updateRequirement(WS, change).isSuccess());
		r = rm().getRequirementDetails(WS, id);
		assertEquals("Law", value(r.getFieldValues(), "origin"));
		assertEquals("Users log in", value(r.getFieldValues(), "description"));
		assertEquals("admin", r.getLastUpdatedBy().getUserId());

		assertTrue(rm().deleteRequirement(WS, id).isSuccess());
		// After deletion a detail lookup throws, with the id quoted in the message.
		assertFails("Requirement '" + id + "' does not exist", () -> rm().getRequirementDetails(WS, id));
		// A folder emptied by the delete lists as null rather than as an empty list.
		assertNull(rm().getRequirements(WS, "RqCrud"));
	}

	@Test
	public void checkInsWithAndWithoutESignatureMakeRevisions() throws Exception {
		set("RqFlow");
		String id = add("RqFlow", "Audit trail", "priority", "Low");
		// No revision history exists until the first check-in.
		assertNull(rm().getRevisionHistory(WS, id));
		// The padded comment " first " is stored trimmed, as the later check on getComments shows.
		assertEquals(id, rm().checkInRequirement(WS, id, " first ", null).getId());
		Requirement r = rm().getRequirementDetails(WS, id);
		// The first check-in produces revision "1" and clears both the draft flag and the
		// checkout.
		assertEquals("1", r.getRevisionNo());
		assertFalse(r.isDraft() || r.isCheckedOutByMe() || r.isSigned());
		assertEquals("first", r.getComments());

		ESignature sign = new ESignature();
		sign.setUserId("admin");
		sign.setPwd("admin");
		// Changing the status with an e-signature built from admin's credentials marks the
		// requirement signed.
		assertEquals(id, rm().changeRequirementStatus(WS, id, "Approved", "ok", sign).getId());
		assertTrue(rm().getRequirementDetails(WS, id).isSigned());
		RequirementManager tina = tina();
		assertEquals(id, tina.checkOutRequirement(WS, id).getId());
		// tina checks in using admin's signature, so revision 2 records tina as the checker-in but
		// admin as the signer.
		assertTrue(tina.checkInRequirement(WS, id, "second", sign).isSuccess());
		r = rm().getRequirementDetails(WS, id);
		assertEquals("2", r.getRevisionNo());
		assertEquals("Approved", value(r.getFieldValues(), "status"));
		// The signed check-in leaves revision 2 baselined as well as signed.
		assertTrue(r.isBaselined() && r.isSigned());
		assertEquals("tina", r.getCheckedInBy().getUserId());

		// History holds one entry per check-in, oldest first.
		List<RequirementVersion> history = rm().getRevisionHistory(WS, id);
		assertEquals(2, history.size());
		RequirementVersion one = history.get(0), two = history.get(1);
		assertEquals("1", one.getRevisionNo());
		assertEquals("Administrator", one.getCheckedInBy().getUserName());
		assertEquals("admin", one.getCheckedInBy().getUserId());
		assertEquals("New", one.getStatus());
		assertEquals("Low", one.getPriority());
		// Revision 1 was checked in without a signature, so it is neither baselined nor signed.
		assertFalse(one.getIsBaselined() || one.getIsSigned());
		assertEquals("2", two.getRevisionNo());
		assertEquals("tina", two.getCheckedInBy().getUserId());
		assertEquals("second", two.getCheckInComments());
		assertTrue(two.getIsBaselined() && two.getIsSigned());
		assertEquals("admin", two.getSignedBy().getUserId());
		assertEquals("Audit trail", two.getName());
	}

	@Test
	public void setsAreAddedRenamedAndDeleted() throws Exception {
		set("RqSetA");
		assertTrue(names(rm().getSets(WS)).contains("RqSetA"));
		// Renaming replaces the old name in the set listing rather than adding a second entry.
		assertTrue(rm().renameRequirementSet(WS, "RqSetA", "RqSetB").isSuccess());
		List<String> sets = names(rm().getSets(WS));
		assertTrue(sets.contains("RqSetB") && !sets.contains("RqSetA"));
		assertTrue(rm().deleteRequirementSet(WS, "RqSetB").isSuccess());
		assertFalse(names(rm().getSets(WS)).contains("RqSetB"));
	}

	@Test
	public void foldersAreAddedRenamedAndDeleted() throws Exception {
		set("RqFolders");
		assertTrue(rm().addRequirementFolder(WS, "RqFolders", "Ui").isSuccess());
		assertEquals("[Ui]", names(rm().getFolders(WS, "RqFolders")).toString());
		assertTrue(rm().renameRequirementFolder(WS, "RqFolders", "Ui", "Screens").isSuccess());
		assertEquals("[Screens]", names(rm().getFolders(WS, "RqFolders")).toString());
		assertTrue(rm().deleteRequirementFolder(WS, "RqFolders", "Screens").isSuccess());
		// Once its last folder is deleted, the set lists its folders as null.
		assertNull(rm().getFolders(WS, "RqFolders"));
	}

	@Test
	public void sectionsAreFoldersWithADescription() throws Exception {
		set("RqSections");
		assertTrue(rm().addRequirementSection(WS, "RqSections", "Intro", "About it").isSuccess());
		// The status is not checked; this folder only gives the section a plain neighbour in the
		// listing.
		rm().addRequirementFolder(WS, "RqSections", "Plain");
		// Folders list in creation order, and only sections carry a description.
		assertEquals("[Intro:About it, Plain]", names(rm().getFolders(WS, "RqSections")).toString());
		assertTrue(rm().updateRequirementSection(WS, "RqSections", "Intro", "Preface", "Before all").isSuccess());
		assertEquals("[Preface:Before all, Plain]", names(rm().getFolders(WS, "RqSections")).toString());
		// A name of " " counts as empty, and a null description fails the same check.
		assertFails("Both 'newSectionName' and 'newDescription' must not be null or empty",
				() -> rm().updateRequirementSection(WS, "RqSections", "Preface", " ", null));
		assertTrue(rm().deleteRequirementSection(WS, "RqSections", "Preface").isSuccess());
		assertEquals("[Plain]", names(rm().getFolders(WS, "RqSections")).toString());
	}

	@Test
	public void listingsShowFieldsLocksAndPages() throws Exception {
		// Created under "NonFunctional", so the listed type field reads "NonFunctional" instead of
		// "Functional".
		rm().addRequirementSet(WS, "NonFunctional", "RqList");
		String a = add("RqList", "Fast", "priority", "High", "origin", "Ops");
		String b = add("RqList", "Safe");
		add("RqList", "Small");
		// Only b is checked in, so b is at revision 1 while a and "Small" stay drafts.
		rm().checkInRequirement(WS, b, "done", null);

		// startIndex 0 with pageSize 2 returns the first two in creation order, a then b.
		List<Requirement> page = rm().getAllRequirements(WS, "RqList", 0, 2);
		assertEquals(2, page.size());
		Requirement first = page.get(0);
		assertEquals(a, first.getReqId());
		assertEquals("High", value(first.getFieldValues(), "priority"));
		assertEquals("NonFunctional", value(first.getFieldValues(), "type"));
		assertEquals("Ops", value(first.getFieldValues(), "origin"));
		assertTrue(first.isDraft() && first.isCheckedOutByMe());
		assertEquals("1", page.get(1).getRevisionNo());
		// Starting at index 2 leaves only "Small"; starting at 3 runs past the end and yields an
		// empty list, not null.
		assertEquals(1, rm().getAllRequirements(WS, "RqList", 2, 2).size());
		assertTrue(rm().getAllRequirements(WS, "RqList", 3, 2).isEmpty());

		// tina sees admin's drafts as checked out by another user.
		List<Requirement> seenByTina = tina().getRequirements(WS, "RqList");
		assertEquals(3, seenByTina.size());
		assertTrue(seenByTina.get(0).isCheckedOutByOther() && seenByTina.get(0).isDraft());
		assertEquals("NonFunctional", value(seenByTina.get(0).getFieldValues(), "type"));
		assertFalse(seenByTina.get(1).isCheckedOutByOther() || seenByTina.get(1).isDraft());
		assertEquals("done", seenByTina.get(1).getComments());
		// The lock holder is reported by login, "admin".
		assertEquals("admin", tina().getAllRequirements(WS, "RqList", 0, 1).get(0).getCheckedOutBy().getUserId());
	}

	@Test
	public void attachmentsAndScreenshotsAreKeptApart() throws Exception {
		set("RqFiles");
		String id = add("RqFiles", "With files");
		// Each map key is a local file path and each value is the display name that getName later
		// returns.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("/tmp/spec.pdf", "spec.pdf");
		assertTrue(rm().addAttachments(WS, id, files).isSuccess());
		HashMap<String, String> shots = new HashMap<String, String>();
		shots.put("/tmp/a.png", "a.png");
		shots.put("/tmp/b.png", "b.png");
		// Screenshots are uploaded by tina, so the two lists also differ in uploader.
		assertTrue(tina().addScreenshots(WS, id, shots).isSuccess());
		List<Attachment> attachments = rm().getAttachmentDetails(WS, id);
		// The attachment list excludes the two screenshots added to the same requirement.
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
		// A null parent places the item directly under the requirement.
		assertNotNull(rm().addTextItem(WS, id, null, "Goals", "Why").getId());
		rm().addTextItem(WS, id, null, "Terms", null);
		// A parent is addressed by a path joining the requirement name and item names with "->".
		rm().addTextItem(WS, id, "Doc->Goals", "Speed", "Quick");

		// Items list depth-first: Goals is 1, its child Speed is 1.1 and Terms is 2.
		List<TextItem> all = rm().getAllTextItems(WS, id);
		assertEquals(3, all.size());
		assertEquals("Speed", all.get(1).getName());
		assertEquals("1.1", all.get(1).getHierarchyNo());
		assertEquals("Doc->Goals", all.get(1).getParentTextItemPath());
		assertEquals("2", all.get(2).getHierarchyNo());
		// Only the two top-level items, Goals and Terms, sit directly under the requirement.
		assertEquals(2, rm().getTextItemsUnderRequirement(WS, id).size());
		List<TextItem> under = rm().getTextItemsUnderTextItem(WS, id, "Doc->Goals");
		assertEquals("Quick", under.get(0).getDescription());

		// The item is found by its parent path and old name, then given a new name and
		// description.
		assertTrue(rm().updateTextItem(WS, id, "Doc->Goals", "Speed", "Latency", "Under 1s").isSuccess());
		under = rm().getTextItemsUnderTextItem(WS, id, "Doc->Goals");
		assertEquals("Latency", under.get(0).getName());
		assertEquals("Under 1s", under.get(0).getDescription());
		assertFails("Both 'newTextItemName' and 'newDescription' must not be null or empty",
				() -> rm().updateTextItem(WS, id, "Doc->Goals", "Latency", " ", null));
		// Deleting Goals also removes its child, leaving only Terms.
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
		// With true, derived is recorded as traced from base.
		assertTrue(rm().addRequirementTraceability(WS, derived, new String[] { base }, true).isSuccess());
		List<Requirement> from = rm().getRequirementTraceability(WS, derived, true);
		assertEquals(1, from.size());
		assertEquals(base, from.get(0).getReqId());
		assertEquals("High", value(from.get(0).getFieldValues(), "priority"));
		assertEquals("Functional", value(from.get(0).getFieldValues(), "type"));
		assertEquals("admin", from.get(0).getLinkedBy().getUserId());
		assertNotNull(from.get(0).getLinkedOn());
		// Querying from base with false lists the same link from the other end.
		assertEquals(derived, rm().getRequirementTraceability(WS, base, false).get(0).getReqId());

		// Deleting from base's side with false removes the link that was added from derived's
		// side.
		assertTrue(rm().deleteRequirementTraceability(WS, base, new String[] { derived }, false).isSuccess());
		assertTrue(rm().getRequirementTraceability(WS, derived, true).isEmpty());
		// Ids are trimmed before the self-link check, so the padded copy of base is still refused.
		assertFails("Traceability cannot be established to itself",
				() -> rm().addRequirementTraceability(WS, base, new String[] { " " + base + " " }, true));
	}

	@Test
	public void aModelIsAddedBeforeItIsUpdatedOrDeleted() throws Exception {
		set("RqModel");
		String id = add("RqModel", "Modelled");
		HashMap<String, String> model = new HashMap<String, String>();
		model.put("/models/flow.uml", "Flow");
		// With the update flag true, a requirement that has no model yet is refused.
		assertFails("has no model to update", () -> rm().addOrUpdateModel(WS, id, model, true));
		assertTrue(rm().addOrUpdateModel(WS, id, model, false).isSuccess());
		assertTrue(rm().addOrUpdateModel(WS, id, model, true).isSuccess());
		assertTrue(rm().deleteModel(WS, id).isSuccess());
		// A second delete fails because the first one already removed the model.
		assertFails("has no model", () -> rm().deleteModel(WS, id));
		assertFails("modelMap must not be null or empty", () -> rm().addOrUpdateModel(WS, id, new HashMap<String, String>(), false));
	}

	@Test
	public void aMissingFolderPathOrBlankRequirementTypeIsRefusedBeforeAnyRequest() throws Exception {
		// A null or blank folder path, and a blank requirement type, throw before anything reaches
		// the server.
		assertFails("'Folder Path' must not be null or empty", () -> rm().addRequirement(WS, null, req("name", "X")));
		assertFails("'Folder Path' must not be null or empty", () -> rm().getFolders(WS, " "));
		assertFails("'Requirement Type' must not be null or empty", () -> rm().getRequirementFields(WS, " "));
		assertFails("'Requirement Type' must not be null or empty", () -> rm().addRequirementSet(WS, "", "RqNoType"));
	}

	@Test
	public void badPagingIsRefusedBeforeAnyRequest() throws Exception {
		// A negative start index, or a page size of zero, is rejected before the listing is
		// requested.
		assertFails("'startIndex' must not be a negative number", () -> rm().getAllRequirements(WS, "RqPaging", -1, 5));
		assertFails("'pageSize' must be a positive number", () -> rm().getAllRequirements(WS, "RqPaging", 0, 0));
	}
}
