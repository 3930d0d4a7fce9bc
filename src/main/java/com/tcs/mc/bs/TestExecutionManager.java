/*
 * Builds server value objects from caller arguments, posts them as maps through the inherited
 * clientRequestForRestService, and maps the JSON replies back into Release, TestCycle, TSTest,
 * TestRun, ExecutionStep and Status objects. The read methods walk a release, iteration, cycle,
 * suite, case and run hierarchy, and each level adds one more required name to the same request
 * shape. The write methods create manual, direct and session runs, attach files, and manage
 * session suites under the fixed "Test Sessions" cycle. Both runAutomaticTest overloads first have
 * the server create a run. When the server reports a cloud setup, they drive a remote adapter over
 * RMI and upload its results themselves; otherwise the server executes the scripts. Every public
 * method rethrows any failure as a MasterCraftBSException that carries only the original message.
 */
package com.tcs.mc.bs;

import com.healthmarketscience.rmiio.RemoteInputStreamServer;
import com.healthmarketscience.rmiio.SimpleRemoteInputStream;
import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.User;
import com.tcs.mc.bs.vo.exec.Configuration;
import com.tcs.mc.bs.vo.exec.Execution;
import com.tcs.mc.bs.vo.exec.ExecutionStep;
import com.tcs.mc.bs.vo.exec.TestRun;
import com.tcs.mc.bs.vo.rplan.Release;
import com.tcs.mc.bs.vo.rplan.ReleaseIteration;
import com.tcs.mc.bs.vo.rplan.TSTest;
import com.tcs.mc.bs.vo.rplan.TestCycle;
import com.tcs.mc.bs.vo.rplan.TestSuite;
import com.tcs.stest.util.automation.AutomationEngine;
import com.tcs.stest.util.automation.Utilities;
import com.tcs.stest.vo.AttachmentVO;
import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.ScriptResultVO;
import com.tcs.stest.vo.ScriptVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.tcase.InputParamVO;
import com.tcs.stest.vo.tcase.TestCaseCrudVO;
import com.tcs.stest.vo.tcase.TestCaseDetailsCrudVO;
import com.tcs.stest.vo.tcase.TestCaseVO;
import com.tcs.stest.vo.tcase.TestStepCrudVO;
import com.tcs.stest.vo.texec.StepExecutionVO;
import com.tcs.stest.vo.texec.TestRunVO;
import com.tcs.stest.vo.tplan.ReleaseVO;
import com.tcs.stest.vo.tplan.TestCycleVO;
import com.tcs.stest.vo.tplan.TestSetVO;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Inherits connectionId, connectionUrl, tenantVO, the throwErrorIf validators,
 * formCustomFieldDataVO, the date helpers and the REST call from ConnectionManager. Its own state
 * is the update timer and the URL segment declared below.
 */
public class TestExecutionManager extends ConnectionManager {

    /**
     * Used only by the batch runAutomaticTest. That method creates it, schedules
     * startTimerToUpdateAdapter on it and cancels it in its finally block;
     * startTimerToUpdateAdapter also cancels it after a failed refresh. Because it is an instance
     * field, both places act on whichever timer the latest call stored.
     */
    private Timer updateTimer=null;
	/**
	 * Passes the server URL and credentials straight to ConnectionManager and sets up nothing
	 * else; a failure there surfaces as MasterCraftBSException before the manager can be used.
	 */
	public TestExecutionManager(String serverUrl, String userId, String pwd) throws MasterCraftBSException {
		super(serverUrl, userId, pwd);
	}
	
	/**
	 * Takes an existing connection id instead of credentials; the superclass decides how the id
	 * and URL are used.
	 */
	public TestExecutionManager(String connectionId, String serverUrl) throws MasterCraftBSException {
		super(connectionId, serverUrl);
	}
	
	/**
	 * Copies the connection id and server URL from another manager, so several managers can work
	 * with one connection id. The other manager's state is read once here and is not tracked
	 * afterwards.
	 */
	public TestExecutionManager(ConnectionManager connectionManager) throws Exception {
		super(connectionManager.getConnectionId(),connectionManager.serverUrl);
	}
	
	/**
	 * Path segment placed between connectionUrl and an endpoint name. It is protected and
	 * non-final, so a subclass can change it. The "aut/..." URLs later in this class are built by
	 * hand and do not use it.
	 */
	protected String testExecutionManagerRest = "testExecutionManager/";
	/**
	 * Plain concatenation with no separator added, so connectionUrl has to end with a slash. For
	 * example, a connectionUrl of base/ and "getRunStat" give
	 * base/testExecutionManager/getRunStat.
	 */
	private String getTestExecutionManagerUrl(String methodName){
	    return connectionUrl + testExecutionManagerRest + methodName;
	}
	
	/**
	 * Lists a workspace's releases by posting a ReleaseVO with only the project name and the two
	 * flags to getTestExecTree. The sibling retrieve methods call the same endpoint with more path
	 * names filled in. The result is null, not an empty list, when the reply text is empty or
	 * parses to an empty collection. Each Release receives only the name, description, start and
	 * end date strings and the version number.
	 */
	public List<Release> retrieveReleases(String workspaceName, boolean activeOnly, boolean archive) throws MasterCraftBSException{
	    List<Release> releaseListForProject = null;
	    Release release=null;
	    try {
	        throwErrorIfConnIdProNameNull(connectionId, workspaceName);
	        ReleaseVO releaseVO = new ReleaseVO();
	        releaseVO.setProjectName(workspaceName);
	        releaseVO.setActiveOnly(activeOnly);
	        releaseVO.setArchive(archive);
	        // Setting both flags at once is rejected after the VO is filled but before any request
	        // is sent. The message reaches the caller wrapped by the catch below.
	        if(archive && activeOnly)
	            throw new Exception("You can not provide both archive and activeOnly as true.Either of the one should be false");
	        ObjectMapper mapper = new ObjectMapper();
	        String connectUrl = getTestExecutionManagerUrl("getTestExecTree");
	        Map map = new HashMap();
            map.put("releaseVO", releaseVO);
            String output = clientRequestForRestService(connectUrl, map);
            if(!output.isEmpty()){
                // The reply is parsed as a raw Collection, so each element arrives as a generic
                // Map and is converted to ReleaseVO with convertValue inside the loop.
                Collection releaseListForProjectFromServer = mapper.readValue(output, Collection.class);
                if(releaseListForProjectFromServer!= null && !releaseListForProjectFromServer.isEmpty()){
                    releaseListForProject = new ArrayList<Release>();
                    Iterator itr = releaseListForProjectFromServer.iterator();
                    ReleaseVO releaseVOs = null;
                    Map imap = null;
                    while(itr.hasNext()){
                        imap = (Map)itr.next();
                        releaseVOs = mapper.convertValue(imap, ReleaseVO.class);
                        release = new Release();
                        release.setName(releaseVOs.getName());
                        release.setDescription(releaseVOs.getDescription());
                        release.setStartDate(releaseVOs.getStartDateString());
                        release.setEndDate(releaseVOs.getEndDateString());
                        release.setVersionNo(releaseVOs.getVersionNo());
                        releaseListForProject.add(release);
                    }
                    
                }
            }
	        
            return releaseListForProject;
	    } catch (Exception e) {
	        e.printStackTrace();
	        // The original exception type and cause are dropped here; callers get only the message
	        // text, and the stack trace is printed beforehand.
	        throw new MasterCraftBSException(e.getMessage());
	    }
	}
	
	/**
	 * Sends the same request as retrieveReleases with the release name added. The reply elements
	 * are still read as ReleaseVO, but they are copied into ReleaseIteration objects without a
	 * version number. Null is returned when nothing comes back.
	 */
	public List<ReleaseIteration> retrieveReleaseIterations(String workspaceName, String releaseName, boolean activeOnly, boolean archive) throws MasterCraftBSException{
	    List<ReleaseIteration> releaseIterationListForRelease = null;
	    ReleaseIteration releaseIteration = null;
	    try {
	        throwErrorIfConnIdProNameNull(connectionId, workspaceName);
	        throwErrorIfNull(releaseName, "Release Name");
	        ReleaseVO releaseVO = new ReleaseVO();
	        releaseVO.setProjectName(workspaceName);
	        releaseVO.setName(releaseName);
	        releaseVO.setActiveOnly(activeOnly);
	        releaseVO.setArchive(archive);
	        if(archive && activeOnly)
	            throw new Exception("You can not provide both archive and activeOnly as true.Either of the one should be false");
	        ObjectMapper mapper = new ObjectMapper();
	        String connectUrl = getTestExecutionManagerUrl("getTestExecTree");
	        Map map = new HashMap();
	        map.put("releaseVO", releaseVO);
	        String output = clientRequestForRestService(connectUrl, map);
	        if(!output.isEmpty()){
	            // An empty reply string skips parsing and leaves the result null; a non-empty
	            // reply that is not a JSON array fails in readValue and is rethrown.
	            Collection releaseIterationListForProjectFromServer = mapper.readValue(output, Collection.class);
	            if(releaseIterationListForProjectFromServer!= null && !releaseIterationListForProjectFromServer.isEmpty()){
	                releaseIterationListForRelease = new ArrayList<ReleaseIteration>();
	                Iterator itr = releaseIterationListForProjectFromServer.iterator();
	                ReleaseVO releaseVOs = null;
	                Map imap = null;
	                while(itr.hasNext()){
	                    imap = (Map)itr.next();
	                    releaseVOs = mapper.convertValue(imap, ReleaseVO.class);
	                    releaseIteration = new ReleaseIteration();
	                    releaseIteration.setName(releaseVOs.getName());
	                    releaseIteration.setDescription(releaseVOs.getDescription());
	                    releaseIteration.setStartDate(releaseVOs.getStartDateString());
	                    releaseIteration.setEndDate(releaseVOs.getEndDateString());
	                    releaseIterationListForRelease.add(releaseIteration);
	                }
	                
	            }
	        }
	        
	        return releaseIterationListForRelease;
	    } catch (Exception e) {
	        e.printStackTrace();
	        throw new MasterCraftBSException(e.getMessage());
	    }
	}
	
	/**
	 * Goes one level below retrieveReleaseIterations by sending the iteration name as the VO's
	 * iterationPhase. The reply is read as TestCycleVO this time. The release and iteration names
	 * must be non-null, and the result is null when the server sends nothing.
	 */
	public List<TestCycle> retrieveTestCycles(String workspaceName, String releaseName, String releaseIterationName, boolean activeOnly, boolean archive) throws MasterCraftBSException{
	    List<TestCycle> testCycleList = null;
	    TestCycle tCycle = null;
	    try {
	        throwErrorIfConnIdProNameNull(connectionId, workspaceName);
	        throwErrorIfNull(releaseName, "Release Name");
	        throwErrorIfNull(releaseIterationName, "Release Iteration Name");
	        ReleaseVO releaseVO = new ReleaseVO();
	        releaseVO.setProjectName(workspaceName);
	        releaseVO.setName(releaseName);
	        releaseVO.setIterationPhase(releaseIterationName);
	        releaseVO.setActiveOnly(activeOnly);
	        releaseVO.setArchive(archive);
	        if(archive && activeOnly)
	            throw new Exception("You can not provide both archive and activeOnly as true.Either of the one should be false");
	        ObjectMapper mapper = new ObjectMapper();
	        String connectUrl = getTestExecutionManagerUrl("getTestExecTree");
	        Map map = new HashMap();
	        map.put("releaseVO", releaseVO);
	        String output = clientRequestForRestService(connectUrl, map);
	        if(!output.isEmpty()){
	            Collection testCycleListFromServer = mapper.readValue(output, Collection.class);
	            if(testCycleListFromServer != null && !testCycleListFromServer.isEmpty()){
	                testCycleList = new ArrayList<TestCycle>();
	                Iterator itr = testCycleListFromServer.iterator();
	                Map imap = null;
	                TestCycleVO cycleVO = null;
	                while (itr.hasNext()) {
	                    imap = (Map)itr.next();
	                    // Only the name, description and the two date strings of each cycle are
	                    // kept; the rest of the TestCycleVO is dropped.
	                    cycleVO = mapper.convertValue(imap, TestCycleVO.class);
	                    tCycle = new TestCycle();
	                    tCycle.setName(cycleVO.getName());
	                    tCycle.setDescription(cycleVO.getDescription());
	                    tCycle.setStartDate(cycleVO.getStartDateString());
	                    tCycle.setEndDate(cycleVO.getEndDateString());
	                    testCycleList.add(tCycle);
	                }
	                
	            }
	        }
	        
	        return testCycleList;
	    } catch (Exception e) {
	        e.printStackTrace();
	        throw new MasterCraftBSException(e.getMessage());
	    }
	}
	
	/**
	 * Fills the path down to the cycle name and reads the reply as TestSetVO, copying only the
	 * name and description. This level has no activeOnly flag, so no check for conflicting flags
	 * is made. The result is null when nothing comes back.
	 */
	public List<TestSuite> retrieveTestSuites(String workspaceName, String releaseName, 
	        String releaseIterationName, String testCycleName, boolean archive) throws MasterCraftBSException {
	    List<TestSuite> testSuiteList = null;      
	    TestSuite tSuite = null;
	    try {
	        throwErrorIfConnIdProNameNull(connectionId, workspaceName);
	        throwErrorIfNull(releaseName, "Release Name");
	        throwErrorIfNull(releaseIterationName, "Release Iteration Name");
	        throwErrorIfNull(testCycleName, "Test Cycle Name");
	        ReleaseVO releaseVO = new ReleaseVO();
	        releaseVO.setProjectName(workspaceName);
	        releaseVO.setName(releaseName);
	        releaseVO.setIterationPhase(releaseIterationName);
	        releaseVO.setTestCycleName(testCycleName);
	        releaseVO.setArchive(archive);
	        ObjectMapper mapper = new ObjectMapper();
	        String connectUrl = getTestExecutionManagerUrl("getTestExecTree");
	        Map map = new HashMap();
	        map.put("releaseVO", releaseVO);
	        String output = clientRequestForRestService(connectUrl, map);
	        if(!output.isEmpty()){
	            Collection testSuiteListFromServer = mapper.readValue(output, Collection.class);
	            // The cycle name was already checked for null. This test also turns an empty cycle
	            // name into a null result, even when the server returned suites.
	            if(testCycleName!=null&&!"".equals(testCycleName)){
	                if(testSuiteListFromServer!=null && !testSuiteListFromServer.isEmpty()){
	                    testSuiteList = new ArrayList<TestSuite>();
	                    Iterator itr = testSuiteListFromServer.iterator();
	                    Map imap = null;
	                    TestSetVO testSuiteVO = null;
	                    while(itr.hasNext()){
	                        imap = (Map)itr.next();
	                        testSuiteVO = mapper.convertValue(imap, TestSetVO.class);
	                        tSuite = new TestSuite();
	                        tSuite.setName(testSuiteVO.getName());
	                        tSuite.setDescription(testSuiteVO.getDescription());
	                        testSuiteList.add(tSuite);
	                    }
	                }
	            }
	        }
	        
	        return testSuiteList;
	    } catch (Exception e) {
	        e.printStackTrace();
	        throw new MasterCraftBSException(e.getMessage());
	    }
	}
	
	/**
	 * Lists the test cases of one suite through retrieveExecutionSuiteTests with all five path
	 * names required. Each TestCaseVO becomes a TSTest with its case id, name, revision, status
	 * values, run mode, engine, baseline, optional configuration and default data row. The result
	 * is null when the reply collection is empty.
	 */
	public List<TSTest> retrieveExecutionTSuiteTests(String workspaceName, String releaseName, String releaseIterationName,
	        String testCycleName, String testSuiteName) throws MasterCraftBSException{
	    List<TSTest> tsTestList = null;
	    TSTest tsTest = null;
	    TestCaseVO caseVO = null;
	    Map imap = null;
	    try {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(releaseName, "Release Name");
            throwErrorIfNull(releaseIterationName, "Release Iteration Name");
            throwErrorIfNull(testCycleName, "Test Cycle Name");
            throwErrorIfNull(testSuiteName, "Test Suite Name");
            ReleaseVO releaseVO = new ReleaseVO();
            releaseVO.setProjectName(workspaceName);
            releaseVO.setName(releaseName);
            releaseVO.setIterationPhase(releaseIterationName);
            releaseVO.setTestCycleName(testCycleName);
            releaseVO.setTestSuiteName(testSuiteName);
            // The query type travels inside the ReleaseVO; it is fixed here and is not a caller
            // option.
            releaseVO.setQueryType("TestExecTSuiteTests");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getTestExecutionManagerUrl("retrieveExecutionSuiteTests");
            Map map = new HashMap();
            map.put("releaseVO", releaseVO);
            String output = clientRequestForRestService(connectUrl, map);
            // The reply is not checked for emptiness here. An empty string fails in readValue and
            // comes back to the caller as MasterCraftBSException.
            Collection tsTestListFromServer = mapper.readValue(output, Collection.class);
            if(tsTestListFromServer != null && !tsTestListFromServer.isEmpty()){
                Iterator itr = tsTestListFromServer.iterator();
                tsTestList = new ArrayList<TSTest>();
                Configuration configuration = null;
                while(itr.hasNext()){
                    imap = (Map)itr.next();
                    caseVO = mapper.convertValue(imap, TestCaseVO.class);
                    tsTest = new TSTest();
                    tsTest.setCaseId(caseVO.getCaseId());
                    tsTest.setTestName(caseVO.getName());
                    tsTest.setRevisionNo(caseVO.getVersionNo());
                    // Every domain value below is dereferenced without a null check. Each case
                    // must therefore carry last-run status, status, case type, automation type,
                    // sign-off, or the whole list aborts with NullPointerException. A case without
                    // a configuration leaves the configuration unset.
                    tsTest.setLastRunStatus(caseVO.getLastRunStatus().getDomainValue());
                    tsTest.setOverAllStatus(caseVO.getStatus().getDomainValue());
                    tsTest.setRunMode(caseVO.getCaseType().getDomainValue());
                    tsTest.setAutomationEngine(caseVO.getAutoType().getDomainValue());
                    tsTest.setSignOffStatus(caseVO.getSignOffVO().getDomainValue());
                    if(caseVO.getTestCaseBaseLines() != null)
                        tsTest.setBaseline(caseVO.getTestCaseBaseLines().get(0).getName());
                    if(caseVO.getConfigVO() != null){
                    // A new Configuration is created for each case, so cases never share an object
                    // even though the variable is declared outside the loop.
                    configuration = new Configuration();
                    configuration.setConfigId(caseVO.getConfigVO().getTestConfigId());
                    configuration.setName(caseVO.getConfigVO().getName());
                    configuration.setVersionNo(caseVO.getConfigVO().getVersionNo());
                    tsTest.setConfiguration(configuration);
                    }
                    tsTest.setDataRowNo(caseVO.getDefaultDataRow());
                    tsTestList.add(tsTest);
                }
                
            }
            
            return tsTestList;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
	}
	
	/**
	 * Fetches every run of one case in a suite. The case id travels as its own map entry next to
	 * the ReleaseVO. Each TestRunVO becomes a TestRun with ids, status, dates, run type, users,
	 * build, schedule, dataset, custom field data and a per-status count map. The result is null
	 * when the server list is empty.
	 */
	public List<TestRun> retrieveTestRuns(String workspaceName, String releaseName, String releaseIterationName,
            String testCycleName, String testSuiteName, String caseId) throws MasterCraftBSException{
	    List<TestRun> testRunsList = null;
	    TestRun testRun = null;
	    Map<String, Integer> statusCountMap = null;
	    DomainValueVO domainValueVO = null;
	    try {
	        throwErrorIfConnIdProNameNull(connectionId, workspaceName);
	        throwErrorIfNull(releaseName, "Release Name");
            throwErrorIfNull(releaseIterationName, "Release Iteration Name");
            throwErrorIfNull(testCycleName, "Test Cycle Name");
            throwErrorIfNull(testSuiteName, "Test Suite Name");
            throwErrorIfNull(caseId, "Case Id");
            ReleaseVO releaseVO = new ReleaseVO();
            releaseVO.setProjectName(workspaceName);
            releaseVO.setName(releaseName);
            releaseVO.setIterationPhase(releaseIterationName);
            releaseVO.setTestCycleName(testCycleName);
            releaseVO.setTestSuiteName(testSuiteName);
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getTestExecutionManagerUrl("retrieveTestRuns");
            Map map = new HashMap();
            map.put("releaseVO", releaseVO);
            // The endpoint receives two top-level entries: the path VO and the case id as a plain
            // string.
            map.put("caseId", caseId);
            String output = clientRequestForRestService(connectUrl, map);
            Collection testRunsListFromServer = mapper.readValue(output, Collection.class);
            if(testRunsListFromServer != null && !testRunsListFromServer.isEmpty()){
                Iterator itr = testRunsListFromServer.iterator();
                testRunsList = new ArrayList<TestRun>();
                Map imap = null;
                TestRunVO runVO = null;
                while(itr.hasNext()){
                    imap = (Map)itr.next();
                    runVO = mapper.convertValue(imap, TestRunVO.class);
                    testRun = new TestRun();
                    testRun.setId(runVO.getId());
                    testRun.setRunId(runVO.getTestRunId());
                    // Status and execution type are dereferenced directly, so every run in the
                    // reply has to carry both for the list to be built.
                    testRun.setRunStatus(runVO.getStatus().getDomainValue());
                    testRun.setStartTime(runVO.getStartDateString());
                    testRun.setEndTime(runVO.getEndDateString());
                    testRun.setRunType(runVO.getExecutionType().getDomainValue());
                    testRun.setStartedBy(runVO.getTestedBy());
                    testRun.setLastRunBy(runVO.getLastModifiedBy());
                    testRun.setLastUpdatedOn(runVO.getLastUpdatedOn());
                    testRun.setBuild(runVO.getBuildName());
                    testRun.setScheduleId(runVO.getScheduleId());
                    testRun.setDateSet(runVO.getDataset_tc_name());
                    // A fresh count map per run starts with the fixed Block and Fail counts, then
                    // gets one entry per custom status. Example: block 2, fail 1 and a custom
                    // status Retest with count 4 give {Block=2, Fail=1, Retest=4}. A custom status
                    // named Block or Fail would replace the fixed entry.
                    statusCountMap = new HashMap<String, Integer>();
                    statusCountMap.put("Block", runVO.getBlock());
                    statusCountMap.put("Fail", runVO.getFail());
                    if(runVO.getCustomFieldStatusMap() != null && !runVO.getCustomFieldStatusMap().isEmpty()){
                        Iterator entries = runVO.getCustomFieldStatusMap().entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            // Values of the custom status map are converted through the mapper,
                            // because they can arrive as raw maps. Only the value's domain value
                            // and count are used; the map's own keys are ignored.
                            domainValueVO = mapper.convertValue(entry.getValue(), DomainValueVO.class);
                            statusCountMap.put(domainValueVO.getDomainValue(), domainValueVO.getStatusCount());
                        }
                    }
                    testRun.setCustomFieldDataVOMap(runVO.getCustomFieldDataVOMap());
                    testRun.setStatusCountMap(statusCountMap);
                    testRunsList.add(testRun);
                }
                
            }
            
            return testRunsList;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
	}
	
	/**
	 * Returns the step results of one run, identified all the way down to the run id. The two
	 * booleans go into the request as the attachments and screenshots flags, and any attachments
	 * or screenshots present on the returned steps are converted. Unlike the other retrieve
	 * methods, an empty reply collection gives an empty list rather than null.
	 */
	public List<ExecutionStep> retrieveExecutionDetails(String workspace, String releaseName, String releaseIterationName,
	        String testCycleName, String testSuiteName, String caseId, String testRunId, boolean getAttachments, boolean getScreenShots, int startIndex, int pageSize) throws MasterCraftBSException{
	    // All the path names, the case id and the run id ride in this single TestRunVO, which is
	    // sent under the key runVO.
	    TestRunVO runVO = new TestRunVO();
	    Map map = null;
	    ObjectMapper mapper = new ObjectMapper();
	    String connectUrl = null;
	    ExecutionStep executionStep = null;
	    StepExecutionVO executionVO = null;
	    List<ExecutionStep> executionList = new ArrayList<ExecutionStep>();
	    try {
            throwErrorIfConnIdProNameNull(connectionId, workspace);
            throwErrorIfNull(releaseName, "Release Name");
            throwErrorIfNull(releaseIterationName, "Release Iteration Name");
            throwErrorIfNull(testCycleName, "Test Cycle Name");
            throwErrorIfNull(testSuiteName, "Test Suite Name");
            throwErrorIfNull(caseId, "Case Id");
            throwErrorIfNull(testRunId, "Test Run Id");
            runVO.setReleaseName(releaseName);
            runVO.setReleaseIterationName(releaseIterationName);
            runVO.setTestCycleName(testCycleName);
            runVO.setTestSetName(testSuiteName);
            runVO.setProjectName(workspace);
            runVO.setCaseId(caseId);
            runVO.setTestRunId(testRunId);
            runVO.setAttachments(getAttachments);
            runVO.setScreenShots(getScreenShots);
            
            connectUrl = getTestExecutionManagerUrl("retrieveExecutionDetails");
            map = new HashMap();
            map.put("runVO", runVO);
            String output = clientRequestForRestService(connectUrl, map);
            Collection executionDetails = mapper.readValue(output, Collection.class);
            if(executionDetails != null && !executionDetails.isEmpty()){
                Iterator itr = executionDetails.iterator();
                LinkedHashMap imap = null;
                while (itr.hasNext()) {
                    executionStep = new ExecutionStep();
                    imap =(LinkedHashMap)itr.next();
                    // Elements are cast to LinkedHashMap, the type Jackson builds for JSON objects
                    // read into a raw Collection; the TypeReference then converts each one into a
                    // StepExecutionVO.
                    executionVO = mapper.convertValue(imap, new TypeReference<StepExecutionVO>(){});
                    executionStep.setActualResult(executionVO.getActualResult());
                    // Each step must carry its testStepVO: the expected result, description, step
                    // number and parameters all come from it.
                    executionStep.setExpectedResult(executionVO.getTestStepVO().getExpectedResult());
                    executionStep.setStatus(executionVO.getStatus().getDomainValue());
                    executionStep.setDescription(executionVO.getTestStepVO().getDescription());
                    // getStepNo returns the called step number for AUTO-TYPE-QTP steps and joins
                    // it with the step's own number for other called steps.
                    executionStep.setStepNo(getStepNo(executionVO));
                    executionStep.setStepExecutedOn(executionVO.getExecutedOn());
                    executionStep.setStepExecutedBy(executionVO.getExecutedBy());
                    executionStep.setDefects(executionVO.getDefectsCSV());
                    if(executionVO.getAttachments()!=null&&!executionVO.getAttachments().isEmpty()){
                       // Attachments and screenshots go through one converter; the boolean marks
                       // each resulting Attachment so callers can tell the two kinds apart.
                       List<Attachment> attachment = getAttachmentDetails(executionVO.getAttachments(),false);
                        executionStep.setAttachments(attachment);
                    }
                    if(executionVO.getScreenShots()!=null&&!executionVO.getScreenShots().isEmpty()){
                        List<Attachment> screenshot = getAttachmentDetails(executionVO.getScreenShots(),true);
                         executionStep.setScreenShots(screenshot);
                     }
                    // The parameters become one flat, comma-terminated string built by
                    // getParameters.
                    executionStep.setParameters(getParameters(executionVO.getTestStepVO()));
                    executionList.add(executionStep);
                }
            }
            
            return executionList;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
	}

    /**
     * Converts raw attachment maps into Attachment objects with an uploader, upload time text and
     * file data. Null or empty input gives an empty list. Every element must be a Map, because it
     * is cast before conversion.
     */
    private List<Attachment> getAttachmentDetails(Collection attachmentsList,boolean isScreenShot) throws MasterCraftBSException {
        List<Attachment> attachments = new ArrayList<Attachment>();
        try {
            ObjectMapper mapper = new ObjectMapper();
            if(attachmentsList != null && !attachmentsList.isEmpty()){
                AttachmentVO attachmentVO = null;
                Attachment attachment = null;
                User user = null;
                Iterator itr = attachmentsList.iterator();
                while(itr.hasNext()){
                    Map imap = (Map)itr.next();
                    attachmentVO = mapper.convertValue(imap, AttachmentVO.class);
                    attachment = new Attachment();
                    attachment.setName(attachmentVO.getAttachmentName());
                    attachment.setScreenShot(isScreenShot);
                    // A new User per attachment carries only the uploader's id and user name.
                    user = new User();
                    user.setUserId(attachmentVO.getUploadedBy());
                    user.setUserName(attachmentVO.getUploadedByUserName());
                    attachment.setUploadedBy(user);
                    attachment.setUploadedOn(attachmentVO.getUploadedOnStr());
                    attachment.setFileData(attachmentVO.getFileData());
                    attachments.add(attachment);
                }
            }
            
            return attachments;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
        
    }
    
    /**
     * Records a manual run of one case. Each ExecutionStep becomes a StepExecutionVO keyed by its
     * step number, the optional custom fields become CustomFieldDataVO objects, and everything is
     * posted to executeManualTest. The returned Status holds the success flag, the single server
     * message, the e-signature text as run status and the entity id as run id.
     */
    public Status addRuntoTest(String workspaceName, String releaseName, String releaseIterationName,
            String testCycleName, String testSuiteName, String caseId, String buildName, Map<String, Field> runCustomFieldValues,
            List<ExecutionStep> executionStepList, boolean isStop) throws MasterCraftBSException{
        TestRunVO runVO = new TestRunVO();
        Status status = null;
        try {
            ObjectMapper mapper = null;
            String connectUrl = null;
            Map map = null;
            StepExecutionVO stepExecutionVO = null;
            ExecutionStep executionStep = null;
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(releaseName, "Release Name");
            throwErrorIfNull(releaseIterationName, "Release Iteration Name");
            throwErrorIfNull(testCycleName, "Test Cycle Name");
            throwErrorIfNull(testSuiteName, "Test Suite Name");
            throwErrorIfNull(caseId, "Case Id");
            throwErrorIfNull(executionStepList, "Execution Step List");
            // A null list was already rejected and an empty one is rejected here, so at least one
            // step is always sent.
            if(executionStepList.size()==0)
                throw new IllegalArgumentException("Minimum one Execution Step is required to add run to test.");
            // Keyed by step number, so two steps with the same number leave only the later one in
            // the request. Example: steps numbered 1, 2 and 2 send two entries, and the second
            // step 2 wins.
            Map<String,StepExecutionVO> stepExecutionDataVOMap = new HashMap<String, StepExecutionVO>();
            for (int i = 0; i < executionStepList.size(); i++) {
                stepExecutionVO = new StepExecutionVO();
                executionStep = executionStepList.get(i);
                // Each step needs an actual result, a status and a step number. The first missing
                // value aborts the whole call before anything is posted.
                throwErrorIfNull(executionStep.getActualResult(), "Actual Result of Execution Step");
                throwErrorIfNull(executionStep.getStatus(), "Status of Execution Step");
                throwErrorIfNull(executionStep.getStepNo(), "Step No of Execution Step");
                stepExecutionVO.setActualResult(executionStep.getActualResult());
                stepExecutionVO.setStatusDV(executionStep.getStatus());
                stepExecutionVO.setStepNo(executionStep.getStepNo());
                stepExecutionDataVOMap.put(executionStep.getStepNo(), stepExecutionVO);
            }
            // Custom fields are optional: null sends an empty map, but a supplied map with no
            // entries is rejected. Each key is kept as given, and its Field is converted by the
            // inherited formCustomFieldDataVO.
            Map<String, CustomFieldDataVO> customFieldDataVOMap = new HashMap<String, CustomFieldDataVO>();
            if(runCustomFieldValues != null){
            Map<String, Field> fieldValues = runCustomFieldValues;
            Field testRunField = null;
            Set keySet = fieldValues.keySet();
            Iterator itr = keySet.iterator();
            String key = null;
            CustomFieldDataVO customFieldDataVO = null;
            if(fieldValues.size() == 0)
                throw new IllegalArgumentException("Test Run field values map is empty.");
            while (itr.hasNext()) {
                key = itr.next().toString();
                testRunField = fieldValues.get(key);
                customFieldDataVO = formCustomFieldDataVO(testRunField);
                customFieldDataVOMap.put(key, customFieldDataVO);
            }
            }
            runVO.setReleaseName(releaseName);
            runVO.setReleaseIterationName(releaseIterationName);
            runVO.setTestCycleName(testCycleName);
            runVO.setTestSetName(testSuiteName);
            runVO.setBuildName(buildName);
            runVO.setProjectName(workspaceName);
            runVO.setCaseId(caseId);
            // isStop reaches the server as the considerRunCal flag of the run.
            runVO.setConsiderRunCal(isStop);
            mapper = new ObjectMapper();
            connectUrl = getTestExecutionManagerUrl("executeManualTest");
            map = new HashMap();
            map.put("runVO", runVO);
            map.put("customFieldDataVOMap", customFieldDataVOMap);
            map.put("stepExecutionDataVOMap", stepExecutionDataVOMap);
            String output = clientRequestForRestService(connectUrl, map);
            // The reply is a single StatusVO, and its one message is wrapped in a one-element
            // list.
            StatusVO statusVO = mapper.readValue(output, StatusVO.class);
            status = new Status();
            status.setSuccess(statusVO.getSuccess());
            List messageList = new ArrayList();
            messageList.add(statusVO.getMessage());
            status.setMessages(messageList);
            status.setRunStatus(statusVO.getEsignatureText());
            status.setRunId(statusVO.getEntityId());
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
    }
    
    /*
     * Sends the adapter details update to the server; cancels the update timer if the request fails.
     */
    private void startTimerToUpdateAdapter() throws MasterCraftBSException {
      
        Map map = new HashMap();
        String connectUrl=null;
        String output=null;
        try {
            // tenantVO and connectionId are inherited connection state, and the connection id is
            // sent as the adapter id. The endpoint sits under aut/ rather than
            // testExecutionManager/, so the URL is built by hand. Only an exception counts as
            // failure; the reply text is not examined.
            map.put("domainCode", tenantVO.getTenantCode());
            map.put("adapterId", connectionId);
            connectUrl = connectionUrl+"aut"+"/"+"updateAdapterDetails";
            output = clientRequestForRestService(connectUrl, map);
        } catch (Exception e) {
            e.printStackTrace();
            // The TimerTask in runAutomaticTest catches the rethrown exception and only prints it,
            // so the cancellation here is what stops later refreshes.
            if (updateTimer != null) {
                updateTimer.cancel();
            }
            throw new MasterCraftBSException(e.getMessage());
        } 
    }

    /**
     * Runs several automated cases as one batch. Validation and per-type settings build one
     * TestRunVO per Execution. The server then creates the run through createRunForAutomaticTest
     * and lists the scripts through prepareForAutomaticExecution. If getCloudDetails answers
     * "true", this method drives the adapter itself over RMI and uploads the results; otherwise
     * the server executes the scripts and saves the results. One Status per server result is
     * returned, paired with the input executions by position.
     */
    public List<Status> runAutomaticTest(String workspaceName, String releaseName,
            String releaseIterationName, String testCycleName, String testSuiteName, String automationType,
            String adapterName, String buildName, Map<String, Field> runCustomFieldValues, List<Execution> executionList) throws MasterCraftBSException {
        TestRunVO testRunVO = new TestRunVO();
        Map map = null;
        ObjectMapper mapper = new ObjectMapper();
        String connectUrl = null;
        try {
            // A new timer is created on each call before any validation runs, and the finally
            // block cancels it on every exit path.
            updateTimer=new Timer();
            // The delay and the period are both 600000 ms, so the first adapter refresh comes ten
            // minutes after the call starts and then repeats every ten minutes until the timer is
            // cancelled. A failing refresh is only printed and does not interrupt this method.
            updateTimer.schedule(new TimerTask() {
                public void run() {
                    try {
                        startTimerToUpdateAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 600000, 600000);
              String autoTypeDomainId = null;
              Integer iterationStart = 0;
              Integer iterationEnd = 0;
              Execution execution = null;
              List<TestRunVO> testRunVOList = new ArrayList<TestRunVO>();
              TestRunVO runVO = null;
              TestRunVO inputTestRunVO = new TestRunVO();
              Boolean isValid;
              throwErrorIfConnIdProNameNull(connectionId, workspaceName);
              throwErrorIfNull(releaseName, "Release Name");
              throwErrorIfNull(releaseIterationName, "Release Iteration Name");
              throwErrorIfNull(testCycleName, "Test Cycle Name");
              throwErrorIfNull(testSuiteName, "Test Suite Name");
              throwErrorIfNull(automationType, "Automation Type");
              throwErrorIfNull(adapterName, "Adapter Name");
              throwErrorIfNull(executionList, "Execution List");
              
              // The server turns the caller's automation type name into a domain id string. That
              // string picks every type-specific branch below and is later sent back as the run's
              // automation type.
              connectUrl = getTestExecutionManagerUrl("getAutomationType");
              map = new HashMap();
              map.put("getAutomationType", automationType);
              autoTypeDomainId = clientRequestForRestService(connectUrl, map);
              // Executions are checked in list order, and the first invalid one aborts the batch
              // before any run is created.
              for (int i = 0; i < executionList.size(); i++) {
                  runVO = new TestRunVO();
                  execution = executionList.get(i);
                  throwErrorIfNull(execution, "Execution object of List");
                  throwErrorIfNull(execution.getCaseId(), "caseId of execution object");
                  runVO.setCaseId(execution.getCaseId());
                  // Any domain id containing AUTO-TYPE-RAFT- takes this branch; the other branches
                  // need an exact, case-insensitive match. An id that matches none of them sends
                  // only the case id.
                  if(autoTypeDomainId.indexOf("AUTO-TYPE-RAFT-")!=-1){
                  if(execution.getExitOnFailure()!=null){
                      // matches() must cover the whole string despite the alternation, so only
                      // true or false in any letter case pass. For example, TRUE passes and yes
                      // fails. A null value defaults to "false".
                      if(execution.getExitOnFailure().matches("(?i)^true|false$")){
                          runVO.setExitOnFailure(execution.getExitOnFailure());
                      }else{
                          throw new IllegalArgumentException("exitOnFailure should be either 'true'||'false'||'True'||'False' for  : "+ execution.getCaseId()+".");
                      }
                  }
                      else{
                          runVO.setExitOnFailure("false");
                      }
                  
                  
                      // A null row number is accepted. Otherwise the text must start with digits
                      // and have no letters after them, so 3 and 2-5 pass while 3a fails.
                      isValid = validateDataRowNo(execution.getDataRowNo());
                      if(!isValid)
                          throw new IllegalArgumentException("Please provide valid Data Row No for  : "+ execution.getCaseId()+".");
                      runVO.setRaftIteration(execution.getDataRowNo());
                      runVO.setRunTimeExtensionName(execution.getRunTimeExtensionName());     
                      // A configuration is optional, but when one is given its name, version
                      // number and config id must all be set.
                      if(execution.getConfiguration()!=null){
                          if(execution.getConfiguration().getName()==null)
                              throw new IllegalArgumentException("Please provide name of Configuration for  : "+ execution.getCaseId()+".");
                          if(execution.getConfiguration().getVersionNo()==null)
                              throw new IllegalArgumentException("Please provide versionNo of Configuration for  : "+ execution.getCaseId()+".");
                          if(execution.getConfiguration().getConfigId()==null)
                              throw new IllegalArgumentException("Please provide configId of Configuration for  : "+ execution.getCaseId()+".");
                          runVO.setTestConfigurationVersionName(execution.getConfiguration().getName());
                          runVO.setTestConfigurationVersionNo(execution.getConfiguration().getVersionNo());
                          runVO.setTestConfigurationId(execution.getConfiguration().getConfigId());
                      }
                  }else if("AUTO-TYPE-RFT".equalsIgnoreCase(autoTypeDomainId)){
                          // A null count is rejected first and the literal "0" next;
                          // validateDataPoolIteration then maps whatever is left.
                          throwErrorIfNull(execution.getDatapoolIterationCount(), "DataPool Iteration count");
                      if(execution.getDatapoolIterationCount().equals("0"))
                              throw new IllegalArgumentException("Please provide valid Datapool Iteration Count.It cannot be 0");
                      // Example: "Iterate until done" becomes ALL and "5" stays 5; text that is
                      // not an integer, such as five, throws.
                      String datapool = validateDataPoolIteration(execution.getDatapoolIterationCount());
                      runVO.setDatapool(datapool);
                      runVO.setRunArguments(execution.getRunArguments());
                  } else if("AUTO-TYPE-SOAPUI".equalsIgnoreCase(autoTypeDomainId)) {
                      runVO.setRunTimeExtensionName(execution.getRunTimeExtensionName());
                      runVO.setDataset_tc_name(execution.getDataset());
                  } else if("AUTO-TYPE-JUNIT".equalsIgnoreCase(autoTypeDomainId)){
                      runVO.setRunTimeExtensionName(execution.getRunTimeExtensionName());
                  } else if("AUTO-TYPE-QTP".equalsIgnoreCase(autoTypeDomainId)) { 
                      runVO.setRunTimeExtensionName(execution.getRunTimeExtensionName());
                      runVO.setDataset_tc_name(execution.getDataset());
                      String iterationModeCSV = null;
                     
                      // In this overload the iteration mode is optional, and when it is null the
                      // CSV sent stays null. The three accepted phrases, in any letter case, map
                      // to QTP-ONE-ITERATION,start, QTP-RUN-ON-SET-OF-ROWS,start,end or
                      // QTP-RUN-ON-ALL-ROWS; any other text is rejected.
                      if(execution.getIterationMode()!=null){
                          if(execution.getIterationMode().matches("(?i)^Run one iteration|Run on all rows|Run on set of rows$")){
                              if(execution.getIterationMode().matches("(?i)^Run one iteration")){
                                  if(execution.getIterationStart()==null)
                                      throw new IllegalArgumentException("Iteration Start cannot be null");
                                  validateQTPIterationMode(execution.getIterationStart(), "Iteration Start");
                                  iterationModeCSV = "QTP-ONE-ITERATION,"+execution.getIterationStart();
                              }else if(execution.getIterationMode().matches("(?i)^Run on set of rows")){
                                  if(execution.getIterationStart()==null)
                                      throw new IllegalArgumentException("Iteration Start cannot be null");
                                  // Example: start 2 and end 5 give QTP-RUN-ON-SET-OF-ROWS,2,5,
                                  // while start 5 and end 2 are rejected. Equal bounds pass,
                                  // because only start > end fails.
                                  iterationStart = validateQTPIterationMode(execution.getIterationStart(), "Iteration Start");
                                  if(execution.getIterationEnd()==null)
                                      throw new IllegalArgumentException("Iteration End cannot be null");
                                  iterationEnd = validateQTPIterationMode(execution.getIterationEnd(), "Iteration End");
                                  if(iterationStart > iterationEnd)
                                      throw new IllegalArgumentException("Iteration Start should be less than Iteration End");
                                  iterationModeCSV = "QTP-RUN-ON-SET-OF-ROWS,"+iterationStart+","+iterationEnd;
                              }else{
                                  iterationModeCSV = "QTP-RUN-ON-ALL-ROWS";
                              }
                          }else{
                              throw new IllegalArgumentException("Iteration Mode should be either 'Run one iteration'||'Run on all rows'||'Run on set of rows'");
                          }
                      }
                      runVO.setQtpIterationCSV(iterationModeCSV);
                      // In this branch the configuration fields are copied without the non-null
                      // checks made in the RAFT branch.
                      if(execution.getConfiguration()!=null){
                          runVO.setTestConfigurationVersionName(execution.getConfiguration().getName());
                          runVO.setTestConfigurationVersionNo(execution.getConfiguration().getVersionNo());
                          runVO.setTestConfigurationId(execution.getConfiguration().getConfigId());
                      }
                  }
                  testRunVOList.add(runVO);
              }
              // Custom fields follow the same rule as in addRuntoTest: null means none, and an
              // empty map is rejected.
              Map<String, CustomFieldDataVO> customFieldDataVOMap = new HashMap<String, CustomFieldDataVO>();
              if(runCustomFieldValues != null){
              Map<String, Field> fieldValues = runCustomFieldValues;
              Field testRunField = null;
              Set keySet = fieldValues.keySet();
              Iterator itr = keySet.iterator();
              String key = null;
              CustomFieldDataVO customFieldDataVO = null;
              if(fieldValues.size() == 0)
                  throw new IllegalArgumentException("Test Run field values map is empty.");
              while (itr.hasNext()) {
                  key = itr.next().toString();
                  testRunField = fieldValues.get(key);
                  customFieldDataVO = formCustomFieldDataVO(testRunField);
                  customFieldDataVOMap.put(key, customFieldDataVO);
              }
              }
              inputTestRunVO.setReleaseName(releaseName);
              inputTestRunVO.setReleaseIterationName(releaseIterationName);
              inputTestRunVO.setTestCycleName(testCycleName);
              inputTestRunVO.setTestSetName(testSuiteName);
              inputTestRunVO.setBuildName(buildName);
              inputTestRunVO.setProjectName(workspaceName);
              inputTestRunVO.setAutomationType(autoTypeDomainId);
              inputTestRunVO.setAdapter(adapterName);
              inputTestRunVO.setTestRunVOList(testRunVOList);
              // The cloud answer is fetched before the run is created and is compared later with
              // equalsIgnoreCase("true"). Any other text selects the server-side execution path.
              connectUrl = getTestExecutionManagerUrl("getCloudDetails");
              map = new HashMap();
              String isCloud = clientRequestForRestService(connectUrl, map);
              connectUrl = getTestExecutionManagerUrl("createRunForAutomaticTest");
              map = new HashMap();
              map.put("customFieldDataVOMap", customFieldDataVOMap);
              map.put("inputTestRunVO", inputTestRunVO);
              // The returned TestRunVO replaces the empty one built at the start. From here on,
              // its execution folder id and adapter drive every later call, and the catch block
              // reads its adapter to report failures.
              String output = clientRequestForRestService(connectUrl, map);
              testRunVO = mapper.readValue(output, TestRunVO.class);
              System.out.println("after creating run");
              connectUrl = getTestExecutionManagerUrl("prepareForAutomaticExecution");
              map = new HashMap();
              map.put("testRunVO", testRunVO);
              map.put("projectName", workspaceName);
              output = null;
              output = clientRequestForRestService(connectUrl, map);
              // readValue with List.class yields raw maps despite the declared ScriptVO type. Each
              // element is therefore converted explicitly, and using a raw element as a ScriptVO
              // would throw ClassCastException.
              List <ScriptVO> scriptVOListFromServer = mapper.readValue(output, List.class);
              List <ScriptVO> scriptVOList = new ArrayList<ScriptVO>();
              Iterator itr = scriptVOListFromServer.iterator();
              Map imap = null;
              ScriptVO scriptVO = null;
              while(itr.hasNext()){
                   imap = (Map)itr.next();
                   scriptVO = mapper.convertValue(imap, ScriptVO.class);
                   scriptVOList.add(scriptVO);
              }
              
              System.out.println("after forming scriptVO");
              List returnList = new ArrayList();
              List runList = new ArrayList();
              ScriptResultVO scriptResultVO = null;
              AutomationEngine automationEngine = null;
              List<Status> statusList = new ArrayList<Status>();
              Status runStatus = null;
              StatusVO statusVO = null;
              // Only the reply text true, in any letter case, selects the cloud path.
              if(isCloud.equalsIgnoreCase("true")){
                  String apiTestFolder = null;
                  String testFolderTemp = null;
                  String resultFolderTemp=null;
                  String apiResultFolder=null;
                  String resultsFolder = null;
                  String testResultFolder = null;
                  String apiResultsFolderPath = null;
                  String tmpDirStr = System.getProperty("java.io.tmpdir");
                  InputStream fis = null;
                  // Settings come from IntegrationAPI.properties, looked up on the classpath first
                  // and then in the working directory; if neither exists, the run fails before the
                  // adapter is contacted.
                  fis = ConnectionManager.class.getResourceAsStream("/IntegrationAPI.properties");
                  if (fis == null) {
                      File propsFile = new File("IntegrationAPI.properties");
                      if (!propsFile.exists()) {
                          throw new MasterCraftBSException("Unable to locate 'IntegrationAPI.properties' file");
                      }
                      fis = new FileInputStream(propsFile);
                  }
                  Properties configProps = new Properties();
                  configProps.load(fis);
                  fis.close();
                  String ipAddress = configProps.getProperty("ip.address");
                  String portNo = configProps.getProperty("rmiio.stream.port");
                  // These system properties apply to the whole JVM and are set before the adapter
                  // lookup and the stream export below. They set the port RMIIO exports streams on
                  // and the host name written into the stubs of objects this JVM exports.
                  if (portNo != null && !portNo.isEmpty()) {
                      System.setProperty("com.healthmarketscience.rmiio.exporter.port", portNo);
                  }

                  if (ipAddress != null && !ipAddress.isEmpty()) {
                      System.setProperty("java.rmi.server.hostname", ipAddress);
                  }
                  
                  // Working folders live under the system temp directory, with
                  // APISmartTest/<executionFolderId> for the scripts. The mkdir results are
                  // ignored, so a folder that already exists is reused.
                  testFolderTemp = String.valueOf(tmpDirStr) + File.separator + "APISmartTest";
                  Boolean.valueOf(new File(testFolderTemp).mkdir());
                  apiTestFolder = String.valueOf(testFolderTemp) + File.separator + testRunVO.getExecutionFolderId();
                  Boolean.valueOf(new File(apiTestFolder).mkdir());
                
                  connectUrl = getTestExecutionManagerUrl("getAdapterIP");
                  map = new HashMap();
                  map.put("adapterName", adapterName.toLowerCase());
                  String testAdapterIP = clientRequestForRestService(connectUrl, map);
                  String url = "rmi://"+testAdapterIP+"/"+adapterName.toLowerCase();
                  automationEngine = (AutomationEngine) Naming.lookup(url);
                  // The session, the test folder and the engine are started in this order before
                  // scripts are copied. stopEngine near the end of this path is the matching
                  // shutdown on success.
                  automationEngine.startSession();
                  automationEngine.startTest(testRunVO.getExecutionFolderId());
                  automationEngine.startEngine();
                  
                  List resultList = new ArrayList();
                  map = new HashMap();
                  map.put("executionFolderPath", testRunVO.getExecutionFolderId());
                  // getScripts returns the execution folder's scripts as one Base64 text, which is
                  // decoded here and written to APISmartTest/<executionFolderId>.zip beside the
                  // folder.
                  connectUrl = connectionUrl+"aut"+"/"+"getScripts";
                  output = clientRequestForRestService(connectUrl, map);
                  Base64 decoder = new Base64();
                  byte[] imgBytes = decoder.decode(output);
                   if (imgBytes == null) {
                   System.out.println("InputStream : data from server is null");
                   }
                   String zippath=apiTestFolder+".zip";
                   File f = new File(zippath);
                   // An existing zip at this path is overwritten, because FileOutputStream
                   // truncates the file.
                   FileOutputStream fileOutputStream = new FileOutputStream(f);
                   BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                   bufferedOutputStream.write(imgBytes);
                   // The bytes must reach the file before it is reopened for reading a few lines
                   // below. Closing the stream writes what is still sitting in the buffer.
                   bufferedOutputStream.close();
                   RemoteInputStreamServer remoteFileData = null;
                   InputStream fileData = null;

                   // The zip is reopened and exported through RMIIO, so the adapter pulls the file
                   // contents over RMI while copyTestScripts runs. The local stream is closed only
                   // after that call returns.
                   Utilities.checkIfValidPath(zippath);
                   fileData = new FileInputStream(zippath);
                   
                   remoteFileData = new SimpleRemoteInputStream(fileData);
                   automationEngine.copyTestScripts(remoteFileData.export(), testRunVO.getExecutionFolderId());
                   System.out.println("Scripts copied to Adapter:cloud Instance");
                    
                   if(fileData!= null){
                      fileData.close();
                      fileData=null;
                  }
                  String executionResultsFolderPath = null;
                  Map<String,Object> chunkData = new HashMap<String,Object>();
                  // Scripts run one after another in server order. For each one, the run is marked
                  // SCHEDULED-TEST-RUN-IN-PROGRESS, prepareForInvocation executes it on the
                  // adapter, the results are copied into a local Results folder and uploaded, and
                  // the run id is collected for getRunStat.
                  for (int scriptVOCount = 0; scriptVOCount < scriptVOList.size(); scriptVOCount++) {
                      Long runpk=null;
                      scriptVO = scriptVOList.get(scriptVOCount);
                      // runpk is the script's test run id as a Long. It identifies the run in the
                      // status update and in the final statistics request.
                      runpk = new Long(scriptVO.getTestRunId());
                      map = new HashMap();
                      map.put("runpk",runpk);
                      map.put("status", "SCHEDULED-TEST-RUN-IN-PROGRESS");
                      connectUrl = connectionUrl + "aut" + "/" + "updateScheduledRunStatus";
                      output = clientRequestForRestService(connectUrl, map);
                      System.out.println("Execution started Cloud: "+ scriptVO.getCaseId());
                      scriptResultVO = Utilities.prepareForInvocation(scriptVO, automationEngine);
                      // resultList grows across the loop. The whole list, together with the
                      // current index scriptVOCount, is sent with each captureAndUpdateResult
                      // call.
                      resultList.add(scriptResultVO);
                      System.out.println("Execution ended cloud:  "+ scriptVO.getCaseId());
                      //To Capture  zip file at api end 
                      resultFolderTemp = String.valueOf(testFolderTemp) + File.separator + "Results";
                      Boolean.valueOf(new File(resultFolderTemp).mkdir());
                      apiResultFolder = String.valueOf(resultFolderTemp) + File.separator + testRunVO.getExecutionFolderId();
                      Boolean.valueOf(new File(apiResultFolder).mkdir());
                      // captureExecutionResults copies this case's results from the adapter into
                      // Results/<executionFolderId> and returns the local path that the uploads
                      // below read.
                      apiResultsFolderPath = Utilities.captureExecutionResults(automationEngine, testRunVO.getExecutionFolderId(), scriptVO.getCaseId(), scriptVO.getTestRunId(),
                              autoTypeDomainId,apiResultFolder);
                      System.out.println("Results captured from Adapter to API:cloud instance");
                      testRunVO.setAutomationType(autoTypeDomainId);
                      // Non-RAFT results go up in a single request as Base64 of the captured file.
                      // The captureAndUpdateResult reply is kept as executionResultsFolderPath for
                      // cleanExecutionFolder.
                      if(autoTypeDomainId.indexOf("AUTO-TYPE-RAFT-")==-1){
                          FileInputStream resultFileData = null;
                          resultFileData = new FileInputStream(apiResultsFolderPath);
                          decoder = new Base64();
                          byte[] imgB = IOUtils.toByteArray(resultFileData);
                          //Encode data on your side using BASE64
                          String encodedStr = Base64.encodeBase64String(imgB);
                          map = new HashMap();
                          map.put("testRunVO", testRunVO);
                          map.put("caseId", scriptVO.getCaseId());
                          map.put("automationType", autoTypeDomainId);
                          map.put("runId", scriptVO.getTestRunId());
                          map.put("resultList",resultList);
                          map.put("scriptVOCount", scriptVOCount);
                          map.put("data", encodedStr);
                          map.put("timeZone", automationEngine.getAdapterTimeZone());
                          connectUrl = connectionUrl + "aut" + "/" + "captureAndUpdateResult";
                          executionResultsFolderPath = clientRequestForRestService(connectUrl, map);
                          System.out.println("after sending  result to server: "+ scriptVO.getCaseId());
                          if(resultFileData != null)
                              resultFileData.close();
                      }else{
                          // RAFT results are unzipped under Results/<executionFolderId>/<caseId>/,
                          // zipped again as a whole and sent once; the Bitmaps subfolder is then
                          // sent again in batches through the same captureResultsByChunk endpoint.
                          // The request map is reused, so only its data entry changes between
                          // uploads.
                          String unzipPath = String.valueOf(apiResultFolder) + File.separator + scriptVO.getCaseId() + File.separator;
                          Boolean.valueOf(new File(String.valueOf(apiResultFolder) + File.separator + scriptVO.getCaseId()).mkdirs());
                          Utilities.unzipFolder(apiResultsFolderPath,unzipPath);
                          map = new HashMap();
                          map.put("executionFolderId", testRunVO.getExecutionFolderId());
                          map.put("caseId", scriptVO.getCaseId());
                          map.put("automationType", autoTypeDomainId);
                          String executionResultsFolderPathApi=null;
                          File file = new File(unzipPath);
                          //To put results as zip file irrespective of no of files creted inside results folder.
                          Utilities.zipChunks(file,apiResultsFolderPath,true);
                          FileInputStream captureData = new FileInputStream(apiResultsFolderPath);
                          Base64 decoderr = new Base64();
                          decoderr = new Base64();
                          byte[] imgB = IOUtils.toByteArray(captureData);
                          String encodedStr = Base64.encodeBase64String(imgB);
                          map.put("data", encodedStr);
                      connectUrl = connectionUrl + "aut" + "/" + "captureResultsByChunk";
                      executionResultsFolderPath = clientRequestForRestService(connectUrl, map);
                      if(captureData != null)
                            captureData.close();
                      //To get zipfile of each bitmap file
                      String sourceFilePath = String.valueOf(unzipPath) + File.separator + "Bitmaps";
                      
                      //To create folder to which file has to be copied and which has to be zipped.
                      String destinationFileParentPath = String.valueOf(unzipPath) + File.separator+"rest"+File.separator+"Bitmaps" +File.separator;
                      File destinationFileParent = new File(destinationFileParentPath);
                      destinationFileParent.mkdirs();
                      String destinationFileParentPath1 = String.valueOf(unzipPath) + File.separator+"rest";
                      File destinationFileParent1 = new File(destinationFileParentPath1);
                      File dir = new File(sourceFilePath);
                      File[] directoryListing = dir.listFiles();
                      // The batch size comes from no.of.files.for.cloud, and a missing, blank or 0
                      // value means 10. A value that is not numeric throws NumberFormatException
                      // and ends the whole run through the catch block.
                      String filesCountString = configProps.getProperty("no.of.files.for.cloud");
                      int filesCount=10;
                      if(filesCountString!=null&&!filesCountString.trim().isEmpty()){
                          filesCount=Integer.parseInt(filesCountString);
                          if(filesCount==0){
                              filesCount=10;
                          }
                      }
                      if(directoryListing != null){
                          int count=0;
                          int fileCount=0;
                          // count is the number of files already staged in rest/Bitmaps. When the
                          // next file would reach filesCount, that file is staged and the batch is
                          // zipped, sent and cleared. Example with filesCount 3 and 7 bitmaps:
                          // files 1 and 2 are staged, file 3 sends a batch of 3, file 6 sends
                          // another 3, and file 7 leaves count at 1 for the remainder check. With
                          // filesCount 1, every file is sent alone.
                          for (File child : directoryListing) {
                             fileCount++; 
                             if(count+1==filesCount){
                                  String destinationFilePath = String.valueOf(destinationFileParentPath)+ child.getName();
                                  File destinationFile = new File(destinationFilePath);
                                  Utilities.copyFileUsingStream(child, destinationFile);
                                  Utilities.zipChunks(destinationFileParent1, apiResultsFolderPath,false);
                                  captureData = new FileInputStream(apiResultsFolderPath);
                                  decoder = new Base64();
                                  decoder = new Base64();
                                  imgB = IOUtils.toByteArray(captureData);
                                  encodedStr = Base64.encodeBase64String(imgB);
                                  map.put("data", encodedStr);
                                  connectUrl = connectionUrl + "aut" + "/" + "captureResultsByChunk";
                                  executionResultsFolderPath = clientRequestForRestService(connectUrl, map);
                                  
                                  if(captureData != null)
                                      captureData.close();
                                 // The staging folder is deleted and recreated, so the next zip,
                                 // built from the parent rest folder, holds only the next batch.
                                 FileUtils.deleteDirectory(destinationFileParent);
                                 destinationFileParent.mkdirs();
                                  count=0;
                                 
                              }else{
                                  String destinationFilePath = String.valueOf(destinationFileParentPath)+ child.getName();
                                  File destinationFile = new File(destinationFilePath);
                                  Utilities.copyFileUsingStream(child, destinationFile);
                                  count++;
                              }
                              // After the last file, anything still staged is sent. When the last
                              // file itself completed a batch, count is 0 and nothing is sent
                              // twice.
                              if(fileCount==directoryListing.length&&count!=0){
                                  Utilities.zipChunks(destinationFileParent1, apiResultsFolderPath,false);
                                  captureData = new FileInputStream(apiResultsFolderPath);
                                  decoder = new Base64();
                                  decoder = new Base64();
                                  imgB = IOUtils.toByteArray(captureData);
                                  encodedStr = Base64.encodeBase64String(imgB);
                                  map.put("data", encodedStr);
                                  connectUrl = connectionUrl + "aut" + "/" + "captureResultsByChunk";
                                  executionResultsFolderPath = clientRequestForRestService(connectUrl, map);
                                  if(captureData != null)
                                      captureData.close();
                                  FileUtils.deleteDirectory(destinationFileParent);
                                  destinationFileParent.mkdirs();
                              }
                          }
                      }
                      // Once all batches are sent, the rest staging tree is removed.
                      // captureAndUpdateResult then receives the folder path from the last chunk
                      // reply instead of file data.
                      Utilities.deleteFolder(destinationFileParent1);
                          map = new HashMap();
                          map.put("testRunVO", testRunVO);
                          map.put("caseId", scriptVO.getCaseId());
                          map.put("automationType", autoTypeDomainId);
                          map.put("runId", scriptVO.getTestRunId());
                          map.put("resultList",resultList);
                          map.put("scriptVOCount", scriptVOCount);
                          map.put("timeZone", automationEngine.getAdapterTimeZone());
                          map.put("executionResultsFolderPath",executionResultsFolderPath);
                          connectUrl = connectionUrl + "aut" + "/" + "captureAndUpdateResult";
                          clientRequestForRestService(connectUrl, map);
                          System.out.println("after sending  result to server: "+ scriptVO.getCaseId());
                      }
                      runList.add(runpk);
                  }
                  // After all scripts, the server cleans the execution folder using the last
                  // folder path returned by an upload, and then the adapter engine is stopped.
                  map = new HashMap();
                  map.put("adapterId",testRunVO.getAdapter());
                  map.put("executionResultsFolderPath",executionResultsFolderPath);
                  map.put("executionfolderId",testRunVO.getExecutionFolderId());
                  connectUrl = connectionUrl + "aut" + "/" + "cleanExecutionFolder";
                  output = clientRequestForRestService(connectUrl, map);
                  automationEngine.stopEngine();
                  System.out.println("After cleaning the exec folder at server and making adapter as free");
                  connectUrl = getTestExecutionManagerUrl("getRunStat");
                  map = new HashMap();
                  map.put("runList", runList);
                  output = null;
                  output = clientRequestForRestService(connectUrl, map);
                  // getRunStat returns one status per collected run id. Entry j is labelled with
                  // the j-th input case id, so the server must keep the input order and send no
                  // more entries than there were executions.
                  List<StatusVO> runStatListFromserver = mapper.readValue(output, List.class);
                  Map imap1 = null;
                  int j=0;
                  while(j < runStatListFromserver.size()){
                      imap1 = (Map)runStatListFromserver.get(j);
                      statusVO = mapper.convertValue(imap1, StatusVO.class);
                      runStatus = new Status();
                      runStatus.setSuccess(statusVO.getSuccess());
                      List messageList = new ArrayList();
                      messageList.add(statusVO.getMessage());
                      runStatus.setMessages(messageList);
                      runStatus.setRunStatus(statusVO.getEsignatureText());
                      runStatus.setId(testRunVOList.get(j).getCaseId());
                      runStatus.setRunId(statusVO.getEntityId());
                      statusList.add(runStatus);
                      j = j+1;
                  }
              } 
              else{
                  // On the server path, the server executes the prepared scripts and saves the
                  // results. updateAdapterStatus with isError false then receives those results
                  // and returns the per-run statuses, which are paired with the inputs by index as
                  // in the cloud path.
                  connectUrl = getTestExecutionManagerUrl("executeAndSaveAutomationResults");
                  map = new HashMap();
                  map.put("testRunVO", testRunVO);
                  map.put("scriptVOList", scriptVOList);
                  map.put("projectName", workspaceName);
                  output = null;
                  output = clientRequestForRestService(connectUrl, map);
                   returnList = mapper.readValue(output, List.class);
                   System.out.println("after saving results RMI");
                  connectUrl = getTestExecutionManagerUrl("updateAdapterStatus");
                  map = new HashMap();
                  map.put("adapterId", testRunVO.getAdapter());
                  map.put("returnList", returnList);
                  map.put("projectName", workspaceName);
                  map.put("isError", false);
                  output = null;
                  output = clientRequestForRestService(connectUrl, map);
                  List<StatusVO> statusVOListFromserver = mapper.readValue(output, List.class);
                  Map imap1 = null;
                  int j=0;
                  System.out.println("after updating adapter status");
                  while(j < statusVOListFromserver.size()){
                      imap1 = (Map)statusVOListFromserver.get(j);
                      statusVO = mapper.convertValue(imap1, StatusVO.class);
                      runStatus = new Status();
                      runStatus.setSuccess(statusVO.getSuccess());
                      List messageList = new ArrayList();
                      messageList.add(statusVO.getMessage());
                      runStatus.setMessages(messageList);
                      runStatus.setRunStatus(statusVO.getEsignatureText());
                      runStatus.setId(testRunVOList.get(j).getCaseId());
                      runStatus.setRunId(statusVO.getEntityId());
                      statusList.add(runStatus);
                      j = j+1;
                  }
              }
              System.out.println("before control returns");
              return statusList;
        } catch (Exception e) {
            // On failure, the server is told through updateAdapterStatus with isError true, unless
            // the message is the adapter-busy text or testRunVO has no adapter. testRunVO only
            // holds the server's data once createRunForAutomaticTest has returned. Any error from
            // this notice is dropped, so the caller always gets the original failure's message.
            try {
                if (!"The adapter which you are trying to connect is currently busy.Please choose another adapter."
                        .equalsIgnoreCase(e.getMessage()) && testRunVO.getAdapter() != null) {
                    connectUrl = getTestExecutionManagerUrl("updateAdapterStatus");
                    map = new HashMap();
                    map.put("adapterId", testRunVO.getAdapter());
                    map.put("returnList", null);
                    map.put("projectName", workspaceName);
                    map.put("isError", true);
                    clientRequestForRestService(connectUrl, map);
                }
            } catch (Throwable e1) {
            }
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }finally{
            // Runs on success and failure alike, so the periodic adapter refresh never outlives
            // the call.
            if (updateTimer!=null){
            updateTimer.cancel();
            }
        }
    }

    /**
     * Single-execution variant of the batch method. It makes the same server calls and the same
     * cloud or server split, but starts no adapter refresh timer. It returns one Status: in the
     * cloud path the last getRunStat entry, and in the server path the first updateAdapterStatus
     * entry.
     */
    public Status runAutomaticTest(String workspaceName, String releaseName, String releaseIterationName,
                                    String testCycleName, String testSuiteName, String automationType, String adapterName,
                                    String buildName, Map<String, Field> runCustomFieldValues, Execution execution) throws MasterCraftBSException{
        TestRunVO testRunVO = new TestRunVO();
        Status status = null;
        Map map = null;
        ObjectMapper mapper = new ObjectMapper();
        String connectUrl = null;
        try {
              TestRunVO inputTestRunVO = new TestRunVO();
              String autoTypeDomainId = null;
              Integer iterationStart = 0;
              Integer iterationEnd = 0;
              List<TestRunVO> testRunVOList = new ArrayList<TestRunVO>();
              TestRunVO runVO = new TestRunVO();
              Boolean isValid;
              String setToCaseMapCSV=null;
              throwErrorIfConnIdProNameNull(connectionId, workspaceName);
              throwErrorIfNull(releaseName, "Release Name");
              throwErrorIfNull(releaseIterationName, "Release Iteration Name");
              throwErrorIfNull(testCycleName, "Test Cycle Name");
              throwErrorIfNull(testSuiteName, "Test Suite Name");
              throwErrorIfNull(automationType, "Automation Type");
              throwErrorIfNull(adapterName, "Adapter Name");
              throwErrorIfNull(execution, "Execution object");
              throwErrorIfNull(execution.getCaseId(), "Case Id of Execution");
              connectUrl = getTestExecutionManagerUrl("getAutomationType");
              map = new HashMap();
              map.put("getAutomationType", automationType);
              autoTypeDomainId = clientRequestForRestService(connectUrl, map);
              runVO.setCaseId(execution.getCaseId());
              // RAFT uses the same exitOnFailure and data-row rules as the batch overload, and
              // here the configuration is checked before the row number is stored.
              if(autoTypeDomainId.indexOf("AUTO-TYPE-RAFT-")!=-1){
                  if(execution.getExitOnFailure()!=null){
                      if(execution.getExitOnFailure().matches("(?i)^true|false$")){
                          runVO.setExitOnFailure(execution.getExitOnFailure());
                      }else{
                          throw new IllegalArgumentException("exitOnFailure should be either 'true'||'false'||'True'||'False'");
                      }
                  }
                      else{
                          runVO.setExitOnFailure("false");
                      }
                  
                  
                  isValid = validateDataRowNo(execution.getDataRowNo());
                  if(!isValid)
                      throw new IllegalArgumentException("Please provide valid Data Row No");
                  if(execution.getConfiguration()!=null){
                      if(execution.getConfiguration().getName()==null)
                          throw new IllegalArgumentException("Please provide name of Configuration.");
                      if(execution.getConfiguration().getVersionNo()==null)
                          throw new IllegalArgumentException("Please provide versionNo of Configuration.");
                      if(execution.getConfiguration().getConfigId()==null)
                          throw new IllegalArgumentException("Please provide configId of Configuration.");
                      runVO.setTestConfigurationVersionName(execution.getConfiguration().getName());
                      runVO.setTestConfigurationVersionNo(execution.getConfiguration().getVersionNo());
                      runVO.setTestConfigurationId(execution.getConfiguration().getConfigId());
                  }
                  runVO.setRaftIteration(execution.getDataRowNo());
                  runVO.setRunTimeExtensionName(execution.getRunTimeExtensionName());     
              } else if("AUTO-TYPE-RFT".equalsIgnoreCase(autoTypeDomainId)){
                  throwErrorIfNull(execution.getDatapoolIterationCount(), "DataPool Iteration count");
                  if(execution.getDatapoolIterationCount().equals("0"))
                      throw new IllegalArgumentException("Please provide valid Datapool Iteration Count.It cannot be 0");
                  String datapool = validateDataPoolIteration(execution.getDatapoolIterationCount());
                  runVO.setDatapool(datapool);
                  runVO.setRunArguments(execution.getRunArguments());
              } else if("AUTO-TYPE-SOAPUI".equalsIgnoreCase(autoTypeDomainId)) {
                  runVO.setRunTimeExtensionName(execution.getRunTimeExtensionName());
                  runVO.setDataset_tc_name(execution.getDataset());
              } else if("AUTO-TYPE-JUNIT".equalsIgnoreCase(autoTypeDomainId)){
                  runVO.setRunTimeExtensionName(execution.getRunTimeExtensionName());
              } else if("AUTO-TYPE-QTP".equalsIgnoreCase(autoTypeDomainId)) {
                  runVO.setRunTimeExtensionName(execution.getRunTimeExtensionName());
                  runVO.setDataset_tc_name(execution.getDataset());
                  String iterationModeCSV = null;
                  // In this overload a null iteration mode defaults to QTP-RUN-ON-ALL-ROWS, and a
                  // supplied configuration must have a name, version number and config id.
                  if(execution.getIterationMode()!=null){
                      if(execution.getIterationMode().matches("(?i)^Run one iteration|Run on all rows|Run on set of rows$")){
                          if(execution.getIterationMode().matches("(?i)^Run one iteration")){
                              if(execution.getIterationStart()==null)
                                  throw new IllegalArgumentException("Iteration Start cannot be null");
                              validateQTPIterationMode(execution.getIterationStart(), "Iteration Start");
                              iterationModeCSV = "QTP-ONE-ITERATION,"+execution.getIterationStart();
                          }else if(execution.getIterationMode().matches("(?i)^Run on set of rows")){
                              if(execution.getIterationStart()==null)
                                  throw new IllegalArgumentException("Iteration Start cannot be null");
                              iterationStart = validateQTPIterationMode(execution.getIterationStart(), "Iteration Start");
                              if(execution.getIterationEnd()==null)
                                  throw new IllegalArgumentException("Iteration End cannot be null");
                              iterationEnd = validateQTPIterationMode(execution.getIterationEnd(), "Iteration End");
                              if(iterationStart > iterationEnd)
                                  throw new IllegalArgumentException("Iteration Start should be less than Iteration End");
                              iterationModeCSV = "QTP-RUN-ON-SET-OF-ROWS,"+iterationStart+","+iterationEnd;
                          }else{
                              iterationModeCSV = "QTP-RUN-ON-ALL-ROWS";
                          }
                      }else{
                          throw new IllegalArgumentException("Iteration Mode should be either 'Run one iteration'||'Run on all rows'||'Run on set of rows'");
                      }
                  }else{
                      iterationModeCSV = "QTP-RUN-ON-ALL-ROWS";
                  }
                  runVO.setQtpIterationCSV(iterationModeCSV);
                  if(execution.getConfiguration()!=null){
                      if(execution.getConfiguration().getName()==null)
                          throw new IllegalArgumentException("Please provide name of Configuration.");
                      if(execution.getConfiguration().getVersionNo()==null)
                          throw new IllegalArgumentException("Please provide versionNo of Configuration.");
                      if(execution.getConfiguration().getConfigId()==null)
                          throw new IllegalArgumentException("Please provide configId of Configuration.");
                      runVO.setTestConfigurationVersionName(execution.getConfiguration().getName());
                      runVO.setTestConfigurationVersionNo(execution.getConfiguration().getVersionNo());
                      runVO.setTestConfigurationId(execution.getConfiguration().getConfigId());
                  }
              }
                // The list always holds this single runVO, so index 0 is the only pairing used for
                // status ids.
                testRunVOList.add(runVO);
              Map<String, CustomFieldDataVO> customFieldDataVOMap = new HashMap<String, CustomFieldDataVO>();
              if(runCustomFieldValues != null){
              Map<String, Field> fieldValues = runCustomFieldValues;
              Field testRunField = null;
              Set keySet = fieldValues.keySet();
              Iterator itr = keySet.iterator();
              String key = null;
              CustomFieldDataVO customFieldDataVO = null;
              if(fieldValues.size() == 0)
                  throw new IllegalArgumentException("Test Run field values map is empty.");
              while (itr.hasNext()) {
                  key = itr.next().toString();
                  testRunField = fieldValues.get(key);
                  customFieldDataVO = formCustomFieldDataVO(testRunField);
                  customFieldDataVOMap.put(key, customFieldDataVO);
              }
              }
              inputTestRunVO.setReleaseName(releaseName);
              inputTestRunVO.setReleaseIterationName(releaseIterationName);
              inputTestRunVO.setTestCycleName(testCycleName);
              inputTestRunVO.setTestSetName(testSuiteName);
              inputTestRunVO.setBuildName(buildName);
              inputTestRunVO.setProjectName(workspaceName);
              inputTestRunVO.setAutomationType(autoTypeDomainId);
              inputTestRunVO.setAdapter(adapterName);
              inputTestRunVO.setTestRunVOList(testRunVOList);
              connectUrl = getTestExecutionManagerUrl("getCloudDetails");
              map = new HashMap();
              String isCloud = clientRequestForRestService(connectUrl, map);
              connectUrl = getTestExecutionManagerUrl("createRunForAutomaticTest");
              map = new HashMap();
              map.put("customFieldDataVOMap", customFieldDataVOMap);
              map.put("inputTestRunVO", inputTestRunVO);
              String output = clientRequestForRestService(connectUrl, map);
              testRunVO = mapper.readValue(output, TestRunVO.class);
              System.out.println("after creating run");
              connectUrl = getTestExecutionManagerUrl("prepareForAutomaticExecution");
              map = new HashMap();
              map.put("testRunVO", testRunVO);
              map.put("projectName", workspaceName);
              output = null;
              output = clientRequestForRestService(connectUrl, map);
              List <ScriptVO> scriptVOListFromServer = mapper.readValue(output, List.class);
              List <ScriptVO> scriptVOList = new ArrayList<ScriptVO>();
              Iterator itr = scriptVOListFromServer.iterator();
              Map imap = null;
              ScriptVO scriptVO = null;
              while(itr.hasNext()){
                   imap = (Map)itr.next();
                   scriptVO = mapper.convertValue(imap, ScriptVO.class);
                   scriptVOList.add(scriptVO);
              }
              System.out.println("after forming scriptVO");
              List returnList = new ArrayList();
              List runList = new ArrayList();
              ScriptResultVO scriptResultVO = null;
              AutomationEngine automationEngine = null;
              // The cloud path follows the batch overload step by step: properties and RMI
              // settings, adapter lookup, script zip upload, per-script execution, result upload
              // with chunked Bitmaps for RAFT, folder cleanup and getRunStat.
              if (isCloud.equalsIgnoreCase("true")) {
                  String apiTestFolder = null;
                  String testFolderTemp = null;
                  String resultFolderTemp = null;
                  String apiResultFolder = null;
                  String resultsFolder = null;
                  String testResultFolder = null;
                  String apiResultsFolderPath = null;
                  String tmpDirStr = System.getProperty("java.io.tmpdir");
                  InputStream fis = null;
                  fis = ConnectionManager.class.getResourceAsStream("/IntegrationAPI.properties");
                  if (fis == null) {
                      File propsFile = new File("IntegrationAPI.properties");
                      if (!propsFile.exists()) {
                          throw new MasterCraftBSException("Unable to locate 'IntegrationAPI.properties' file");
                      }
                      fis = new FileInputStream(propsFile);
                  }
                  Properties configProps = new Properties();
                  configProps.load(fis);
                  fis.close();
                  String ipAddress = configProps.getProperty("ip.address");
                  String portNo = configProps.getProperty("rmiio.stream.port");
                  if (portNo != null && !portNo.isEmpty()) {
                      System.setProperty("com.healthmarketscience.rmiio.exporter.port", portNo);
                  }

                  if (ipAddress != null && !ipAddress.isEmpty()) {
                      System.setProperty("java.rmi.server.hostname", ipAddress);
                  }
                  testFolderTemp = String.valueOf(tmpDirStr) + File.separator + "APISmartTest";
                  Boolean.valueOf(new File(testFolderTemp).mkdir());
                  apiTestFolder = String.valueOf(testFolderTemp) + File.separator + testRunVO.getExecutionFolderId();
                  Boolean.valueOf(new File(apiTestFolder).mkdir());

                  connectUrl = getTestExecutionManagerUrl("getAdapterIP");
                  map = new HashMap();
                  map.put("adapterName", adapterName.toLowerCase());
                  String testAdapterIP = clientRequestForRestService(connectUrl, map);
                  String url = "rmi://" + testAdapterIP + "/" + adapterName.toLowerCase();
                  automationEngine = (AutomationEngine) Naming.lookup(url);
                  automationEngine.startSession();
                  automationEngine.startTest(testRunVO.getExecutionFolderId());
                  automationEngine.startEngine();
                  List resultList = new ArrayList();
                  map = new HashMap();
                  map.put("executionFolderPath", testRunVO.getExecutionFolderId());
                  connectUrl = connectionUrl + "aut" + "/" + "getScripts";
                  output = clientRequestForRestService(connectUrl, map);
                  Base64 decoder = new Base64();
                  byte[] imgBytes = decoder.decode(output);
                  if (imgBytes == null) {
                      System.out.println("InputStream : data from server is null");
                  }
                  String zippath = apiTestFolder + ".zip";
                  File f = new File(zippath);
                  FileOutputStream fileOutputStream = new FileOutputStream(f);
                  BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                  bufferedOutputStream.write(imgBytes);
                  bufferedOutputStream.close();
                  RemoteInputStreamServer remoteFileData = null;
                  InputStream fileData = null;

                  Utilities.checkIfValidPath(zippath);
                  fileData = new FileInputStream(zippath);

                  remoteFileData = new SimpleRemoteInputStream(fileData);
                  automationEngine.copyTestScripts(remoteFileData.export(), testRunVO.getExecutionFolderId());
                  System.out.println("Scripts copied to Adapter:cloud Instance");

                  if (fileData != null) {
                      fileData.close();
                      fileData = null;
                  }
                  String executionResultsFolderPath = null;
                  // The server may still prepare several scripts for the one case, so the loop and
                  // the collected run ids are kept as in the batch method.
                  for (int scriptVOCount = 0; scriptVOCount < scriptVOList.size(); scriptVOCount++) {
                      Long runpk = null;
                      scriptVO = scriptVOList.get(scriptVOCount);
                      runpk = new Long(scriptVO.getTestRunId());
                      map = new HashMap();
                      map.put("runpk", runpk);
                      map.put("status", "SCHEDULED-TEST-RUN-IN-PROGRESS");
                      connectUrl = connectionUrl + "aut" + "/" + "updateScheduledRunStatus";
                      output = clientRequestForRestService(connectUrl, map);
                      System.out.println("Execution started " + scriptVO.getCaseId());
                      scriptResultVO = Utilities.prepareForInvocation(scriptVO, automationEngine);
                      resultList.add(scriptResultVO);
                      System.out.println("Execution ended: " + scriptVO.getCaseId());
                      // To Capture zip file at api end
                      resultFolderTemp = String.valueOf(testFolderTemp) + File.separator + "Results";
                      Boolean.valueOf(new File(resultFolderTemp).mkdir());
                      apiResultFolder = String.valueOf(resultFolderTemp) + File.separator + testRunVO.getExecutionFolderId();
                      Boolean.valueOf(new File(apiResultFolder).mkdir());
                      apiResultsFolderPath = Utilities.captureExecutionResults(automationEngine, testRunVO.getExecutionFolderId(), scriptVO.getCaseId(), scriptVO.getTestRunId(),
                              autoTypeDomainId, apiResultFolder);
                      System.out.println("Results captured from Adapter to API:cloud instance");
                      testRunVO.setAutomationType(autoTypeDomainId);
                      if (autoTypeDomainId.indexOf("AUTO-TYPE-RAFT-") == -1) {
                          System.out.println("Sending  result to server: " + scriptVO.getCaseId());
                          FileInputStream resultFileData = null;
                          resultFileData = new FileInputStream(apiResultsFolderPath);
                          decoder = new Base64();
                          byte[] imgB = IOUtils.toByteArray(resultFileData);
                          // Encode data on your side using BASE64
                          String encodedStr = Base64.encodeBase64String(imgB);
                          map = new HashMap();
                          map.put("testRunVO", testRunVO);
                          map.put("caseId", scriptVO.getCaseId());
                          map.put("automationType", autoTypeDomainId);
                          map.put("runId", scriptVO.getTestRunId());
                          map.put("resultList", resultList);
                          map.put("scriptVOCount", scriptVOCount);
                          map.put("data", encodedStr);
                          map.put("timeZone", automationEngine.getAdapterTimeZone());
                          connectUrl = connectionUrl + "aut" + "/" + "captureAndUpdateResult";
                          executionResultsFolderPath = clientRequestForRestService(connectUrl, map);
                          System.out.println("after sending  result to server: " + scriptVO.getCaseId());
                          if (resultFileData != null)
                              resultFileData.close();
                      } else {
                          // As in the batch method, the RAFT results are sent once as a whole and
                          // then as Bitmaps batches whose size comes from no.of.files.for.cloud.
                          String unzipPath = String.valueOf(apiResultFolder) + File.separator + scriptVO.getCaseId() + File.separator;
                          Boolean.valueOf(new File(String.valueOf(apiResultFolder) + File.separator + scriptVO.getCaseId()).mkdirs());
                          Utilities.unzipFolder(apiResultsFolderPath, unzipPath);
                          System.out.println("Sending  result to server: " + scriptVO.getCaseId());
                          map = new HashMap();
                          map.put("executionFolderId", testRunVO.getExecutionFolderId());
                          map.put("caseId", scriptVO.getCaseId());
                          map.put("automationType", autoTypeDomainId);
                          String executionResultsFolderPathApi = null;
                          File file = new File(unzipPath);
                          // To put results as zip file irrespective of no of files creted inside results folder.
                          Utilities.zipChunks(file, apiResultsFolderPath, true);
                          FileInputStream captureData = new FileInputStream(apiResultsFolderPath);
                          Base64 decoderr = new Base64();
                          decoderr = new Base64();
                          byte[] imgB = IOUtils.toByteArray(captureData);
                          String encodedStr = Base64.encodeBase64String(imgB);
                          map.put("data", encodedStr);
                          connectUrl = connectionUrl + "aut" + "/" + "captureResultsByChunk";
                          executionResultsFolderPath = clientRequestForRestService(connectUrl, map);
                          if (captureData != null)
                              captureData.close();
                          // To get zipfile of each bitmap file
                          String sourceFilePath = String.valueOf(unzipPath) + File.separator + "Bitmaps";

                          // To create folder to which file has to be copied and which has to be zipped.
                          String destinationFileParentPath = String.valueOf(unzipPath) + File.separator + "rest" + File.separator + "Bitmaps" + File.separator;
                          File destinationFileParent = new File(destinationFileParentPath);
                          destinationFileParent.mkdirs();
                          String destinationFileParentPath1 = String.valueOf(unzipPath) + File.separator + "rest";
                          File destinationFileParent1 = new File(destinationFileParentPath1);
                          File dir = new File(sourceFilePath);
                          File[] directoryListing = dir.listFiles();
                          // The default is 10, and 0 also becomes 10. For example, 25 bitmaps with
                          // no setting are sent as batches of 10, 10 and 5.
                          String filesCountString = configProps.getProperty("no.of.files.for.cloud");
                          int filesCount = 10;
                          if (filesCountString != null && !filesCountString.trim().isEmpty()) {
                              filesCount = Integer.parseInt(filesCountString);
                              if (filesCount == 0) {
                                  filesCount = 10;
                              }
                          }
                          if (directoryListing != null) {
                              int count = 0;
                              int fileCount = 0;
                              for (File child : directoryListing) {
                                  fileCount++;
                                  if (count + 1 == filesCount) {
                                      String destinationFilePath = String.valueOf(destinationFileParentPath) + child.getName();
                                      File destinationFile = new File(destinationFilePath);
                                      Utilities.copyFileUsingStream(child, destinationFile);
                                      Utilities.zipChunks(destinationFileParent1, apiResultsFolderPath, false);
                                      captureData = new FileInputStream(apiResultsFolderPath);
                                      decoder = new Base64();
                                      decoder = new Base64();
                                      imgB = IOUtils.toByteArray(captureData);
                                      encodedStr = Base64.encodeBase64String(imgB);
                                      map.put("data", encodedStr);
                                      connectUrl = connectionUrl + "aut" + "/" + "captureResultsByChunk";
                                      executionResultsFolderPath = clientRequestForRestService(connectUrl, map);

                                      if (captureData != null)
                                          captureData.close();
                                      FileUtils.deleteDirectory(destinationFileParent);
                                      destinationFileParent.mkdirs();
                                      count = 0;

                                  } else {
                                      String destinationFilePath = String.valueOf(destinationFileParentPath) + child.getName();
                                      File destinationFile = new File(destinationFilePath);
                                      Utilities.copyFileUsingStream(child, destinationFile);
                                      count++;
                                  }
                                  if (fileCount == directoryListing.length && count != 0) {
                                      Utilities.zipChunks(destinationFileParent1, apiResultsFolderPath, false);
                                      captureData = new FileInputStream(apiResultsFolderPath);
                                      decoder = new Base64();
                                      decoder = new Base64();
                                      imgB = IOUtils.toByteArray(captureData);
                                      encodedStr = Base64.encodeBase64String(imgB);
                                      map.put("data", encodedStr);
                                      connectUrl = connectionUrl + "aut" + "/" + "captureResultsByChunk";
                                      executionResultsFolderPath = clientRequestForRestService(connectUrl, map);
                                      if (captureData != null)
                                          captureData.close();
                                      FileUtils.deleteDirectory(destinationFileParent);
                                      destinationFileParent.mkdirs();
                                  }
                              }
                          }
                          Utilities.deleteFolder(destinationFileParent1);
                          map = new HashMap();
                          map.put("testRunVO", testRunVO);
                          map.put("caseId", scriptVO.getCaseId());
                          map.put("automationType", autoTypeDomainId);
                          map.put("runId", scriptVO.getTestRunId());
                          map.put("resultList", resultList);
                          map.put("scriptVOCount", scriptVOCount);
                          map.put("timeZone", automationEngine.getAdapterTimeZone());
                          map.put("executionResultsFolderPath", executionResultsFolderPath);
                          connectUrl = connectionUrl + "aut" + "/" + "captureAndUpdateResult";
                          clientRequestForRestService(connectUrl, map);
                          System.out.println("After sending  result to server: " + scriptVO.getCaseId());
                      }
                      runList.add(runpk);
                  }
                  map = new HashMap();
                  map.put("adapterId", testRunVO.getAdapter());
                  map.put("executionResultsFolderPath", executionResultsFolderPath);
                  map.put("executionfolderId", testRunVO.getExecutionFolderId());
                  connectUrl = connectionUrl + "aut" + "/" + "cleanExecutionFolder";
                  output = clientRequestForRestService(connectUrl, map);
                  automationEngine.stopEngine();
                  System.out.println("After cleaning the exec folder at server and making adapter as free");
                  connectUrl = getTestExecutionManagerUrl("getRunStat");
                  map = new HashMap();
                  map.put("runList", runList);
                  output = null;
                  output = clientRequestForRestService(connectUrl, map);
                  List<StatusVO> runStatListFromserver = mapper.readValue(output, List.class);
                  Map imap1 = null;
                  int j = 0;
                  // status is replaced on each pass, so with several entries the last one is
                  // returned, and with no entries status stays null.
                  while (j < runStatListFromserver.size()) {
                      imap1 = (Map) runStatListFromserver.get(j);
                      StatusVO statusVO = mapper.convertValue(imap1, StatusVO.class);
                      status = new Status();
                      status.setSuccess(statusVO.getSuccess());
                      List messageList = new ArrayList();
                      messageList.add(statusVO.getMessage());
                      status.setMessages(messageList);
                      status.setRunStatus(statusVO.getEsignatureText());
                      status.setId(testRunVOList.get(j).getCaseId());
                      status.setRunId(statusVO.getEntityId());
                      j = j + 1;
                  }
              } else {
                  connectUrl = getTestExecutionManagerUrl("executeAndSaveAutomationResults");
                  map = new HashMap();
                  map.put("testRunVO", testRunVO);
                  map.put("scriptVOList", scriptVOList);
                  map.put("projectName", workspaceName);
                  output = null;
                  output = clientRequestForRestService(connectUrl, map);
                  returnList = mapper.readValue(output, List.class);
                  System.out.println("after saving results");
                  connectUrl = getTestExecutionManagerUrl("updateAdapterStatus");
                  map = new HashMap();
                  map.put("adapterId", testRunVO.getAdapter());
                  map.put("returnList", returnList);
                  map.put("projectName", workspaceName);
                  map.put("isError", false);
                  output = null;
                  output = clientRequestForRestService(connectUrl, map);
                  List<StatusVO> statusVOListFromserver = mapper.readValue(output, List.class);
                  // Only the first status is read, and the case id is not set on this Status. An
                  // empty list makes next() throw NoSuchElementException, which reaches the caller
                  // as MasterCraftBSException.
                  Iterator itrStatus = statusVOListFromserver.iterator();
                  imap = (Map) itrStatus.next();
                  System.out.println("after updating adapter status");
                  StatusVO statusVO = mapper.convertValue(imap, StatusVO.class);
                  status = new Status();
                  status.setSuccess(statusVO.getSuccess());
                  List messageList = new ArrayList();
                  messageList.add(statusVO.getMessage());
                  status.setMessages(messageList);
                  status.setRunStatus(statusVO.getEsignatureText());
                  status.setRunId(statusVO.getEntityId());
              }
              System.out.println("before control returns");
              return status;
        } catch (Exception e) {
            // Sends the same failure notice as the batch overload; there is no finally block
            // because no timer is started.
            try {
                if (!"The adapter which you are trying to connect is currently busy.Please choose another adapter."
                        .equalsIgnoreCase(e.getMessage()) && testRunVO.getAdapter() != null) {
                    connectUrl = getTestExecutionManagerUrl("updateAdapterStatus");
                    map = new HashMap();
                    map.put("adapterId", testRunVO.getAdapter());
                    map.put("returnList", null);
                    map.put("projectName", workspaceName);
                    map.put("isError", true);
                    clientRequestForRestService(connectUrl, map);
                }
            } catch (Throwable e1) {
            }
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
    } 

    /**
     * Attaches files to an existing run, identified down to its run id, by posting to
     * addAttachmentsToRun with isScreenShots false. The map is sent as given and must have at
     * least one entry. Only the success flag is returned, without messages, and errors are
     * rethrown without being printed.
     */
    public Status addAttachmentsToRun(String workspaceName, String releaseName, String releaseIterationName,
            String testCycleName, String testSuiteName, String caseId, String testRunId, HashMap<String,String> attachmentMap) throws MasterCraftBSException {
        Status status = null;
        TestRunVO runVO = new TestRunVO();
        try {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(releaseName, "Release Name");
            throwErrorIfNull(releaseIterationName, "Release Iteration Name");
            throwErrorIfNull(testCycleName, "Test Cycle Name");
            throwErrorIfNull(testSuiteName, "Test Suite Name");
            throwErrorIfNull(caseId, "Case Id");
            throwErrorIfNull(testRunId, "Test Run Id");
            if(attachmentMap==null||attachmentMap.isEmpty()){
                throw new IllegalArgumentException("attachmentMap must not be null or empty");
            }
            runVO.setReleaseName(releaseName);
            runVO.setReleaseIterationName(releaseIterationName);
            runVO.setTestCycleName(testCycleName);
            runVO.setTestSetName(testSuiteName);
            runVO.setProjectName(workspaceName);
            runVO.setCaseId(caseId);
            runVO.setTestRunId(testRunId);
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getTestExecutionManagerUrl("addAttachmentsToRun");
            Map map = new HashMap();
            // This flag is the only difference from the screenshot request, which calls the same
            // endpoint with the same map key.
            map.put("isScreenShots",false);
            map.put("attachmentMap", attachmentMap);
            map.put("runVO", runVO);
            String output = clientRequestForRestService(connectUrl, map);
            StatusVO statusVO = mapper.readValue(output, StatusVO.class);
            status = new Status();
            status.setSuccess(statusVO.getSuccess());
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }
    
    
    
    /**
     * Uses the same endpoint and request shape as addAttachmentsToRun but sets isScreenShots to
     * true; the screenshot map is sent under the key attachmentMap, and only the success flag
     * comes back.
     */
    public Status addScreenshotsToRun(String workspaceName, String releaseName, String releaseIterationName,
            String testCycleName, String testSuiteName, String caseId, String testRunId, HashMap<String,String> screenshotMap) throws MasterCraftBSException {
        Status status = null;
        TestRunVO runVO = new TestRunVO();
        try {
            List<String> screenshotNamesList = new ArrayList<String>();
                throwErrorIfConnIdProNameNull(connectionId, workspaceName);
                throwErrorIfNull(releaseName, "Release Name");
                throwErrorIfNull(releaseIterationName, "Release Iteration Name");
                throwErrorIfNull(testCycleName, "Test Cycle Name");
                throwErrorIfNull(testSuiteName, "Test Suite Name");
                throwErrorIfNull(caseId, "Case Id");
                throwErrorIfNull(testRunId, "Test Run Id");
                if(screenshotMap==null||screenshotMap.isEmpty()){
                    throw new IllegalArgumentException("screenshotMap must not be null or empty");
                }
                runVO.setReleaseName(releaseName);
                runVO.setReleaseIterationName(releaseIterationName);
                runVO.setTestCycleName(testCycleName);
                runVO.setTestSetName(testSuiteName);
                runVO.setProjectName(workspaceName);
                runVO.setCaseId(caseId);
                runVO.setTestRunId(testRunId);
             ObjectMapper mapper = new ObjectMapper();
             String connectUrl = getTestExecutionManagerUrl("addAttachmentsToRun");
             Map map = new HashMap();
             map.put("isScreenShots",true);
             map.put("attachmentMap", screenshotMap);
             map.put("runVO", runVO);
             String output = clientRequestForRestService(connectUrl, map);
             StatusVO statusVO = mapper.readValue(output, StatusVO.class);
             status = new Status();
             status.setSuccess(statusVO.getSuccess());
             return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }
    
    /**
     * Returns true for null, or for text that starts with one or more digits and has no ASCII
     * letters after them. For example, 4, 1,3 and 2-6 are valid, while a4 and 4b are not; any
     * other characters after the digits are allowed.
     */
    private Boolean validateDataRowNo(String dataRowNo){
        boolean isValid = false;
        if(dataRowNo!=null && dataRowNo!=""){
            if(dataRowNo.matches("^[0-9]+[^a-zA-Z]*$")){
                isValid = true;
                return isValid;
            }
        }else{
            isValid = true;
            return isValid;
        }
        return isValid;
    }
    
    /**
     * Maps the datapool count to the value sent to the server. Null gives the default 1 and
     * "Iterate until done" gives ALL. Other text is returned unchanged once Integer.valueOf
     * confirms it is an integer, so 7 returns 7. Any parse failure becomes a generic Exception
     * with a fixed message.
     */
    private String validateDataPoolIteration(String datapoolIteration) throws Exception{
        String datapool="1";
        try {
        if(datapoolIteration!=null && datapoolIteration!=""){
            datapool = datapoolIteration;
            if(datapoolIteration.equals("Iterate until done"))
                datapool = "ALL";
            else
                Integer.valueOf(datapoolIteration);
        }
        } catch (Exception e) {
            throw new Exception("Please provide valid Datapool Iteration Count");
        }
        
        return datapool;
    }

    /**
     * Parses one QTP bound. The literal 0 is rejected with toFrom in the message, and text that is
     * not an integer throws a generic Exception. Both callers reject null first, so they always
     * get the parsed value. Example: "12" returns 12, and "0" with toFrom Iteration End gives
     * "Iteration End cannot be 0."
     */
    private Integer validateQTPIterationMode(String iteration,String toFrom)throws Exception{
        Integer validIteration=0;
        if(iteration!=null && iteration!=""){
            if(iteration.equals("0")){
                throw new IllegalArgumentException(toFrom +" cannot be 0.");
            }
            try {
                validIteration = Integer.valueOf(iteration);
            } catch (Exception e) {
                throw new Exception("Please provide valid "+toFrom);
            }
        }
        return validIteration;
    }
    
    /**
     * Builds the step number shown to callers. For AUTO-TYPE-QTP it is the stored called step
     * number. For other types, a called step shows as the called step number, a dot and its own
     * step number, so calledStepNo 2 and step 4 give 2.4. An ordinary step shows only its own
     * number.
     */
    private String getStepNo(StepExecutionVO stepExecVO){
     boolean isCalled = stepExecVO.getIsCalledStep();
     String automationType = stepExecVO.getAutomationType();
     String stepNo = null;
     String calledStepNo = null;
     if(automationType!=null && automationType.equals("AUTO-TYPE-QTP")){
         calledStepNo = stepExecVO.getCalledStepNo();
         stepNo = calledStepNo;
     }else{
         calledStepNo = stepExecVO.getCalledStepNo();
          if(isCalled){
             stepNo = calledStepNo+"."+stepExecVO.getTestStepVO().getStepNo();
          }else{
              stepNo = stepExecVO.getTestStepVO().getStepNo().toString();
          }
     }                
     return stepNo;
    }
    /**
     * Flattens a step's parameters into text, using parameterVOList first and falling back to
     * inputParameterVOList when that is null or empty. Each element is read as a raw map; named
     * parameters give name:value and unnamed ones give just the value, each followed by a comma.
     * Example: a=1 and an unnamed 2 give a:1,2, and no parameters give an empty string.
     */
    private String getParameters(TestStepCrudVO testStep) {
        String parameters = "";
        ObjectMapper mapper = new ObjectMapper();
        List params = testStep.getParameterVOList();
        InputParamVO ipvo = null;
        if (params == null || params.isEmpty()) {
            params = null;
            params = testStep.getInputParameterVOList();
            if (params == null || params.isEmpty()) {
                return parameters;
            }
        }
        for (int i = 0; i < params.size(); i++) {
            Map imap = (Map) params.get(i);
            ipvo = mapper.convertValue(imap, InputParamVO.class);
            if (ipvo.getName() != null && !"".equals(ipvo.getName())) {
                parameters += ipvo.getName() + ":" + ipvo.getValue() + ",";
            } else
                parameters += ipvo.getValue() + ",";
        }
        return parameters;
    }
    
    /**
     * Creates a session suite: a TestSetVO of type "Test Session Set" placed under the fixed cycle
     * "Test Sessions" of the given release iteration, posted to addTestSession. Validation uses
     * ReleaseManager's static helpers. The Status carries the success flag and the single server
     * message but no run data.
     */
    public Status addTestSession(String workspacename, String releaseName, String releaseIterationName,
            TestSuite testSession) throws MasterCraftBSException {
        Status status = null;
        try {
            ReleaseManager.throwErrorIfConnIdProNameNull(connectionId, workspacename);
            ReleaseManager.throwErrorIfNull(testSession, "testSession");
            // Session suites always live in this named cycle, so callers never pass a cycle name
            // for session operations.
            String testCycleName = "Test Sessions";
            TestSetVO testSetVO = new TestSetVO();
            TestCycleVO testCycleVO = new TestCycleVO();
            ReleaseVO releaseVO = new ReleaseVO();
            DomainValueVO typeVO = new DomainValueVO();
            ReleaseManager.throwErrorIfNull(testSession.getName(), "TestSuite Name");
            testSetVO.setName(testSession.getName());
            testSetVO.setDescription(testSession.getDescription());
            releaseVO.setName(releaseName);
            releaseVO.setIterationPhase(releaseIterationName);
            releaseVO.setProjectName(workspacename);
            testCycleVO.setName(testCycleName);
            testCycleVO.setReleaseVO(releaseVO);
            typeVO.setDomainValue("Test Session Set");
            testSetVO.setTestSetType(typeVO);
            testSetVO.setTestCycleVO(testCycleVO);
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getTestExecutionManagerUrl("addTestSession");
            Map map = new HashMap();
            map.put("testSetVO", testSetVO);
            String output = clientRequestForRestService(connectUrl, map);
            StatusVO statusVO = mapper.readValue(output, StatusVO.class);
            status = new Status();
            status.setSuccess(statusVO.getSuccess());
            List messageList = new ArrayList();
            messageList.add(statusVO.getMessage());
            status.setMessages(messageList);                        
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }
    
    /**
     * Deletes a session suite by name under the same fixed "Test Sessions" cycle, and all four
     * names are required. Here success is read from the reply's isSuccessful().
     */
    public Status deleteTestSession(String workspacename, String releaseName, String releaseIterationName,
            String testSessionName) throws MasterCraftBSException {
        try {
            ReleaseManager.throwErrorIfConnIdProNameNull(connectionId, workspacename);
            ReleaseManager.throwErrorIfNull(releaseName, "Release");
            ReleaseManager.throwErrorIfNull(releaseIterationName, "ReleaseIterationName");
            ReleaseManager.throwErrorIfNull(testSessionName, "TestSessionName");
            String testCycleName = "Test Sessions";
            ReleaseVO releaseVO = new ReleaseVO();
            TestCycleVO testCycleVO = new TestCycleVO();
            TestSetVO testSetVO = new TestSetVO();            
            releaseVO.setName(releaseName);
            releaseVO.setIterationPhase(releaseIterationName);
            releaseVO.setProjectName(workspacename);
            testCycleVO.setName(testCycleName);
            testCycleVO.setReleaseVO(releaseVO);
            testSetVO.setName(testSessionName);                        
            testSetVO.setTestCycleVO(testCycleVO);
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getTestExecutionManagerUrl("deleteTestSession");
            Map map = new HashMap();
            map.put("testSetVO", testSetVO);
            String output = clientRequestForRestService(connectUrl, map);
            StatusVO statusVO = mapper.readValue(output, StatusVO.class);
            Status status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> messageList = new ArrayList<String>();
            messageList.add(statusVO.getMessage());
            status.setMessages(messageList);
            return status;

        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
    }
    
    /**
     * Updates a session suite: testSessionName finds the existing suite, and testSession supplies
     * the new name and description. The suite type is sent again as "Test Session Set".
     */
    public Status updateTestSession(String workspacename, String releaseName, String releaseIterationName,
            String testSessionName, TestSuite testSession) throws MasterCraftBSException {
        try {
            ReleaseManager.throwErrorIfConnIdProNameNull(connectionId, workspacename);
            ReleaseManager.throwErrorIfNull(testSession, "testSession");
            String testCycleName="Test Sessions";
            ReleaseVO releaseVO = new ReleaseVO();
            TestCycleVO testCycleVO = new TestCycleVO();
            TestSetVO testSetVO = new TestSetVO();
            DomainValueVO typeVO = new DomainValueVO();
            ReleaseManager.throwErrorIfNull(releaseName, "Release Name");
            releaseVO.setName(releaseName);            
            ReleaseManager.throwErrorIfNull(releaseIterationName, "ReleaseIteration Name");
            releaseVO.setIterationPhase(releaseIterationName);
            releaseVO.setProjectName(workspacename);
            testCycleVO.setName(testCycleName);
            testCycleVO.setReleaseVO(releaseVO);
            ReleaseManager.throwErrorIfNull(testSession.getName(), "TestSuite Name");
            testSetVO.setName(testSession.getName());                                    
            testSetVO.setDescription(testSession.getDescription());
            ReleaseManager.throwErrorIfNull(testSessionName, "Previous TestSuite Name");
            // The old name travels as previousTestSetName, so a rename works because the server
            // sees both the old and the new name.
            testSetVO.setPreviousTestSetName(testSessionName);            
            testSetVO.setTestCycleVO(testCycleVO);
            typeVO.setDomainValue("Test Session Set");
            testSetVO.setTestSetType(typeVO);
            
            Map map = new HashMap();
            map.put("testSetVO", testSetVO);
            String connectUrl = getTestExecutionManagerUrl("updateTestSession");
            String output = clientRequestForRestService(connectUrl, map);
            ObjectMapper mapper = new ObjectMapper();
            String key = null;
            StatusVO statusVO = mapper.readValue(output, StatusVO.class);
            Status status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> messageList = new ArrayList<String>();
            messageList.add(statusVO.getMessage());
            status.setMessages(messageList);
            return status;

        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }

    }    
    
    /**
     * Adds an ad hoc test case with steps to a session suite and records its run in one request.
     * Each ExecutionStep becomes a new step numbered from 1 in list order, and the case carries
     * the name, priority and description. The Status includes the e-signature text as run status
     * and the entity id as run id.
     */
    public Status addSessionTest(String workspaceName, String releaseName, String releaseIterationName,
            String testSessionName, String name, String casePriority, String description,
            List<ExecutionStep> executionStepList) throws MasterCraftBSException {
        String testCycleName="Test Sessions";
        Status status = null;
        try {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(releaseName, "Release Name");
            throwErrorIfNull(releaseIterationName, "Release Iteration Name");
            throwErrorIfNull(testSessionName, "Test Session Name");
            throwErrorIfNull(name, "Case Name");
            throwErrorIfNull(casePriority, "Priority");
            throwErrorIfNull(executionStepList, "Execution Step List");
            TestRunVO runVO = new TestRunVO();
            StepExecutionVO stepExecutionVO = null;
            TestStepCrudVO testStepVO=null;
            ExecutionStep executionStep = null;
            List<StepExecutionVO> stepExecutionList=new ArrayList<StepExecutionVO>();
            if(executionStepList.size()==0)
                throw new IllegalArgumentException("Minimum one Execution Step is required to add step and run to test.");
            DomainValueVO executionStatus=null;
            Map<String,StepExecutionVO>stepExecutionDataVOMap=new HashMap<String, StepExecutionVO>();
            for (int i = 0; i < executionStepList.size(); i++) {
                stepExecutionVO = new StepExecutionVO();
                executionStatus = new DomainValueVO();
                testStepVO=new TestStepCrudVO();
                executionStep = executionStepList.get(i);
                throwErrorIfNull(executionStep.getDescription(), "Description(User Action) of Execution Step");                
                throwErrorIfNull(executionStep.getExpectedResult(), "Expected Result of Execution Step");
                throwErrorIfNull(executionStep.getActualResult(), "Actual Result of Execution Step");
                throwErrorIfNull(executionStep.getStatus(), "Status of Execution Step");
                // Every step is new, with id -1 and sequential numbering. For three steps, the
                // server receives step numbers 1, 2 and 3 named Step 1, Step 2 and Step 3.
                testStepVO.setId(-1L);
                testStepVO.setDescription(executionStep.getDescription());
                testStepVO.setExpectedResult(executionStep.getExpectedResult());
                testStepVO.setExpectedResult(executionStep.getExpectedResult());
                testStepVO.setStepNo(i+1);
                testStepVO.setName("Step "+(i+1));
                stepExecutionVO.setActualResult(executionStep.getActualResult());
                stepExecutionVO.setStatusDV(executionStep.getStatus());
                stepExecutionVO.setStepNo(executionStep.getStepNo());
                // The status text travels in statusDV, while status itself is an empty
                // DomainValueVO.
                stepExecutionVO.setStatus(executionStatus);
                stepExecutionVO.setUpdated(true);
                // This overwrites the caller's step number set a few lines above, so only the
                // generated number is sent.
                stepExecutionVO.setStepNo(testStepVO.getStepNo().toString());
                stepExecutionVO.setTestStepVO(testStepVO);
                stepExecutionList.add(stepExecutionVO);
            }
            
            runVO.setTestSetName(testSessionName);
            runVO.setProjectName(workspaceName);
            runVO.setReleaseName(releaseName);
            runVO.setReleaseIterationName(releaseIterationName);
            runVO.setTestCycleName(testCycleName);
            runVO.setTestSetName(testSessionName);
            runVO.setStepExecutionList(stepExecutionList);
            DomainValueVO testCasePriority=new DomainValueVO();
            testCasePriority.setDomainValue(casePriority);
            TestCaseDetailsCrudVO testCaseDetailVO=new TestCaseDetailsCrudVO();
            testCaseDetailVO.setName(name);
            testCaseDetailVO.setCasePriority(testCasePriority);
            testCaseDetailVO.setDescription(description);
            TestCaseCrudVO testCaseCrudVO=new TestCaseCrudVO();
            testCaseCrudVO.setTestCaseDetails(testCaseDetailVO);
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getTestExecutionManagerUrl("addSessionTest");
            Map map = new HashMap();
            map.put("testCaseCrudVO", testCaseCrudVO);
            map.put("runVO", runVO);
            String output = clientRequestForRestService(connectUrl, map);
            StatusVO statusVO = mapper.readValue(output, StatusVO.class);
            status = new Status();
            status.setSuccess(statusVO.getSuccess());
            List messageList = new ArrayList();
            messageList.add(statusVO.getMessage());
            status.setMessages(messageList);
            status.setRunStatus(statusVO.getEsignatureText());
            status.setRunId(statusVO.getEntityId());
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
    
    }
    
    /**
     * Asks the server through adapterCheck whether the named adapter is available.
     * Boolean.parseBoolean returns true only for the reply true in any letter case, so any other
     * text reads as false.
     */
    public boolean checkAdapterStatus(String adapterName) throws MasterCraftBSException {
        try {
            throwErrorIfNull(adapterName, "adapterName");
            String connectUrl = getTestExecutionManagerUrl("adapterCheck");
            Map map = new HashMap();
            map.put("adapterName",adapterName);
            String output = clientRequestForRestService(connectUrl, map);
            return Boolean.parseBoolean(output);
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * Records a run with given times and status but no steps, through createRun. Start and end are
     * parsed with the inherited getDate and then reformatted with getDateStr, and custom fields
     * follow the usual null-or-non-empty rule. The Status also carries the reply's version id as
     * its id.
     */
    public Status addDirectRun(String workspaceName, String releaseName, String phaseName,
            String testCycleName, String testSuiteName, TestRun run,String caseId, String buildName,
            Map<String, Field> runCustomFieldValues) throws MasterCraftBSException {
        TestRunVO inputTestRunVO = new TestRunVO();
        Map map = null;
        String connectUrl = null;
        ObjectMapper mapper = new ObjectMapper();
        Status status=null;
        try {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(releaseName, "Release Name");
            throwErrorIfNull(phaseName, "Release Iteration Name");
            throwErrorIfNull(testCycleName, "Test Cycle Name");
            throwErrorIfNull(testSuiteName, "Test Suite Name");
            throwErrorIfNull(caseId, "case Id");
            // The start time, end time and run status are required, and each date is parsed right
            // after its own null check, so a bad start time fails before the end time is looked
            // at.
            throwErrorIfNull(run.getStartTime(), "Start time");
            Date startDate=getDate(run.getStartTime());
            throwErrorIfNull(run.getEndTime(), "End time");
            Date endDate=getDate(run.getEndTime());
            throwErrorIfNull(run.getRunStatus(), "Run Status");
            Map<String, CustomFieldDataVO> customFieldDataVOMap = new HashMap<String, CustomFieldDataVO>();
            if(runCustomFieldValues != null){
                Map<String, Field> fieldValues = runCustomFieldValues;
                Field testRunField = null;
                Set keySet = fieldValues.keySet();
                Iterator itr = keySet.iterator();
                String key = null;
                CustomFieldDataVO customFieldDataVO = null;
                if(fieldValues.size() == 0)
                    throw new IllegalArgumentException("Test Run field values map is empty.");
                while (itr.hasNext()) {
                    key = itr.next().toString();
                    testRunField = fieldValues.get(key);
                    customFieldDataVO = formCustomFieldDataVO(testRunField);
                    customFieldDataVOMap.put(key, customFieldDataVO);
                }
            }
            inputTestRunVO.setProjectName(workspaceName);
            inputTestRunVO.setReleaseName(releaseName);
            inputTestRunVO.setReleaseIterationName(phaseName);
            inputTestRunVO.setTestCycleName(testCycleName);
            inputTestRunVO.setTestSetName(testSuiteName);
            inputTestRunVO.setCaseId(caseId);
            inputTestRunVO.setBuildName(buildName);
            String startDateString=getDateStr(startDate);
            // The current hour and minute are appended to both dates without zero padding. At 9:05
            // the start becomes <date> 9:5:00.000 and the end <date> 9:5:59.999, so a run with one
            // start and end date spans that single minute.
            String CurrentTime=new Date().getHours()+":"+new Date().getMinutes();
            startDateString=String.format("%s "+ CurrentTime+":00.000", startDateString);
            inputTestRunVO.setStartDateString(startDateString);
            String endDateString=getDateStr(endDate);
            endDateString=String.format("%s "+CurrentTime+":59.999", endDateString);
            inputTestRunVO.setEndDateString(endDateString);
            inputTestRunVO.setStatusStr(run.getRunStatus());
            connectUrl = getTestExecutionManagerUrl("createRun");
            map = new HashMap();
            map.put("inputTestRunVO", inputTestRunVO);
            map.put("customFieldDataVOMap", customFieldDataVOMap);
            String output = clientRequestForRestService(connectUrl, map);
            StatusVO statusVO = mapper.readValue(output, StatusVO.class);
            status = new Status();
            status.setSuccess(statusVO.getSuccess());
            status.setRunStatus(statusVO.getEsignatureText());
            status.setRunId(statusVO.getEntityId());
            // The version id from the reply becomes the Status id, next to the entity id stored as
            // run id.
            status.setId(statusVO.getVersionId().toString());
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    
}
