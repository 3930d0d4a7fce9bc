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

	private static BacklogManager admin;

	private static synchronized BacklogManager bm() throws Exception {
		if (admin == null)
			admin = new BacklogManager(admin());
		return admin;
	}

	private static Backlog backlog(String id, String... keyValues) {
		Backlog backlog = new Backlog();
		backlog.setBacklogId(id);
		backlog.setFieldValues(fields(keyValues));
		return backlog;
	}

	/** The id named in a status message, e.g. "Backlog BL-7 added.". */
	private static String id(Status status, String prefix) {
		assertTrue(status.isSuccess());
		Matcher m = Pattern.compile(prefix + "\\d+").matcher(status.getMessages().get(0));
		assertTrue(status.getMessages().get(0), m.find());
		return m.group();
	}

	private static String add(String summary, String... keyValues) throws Exception {
		Backlog b = backlog(null, keyValues);
		b.getFieldValues().put("summary", new Field(summary));
		return id(bm().addBacklog(WS, b), "BL-");
	}

	private static Backlog listed(List<Backlog> list, String id) {
		for (Backlog b : list)
			if (b.getBacklogId().equals(id))
				return b;
		return null;
	}

	private static List<String> ids(List<Backlog> list) {
		List<String> ids = new ArrayList<String>();
		if (list != null)
			for (Backlog b : list)
				ids.add(b.getBacklogId());
		return ids;
	}

	private static String defect(String summary) throws Exception {
		Defect d = new Defect();
		Map<String, Field> values = new HashMap<String, Field>();
		values.put("summary", new Field(summary));
		values.put("browser", new Field("Opera"));
		values.put("priority", new Field("High"));
		d.setFieldValues(values);
		return new DefectManager(bm()).addDraftDefect(WS, d).getId();
	}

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
		assertFails("Parent Backlog Id", () -> bm().addChildBacklog(WS, null, backlog(null, "summary", "Orphan")));
		assertFails("Backlog 'BL-0' does not exist", () -> bm().addChildBacklog(WS, "BL-0", backlog(null, "summary", "Orphan")));
	}

	@Test
	public void updateBacklogReturnsTheStatusAndStoresTheChange() throws Exception {
		String id = add("Search box");
		Status status = bm().updateBacklog(WS, backlog(id, "estimate", "5", "theme", "Find"));
		assertTrue(status.isSuccess());
		assertTrue(status.getMessages().get(0).contains(id));
		Backlog b = bm().getBacklogDetails(WS, id);
		assertEquals("5", value(b.getFieldValues(), "estimate"));
		assertEquals("Search box", value(b.getFieldValues(), "summary"));
	}

	@Test
	public void deletedBacklogIsGone() throws Exception {
		String id = add("Dropped idea");
		assertTrue(bm().deleteBacklog(WS, id).isSuccess());
		assertFails("Backlog '" + id + "' does not exist", () -> bm().getBacklogDetails(WS, id));
		assertFalse(ids(bm().getAllBacklogs(WS, 0, 10000)).contains(id));
	}

	@Test
	public void unknownBacklogIdIsRefusedEverywhere() throws Exception {
		assertFails("Backlog 'BL-0' does not exist", () -> bm().getBacklogDetails(WS, "BL-0"));
		assertFails("Backlog 'BL-0' does not exist", () -> bm().getDependencies(WS, "BL-0", false));
		assertFails("Backlog 'BL-0' does not exist", () -> bm().addAcceptanceCriteria(WS, "BL-0", "Works"));
		assertFails("Backlog 'BL-0' does not exist", () -> bm().fetchLinkedDefectStories(WS, "BL-0"));
		assertFails("Backlog Id", () -> bm().getBacklogDetails(WS, " "));
	}

	// ---- workflow and history

	@Test
	public void statusChangeShowsInDetailsAndCompletedList() throws Exception {
		String id = add("Ship it");
		assertFalse(ids(bm().getAllCompletedBacklogs(WS, 0, 10000)).contains(id));
		assertTrue(bm().changeBacklogStatus(WS, id, "Done", "finished").isSuccess());
		assertEquals("Done", value(bm().getBacklogDetails(WS, id).getFieldValues(), "status"));
		Backlog done = listed(bm().getAllCompletedBacklogs(WS, 0, 10000), id);
		assertEquals("Done", value(done.getFieldValues(), "status"));
		assertFalse(done.getFieldValues().containsKey("rank"));
	}

	@Test
	public void checkInAddsARevisionAndCheckOutLocksForTheCaller() throws Exception {
		String id = add("Versioned");
		assertTrue(bm().checkInBacklog(WS, id, "first cut").isSuccess());
		assertFalse(bm().getBacklogDetails(WS, id).isCheckedOutByMe());
		List<BacklogVersion> history = bm().getRevisionHistory(WS, id);
		assertEquals(1, history.size());
		assertEquals("1", history.get(0).getRevisionNo());
		assertEquals("first cut", history.get(0).getCheckInComments());
		assertEquals("Versioned", history.get(0).getSummary());

		assertTrue(new BacklogManager(url(), "tina", "tina").checkOutBacklog(WS, id).isSuccess());
		Backlog seen = listed(bm().getAllBacklogs(WS, 0, 10000), id);
		assertTrue(seen.isCheckedOutByOther());
		assertEquals("tina", seen.getCheckedOutBy().getUserId());
		assertFails("checked out by tina", () -> bm().checkOutBacklog(WS, id));
	}

	// ---- paged lists

	@Test
	public void backlogListsArePagedInRankOrder() throws Exception {
		String first = add("Paged one", "estimate", "3", "owner", "dev", "theme", "Paging");
		String second = add("Paged two");
		List<String> all = ids(bm().getAllBacklogs(WS, 0, 10000));
		int at = all.indexOf(first);
		assertEquals(second, all.get(at + 1));
		assertEquals(Arrays.asList(second), ids(bm().getAllBacklogs(WS, at + 1, 1)));
		Backlog b = listed(bm().getAllBacklogs(WS, at, 2), first);
		assertEquals("Paged one", value(b.getFieldValues(), "summary"));
		assertEquals("3", value(b.getFieldValues(), "estimate"));
		assertEquals("Dev Eloper(dev)", value(b.getFieldValues(), "owner"));
		assertEquals("Paging", value(b.getFieldValues(), "theme"));
		assertEquals("New", value(b.getFieldValues(), "status"));
		assertTrue(b.isCheckedOutByMe());
		assertTrue(Integer.parseInt(value(b.getFieldValues(), "rank")) < Integer.parseInt(
				value(listed(bm().getAllBacklogs(WS, at, 2), second).getFieldValues(), "rank")));
		assertTrue(bm().getAllBacklogs(WS, all.size(), 5).isEmpty());
	}

	@Test
	public void parentListLeavesOutChildren() throws Exception {
		String parent = add("Parent only");
		String child = id(bm().addChildBacklog(WS, parent, backlog(null, "summary", "Child only")), "BL-");
		List<Backlog> parents = bm().getAllParentBacklogs(WS, 0, 10000);
		assertTrue(ids(parents).contains(parent));
		assertFalse(ids(parents).contains(child));
		assertFalse(listed(parents, parent).getFieldValues().containsKey("release"));
	}

	@Test
	public void plannedReleaseAndSprintShowInTheLists() throws Exception {
		String id = add("Planned story");
		ReleaseManager rm = new ReleaseManager(bm());
		com.tcs.mc.bs.vo.rplan.Release release = new com.tcs.mc.bs.vo.rplan.Release();
		release.setName("BlRel-" + id);
		release.setStartDate("01-Jan-2026");
		release.setEndDate("30-Jun-2026");
		release.setVersionNo("1.0");
		release.setStatus(new Field("Active"));
		assertTrue(rm.addRelease(WS, release).isSuccess());
		com.tcs.mc.bs.vo.rplan.ReleaseIteration sprint = new com.tcs.mc.bs.vo.rplan.ReleaseIteration();
		sprint.setName("BlSprint-" + id);
		sprint.setStartDate("01-Feb-2026");
		sprint.setEndDate("28-Feb-2026");
		sprint.setStatus(new Field("Active"));
		assertTrue(rm.addReleaseIteration(WS, release.getName(), sprint).isSuccess());
		assertTrue(bm().planBacklog(WS, id, release.getName(), sprint.getName()).isSuccess());
		bm().changeBacklogStatus(WS, id, "Done", null);
		Backlog done = listed(bm().getAllCompletedBacklogs(WS, 0, 10000), id);
		assertEquals(release.getName(), value(done.getFieldValues(), "release"));
		assertEquals(sprint.getName(), value(done.getFieldValues(), "sprint"));
		assertEquals(0, done.getTotalTasks());
		String unplanned = add("Unplanned");
		assertNull(value(listed(bm().getAllBacklogs(WS, 0, 10000), unplanned).getFieldValues(), "sprint"));
	}

	@Test
	public void badPagingIsRefusedBeforeAnyRequest() throws Exception {
		assertFails("'startIndex' must not be a negative number", () -> bm().getAllBacklogs(WS, -1, 5));
		assertFails("'pageSize' must be a positive number", () -> bm().getAllParentBacklogs(WS, 0, 0));
		assertFails("'pageSize' must be a positive number", () -> bm().getAllCompletedBacklogs(WS, 2, -3));
		assertFails("'pageSize' must be a positive number", () -> bm().getLinkedDefects(WS, add("Paging"), 0, 0));
		assertFails("Workspace 'Nowhere' does not exist", () -> bm().getAllBacklogs("Nowhere", 0, 5));
	}

	// ---- attachments and screenshots

	@Test
	public void attachmentsAndScreenshotsAreKeptApart() throws Exception {
		String id = add("With files");
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("/tmp/spec.pdf", "spec.pdf");
		assertTrue(bm().addAttachments(WS, id, files).isSuccess());
		HashMap<String, String> shots = new HashMap<String, String>();
		shots.put("/tmp/screen.png", "screen.png");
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
		Dependency d = new Dependency(id);
		d.setOnConditionCSV(conditions);
		return new ArrayList<Dependency>(Arrays.asList(d));
	}

	@Test
	public void dependenciesShowFromBothSides() throws Exception {
		String a = add("Needs API"), b = add("API", "priority", "Low");
		assertTrue(bm().addDependencies(WS, a, deps(" " + b + " ", "Done, ,Accepted"), false).isSuccess());
		Dependency d = bm().getDependencies(WS, a, false).get(0);
		assertEquals(b, d.getBlogId());
		assertEquals("Done , Accepted", d.getOnConditionCSV());
		assertEquals("API", d.getSummary());
		assertEquals("Low", d.getPriority());
		assertEquals("New", d.getStatus());
		assertEquals("Administrator", d.getLinkedBy().getUserName());
		assertEquals(a, bm().getDependencies(WS, b, true).get(0).getBlogId());
		assertTrue(bm().getDependencies(WS, b, false).isEmpty());
	}

	@Test
	public void reverseDependencyIsStoredOnTheOtherBacklog() throws Exception {
		String a = add("Base lib"), b = add("Uses base lib");
		assertTrue(bm().addDependencies(WS, a, deps(b, null), true).isSuccess());
		assertEquals(a, bm().getDependencies(WS, b, false).get(0).getBlogId());
		assertNull(bm().getDependencies(WS, b, false).get(0).getOnConditionCSV());
		assertFails("already a dependency", () -> bm().addDependencies(WS, b, deps(a, null), false));
		assertFails("cannot depend on itself", () -> bm().addDependencies(WS, a, deps(a, null), false));
	}

	@Test
	public void updateDependenciesReplacesTheConditions() throws Exception {
		String a = add("Report"), b = add("Data feed");
		bm().addDependencies(WS, a, deps(b, "Done"), false);
		assertTrue(bm().updateDependencies(WS, a, deps(b, "Accepted,Released"), false).isSuccess());
		assertEquals("Accepted , Released", bm().getDependencies(WS, a, false).get(0).getOnConditionCSV());
		assertFails("is not a dependency", () -> bm().updateDependencies(WS, b, deps(a, "Done"), false));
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
		assertFails("is not a dependency", () -> bm().deleteDependencies(WS, a, new String[] { b }, false));
	}

	// ---- acceptance criteria and their test coverage

	@Test
	public void acceptanceCriteriaKeepTheirOrder() throws Exception {
		String id = add("Criteria holder");
		assertTrue(bm().addAcceptanceCriteria(WS, id, "Loads fast").isSuccess());
		bm().addAcceptanceCriteria(WS, id, "Works offline");
		assertEquals(Arrays.asList("Loads fast", "Works offline"), new ArrayList<Object>(bm().getAllAcceptanceCriteria(WS, id)));
		assertFails("already exists", () -> bm().addAcceptanceCriteria(WS, id, "Loads fast"));
	}

	@Test
	public void updateAcceptanceCriteriaRenamesInPlace() throws Exception {
		String id = add("Criteria renamed");
		bm().addAcceptanceCriteria(WS, id, "Old one");
		bm().addAcceptanceCriteria(WS, id, "Other");
		assertTrue(bm().updateAcceptanceCriteria(WS, id, "Old one", "New one").isSuccess());
		assertEquals(Arrays.asList("New one", "Other"), new ArrayList<Object>(bm().getAllAcceptanceCriteria(WS, id)));
		assertFails("'Old one' does not exist", () -> bm().updateAcceptanceCriteria(WS, id, "Old one", "X"));
		assertFails("'Other' already exists", () -> bm().updateAcceptanceCriteria(WS, id, "New one", "Other"));
	}

	@Test
	public void deleteAcceptanceCriteriaRemovesIt() throws Exception {
		String id = add("Criteria dropped");
		bm().addAcceptanceCriteria(WS, id, "Gone soon");
		assertTrue(bm().deleteAcceptanceCriteria(WS, id, "Gone soon").isSuccess());
		assertTrue(bm().getAllAcceptanceCriteria(WS, id).isEmpty());
		assertFails("does not exist", () -> bm().deleteAcceptanceCriteria(WS, id, "Gone soon"));
	}

	@Test
	public void testsCoverAnAcceptanceCriterionAndFollowItsRename() throws Exception {
		String id = add("Covered story");
		bm().addAcceptanceCriteria(WS, id, "Finds items");
		assertNull(bm().getAllTestCoverageOfAcceptanceCriteria(WS, id, "Finds items"));
		assertTrue(bm().addTCaseMappingForAccpCriteria(WS, id, "TC-AUTO-5 , TC-AUTO-4", "Finds items").isSuccess());
		bm().updateAcceptanceCriteria(WS, id, "Finds items", "Finds all items");
		List<com.tcs.mc.bs.vo.tcase.Test> tests = bm().getAllTestCoverageOfAcceptanceCriteria(WS, id, "Finds all items");
		assertEquals(2, tests.size());
		assertEquals("TC-AUTO-5", tests.get(0).getCaseId());
		Map<String, Field> fields = tests.get(0).getFieldValues();
		assertEquals("Search (Selenium)", value(fields, "name"));
		assertEquals("Automated", value(fields, "runMode"));
		assertEquals("admin", value(fields, "linkedBy"));
		assertNotNull(value(fields, "linkedOn"));
		assertFails("already covers", () -> bm().addTCaseMappingForAccpCriteria(WS, id, "TC-AUTO-4", "Finds all items"));
		assertFails("Test 'TC-NONE' does not exist", () -> bm().addTCaseMappingForAccpCriteria(WS, id, "TC-NONE", "Finds all items"));
		assertFails("'Finds items' does not exist", () -> bm().addTCaseMappingForAccpCriteria(WS, id, "TC-AUTO-1", "Finds items"));
	}

	@Test
	public void deleteTestCoverageUnlinksOnlyTheNamedTests() throws Exception {
		String id = add("Uncovered story");
		bm().addAcceptanceCriteria(WS, id, "Prints");
		bm().addTCaseMappingForAccpCriteria(WS, id, "TC-AUTO-1,TC-AUTO-2", "Prints");
		assertTrue(bm().deleteTestCoverageOfAcceptanceCriteria(WS, id, " TC-AUTO-1", "Prints").isSuccess());
		List<com.tcs.mc.bs.vo.tcase.Test> left = bm().getAllTestCoverageOfAcceptanceCriteria(WS, id, "Prints");
		assertEquals(1, left.size());
		assertEquals("TC-AUTO-2", left.get(0).getCaseId());
		assertFails("does not cover", () -> bm().deleteTestCoverageOfAcceptanceCriteria(WS, id, "TC-AUTO-1", "Prints"));
		assertFails("duplicate Test Id 'TC-AUTO-2'", () -> bm().deleteTestCoverageOfAcceptanceCriteria(WS, id, "TC-AUTO-2, TC-AUTO-2", "Prints"));
	}

	// ---- backlog-to-defect mappings

	@Test
	public void defectMappingsComeFromTheWorkspaceConfiguration() throws Exception {
		assertEquals("browser", bm().getBacklogFieldToDefectFieldMapping(WS).get("theme"));
		assertEquals(Arrays.asList("Fixed", "Verified", "Closed"), bm().getBacklogStatusToDefectStatusMapping(WS).get("Done"));
		assertTrue(bm().getBacklogFieldToDefectFieldMapping("Sandbox").isEmpty());
		assertTrue(bm().getBacklogStatusToDefectStatusMapping("Sandbox").isEmpty());
	}

	// ---- defect stories

	@Test
	public void defectBecomesADefectStoryBacklog() throws Exception {
		String defectId = defect("Slow login");
		Status status = new DefectManager(bm()).convertToDefectStory(WS, defectId, backlog(null, "estimate", "8"));
		String storyId = id(status, "BL-");
		Map<String, Field> fields = bm().getBacklogDetails(WS, storyId).getFieldValues();
		assertEquals("Slow login", value(fields, "summary"));
		assertEquals("Opera", value(fields, "theme"));
		assertEquals("High", value(fields, "priority"));
		assertEquals("8", value(fields, "estimate"));
		assertEquals("Defect Story", value(fields, "type"));
		assertFails("already a defect story", () -> story(defectId));
	}

	@Test
	public void changeDefectStatusSetsTheStorysDefect() throws Exception {
		String defectId = defect("Wrong total");
		String storyId = story(defectId);
		assertTrue(bm().changeDefectStatus(WS, storyId, "Fixed").isSuccess());
		Defect d = new DefectManager(bm()).getDefectDetails(WS, defectId);
		assertEquals("Fixed", value(d.getFieldValues(), "status"));
		assertFails("is not a defect status", () -> bm().changeDefectStatus(WS, storyId, "Nonsense"));
		String plain = add("Not a story");
		assertFails("is not a defect story", () -> bm().changeDefectStatus(WS, plain, "Open"));
	}

	@Test
	public void defectStoriesLinkToABacklogAndUnlink() throws Exception {
		String id = add("Story owner");
		String s1 = story(defect("Story one")), s2 = story(defect("Story two"));
		assertNull(bm().fetchLinkedDefectStories(WS, id));
		assertTrue(bm().linkDefectStory(WS, id, new ArrayList<String>(Arrays.asList(s1, " " + s2, s1))).isSuccess());
		assertEquals(Arrays.asList(s1, s2), ids(bm().fetchLinkedDefectStories(WS, id)));
		assertTrue(bm().removeLinkedDefectStory(WS, id, new ArrayList<String>(Arrays.asList(s1))).isSuccess());
		assertEquals(Arrays.asList(s2), ids(bm().fetchLinkedDefectStories(WS, id)));
		assertFails("are not linked", () -> bm().removeLinkedDefectStory(WS, id, new ArrayList<String>(Arrays.asList(s1))));
		assertFails("is not a defect story", () -> bm().linkDefectStory(WS, id, new ArrayList<String>(Arrays.asList(add("Plain")))));
	}

	@Test
	public void backlogsLinkToADefectStoryAndUnlink() throws Exception {
		String story = story(defect("Story side"));
		String b1 = add("Linked one"), b2 = add("Linked two");
		assertTrue(bm().linkBacklog(WS, story, new ArrayList<String>(Arrays.asList(b1, b2))).isSuccess());
		assertEquals(Arrays.asList(b1, b2), ids(bm().fetchLinkedBacklogs(WS, story)));
		assertEquals(Arrays.asList(story), ids(bm().fetchLinkedDefectStories(WS, b2)));
		assertTrue(bm().removeLinkedBacklogs(WS, story, new ArrayList<String>(Arrays.asList(b2))).isSuccess());
		assertEquals(Arrays.asList(b1), ids(bm().fetchLinkedBacklogs(WS, story)));
		assertFails("is not a defect story", () -> bm().fetchLinkedBacklogs(WS, b1));
		assertFails("cannot have empty or null values", () -> bm().linkBacklog(WS, story, new ArrayList<String>(Arrays.asList(b1, " "))));
	}
}
