/*
 * Exercises BacklogManager against a shared workspace: each test creates its own backlogs through
 * add, taking the new id from the success message, then reads them back via details, paged lists,
 * revision history, attachments, dependencies, acceptance criteria and links to defects and defect
 * stories. One admin manager is built lazily and reused, DefectManager is built from it to make
 * defects and defect stories, and a second account checks lock state. Data accumulates across
 * tests, so assertions find items by id rather than by absolute position or total count.
 */
package com.tcs.mc.bs;

import static org.junit.Assert.*;

import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.backlog.Backlog;
import com.tcs.mc.bs.vo.backlog.BacklogVersion;
import com.tcs.mc.bs.vo.backlog.Dependency;
import com.tcs.mc.bs.vo.defect.Defect;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class BacklogManagerTest extends StandIn {

	/**
	 * The single admin manager that bm() creates on first use and every test then reuses.
	 */
	private static BacklogManager admin;

	/**
	 * Synchronized so two first calls at once cannot build two managers.
	 */
	private static synchronized BacklogManager bm() throws Exception {
		if (admin == null)
			admin = new BacklogManager(admin());
		return admin;
	}

	/**
	 * The id may be null for a new backlog; keyValues come as name, value pairs, e.g. "priority",
	 * "High".
	 */
	private static Backlog backlog(String id, String... keyValues) {
		Backlog backlog = new Backlog();
		backlog.setBacklogId(id);
		backlog.setFieldValues(fields(keyValues));
		return backlog;
	}

	/** The id named in a status message, e.g. "Backlog BL-7 added.". */
	private static String id(Status status, String prefix) {
		assertTrue(status.isSuccess());
		// The prefix enters the regex as is, so "BL-" matches literally and find takes the first
		// prefix-plus-digits run in the first message; success is asserted first, and that message
		// becomes the failure text if no id is found.
		Matcher m = Pattern.compile(prefix + "\\d+").matcher(status.getMessages().get(0));
		assertTrue(status.getMessages().get(0), m.find());
		return m.group();
	}

	/**
	 * summary is put after the other values, so it overrides any summary passed in keyValues.
	 */
	private static String add(String summary, String... keyValues) throws Exception {
		Backlog b = backlog(null, keyValues);
		b.getFieldValues().put("summary", new Field(summary));
		return id(bm().addBacklog(WS, b), "BL-");
	}

	/**
	 * Null when the id is not on the page, so the caller fails on its next call instead of here.
	 */
	private static Backlog listed(List<Backlog> list, String id) {
		for (Backlog b : list)
			if (b.getBacklogId().equals(id))
				return b;
		return null;
	}

	/**
	 * A null list gives an empty id list, since fetchLinkedDefectStories returns null before
	 * anything is linked.
	 */
	private static List<String> ids(List<Backlog> list) {
		List<String> ids = new ArrayList<String>();
		if (list != null)
			for (Backlog b : list)
				ids.add(b.getBacklogId());
		return ids;
	}

	/**
	 * A draft defect with only a summary; its id comes from the returned Status.
	 */
	private static String defect(String summary) throws Exception {
		Defect d = new Defect();
		d.setFieldValues(fields("summary", summary));
		return new DefectManager(bm()).addDraftDefect(WS, d).getId();
	}

	/**
	 * Converts the defect into a defect-story backlog with no extra fields and returns the new BL-
	 * id.
	 */
	private static String story(String defectId) throws Exception {
		return id(new DefectManager(bm()).convertToDefectStory(WS, defectId, backlog(null)), "BL-");
	}

	// ---- field definitions and CRUD

	@Test
	public void backlogFieldsAreTheWorkspaceDefinitions() throws Exception {
		Map<String, Field> fields = bm().getBacklogFields(WS);
		assertTrue(fields.get("summary").isMandatory());
		assertEquals("Number", fields.get("estimate").getFieldType());
	}

	@Test
	public void addedBacklogKeepsItsFieldValues() throws Exception {
		String id = add("Login page", "priority", "High", "theme", "Access", "owner", "tina");
		Backlog b = bm().getBacklogDetails(WS, id);
		assertEquals(id, b.getBacklogId());
		assertEquals("Login page", value(b.getFieldValues(), "summary"));
		assertEquals("High", value(b.getFieldValues(), "priority"));
		assertEquals("Access", value(b.getFieldValues(), "theme"));
		assertEquals("admin", b.getCreatedBy().getUserId());
	}

	@Test
	public void childBacklogNamesItsParent() throws Exception {
		String parent = add("Checkout epic");
		String child = id(bm().addChildBacklog(WS, parent, backlog(null, "summary", "Pay by card")), "BL-");
		assertEquals(parent, value(bm().getBacklogDetails(WS, child).getFieldValues(), "parentBacklogId"));
		// A null parent id is refused with a message naming Parent Backlog Id.
		assertFails("Parent Backlog Id", () -> bm().addChildBacklog(WS, null, backlog(null, "summary", "Orphan")));
	}

	@Test
	public void updateBacklogReturnsTheStatusAndStoresTheChange() throws Exception {
		String id = add("Search box");
		Status status = bm().updateBacklog(WS, backlog(id, "estimate", "5", "theme", "Find"));
		assertTrue(status.isSuccess());
		assertTrue(status.getMessages().get(0).contains(id));
		Backlog b = bm().getBacklogDetails(WS, id);
		assertEquals("5", value(b.getFieldValues(), "estimate"));
	}

	@Test
	public void deletedBacklogIsGoneAndUnknownOrBlankIdsAreRefused() throws Exception {
		String id = add("Dropped idea");
		assertTrue(bm().deleteBacklog(WS, id).isSuccess());
		assertFails("Backlog '" + id + "' does not exist", () -> bm().getBacklogDetails(WS, id));
		// A single space counts as empty, so ids are trimmed before the check.
		assertFails("'Backlog Id' must not be null or empty", () -> bm().getBacklogDetails(WS, " "));
	}

	// ---- workflow and history

	@Test
	public void statusChangeShowsInDetailsAndCompletedList() throws Exception {
		String id = add("Ship it");
		assertTrue(bm().changeBacklogStatus(WS, id, "Done", "finished").isSuccess());
		assertEquals("Done", value(bm().getBacklogDetails(WS, id).getFieldValues(), "status"));
		// A page size of 10000 takes the whole list; completed rows carry release but not rank.
		Backlog done = listed(bm().getAllCompletedBacklogs(WS, 0, 10000), id);
		assertEquals("Done", value(done.getFieldValues(), "status"));
		assertFalse(done.getFieldValues().containsKey("rank"));
		assertTrue(done.getFieldValues().containsKey("release"));
	}

	@Test
	public void checkInAddsARevisionAndCheckOutLocksForTheCaller() throws Exception {
		String id = add("Versioned");
		// Check-in makes revision 1 with the summary at that moment and leaves the backlog not
		// checked out to the caller.
		assertTrue(bm().checkInBacklog(WS, id, "first cut").isSuccess());
		assertFalse(bm().getBacklogDetails(WS, id).isCheckedOutByMe());
		List<BacklogVersion> history = bm().getRevisionHistory(WS, id);
		assertEquals(1, history.size());
		assertEquals("1", history.get(0).getRevisionNo());
		assertEquals("first cut", history.get(0).getCheckInComments());
		assertEquals("Versioned", history.get(0).getSummary());

		// A second account checks the backlog out, then sees itself as holder, while admin's list
		// reports it held by another.
		BacklogManager tina = new BacklogManager(url(), "tina", "tina");
		assertTrue(tina.checkOutBacklog(WS, id).isSuccess());
		Backlog mine = tina.getBacklogDetails(WS, id);
		assertTrue(mine.isCheckedOutByMe() && !mine.isCheckedOutByOther());
		Backlog seen = listed(bm().getAllBacklogs(WS, 0, 10000), id);
		assertTrue(seen.isCheckedOutByOther());
		assertEquals("tina", seen.getCheckedOutBy().getUserId());
	}

	// ---- paged lists

	@Test
	public void backlogListsArePagedInRankOrder() throws Exception {
		// Start indexes are zero-based positions in rank order: second is added right after first,
		// so start at+1 with size 1 yields only second, and a start equal to the list size gives
		// an empty page.
		String first = add("Paged one", "estimate", "3", "owner", "dev", "theme", "Paging");
		String second = add("Paged two");
		List<String> all = ids(bm().getAllBacklogs(WS, 0, 10000));
		int at = all.indexOf(first);
		assertEquals(Arrays.asList(second), ids(bm().getAllBacklogs(WS, at + 1, 1)));
		Backlog b = listed(bm().getAllBacklogs(WS, at, 2), first);
		assertEquals("Paged one", value(b.getFieldValues(), "summary"));
		assertEquals("3", value(b.getFieldValues(), "estimate"));
		// The owner comes back as a display name followed by the user id in parentheses.
		assertEquals("Dev Eloper(dev)", value(b.getFieldValues(), "owner"));
		assertEquals("Paging", value(b.getFieldValues(), "theme"));
		assertEquals("New", value(b.getFieldValues(), "status"));
		// A new backlog is listed as checked out to its creator.
		assertTrue(b.isCheckedOutByMe());
		assertNotNull(value(b.getFieldValues(), "rank"));
		assertTrue(bm().getAllBacklogs(WS, all.size(), 5).isEmpty());
	}

	@Test
	public void parentListLeavesOutRankReleaseAndSprint() throws Exception {
		String parent = add("Parent only");
		Map<String, Field> fields = listed(bm().getAllParentBacklogs(WS, 0, 10000), parent).getFieldValues();
		assertEquals("Parent only", value(fields, "summary"));
		assertFalse(fields.containsKey("release") || fields.containsKey("rank"));
	}

	@Test
	public void badPagingIsRefusedBeforeAnyRequest() throws Exception {
		// Negative starts and page sizes of zero or less fail with these messages before any
		// request is sent.
		assertFails("'startIndex' must not be a negative number", () -> bm().getAllBacklogs(WS, -1, 5));
		assertFails("'pageSize' must be a positive number", () -> bm().getAllParentBacklogs(WS, 0, 0));
		assertFails("'pageSize' must be a positive number", () -> bm().getAllCompletedBacklogs(WS, 2, -3));
		assertFails("'pageSize' must be a positive number", () -> bm().getLinkedDefects(WS, "BL-0", 0, 0));
	}

	// ---- attachments and screenshots

	@Test
	public void attachmentsAndScreenshotsAreKeptApart() throws Exception {
		// Both maps go from file name to local path, and each lookup returns only its own kind.
		String id = add("With files");
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("spec.pdf", "/tmp/spec.pdf");
		assertTrue(bm().addAttachments(WS, id, files).isSuccess());
		HashMap<String, String> shots = new HashMap<String, String>();
		shots.put("screen.png", "/tmp/screen.png");
		assertTrue(bm().addScreenshots(WS, id, shots).isSuccess());
		List<Attachment> attachments = bm().getAttachmentDetails(WS, id);
		assertEquals(1, attachments.size());
		assertEquals("spec.pdf", attachments.get(0).getName());
		List<Attachment> screenshots = bm().getScreenShotDetails(WS, id);
		assertEquals(1, screenshots.size());
		assertEquals("screen.png", screenshots.get(0).getName());
	}

	// ---- defect links

	@Test
	public void defectsLinkToABacklogAndUnlink() throws Exception {
		String id = add("Buggy story");
		String d1 = defect("Crash on save"), d2 = defect("Typo in title");
		// Links keep their order, so start 1 with size 1 returns d2, and after unlinking d1 only
		// d2 remains.
		assertTrue(bm().linkDefects(WS, id, new String[] { d1, d2 }).isSuccess());
		List<Defect> linked = bm().getLinkedDefects(WS, id, 0, 10);
		assertEquals(2, linked.size());
		assertEquals(d1, linked.get(0).getDefectId());
		assertEquals(d2, bm().getLinkedDefects(WS, id, 1, 1).get(0).getDefectId());
		assertTrue(bm().deleteLinkedDefects(WS, id, new String[] { d1 }).isSuccess());
		assertEquals(d2, bm().getLinkedDefects(WS, id, 0, 10).get(0).getDefectId());
		assertEquals(1, bm().getLinkedDefects(WS, id, 0, 10).size());
	}

	// ---- dependencies

	private static ArrayList<Dependency> deps(String id, String conditions) {
		// A mutable ArrayList, so a test can addAll a second dependency.
		Dependency d = new Dependency(id);
		d.setOnConditionCSV(conditions);
		return new ArrayList<Dependency>(Arrays.asList(d));
	}

	@Test
	public void dependenciesShowFromBothSides() throws Exception {
		String a = add("Needs API"), b = add("API", "priority", "Low");
		// The padded id is stored trimmed, and "Done, ,Accepted" comes back "Done , Accepted",
		// blank entry dropped and joined with " , "; asked from b's side with true, the list shows
		// a.
		assertTrue(bm().addDependencies(WS, a, deps(" " + b + " ", "Done, ,Accepted"), false).isSuccess());
		Dependency d = bm().getDependencies(WS, a, false).get(0);
		assertEquals(b, d.getBlogId());
		assertEquals("Done , Accepted", d.getOnConditionCSV());
		assertEquals("API", d.getSummary());
		assertEquals("Low", d.getPriority());
		assertEquals("New", d.getStatus());
		assertEquals("Administrator", d.getLinkedBy().getUserName());
		assertEquals(a, bm().getDependencies(WS, b, true).get(0).getBlogId());
	}

	@Test
	public void updateDependenciesReplacesTheConditions() throws Exception {
		String a = add("Report"), b = add("Data feed");
		bm().addDependencies(WS, a, deps(b, "Done"), false);
		// The update replaces "Done" rather than adding to it.
		assertTrue(bm().updateDependencies(WS, a, deps(b, "Accepted,Released"), false).isSuccess());
		assertEquals("Accepted , Released", bm().getDependencies(WS, a, false).get(0).getOnConditionCSV());
	}

	@Test
	public void deleteDependenciesRemovesOnlyTheNamedOnes() throws Exception {
		String a = add("Dashboard"), b = add("Charts"), c = add("Tables");
		ArrayList<Dependency> both = deps(b, null);
		both.addAll(deps(c, null));
		bm().addDependencies(WS, a, both, false);
		assertTrue(bm().deleteDependencies(WS, a, new String[] { b }, false).isSuccess());
		List<Dependency> left = bm().getDependencies(WS, a, false);
		assertEquals(1, left.size());
		assertEquals(c, left.get(0).getBlogId());
		// Null conditions stay null, and a blank id in the delete list is refused.
		assertNull(left.get(0).getOnConditionCSV());
		assertFails("Backlog Ids list cannot have empty or null values", () -> bm().deleteDependencies(WS, a, new String[] { c, " " }, false));
	}

	// ---- acceptance criteria and their test coverage

	@Test
	public void acceptanceCriteriaAreAddedRenamedAndDeleted() throws Exception {
		String id = add("Criteria holder");
		assertTrue(bm().addAcceptanceCriteria(WS, id, "Loads fast").isSuccess());
		bm().addAcceptanceCriteria(WS, id, "Works offline");
		// Criteria keep insertion order; copying into an ArrayList lets them compare as a List.
		assertEquals(Arrays.asList("Loads fast", "Works offline"), new ArrayList<Object>(bm().getAllAcceptanceCriteria(WS, id)));
		assertTrue(bm().updateAcceptanceCriteria(WS, id, "Loads fast", "Loads quickly").isSuccess());
		assertTrue(bm().deleteAcceptanceCriteria(WS, id, "Works offline").isSuccess());
		assertEquals(Arrays.asList("Loads quickly"), new ArrayList<Object>(bm().getAllAcceptanceCriteria(WS, id)));
	}

	@Test
	public void testsCoverAnAcceptanceCriterion() throws Exception {
		String id = add("Covered story");
		bm().addAcceptanceCriteria(WS, id, "Finds items");
		// Before any mapping, coverage is null rather than an empty list.
		assertNull(bm().getAllTestCoverageOfAcceptanceCriteria(WS, id, "Finds items"));
		// CSV ids are trimmed and keep their order, so TC-AUTO-5 comes first, and each test
		// carries name, runMode, linkedBy and linkedOn.
		assertTrue(bm().addTCaseMappingForAccpCriteria(WS, id, "TC-AUTO-5 , TC-AUTO-4", "Finds items").isSuccess());
		List<com.tcs.mc.bs.vo.tcase.Test> tests = bm().getAllTestCoverageOfAcceptanceCriteria(WS, id, "Finds items");
		assertEquals(2, tests.size());
		assertEquals("TC-AUTO-5", tests.get(0).getCaseId());
		Map<String, Field> fields = tests.get(0).getFieldValues();
		assertEquals("Search (Selenium)", value(fields, "name"));
		assertEquals("Automated", value(fields, "runMode"));
		assertEquals("admin", value(fields, "linkedBy"));
		assertNotNull(value(fields, "linkedOn"));
	}

	@Test
	public void deleteTestCoverageUnlinksOnlyTheNamedTests() throws Exception {
		String id = add("Uncovered story");
		bm().addAcceptanceCriteria(WS, id, "Prints");
		bm().addTCaseMappingForAccpCriteria(WS, id, "TC-AUTO-1,TC-AUTO-2", "Prints");
		// The leading space is trimmed; naming one id twice in a call is refused.
		assertTrue(bm().deleteTestCoverageOfAcceptanceCriteria(WS, id, " TC-AUTO-1", "Prints").isSuccess());
		List<com.tcs.mc.bs.vo.tcase.Test> left = bm().getAllTestCoverageOfAcceptanceCriteria(WS, id, "Prints");
		assertEquals(1, left.size());
		assertEquals("TC-AUTO-2", left.get(0).getCaseId());
		assertFails("duplicate Test Id 'TC-AUTO-2'", () -> bm().deleteTestCoverageOfAcceptanceCriteria(WS, id, "TC-AUTO-2, TC-AUTO-2", "Prints"));
	}

	// ---- backlog-to-defect mappings

	@Test
	public void defectMappingsComeFromTheWorkspaceConfiguration() throws Exception {
		// Mappings come from workspace configuration; Sandbox, which has none, gives empty maps
		// rather than null.
		assertEquals("browser", bm().getBacklogFieldToDefectFieldMapping(WS).get("theme"));
		assertEquals(Arrays.asList("Fixed", "Verified", "Closed"), bm().getBacklogStatusToDefectStatusMapping(WS).get("Done"));
		assertTrue(bm().getBacklogFieldToDefectFieldMapping("Sandbox").isEmpty());
		assertTrue(bm().getBacklogStatusToDefectStatusMapping("Sandbox").isEmpty());
	}

	// ---- defect stories

	@Test
	public void defectBecomesADefectStoryBacklog() throws Exception {
		String defectId = defect("Slow login");
		// The story takes its summary from the defect and its estimate from the backlog passed in.
		Status status = new DefectManager(bm()).convertToDefectStory(WS, defectId, backlog(null, "estimate", "8"));
		String storyId = id(status, "BL-");
		Map<String, Field> fields = bm().getBacklogDetails(WS, storyId).getFieldValues();
		assertEquals("Slow login", value(fields, "summary"));
		assertEquals("8", value(fields, "estimate"));
	}

	@Test
	public void changeDefectStatusSetsTheStorysDefect() throws Exception {
		String defectId = defect("Wrong total");
		String storyId = story(defectId);
		// Setting the status through the story id changes the defect it was made from.
		assertTrue(bm().changeDefectStatus(WS, storyId, "Fixed").isSuccess());
		Defect d = new DefectManager(bm()).getDefectDetails(WS, defectId);
		assertEquals("Fixed", value(d.getFieldValues(), "status"));
	}

	@Test
	public void defectStoriesLinkToABacklogAndUnlink() throws Exception {
		String id = add("Story owner");
		String s1 = story(defect("Story one")), s2 = story(defect("Story two"));
		// Before any link the fetch returns null, not an empty list.
		assertNull(bm().fetchLinkedDefectStories(WS, id));
		// Padded and repeated ids are trimmed and de-duplicated, so s1, " s2", s1 links s1 and s2
		// once each, in that order.
		assertTrue(bm().linkDefectStory(WS, id, new ArrayList<String>(Arrays.asList(s1, " " + s2, s1))).isSuccess());
		assertEquals(Arrays.asList(s1, s2), ids(bm().fetchLinkedDefectStories(WS, id)));
		assertTrue(bm().removeLinkedDefectStory(WS, id, new ArrayList<String>(Arrays.asList(s1))).isSuccess());
		assertEquals(Arrays.asList(s2), ids(bm().fetchLinkedDefectStories(WS, id)));
	}

	@Test
	public void backlogsLinkToADefectStoryAndUnlink() throws Exception {
		String story = story(defect("Story side"));
		String b1 = add("Linked one"), b2 = add("Linked two");
		assertTrue(bm().linkBacklog(WS, story, new ArrayList<String>(Arrays.asList(b1, b2))).isSuccess());
		assertEquals(Arrays.asList(b1, b2), ids(bm().fetchLinkedBacklogs(WS, story)));
		assertTrue(bm().removeLinkedBacklogs(WS, story, new ArrayList<String>(Arrays.asList(b2))).isSuccess());
		assertEquals(Arrays.asList(b1), ids(bm().fetchLinkedBacklogs(WS, story)));
		// A blank id anywhere in the list is refused.
		assertFails("cannot have empty or null values", () -> bm().linkBacklog(WS, story, new ArrayList<String>(Arrays.asList(b1, " "))));
	}
}
