/*
 * Exercises the connection layer that every manager shares: logging in, binding further managers
 * to an existing connection id, disconnecting, checking credentials, listing projects, converting
 * dates with the server's dd-MMM-yyyy pattern, and reading automation adapters and custom fields.
 * Tests get an administrator connection from the inherited admin() helper and the server address
 * from url(), then check results or the text of the MasterCraftBSException each failure raises.
 */
package com.tcs.mc.bs;

import static org.junit.Assert.*;

import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Project;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class ConnectionManagerTest extends StandIn {

	@Test
	public void everyManagerLogsInAndRebindsToTheSameConnection() throws Exception {
		ConnectionManager cm = admin();
		assertNotNull(cm.getConnectionId());
		// Only managers[0] logs in on its own, as tina, so it gets a new connection id; every
		// other entry is built from cm or from its id, which is why the loop starts at index 1 and
		// expects cm's id.
		ConnectionManager[] managers = { new RequirementManager(url(), "tina", "tina"), new TestManager(cm),
				new DefectManager(cm), new BacklogManager(cm), new ReleaseManager(cm), new TestExecutionManager(cm),
				new RequirementManager(cm), new ConnectionManager(cm.getConnectionId(), url()) };
		for (int i = 1; i < managers.length; i++)
			assertEquals(cm.getConnectionId(), managers[i].getConnectionId());
		assertNotEquals(cm.getConnectionId(), managers[0].getConnectionId());
		// Index 3 is the BacklogManager, so the date format reaches managers that were built from
		// another manager.
		assertEquals("dd-MMM-yyyy", managers[3].getDateFormat());
	}

	@Test
	public void disconnectEndsTheSessionForEveryBinding() throws Exception {
		ConnectionManager cm = admin();
		assertTrue(cm.disconnect());
		// Binding a new manager to an id that has been disconnected does not throw; it leaves the
		// connection id null.
		assertNull(new ConnectionManager(cm.getConnectionId(), url()).getConnectionId());
		try {
			cm.disconnect();
			fail();
		} catch (MasterCraftBSException e) {
			assertTrue(e.getMessage().contains("Invalid connection id"));
		}
		try {
			cm.getProjectList();
			fail();
		} catch (MasterCraftBSException e) {
			assertTrue(e.getMessage().contains("Invalid connection id"));
		}
	}

	@Test
	public void validateChecksCredentialsWithoutASession() throws Exception {
		assertTrue(ConnectionManager.validate(url(), "tina", "tina"));
		assertFalse(ConnectionManager.validate(url(), "tina", "wrong"));
	}

	@Test
	public void loginErrors() throws Exception {
		// Each row holds server URL, user, password and a fragment the error message must contain;
		// the first row removes ".domain" from the URL so the address is no longer valid.
		String[][] bad = { { url().replace(".domain", ""), "admin", "admin", "valid ServerUrl" },
				{ url(), "admin", "nope", "Invalid user id or password" },
				{ url(), " ", "admin", "User Id" } };
		for (String[] b : bad) {
			try {
				new ConnectionManager(b[0], b[1], b[2]);
				// Passing the expected fragment to fail names the row that logged in when it
				// should not have.
				fail(b[3]);
			} catch (MasterCraftBSException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(b[3]));
			}
		}
	}

	@Test
	public void projectListNamesEveryWorkspace() throws Exception {
		// Copied into an ArrayList so projects can be read by position.
		List<Project> projects = new ArrayList<Project>(admin().getProjectList());
		assertEquals(2, projects.size());
		assertEquals("Demo", projects.get(0).getName());
		assertEquals("PRJ-1", projects.get(0).getProjectId());
	}

	@Test
	public void datesRoundTripThroughTheServerPattern() throws Exception {
		ConnectionManager cm = admin();
		// Parsing with the server pattern and formatting back must give the same text.
		Date date = cm.getDate("05-Mar-2026");
		assertEquals("05-Mar-2026", cm.getDateStr(date));
		try {
			cm.getDate("2026/03/05");
			fail();
		} catch (MasterCraftBSException e) {
			assertTrue(e.getMessage().contains("must be in the format dd-MMM-yyyy"));
		}
	}

	@Test
	public void automationTypesAndTheirAdapters() throws Exception {
		ConnectionManager cm = admin();
		List<String> types = cm.getAutomationTypes();
		assertTrue(types.contains("RAFT"));
		assertEquals("[QtpAdapter]", cm.getTestAdapters("QTP").toString());
		// An automation type with no adapters yields an empty list, not an exception.
		assertTrue(cm.getTestAdapters("Unknown").isEmpty());
	}

	@Test
	public void customFieldsAreKeyedByFieldName() throws Exception {
		Map<String, Field> fields = admin().getCustomFields("Defect", WS);
		Field severity = fields.get("severity");
		assertTrue(severity.isMandatory());
		assertEquals("[Critical, Major, Minor]", severity.getDropDownList().toString());
		assertFalse(fields.get("browser").isMandatory());
		try {
			admin().getCustomFields("Defect", "Nowhere");
			fail();
		} catch (MasterCraftBSException e) {
			// The error for an unknown workspace names that workspace.
			assertTrue(e.getMessage().contains("Nowhere"));
		}
	}
}
