/*
 * Remote contract for an engine that runs test scripts in another process and streams data back,
 * with each call able to fail with RemoteException. Utilities drives it: prepareForInvocation
 * calls runTest once per script or scenario step, and captureExecutionResults pulls results
 * through captureResults and saves them as a zip.
 */
package com.tcs.stest.util.automation;

import com.healthmarketscience.rmiio.RemoteInputStream;
import com.tcs.stest.vo.ScriptResultVO;
import com.tcs.stest.vo.ScriptVO;
import com.tcs.stest.vo.TestRunDetailsVO;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface AutomationEngine extends Remote {
	
	// Global variables 
	public String executionFolder = null;
	/**
	 * These fields, like executionFolder above, are interface fields, so they are implicitly
	 * public static final constants fixed at null.
	 */
	public String testFolder = null;
	public String resultsFolder = null;
	public String testResultFolder = null;

	public boolean startSession() throws RemoteException;
	
	public void startEngine() throws RemoteException;

	public void startTest(String projectName) throws RemoteException;

	public void copyTestScripts(RemoteInputStream rios, String scriptName) throws RemoteException;

	public List runCommands(TestRunDetailsVO testRunDetailsVO) throws RemoteException;

	public ScriptResultVO runTest(ScriptVO scriptVO) throws RemoteException;
	
	public List runTestSuite(List suiteVOList) throws RemoteException;
	
	/**
	 * captureExecutionResults wraps the returned stream into a local zip file and treats a null
	 * return as an error.
	 */
	public RemoteInputStream captureResults() throws RemoteException;
	
	public boolean isExist() throws RemoteException;

	public void stopEngine() throws RemoteException;

	public void stopSession() throws RemoteException;
	
	public List getWorkspaceProjects(String workspaceFolder) throws RemoteException;
	
	public RemoteInputStream getScriptsData(String projectName) throws RemoteException,IOException,Exception;
	
	public List getProjectScripts(String projectName) throws RemoteException;
	
	public String getAdapterTimeZone() throws RemoteException;

}
