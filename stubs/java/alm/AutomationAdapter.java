/*
 * Part of the stand-in ALM server, for tests and tries only: a plain stand-in of an automation
 * adapter, exported over RMI by AutomationEndpoints. It unzips the scripts it is sent into
 * <tmp>/alm-adapter/<name>/<execution folder>/, one "<caseId>.txt" per test, and "runs" a script
 * line by line, one step per non-blank line: "check A == B" passes when A equals B, "wait N"
 * sleeps N ms, any other line passes. Each step leaves a line in Results.txt and one bitmap
 * Bitmaps/<caseId>_<n>.bmp; captureResults hands back (and forgets) what was run since the last
 * capture, as a zip through rmiio.
 */
package alm;

import com.healthmarketscience.rmiio.DirectRemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStreamClient;
import com.tcs.stest.util.automation.AutomationEngine;
import com.tcs.stest.vo.ScriptResultVO;
import com.tcs.stest.vo.ScriptVO;
import com.tcs.stest.vo.TestRunDetailsVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AutomationAdapter implements AutomationEngine {

	private final File root;
	private File folder;
	/** What was run since the last capture: the Results.txt lines and the bitmaps by name. */
	private final StringBuilder results = new StringBuilder();
	private final Map<String, byte[]> bitmaps = new LinkedHashMap<String, byte[]>();

	AutomationAdapter(String name) {
		root = new File(System.getProperty("java.io.tmpdir"), "alm-adapter" + File.separator + name);
	}

	public synchronized boolean startSession() {
		return true;
	}

	public synchronized void startEngine() {
	}

	public synchronized void startTest(String executionFolder) {
		folder = new File(root, executionFolder);
		results.setLength(0);
		bitmaps.clear();
	}

	public synchronized void copyTestScripts(RemoteInputStream rios, String executionFolder) throws RemoteException {
		File into = new File(root, executionFolder);
		into.mkdirs();
		try (ZipInputStream zip = new ZipInputStream(RemoteInputStreamClient.wrap(rios))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				if (!e.isDirectory())
					Files.copy(zip, new File(into, new File(e.getName()).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new RemoteException("Cannot copy the scripts: " + e.getMessage(), e);
		}
	}

	/** Runs the case's script; a scenario step (one with a stepId) answers in the SCEN-STATUS terms. */
	public synchronized ScriptResultVO runTest(ScriptVO script) throws RemoteException {
		File file = new File(folder, script.getCaseId() + ".txt");
		if (!file.isFile())
			throw new RemoteException("No script for test '" + script.getCaseId() + "'.");
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}
		boolean pass = true;
		int n = 0;
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty())
				continue;
			n++;
			boolean ok = step(line);
			pass &= ok;
			results.append(ok ? "Pass" : "Fail").append('\t').append(script.getCaseId()).append(" step ").append(n)
					.append(": ").append(line).append('\n');
			bitmaps.put(script.getCaseId() + "_" + n + ".bmp", ("BM " + line).getBytes(StandardCharsets.UTF_8));
		}
		ScriptResultVO result = new ScriptResultVO();
		String terms = script.getStepId() != null ? "SCEN-STATUS-" : "TC_CON_STATUS_";
		result.setStatus(terms + (pass ? "PASS" : "FAIL"));
		result.setStepId(script.getStepId());
		return result;
	}

	private static boolean step(String line) {
		if (line.startsWith("check ") && line.contains("==")) {
			String[] sides = line.substring(6).split("==", 2);
			return sides[0].trim().equals(sides[1].trim());
		}
		if (line.startsWith("wait "))
			try {
				Thread.sleep(Long.parseLong(line.substring(5).trim()));
			} catch (Exception e) {
				return false;
			}
		return true;
	}

	/** Results.txt, then the Bitmaps folder entry before its files (the client unzips in that order). */
	public synchronized RemoteInputStream captureResults() throws RemoteException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("Results.txt"));
			zip.write(results.toString().getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("Bitmaps/"));
			for (Map.Entry<String, byte[]> b : bitmaps.entrySet()) {
				zip.putNextEntry(new ZipEntry("Bitmaps/" + b.getKey()));
				zip.write(b.getValue());
			}
		} catch (IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}
		results.setLength(0);
		bitmaps.clear();
		return new DirectRemoteInputStream(new ByteArrayInputStream(bytes.toByteArray()), false);
	}

	public synchronized void stopEngine() {
		if (folder != null && folder.exists())
			try {
				Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
			} catch (IOException e) {
				// left for the next run to overwrite
			}
	}

	public boolean isExist() {
		return true;
	}

	public void stopSession() {
	}

	public List runCommands(TestRunDetailsVO details) {
		return new ArrayList<Object>();
	}

	public List runTestSuite(List suites) {
		return new ArrayList<Object>();
	}

	public List getWorkspaceProjects(String workspaceFolder) {
		return new ArrayList<Object>();
	}

	public RemoteInputStream getScriptsData(String projectName) {
		return null;
	}

	public List getProjectScripts(String projectName) {
		return new ArrayList<Object>();
	}

	public String getAdapterTimeZone() {
		return TimeZone.getDefault().getID();
	}
}
