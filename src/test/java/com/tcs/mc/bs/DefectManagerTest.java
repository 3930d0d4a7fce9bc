/*
 * Exercises DefectManager on the shared workspace WS: field definitions, draft creation, update
 * and delete, paged and date- or hour-filtered listing, claim and release, reassign and delegate,
 * workflow routing, attachments and screenshots, and defect links from requirements and test
 * cases. One administrator manager is created lazily and shared through dm(), while as(user) opens
 * a separate session so tests can check what another user sees. Each test creates its own defects
 * through add() and then searches lists for those ids rather than counting, because defects from
 * other tests stay in the same workspace. One test edits the server's stored defect map directly
 * to set a last-change time in the past.
 */
package com.tcs.mc.bs;

import static org.junit.Assert.*;

import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.User;
import com.tcs.mc.bs.vo.req.Requirement;
import com.tcs.mc.bs.vo.WorkflowAction;
import com.tcs.mc.bs.vo.defect.Defect;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;

public class DefectManagerTest extends StandIn {

	/**
	 * Administrator manager cached across all tests; created on the first dm() call.
	 */
	private static DefectManager admin;

	/**
	 * Synchronized so that concurrent callers build only one manager.
	 */
	private static synchronized DefectManager dm() throws Exception {
		if (admin == null)
			admin = new DefectManager(admin());
		return admin;
	}

	/**
	 * Logs in with the user name as the password too, e.g. "tina"/"tina".
	 */
	private static DefectManager as(String user) throws Exception {
		return new DefectManager(url(), user, user);
	}

	/**
	 * keyValues alternate key and value, e.g. ("summary", "x", "browser", "Firefox").
	 */
	private static Defect defect(String id, String... keyValues) {
		Defect defect = new Defect();
		defect.setDefectId(id);
		defect.setFieldValues(fields(keyValues));
		return defect;
	}

	/**
	 * Asserts success before returning the id, so a failed add stops the calling test here.
	 */
	private static String add(DefectManager dm, String summary) throws Exception {
		Status status = dm.addDraftDefect(WS, defect(null, "summary", summary, "browser", "Firefox"));
		assertTrue(status.isSuccess());
		return status.getId();
	}

	/**
	 * Throws NullPointerException when the defect has no field under key.
	 */
	private static String value(Defect defect, String key) {
		return defect.getFieldValues().get(key).getFieldValue();
	}

	private static List<String> ids(List<Defect> defects) {
		List<String> ids = new ArrayList<String>();
		for (Defect d : defects)
			ids.add(d.getDefectId());
		return ids;
	}

	private static List<String> userIds(List<User> users) {
		List<String> ids = new ArrayList<String>();
		for (User u : users)
			ids.add(u.getUserId());
		return ids;
	}

	/**
	 * Picks the action by its button label; fail throws, so the final return null only satisfies
	 * the compiler.
	 */
	private static WorkflowAction action(DefectManager dm, String id, String button) throws Exception {
		for (WorkflowAction a : dm.getWorkFlowActions(id, WS))
			if (a.getButtonName().equals(button))
				return a;
		fail("no action " + button);
		return null;
	}

	private static User user(String id) {
		User user = new User();
		user.setUserId(id);
		return user;
	}

	@Test
	public void fieldDefinitionsCarryTheWorkflowStatuses() throws Exception {
		Map<String, Field> fields = dm().getDefectFields(WS);
		assertTrue(fields.get("summary").isMandatory());
		assertEquals("Minor", fields.get("severity").getDefaultValue());
		assertEquals("New", fields.get("status").getDefaultValue());
		assertTrue(fields.get("status").getDropDownList().containsAll(Arrays.asList("New", "Open", "Fixed", "Closed")));
	}

	@Test
	public void draftDefectIsStoredWithItsReporterAndFields() throws Exception {
		String id = add(dm(), "Login button dead");
		Defect d = dm().getDefectDetails(WS, id);
		assertEquals(id, d.getDefectId());
		assertEquals("Login button dead", value(d, "summary"));
		assertEquals("Firefox", value(d, "browser"));
		assertEquals("admin", d.getReportedBy().getUserId());
		assertEquals("Administrator", d.getReportedBy().getUserName());
		assertEquals("admin", d.getCurrentOwner().getUserId());
		assertTrue(d.isAssignedToMe());
	}

	@Test
	public void updateStoresTheFieldsAndTheUpdater() throws Exception {
		String id = add(dm(), "Typo on home page");
		// The id is padded with spaces and the returned status id equals the unpadded id, so the
		// manager trims it; updating as tina makes tina the last updater.
		Status status = as("tina").updateDefect(defect(" " + id + " ", "summary", "Typo on start page", "severity", "Major"), WS);
		assertEquals(id, status.getId());
		Defect d = dm().getDefectDetails(WS, id);
		assertEquals("Typo on start page", value(d, "summary"));
		assertEquals("Major", value(d, "severity"));
		assertEquals("tina", d.getLastUpdatedBy().getUserId());
		// A defect that has an id but no field values is rejected with that message.
		assertFails("Defect filed values map is empty", () -> dm().updateDefect(defect(id), WS));
	}

	@Test
	public void deletedDefectIdIsUnknownAfterwards() throws Exception {
		String id = add(dm(), "Short-lived");
		assertTrue(dm().deleteDefect(id, WS).isSuccess());
		assertFails("Defect '" + id + "' does not exist", () -> dm().getDefectDetails(WS, id));
	}

	@Test
	public void myDefectsListTheCallersDefects() throws Exception {
		DefectManager tina = as("tina");
		String id = add(tina, "Tina's defect");
		assertTrue(ids(tina.getMyDefects(WS)).contains(id));
	}

	@Test
	public void allDefectsArePagedAndFilteredByDate() throws Exception {
		String first = add(dm(), "Paged one"), second = add(dm(), "Paged two");
		// A page size of 10000 fetches the whole list; paging from at + 1 with size 1 then yields
		// only the next defect, e.g. first at index 7 gives page (8, 1) holding second, which
		// relies on defects being listed in creation order.
		List<String> all = ids(dm().getAllDefects(WS, 0, 10000, null, 0));
		int at = all.indexOf(first);
		List<Defect> page = dm().getAllDefects(WS, at + 1, 1, null, 0);
		assertEquals(Arrays.asList(second), ids(page));
		assertEquals("Paged two", value(page.get(0), "summary"));
		assertEquals("Firefox", value(page.get(0), "browser"));
		assertEquals("admin", page.get(0).getReportedBy().getUserId());
		String today = dm().getDateStr(new Date());
		// 86400000 ms is 24 hours, so tomorrow is the next calendar day's date string.
		String tomorrow = dm().getDateStr(new Date(System.currentTimeMillis() + 86400000L));
		// The date is padded with spaces to check it is trimmed; a defect changed today is listed
		// from today but not from tomorrow.
		assertTrue(ids(dm().getAllDefects(WS, 0, 10000, " " + today + " ", 0)).contains(second));
		assertFalse(ids(dm().getAllDefects(WS, 0, 10000, tomorrow, 0)).contains(second));
	}

	@Test
	public void filterErrors() throws Exception {
		// A date filter and an hour filter may not be combined, and a negative hour count is
		// rejected.
		assertFails("either defectsModifiedAfterDate or defectsModifiedBeforeHours",
				() -> dm().getAllDefects(WS, 0, 10, dm().getDateStr(new Date()), 5));
		assertFails("must be greater than 0", () -> dm().getAllDefects(WS, 0, 10, null, -1));
	}

	/** Sets when the defect was last changed, hours ago: only time can make such a defect. */
	private static void lastChanged(String id, long hoursAgo) throws Exception {
		// Formats with the server's date pattern plus a 24-hour " HH:mm" in Locale.US and writes
		// lastUpdatedOn straight into the server's stored defect, moving its last change hoursAgo
		// into the past.
		SimpleDateFormat format = new SimpleDateFormat(dm().getDateFormat() + " HH:mm", Locale.US);
		server().workspace(WS).defects.get(id).put("lastUpdatedOn",
				format.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
	}

	@Test
	public void hourFilterCutsOffOnTheTwentyFourHourClock() throws Exception {
		// hours back from now to a moment between 12:00 and 12:59, which "hh" would read as 00:xx
		int hours = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
		// At 12:xx the formula gives 0, which as the last argument means no hour filter, so 24 is
		// used instead and the cut-off is 12:xx yesterday; e.g. at 15:30 hours is 3 and the
		// cut-off is 12:30, and older is set to 06:30.
		hours = hours == 0 ? 24 : hours;
		String fresh = add(dm(), "Changed now"), older = add(dm(), "Changed before the cut-off");
		lastChanged(older, hours + 6);
		List<String> found = ids(dm().getAllDefects(WS, 0, 10000, null, hours));
		assertTrue(found.contains(fresh));
		assertFalse(found.contains(older));
		// more than 596 hours overflows an int count of milliseconds into a future cut-off
		String ancient = add(dm(), "Changed a month ago");
		// 596 hours is 2,145,600,000 ms, just under Integer.MAX_VALUE of 2,147,483,647, while 600
		// hours is 2,160,000,000 ms, so the 600-hour filter must still exclude a change 700 hours
		// old.
		lastChanged(ancient, 700);
		found = ids(dm().getAllDefects(WS, 0, 10000, null, 600));
		assertTrue(found.containsAll(Arrays.asList(fresh, older)));
		assertFalse(found.contains(ancient));
	}

	@Test
	public void hourFilterWorksUnderANonEnglishDefaultLocale() throws Exception {
		Locale before = Locale.getDefault();
		// Under a German default locale month abbreviations and parsing can differ; the default is
		// restored in finally so later tests keep the original locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			String fresh = add(dm(), "Changed under a German locale");
			assertTrue(ids(dm().getAllDefects(WS, 0, 10000, null, 1)).contains(fresh));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void claimAndReleaseAreSeenByEveryUser() throws Exception {
		DefectManager tina = as("tina");
		String id = add(dm(), "Claim me");
		// Claiming returns a status whose id is the claimed defect's id.
		assertEquals(id, tina.claimDefect(WS, id).getId());
		assertTrue(tina.getDefectDetails(WS, id).isClaimedByMe());
		Defect seen = dm().getDefectDetails(WS, id);
		// The claim is per user: admin sees it as claimed by others, tina as claimed by herself.
		assertTrue(seen.isClaimedByOthers());
		assertFalse(seen.isClaimedByMe());
		assertTrue(tina.releaseDefect(WS, id).isSuccess());
		seen = dm().getDefectDetails(WS, id);
		// After release neither flag is set for admin.
		assertFalse(seen.isClaimedByOthers() || seen.isClaimedByMe());
	}

	@Test
	public void reassignGoesToAListedUserWithTheComment() throws Exception {
		String id = add(dm(), "Reassign me");
		// The reassign candidates for an admin-reported defect are exactly tina and dev, in that
		// order.
		assertEquals(Arrays.asList("tina", "dev"), userIds(dm().getUsersForReassign(WS, id)));
		// The comment is padded here and read back trimmed below.
		dm().reassignDefect(WS, id, user("dev"), " please look ");
		Defect d = dm().getDefectDetails(WS, id);
		assertEquals("dev", d.getCurrentOwner().getUserId());
		assertEquals("Dev Eloper", d.getCurrentOwner().getUserName());
		assertFalse(d.isAssignedToMe());
		assertEquals("please look", value(d, "comments"));
		assertEquals("admin", d.getLastCommentedBy().getUserId());
		assertNotNull(d.getLastCommentedOn());
	}

	@Test
	public void delegateGoesToAUserOfTheDelegateList() throws Exception {
		String id = add(as("tina"), "Delegate me");
		// This defect is reported by tina, and its delegate list holds only dev.
		assertEquals(Arrays.asList("dev"), userIds(dm().getUsersForDelegate(WS, id)));
		dm().delegateDefect(WS, id, user("dev"), "yours");
		assertEquals("dev", dm().getDefectDetails(WS, id).getCurrentOwner().getUserId());
	}

	@Test
	public void routingFollowsTheWorkflowAndRecordsTheFixerAndReopens() throws Exception {
		DefectManager tina = as("tina");
		String id = add(dm(), "Route me");
		WorkflowAction open = action(dm(), id, "Open");
		assertEquals("Open", open.getStatus());
		// The Open action needs an assignee, chosen from its to-user list and set before routing.
		assertTrue(open.isUserAllocationReqd());
		assertEquals(Arrays.asList("admin", "tina", "dev"), userIds(open.getToUserList()));
		open.setAssignToUser(user("tina"));
		dm().routeDefect(WS, id, open);
		Defect d = dm().getDefectDetails(WS, id);
		assertEquals("Open", value(d, "status"));
		assertEquals("tina", d.getCurrentOwner().getUserId());
		// fixing: the fixer and the time must be read from their own keys
		tina.routeDefect(WS, id, action(tina, id, "Fix"));
		d = dm().getDefectDetails(WS, id);
		assertEquals("Fixed", value(d, "status"));
		assertEquals("tina", d.getFixedBy().getUserId());
		assertEquals("Tina Tester", d.getFixedBy().getUserName());
		assertTrue(d.getFixedOn(), d.getFixedOn().matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d"));
		assertNull(d.getLastCommentedOn());
		WorkflowAction reopen = action(dm(), id, "Reopen");
		reopen.setAssignToUser(user("dev"));
		reopen.setComments("still broken");
		dm().routeDefect(WS, id, reopen);
		d = dm().getDefectDetails(WS, id);
		assertEquals("Open", value(d, "status"));
		// Reopening raises the reopen count from 0 to 1 and stores the action's comment.
		assertEquals(1, d.getReopenCount());
		assertEquals("still broken", value(d, "comments"));
		assertEquals("dev", d.getCurrentOwner().getUserId());
	}

	@Test
	public void routeWithAnActionNotAllowedFromTheStatusIsRefused() throws Exception {
		String id = add(dm(), "Not so fast");
		// A hand-built action carrying only a routing criterion; it is refused because that step
		// is not allowed from status New.
		WorkflowAction verify = new WorkflowAction();
		verify.setRoutingCriterion("WF-FIXED-VERIFY");
		assertFails("not allowed for defect '" + id + "' in status 'New'", () -> dm().routeDefect(WS, id, verify));
	}

	@Test
	public void attachmentsAndScreenshotsDownloadAsTheBytesAttached() throws Exception {
		String id = add(dm(), "With files");
		// The temporary folder sits under the working directory because attachment names are
		// relative paths such as "<folder>/log.bin".
		File dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "defect-files").toFile();
		String log = dir.getName() + "/log.bin", shot = dir.getName() + "/shot.png";
		// The log bytes include 0 and 0xff so the download check covers binary content through
		// Base64.
		byte[] logBytes = { 0, 1, 2, (byte) 0xff, 'x' }, shotBytes = "PNG image".getBytes("UTF-8");
		HashMap<String, String> files = new HashMap<String, String>();
		files.put(log, Base64.getEncoder().encodeToString(logBytes));
		// A name that climbs out with ".." is sent along; the batch still reports success, but
		// downloading that name fails and no file appears outside the working directory.
		files.put("../escape.bin", Base64.getEncoder().encodeToString(logBytes));
		try {
			assertTrue(dm().addAttachments(WS, id, files).isSuccess());
			assertFails("Invalid file name: ../escape.bin", () -> dm().downloadAttachment(WS, id, "../escape.bin"));
			assertFalse(new File("../escape.bin").exists());
			files.clear();
			files.put(shot, Base64.getEncoder().encodeToString(shotBytes));
			assertTrue(as("tina").addScreenshots(WS, id, files).isSuccess());
			List<Attachment> attached = dm().getAttachmentDetails(WS, id);
			// Two attachments are listed, log.bin and ../escape.bin; the screenshot added by tina
			// is kept in a separate list.
			assertEquals(2, attached.size());
			// No order of attachments is assumed, so the log entry is picked by name.
			Attachment first = attached.get(0).getName().equals(log) ? attached.get(0) : attached.get(1);
			assertEquals(log, first.getName());
			assertEquals("admin", first.getUploadedBy().getUserId());
			assertNotNull(first.getUploadedOn());
			List<Attachment> shots = dm().getScreenShotDetails(WS, id);
			assertEquals(1, shots.size());
			assertEquals(shot, shots.get(0).getName());
			assertEquals("Tina Tester", shots.get(0).getUploadedBy().getUserName());
			assertArrayEquals(logBytes, Files.readAllBytes(dm().downloadAttachment(WS, id, log).toPath()));
			assertArrayEquals(shotBytes, Files.readAllBytes(dm().downloadScreenshot(WS, id, shot).toPath()));
		} finally {
			// Removes whatever the downloads wrote into the folder, then the folder itself.
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	@Test
	public void requirementDefectLinksAreListedAndDeleted() throws Exception {
		RequirementManager rm = new RequirementManager(admin());
		rm.addRequirementSet(WS, "Functional", "DefectLinkSet");
		Requirement req = new Requirement();
		req.setFieldValues(new HashMap<String, Field>(Collections.singletonMap("name", new Field("Linked req"))));
		rm.addRequirement(WS, "DefectLinkSet", req);
		String reqId = rm.getRequirements(WS, "DefectLinkSet").get(0).getReqId();
		String one = add(dm(), "Req defect one"), two = add(dm(), "Req defect two");
		// The second id is padded to check it is trimmed before linking.
		assertTrue(rm.linkDefects(WS, reqId, new String[] { one, " " + two }).isSuccess());
		List<Defect> linked = rm.getLinkedDefects(WS, reqId, 0, 10);
		assertEquals(Arrays.asList(one, two), ids(linked));
		assertEquals("Req defect one", value(linked.get(0), "summary"));
		assertEquals("New", value(linked.get(0), "status"));
		assertEquals("admin", linked.get(0).getReportedBy().getUserId());
		// Offset 1 skips the first linked defect.
		assertEquals(Arrays.asList(two), ids(rm.getLinkedDefects(WS, reqId, 1, 10)));
		assertTrue(rm.deleteLinkedDefects(WS, reqId, new String[] { one }).isSuccess());
		assertEquals(Arrays.asList(two), ids(rm.getLinkedDefects(WS, reqId, 0, 10)));
		// Two ids that are equal after trimming count as a duplicate and are rejected.
		assertFails("duplicate Defect Id '" + two + "'", () -> rm.linkDefects(WS, reqId, new String[] { two, two + " " }));
	}

	@Test
	public void testCaseDefectLinksAreListedAndDeleted() throws Exception {
		TestManager tm = new TestManager(admin());
		com.tcs.mc.bs.vo.tcase.Test test = new com.tcs.mc.bs.vo.tcase.Test();
		test.setFieldValues(new HashMap<String, Field>(Collections.singletonMap("name", new Field("Linked test"))));
		// The test is added at folder "/", and the returned status id is its case id.
		String caseId = tm.addTest(WS, "/", test).getId();
		String one = add(dm(), "Test defect one"), two = add(dm(), "Test defect two");
		assertTrue(tm.linkDefects(WS, caseId, new String[] { one, two }).isSuccess());
		List<Defect> linked = tm.getLinkedDefects(WS, caseId, 0, 10);
		assertEquals(Arrays.asList(one, two), ids(linked));
		assertEquals("Test defect two", value(linked.get(1), "summary"));
		assertEquals("Firefox", value(linked.get(1), "browser"));
		assertTrue(tm.deleteLinkedDefects(WS, caseId, new String[] { two }).isSuccess());
		assertEquals(Arrays.asList(one), ids(tm.getLinkedDefects(WS, caseId, 0, 10)));
	}
}
