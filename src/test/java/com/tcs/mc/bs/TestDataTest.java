/*
 * Exercises TestManager's test-data operations against the shared local server: manual test data,
 * RAFT datasets with sheets, parameters and rows, dataset locking, RAFT constants and test
 * configurations. The admin TestManager is built once from a ConnectionManager and cached, while
 * tina() opens a separate connection from the URL and credentials. The helpers build on each
 * other: addRaft creates a dataset and returns its id, sheetWith adds a "Main" sheet with columns
 * to it, and row builds the column-to-value maps used for rows and constants. Failures show up
 * either as a Status with success false carrying the server's message, or as a thrown error
 * checked by assertFails.
 */
package com.tcs.mc.bs;

import static org.junit.Assert.*;

import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.tcase.ManualTestData;
import com.tcs.mc.bs.vo.tcase.RAFTTestData;
import com.tcs.mc.bs.vo.tcase.TestConfigurationVO;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class TestDataTest extends StandIn {

	/**
	 * Admin TestManager created on first use by tm() and reused by every test in this class.
	 */
	private static TestManager admin;

	/**
	 * Built from the base class's admin ConnectionManager rather than from a URL and credentials.
	 */
	private static synchronized TestManager tm() throws Exception {
		if (admin == null)
			admin = new TestManager(admin());
		return admin;
	}

	/**
	 * Opens a new connection on every call, so a second user sees locks and private datasets.
	 */
	private static TestManager tina() throws Exception {
		return new TestManager(url(), "tina", "tina");
	}

	/**
	 * Asserts the add succeeded and returns the new dataset id taken from the Status.
	 */
	private static String addRaft(TestManager tm, String name, boolean privateFlag) throws Exception {
		RAFTTestData data = new RAFTTestData();
		data.setName(name);
		data.setDescription(name + " data");
		data.setPrivateFlag(privateFlag);
		Status status = tm.addRaftTestData(WS, data);
		assertTrue(status.isSuccess());
		return status.getId();
	}

	/** A RAFT dataset with one sheet "Main" holding the given columns. */
	private static String sheetWith(String name, String... params) throws Exception {
		// Statuses from the sheet and parameter calls are not asserted; tests detect any failure
		// later.
		String id = addRaft(tm(), name, false);
		tm().addTestDataSheet(WS, id, "Main");
		tm().addTestDataParameters(WS, id, "Main", new LinkedList<String>(Arrays.asList(params)));
		return id;
	}

	/**
	 * Same pairing as fields(), but with plain strings; an odd count fails with an index error.
	 */
	private static HashMap<String, String> row(String... pairs) {
		HashMap<String, String> row = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			row.put(pairs[i], pairs[i + 1]);
		return row;
	}

	/**
	 * Creates a test set named name, then a test in it with the same name, and returns the new
	 * test case id.
	 */
	private static String newTest(TestManager tm, String name) throws Exception {
		tm.addTestSet(WS, name);
		// Fully qualified because the simple name Test refers to the imported JUnit annotation.
		com.tcs.mc.bs.vo.tcase.Test test = new com.tcs.mc.bs.vo.tcase.Test();
		Map<String, Field> fields = new HashMap<String, Field>();
		fields.put("name", new Field(name));
		test.setFieldValues(fields);
		return tm.addTest(WS, name, test).getId();
	}

	@Test
	public void manualTestDataIsAddedToItsTestCase() throws Exception {
		String caseId = newTest(tm(), "TDT manual set");
		ManualTestData data = new ManualTestData();
		data.setName("Login users");
		data.setParamValuesMap(row("user", "tina"));
		assertTrue(tm().addManualTestData(WS, caseId, data).isSuccess());
	}

	@Test
	public void raftTestDataGetsAnIdAndHoldsSheetsInOrder() throws Exception {
		String id = addRaft(tm(), "TDT sheets", false);
		// A new dataset has no sheets and lists as an empty list.
		assertTrue(tm().getAllTestDataSheets(WS, id).isEmpty());
		for (String sheet : new String[] { "Login", "Search", "Checkout" })
			assertTrue(tm().addTestDataSheet(WS, id, sheet).isSuccess());
		// Sheets list in the order they were added.
		assertEquals(Arrays.asList("Login", "Search", "Checkout"), tm().getAllTestDataSheets(WS, id));
		// the private flag reaches the server: another user cannot see the dataset
		String secret = addRaft(tm(), "TDT private", true);
		// Reading a private dataset as tina fails with "private" in the message.
		assertFails("private", () -> tina().getAllTestDataSheets(WS, secret));
	}

	@Test
	public void parametersAreAddedToOneSheetInOrder() throws Exception {
		String id = sheetWith("TDT params", "V_user", "V_pwd");
		// "V_" alone is accepted as a name and is appended after the existing columns.
		Status added = tm().addTestDataParameters(WS, id, "Main", new LinkedList<String>(Arrays.asList("V_")));
		assertTrue(added.isSuccess());
		assertEquals(Arrays.asList("V_user", "V_pwd", "V_"), tm().getAllTestDataParameters(WS, id, "Main"));
	}

	@Test
	public void rowsAreAddedReadAndUpdated() throws Exception {
		String id = sheetWith("TDT rows", "V_user", "V_pwd");
		LinkedList<HashMap<String, String>> rows = new LinkedList<HashMap<String, String>>();
		rows.add(row("V_user", "admin", "V_pwd", "a1"));
		rows.add(row("V_user", "tina", "V_pwd", "t1"));
		assertTrue(tm().addTestDataRows(WS, id, "Main", rows).isSuccess());
		// Rows are keyed by their 1-based row number.
		HashMap<Integer, HashMap<String, String>> stored = tm().getAllTestDataRows(WS, id, "Main");
		assertEquals(2, stored.size());
		assertEquals(row("V_user", "admin", "V_pwd", "a1"), stored.get(1));
		HashMap<Integer, HashMap<String, String>> changes = new HashMap<Integer, HashMap<String, String>>();
		// Only V_pwd of row 2 is changed; the following checks show V_user kept and row 1
		// untouched.
		changes.put(2, row("V_pwd", "t2"));
		assertTrue(tm().updateTestDataRows(WS, id, "Main", changes).isSuccess());
		stored = tm().getAllTestDataRows(WS, id, "Main");
		assertEquals(row("V_user", "admin", "V_pwd", "a1"), stored.get(1));
		assertEquals(row("V_user", "tina", "V_pwd", "t2"), stored.get(2));
	}

	@Test
	public void failedParameterAndRowChangesCarryTheServersMessage() throws Exception {
		String id = sheetWith("TDT failures", "V_user");
		// A duplicate column name gives a failed Status with the server's message instead of
		// throwing.
		Status duplicate = tm().addTestDataParameters(WS, id, "Main", new LinkedList<String>(Arrays.asList("V_user")));
		assertFalse(duplicate.isSuccess());
		assertTrue(duplicate.getMessages().get(0).contains("'V_user' already exists"));
		LinkedList<HashMap<String, String>> rows = new LinkedList<HashMap<String, String>>();
		rows.add(row("V_age", "30"));
		Status unknownColumn = tm().addTestDataRows(WS, id, "Main", rows);
		assertFalse(unknownColumn.isSuccess());
		assertTrue(unknownColumn.getMessages().get(0).contains("'V_age' does not exist"));
		HashMap<Integer, HashMap<String, String>> changes = new HashMap<Integer, HashMap<String, String>>();
		// Row 1 does not exist because no rows were added to this sheet.
		changes.put(1, row("V_user", "nobody"));
		Status noRow = tm().updateTestDataRows(WS, id, "Main", changes);
		assertFalse(noRow.isSuccess());
		assertTrue(noRow.getMessages().get(0).contains("Row 1 does not exist"));
	}

	@Test
	public void theClientRefusesBadTestDataBeforePosting() throws Exception {
		String id = sheetWith("TDT client", "V_user");
		RAFTTestData noFlag = new RAFTTestData();
		noFlag.setName("TDT no flag");
		// A dataset whose private flag was never set is refused.
		assertFails("private flag", () -> tm().addRaftTestData(WS, noFlag));
		// "v_low" breaks the V_ format, and the whole list is refused, so "V_ok" is not added
		// either, as the next checks show.
		assertFails("format V_", () -> tm().addTestDataParameters(WS, id, "Main", new LinkedList<String>(Arrays.asList("V_ok", "v_low"))));
		assertFails("Parameter Names", () -> tm().addTestDataParameters(WS, id, "Main", new LinkedList<String>()));
		assertEquals(Arrays.asList("V_user"), tm().getAllTestDataParameters(WS, id, "Main"));
		assertFails("Test Data Rows", () -> tm().addTestDataRows(WS, id, "Main", new LinkedList<HashMap<String, String>>()));
	}

	@Test
	public void checkedOutTestDataIsRefusedToAnotherConnectionUntilCheckedIn() throws Exception {
		TestManager tina = tina();
		String id = addRaft(tm(), "TDT lock", false);
		// A dataset stays checked out by its creator after being added, so tina cannot check it
		// out.
		assertFails("checked out by Administrator", () -> tina.checkOutRaftTestData(WS, id));
		assertTrue(tm().checkInRaftTestData(WS, id).isSuccess());
		assertTrue(tina.checkOutRaftTestData(WS, id).isSuccess());
		assertTrue(tina.addTestDataSheet(WS, id, "Tina's").isSuccess());
		assertTrue(tina.checkInRaftTestData(WS, id).isSuccess());
		assertTrue(tm().checkOutRaftTestData(WS, id).isSuccess());
		// admin sees the sheet that tina added while she held the lock.
		assertEquals(Arrays.asList("Tina's"), tm().getAllTestDataSheets(WS, id));
	}

	@Test
	public void constantsAreAddedAndListedWithTheirValues() throws Exception {
		Map<String, String> constants = new LinkedHashMap<String, String>();
		// The padded key is stored trimmed, so the listing returns it as "G_TDT_URL".
		constants.put(" G_TDT_URL ", "http://demo");
		constants.put("G_TDT_WAIT", "5");
		assertTrue(tm().addRaftTestConstants(WS, constants).isSuccess());
		Map<String, String> all = tm().getAllRaftTestConstants(WS);
		assertEquals("http://demo", all.get("G_TDT_URL"));
		assertEquals("5", all.get("G_TDT_WAIT"));
	}

	@Test
	public void constantsAreRenamedAndRevalued() throws Exception {
		tm().addRaftTestConstants(WS, row("G_TDT_OLD", "1"));
		// The padded new name is trimmed; afterwards the old name is gone and the new one holds
		// "2".
		assertTrue(tm().updateRaftTestConstant(WS, "G_TDT_OLD", " G_TDT_NEW ", "2", "N").isSuccess());
		Map<String, String> all = tm().getAllRaftTestConstants(WS);
		assertFalse(all.containsKey("G_TDT_OLD"));
		assertEquals("2", all.get("G_TDT_NEW"));
	}

	@Test
	public void deletedConstantsAreGone() throws Exception {
		tm().addRaftTestConstants(WS, row("G_TDT_GONE", "x"));
		// The constant name is trimmed before the delete, so the padded form removes "G_TDT_GONE".
		assertTrue(tm().deleteRaftTestConstant(WS, " G_TDT_GONE ").isSuccess());
		assertFalse(tm().getAllRaftTestConstants(WS).containsKey("G_TDT_GONE"));
	}

	@Test
	public void theClientRefusesBadConstantNames() throws Exception {
		// "G_" alone is only the prefix, with no name after it, so it is refused as required.
		assertFails("required", () -> tm().addRaftTestConstants(WS, row("G_", "x")));
		assertFails("prefixed with G_", () -> tm().addRaftTestConstants(WS, row("TDT_URL", "x")));
		assertFails("Param Map", () -> tm().addRaftTestConstants(WS, new HashMap<String, String>()));
		// Updates apply the same G_ prefix rule to the new name, so "G-A" fails.
		assertFails("prefixed with G_", () -> tm().updateRaftTestConstant(WS, "G_TDT_A", "G-A", "a", "Y"));
	}

	@Test
	public void testConfigurationsAreFilteredByTypeAndId() throws Exception {
		// A blank configuration id applies no id filter, so both RAFT configurations are returned.
		List<TestConfigurationVO> raft = tm().getAllTestConfigurations(WS, "RAFT", " ");
		assertEquals(2, raft.size());
		assertEquals("CFG-WEB-CHROME", raft.get(0).getConfigId());
		// In the first configuration, the revision at index 1 is "1.1".
		assertEquals("1.1", raft.get(0).getRevisionsList().get(1).getRevisionNo());
		assertEquals("Chrome on Windows", raft.get(0).getRevisionsList().get(1).getName());
		// Filtering by both type and id returns a single configuration.
		List<TestConfigurationVO> one = tm().getAllTestConfigurations(WS, "AUTO-TYPE-RAFT-WEB", "CFG-WEB-FIREFOX");
		assertEquals(1, one.size());
		assertEquals("Firefox on Linux", one.get(0).getRevisionsList().get(0).getName());
		// A blank automation type is refused with an error naming AutomationType.
		assertFails("AutomationType", () -> tm().getAllTestConfigurations(WS, " ", null));
	}
}
