package com.tcs.mc.bs;

import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.defect.Defect;
import com.tcs.mc.bs.vo.exec.Configuration;
import com.tcs.mc.bs.vo.req.Requirement;
import com.tcs.mc.bs.vo.rplan.Build;
import com.tcs.mc.bs.vo.rplan.Release;
import com.tcs.mc.bs.vo.rplan.ReleaseHierarchy;
import com.tcs.mc.bs.vo.rplan.ReleaseIteration;
import com.tcs.mc.bs.vo.rplan.TSTest;
import com.tcs.mc.bs.vo.rplan.TestCycle;
import com.tcs.mc.bs.vo.rplan.TestSuite;
import com.tcs.mc.bs.vo.tcase.Test;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.ProjectVO;
import com.tcs.stest.vo.ReleaseHierarchyVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.defect.DefectPopulateVO;
import com.tcs.stest.vo.req.BaseLineVO;
import com.tcs.stest.vo.req.RequirementVO;
import com.tcs.stest.vo.tcase.TestCaseVO;
import com.tcs.stest.vo.tplan.BuildVO;
import com.tcs.stest.vo.tplan.ReleaseVO;
import com.tcs.stest.vo.tplan.TestCycleVO;
import com.tcs.stest.vo.tplan.TestSetVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Client for the server's release-planning endpoints. Each public method checks the session id and
 * workspace first, fills request VOs, and puts them in a map under the key names the server reads.
 * It then posts the map with clientRequestForRestService and reads the JSON reply with Jackson.
 * Any exception on the way, including a failed validation, is rethrown as MasterCraftBSException
 * carrying only the original message.
 */
public class ReleaseManager extends ConnectionManager {

	/**
	 * Opens a new session from user credentials through ConnectionManager.
	 */
	public ReleaseManager(String serverUrl, String userId,String pwd) throws Exception {
		super(serverUrl, userId,pwd);
	}
	/**
	 * This constructor creates an instance of ReleaseManager class.
	 * 
	 * @param connectionId
	 *            session id to be used to get communicate with server.
	 * @param serverUrl
	 *            base url of server the base url to which all request has to be
	 *            posted. Ex like http://localhost:8085/stestwebapp/services/v1
	 * @throws Exception
	 */
	public ReleaseManager(String connectionId, String serverUrl)
			throws Exception {
		super(connectionId, serverUrl);
	}
	/**
	 * Copies the session id and server URL of an existing manager, so both objects work against
	 * the same server session.
	 */
	public ReleaseManager(ConnectionManager connectionManager) throws Exception {
		super(connectionManager.getConnectionId(), connectionManager.getServerUrl());		
	}
	/**
	 * Path segment shared by every endpoint of this class. It ends in a slash because
	 * getReleaseManagerUrl appends the method name directly after it.
	 */
	protected String releaseManagerRest = "releaseManager/";
	/**
	 * These endpoint names are protected, non-final fields, so a subclass can redirect a call by
	 * reassigning one. addRelease, addReleaseIteration, addTestCycle, addTestSuite and the delete
	 * methods pass literal names instead and ignore these fields.
	 */
	protected String getReleaseTreeLevelsToManageBuildsPath = "getReleaseTreeLevelsToManageBuilds";
	protected String retrieveReleasesPath = "retrieveReleases";
	protected String retrieveReleaseIterationsPath = "retrieveReleaseIterations";
	protected String retrieveTestCyclesPath = "retrieveTestCycles";
	protected String retrieveTestSuitesPath = "retrieveTestSuites";
	protected String retrieveTSuiteTestsPath = "retrieveTSuiteTests";
	protected String linkTestToTestSuitePath = "linkTestToTestSuite";
	protected String planRequirementsToReleasePath = "planRequirementsToRelease";
	protected String planRequirementsToReleaseIterationPath = "planRequirementsToReleaseIteration";
	protected String retrieveArchivedReleasesPath = "retrieveArchivedReleases";
	protected String planDefectsToReleasePath = "planDefectsToRelease";
	protected String updateReleasePath = "updateRelease";
	protected String updateReleaseIterationPath = "updateReleaseIteration";
	protected String updateTestCyclePath = "updateTestCycle";
	protected String updateTestSuitePath = "updateTestSuite";
	protected String updateTestsPath = "updateTests";
	protected String retrieveBuildsPath = "retrieveBuilds";
	protected String addBuildPath = "addBuild";
	protected String updateBuildPath = "updateBuild";
	protected String linkRequirementsToBuildPath = "linkRequirementsToBuild";
	protected String linkDefectsToBuildPath = "linkDefectsToBuild";
	protected String archiveReleasePath = "archiveRelease";
	
	
	/**
	 * Builds the endpoint as connectionUrl + "releaseManager/" + methodName with no separator
	 * added, so connectionUrl must already end in a slash. With a base of "X/" and "addBuild" the
	 * result is "X/releaseManager/addBuild". A null connectionUrl becomes the text "null" through
	 * String.valueOf instead of throwing.
	 */
	private String getReleaseManagerUrl(String methodName){
		return new StringBuilder(String.valueOf(connectionUrl)).append(releaseManagerRest).append(methodName).toString();
	}
	
	/**
	 * This method will fetch all Release Hierarchy levels in specific workspace
	 * @param workspacename name of workspace.
	 * @return a list of ReleaseHierarchy
	 * @throws MasterCraftBSException
	 */
	public List<ReleaseHierarchy> getReleaseTreeLevelsToManageBuilds(String workspacename)throws MasterCraftBSException{
		// Returns each level's name and sequence only, in the order the server sent them. Returns
		// null when the workspace has no levels.
		List<ReleaseHierarchy> releaseHierarchyList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			Map map = new HashMap();
			map.put("workspacename", workspacename);			
			String connectUrl = getReleaseManagerUrl(getReleaseTreeLevelsToManageBuildsPath);
			String output = clientRequestForRestService(connectUrl, map);			
			ObjectMapper mapper = new ObjectMapper();
			// Read as an untyped Collection, Jackson turns each JSON object into a Map, which
			// convertValue then maps onto the VO. A JSON null body yields null here.
			Collection<Map> releaseHierarchyListFromServer = mapper.readValue(output, Collection.class);
			
			// A null or empty reply makes the method return null rather than an empty list, so
			// callers must check for null. The other retrieve methods follow the same rule.
			if(releaseHierarchyListFromServer!=null && !releaseHierarchyListFromServer.isEmpty()){
				releaseHierarchyList = new ArrayList<ReleaseHierarchy>();
				Iterator<Map> itr = releaseHierarchyListFromServer.iterator();
						
				ReleaseHierarchyVO releaseHierarchyVO = null;
				ReleaseHierarchy releaseHierarchy = null;
				while(itr.hasNext()){
					Map imap = itr.next();
					releaseHierarchyVO = mapper.convertValue(imap, ReleaseHierarchyVO.class);
					releaseHierarchy = new ReleaseHierarchy();
					releaseHierarchy.setLevelName(releaseHierarchyVO.getName());
					releaseHierarchy.setLevelSequence(releaseHierarchyVO.getSequence());
					releaseHierarchyList.add(releaseHierarchy);
				}
				return releaseHierarchyList;
			}
			
			return releaseHierarchyList;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	/**
	 * This method will fetch all Release for specific project.
	 * @param workspacename name of workspace.
	 * @param activeOnly set it to true, if only active release needs to be fetched 
	 * @param archive set it to true,if only Achieved Release needs to be fetched. Note: activeOnly & archive can not be true at the same time
	 * @return returns the list of Release.
	 * @throws MasterCraftBSException
	 */
	public List<Release> retrieveReleases(String workspacename,boolean activeOnly,boolean archive) throws MasterCraftBSException {
		// Returns name, description, dates, version and estimate for each release, or null when
		// none match. activeOnly and archive may not both be true.
		List<Release> releaseListForProject = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setProjectName(workspacename);
			releaseVO.setActiveOnly(activeOnly);
			releaseVO.setArchive(archive);
			
			// The check comes after the VO is filled but before any request, so an invalid flag
			// pair never reaches the server. Its message surfaces as the MasterCraftBSException
			// message.
			if(archive && activeOnly)
				throw new Exception("You can not provide both archive and activeOnly as true.Either of the one should be false");
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			String connectUrl = getReleaseManagerUrl(retrieveReleasesPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			Collection<Map> releaseListForProjectFromServer = mapper.readValue(output, Collection.class);
			
			if(releaseListForProjectFromServer!=null && !releaseListForProjectFromServer.isEmpty()){
				releaseListForProject = new ArrayList<Release>();
				Iterator<Map> itr = releaseListForProjectFromServer.iterator();
				ReleaseVO releaseVOs = null;
				Release release = null;
				while(itr.hasNext()){
					Map imap = itr.next();
					releaseVOs = mapper.convertValue(imap, ReleaseVO.class);
					release = new Release();
					release.setName(releaseVOs.getName());
					release.setDescription(releaseVOs.getDescription());
					release.setStartDate(releaseVOs.getStartDateString());
					release.setEndDate(releaseVOs.getEndDateString());
					release.setVersionNo(releaseVOs.getVersionNo());
					release.setEstimate(releaseVOs.getEstimate());						
					releaseListForProject.add(release);					
				}
				return releaseListForProject;
			}
			
			return releaseListForProject;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method will fetch all ReleaseItrations for specific Release.
	 * @param workspacename name of workspace
	 * @param releaseName name of release for which release iterations needs to be fetched.
	 * @param activeOnly set it to true, if only active release needs to be fetched 
	 * @param archive set it to true, if only Achieved Release needs to be fetched. Note: activeOnly & archive can not be true at the same time 
	 * @return returns the list of Release Iterations.
	 * @throws MasterCraftBSException
	 */
	public List<ReleaseIteration> retrieveReleaseIterations(String workspacename, String releaseName, boolean activeOnly, boolean archive) throws MasterCraftBSException {
		// The release name is sent in the VO's name field here, while addReleaseIteration sends it
		// as the parent release name. Only name, description and dates are copied back into
		// ReleaseIteration.
		List<ReleaseIteration> releaseIterationListForRelease = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release Name");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setProjectName(workspacename);
			releaseVO.setName(releaseName);
			releaseVO.setActiveOnly(activeOnly);
			releaseVO.setArchive(archive);
			// Same mutual-exclusion check as retrieveReleases, made before the request is sent.
			if(archive && activeOnly)
				throw new Exception("You can not provide both archive and activeOnly as true.Either of the one should be false");
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			String connectUrl = getReleaseManagerUrl(retrieveReleaseIterationsPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			Collection<Map> releaseIterationListForProjectFromServer = mapper.readValue(output, Collection.class);
			
			if(releaseIterationListForProjectFromServer!=null && !releaseIterationListForProjectFromServer.isEmpty()){
				releaseIterationListForRelease = new ArrayList<ReleaseIteration>();
				Iterator<Map> itr = releaseIterationListForProjectFromServer.iterator();	
				ReleaseVO releaseVOs = null;
				ReleaseIteration releaseIteration = null;
				while(itr.hasNext()){
					Map imap = itr.next();
					releaseVOs = mapper.convertValue(imap, ReleaseVO.class);
					releaseIteration = new ReleaseIteration();
					releaseIteration.setName(releaseVOs.getName());
					releaseIteration.setDescription(releaseVOs.getDescription());
					releaseIteration.setStartDate(releaseVOs.getStartDateString());
					releaseIteration.setEndDate(releaseVOs.getEndDateString());
					releaseIterationListForRelease.add(releaseIteration);
				}
				return releaseIterationListForRelease;
			}
			
			return releaseIterationListForRelease;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method will fetch list of TestCycles for specified Release and Release Iteration.
	 * @param workspacename name of the workspcae
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the release itration
	 * @param activeOnly set it to true, if only active release needs to be fetched 
	 * @param archive set it to true, if only Achieved Release needs to be fetched. Note: activeOnly & archive can not be true at the same time
	 * @return returns the TestCycle List
	 * @throws MasterCraftBSException
	 */
	public List<TestCycle> retrieveTestCycles(String workspacename, String releaseName, String releaseIterationName, boolean activeOnly, boolean archive) throws MasterCraftBSException {
		// Returns name, description and dates of each cycle, or null when none match. Build name
		// and status are not read back.
		List<TestCycle> testCycleList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release Name");
			throwErrorIfNull(releaseIterationName, "Release Iteration Name");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setProjectName(workspacename);
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setActiveOnly(activeOnly);
			releaseVO.setArchive(archive);
			// Same mutual-exclusion check as retrieveReleases, made before the request is sent.
			if(archive && activeOnly)
				throw new Exception("You can not provide both archive and activeOnly as true.Either of the one should be false");
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			String connectUrl = getReleaseManagerUrl(retrieveTestCyclesPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			
			Collection<Map> testCycleListFromServer = mapper.readValue(output, Collection.class);
			
			if(testCycleListFromServer!=null && !testCycleListFromServer.isEmpty()){
				testCycleList = new ArrayList<TestCycle>();
				Iterator<Map> itr = testCycleListFromServer.iterator();	
				TestCycle tCycle = null;
				TestCycleVO cycleVO = null;
				while(itr.hasNext()){
					Map imap = itr.next();
					cycleVO = mapper.convertValue(imap, TestCycleVO.class);	
					tCycle = new TestCycle();
					tCycle.setName(cycleVO.getName());
					tCycle.setDescription(cycleVO.getDescription());
					tCycle.setStartDate(cycleVO.getStartDateString());					
					tCycle.setEndDate(cycleVO.getEndDateString());
					testCycleList.add(tCycle);
				}
				return testCycleList;
			}
			
			return testCycleList;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method will fetch list of TestSuites for specified Release,Release Iteration and TestCycle.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release 
	 * @param releaseIterationName name of the release iteration
	 * @param testCycleName name of the testCycle for which testSuite needs to be fetch
	 * @param archive set it to true, if only Achieved Release needs to be fetched.
	 * @return returns the list of TestSuite list.
	 * @throws MasterCraftBSException
	 */
	public List<TestSuite> retrieveTestSuites(String workspacename, String releaseName, String releaseIterationName, String testCycleName, boolean archive) throws MasterCraftBSException {
		// Unlike the other retrieve methods, there is no activeOnly flag here, only archive. All
		// four names are required.
		List<TestSuite> testSuiteList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release Name");
			throwErrorIfNull(releaseIterationName, "Release Iteration Name");
			throwErrorIfNull(testCycleName, "Test Cycle Name");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setProjectName(workspacename);
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setTestCycleName(testCycleName);
			releaseVO.setArchive(archive);
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			String connectUrl = getReleaseManagerUrl(retrieveTestSuitesPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			Collection<Map> testSuiteListFromServer = mapper.readValue(output, Collection.class);
			
			// Suites are mapped only when testCycleName is non-empty. An empty name still sends
			// the request, but the method then returns null whatever the server found.
			if(testCycleName!=null && !"".equals(testCycleName) && testSuiteListFromServer!=null && !testSuiteListFromServer.isEmpty()){
				testSuiteList = new ArrayList<TestSuite>();
				Iterator<Map> itr = testSuiteListFromServer.iterator();	
				TestSuite tSuite = null;
				TestSetVO testSuiteVO = null;
				while(itr.hasNext()){
					Map imap = itr.next();
					testSuiteVO = mapper.convertValue(imap, TestSetVO.class);
					tSuite = new TestSuite();
					tSuite.setName(testSuiteVO.getName());
					tSuite.setDescription(testSuiteVO.getDescription());
					testSuiteList.add(tSuite);
				}
				return testSuiteList;
			}
			
			return testSuiteList;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method will fetch list of test(TSTest) attached to the for specified Release,Release Iteration,TestCycle and TestSuite.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the release iteration
	 * @param testCycleName name of the TestCycle
	 * @param testSuiteName name of the TestSuite for which test list needs to be fetch
	 * @return returns the list of tests for the specified test suite
	 * @throws MasterCraftBSException
	 */
	public List<TSTest> retrieveTSuiteTests(String workspacename, String releaseName, String releaseIterationName, String testCycleName, String testSuiteName) throws MasterCraftBSException {
		// Returns one TSTest per test with case id, name, revision, first baseline name and
		// configuration, or null when the suite has no tests.
		List<TSTest> tsTestList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release Name");
			throwErrorIfNull(releaseIterationName, "Release Iteration Name");
			throwErrorIfNull(testCycleName, "Test Cycle Name");
			throwErrorIfNull(testSuiteName, "Test Suite Name");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setProjectName(workspacename);
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setTestCycleName(testCycleName);
			releaseVO.setTestSuiteName(testSuiteName);
			// This query type travels with the request. The literal has to match the value the
			// endpoint reads.
			releaseVO.setQueryType("TestCaseList");
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			String connectUrl = getReleaseManagerUrl(retrieveTSuiteTestsPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			Collection<Map> tsTestListFromServer = mapper.readValue(output, Collection.class);
			
			if(tsTestListFromServer!=null && !tsTestListFromServer.isEmpty()){
				Iterator<Map> itr = tsTestListFromServer.iterator();
				tsTestList = new ArrayList<TSTest>();
				TestCaseVO  caseVO = null;
				TSTest tsTest = null;
				while(itr.hasNext()){
					Map imap = itr.next();
					caseVO = mapper.convertValue(imap, TestCaseVO.class);
					tsTest = new TSTest();
					tsTest.setCaseId(caseVO.getCaseId());
					tsTest.setTestName(caseVO.getName());
					tsTest.setRevisionNo(caseVO.getVersionNo());
					// Only the first baseline's name is kept. A test with several baselines loses
					// the rest, and a test with none leaves the baseline unset.
					if(caseVO.getTestCaseBaseLines()!=null && !caseVO.getTestCaseBaseLines().isEmpty())
						tsTest.setBaseline(caseVO.getTestCaseBaseLines().get(0).getName());
					// A test without a configuration leaves the configuration unset.
					if(caseVO.getConfigVO()!=null){
					Configuration configuration = new Configuration();
					configuration.setConfigId(caseVO.getConfigVO().getTestConfigId());
					configuration.setName(caseVO.getConfigVO().getName());
					configuration.setVersionNo(caseVO.getConfigVO().getVersionNo());
					tsTest.setConfiguration(configuration);
					}
					tsTestList.add(tsTest);					
				}
				return tsTestList;
			}
			
			return tsTestList;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method will add a Release to the specified workspace.
	 * @param workspacename name of the workspace to which release will be added.
	 * @param oRelease Release Object to be added to the specified workspace.
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status addRelease(String workspacename, Release oRelease) throws MasterCraftBSException {
		// Name, start date, end date and status value are required. Description, estimate and
		// version are sent as given, null included.
		Status status = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(oRelease, "oRelease");
			Field statusField = oRelease.getStatus();
			throwErrorIfNull(statusField, "Release Status Values");
						
			ReleaseVO releaseVO = new ReleaseVO();
			throwErrorIfNull(oRelease.getName(), "Name");
			releaseVO.setName(oRelease.getName());
			releaseVO.setDescription(oRelease.getDescription());
			
			throwErrorIfNull(oRelease.getStartDate(), "Start Date");
			// The parsed value is discarded. The call stays so that a start date getDate rejects
			// fails here, before any request, and reaches the caller as MasterCraftBSException.
			// The server receives the caller's unparsed string.
			getDate(oRelease.getStartDate());
			releaseVO.setStartDateString(oRelease.getStartDate());
			
			
			throwErrorIfNull(oRelease.getEndDate(), "Release Date");
			// Validation only, as for the start date. The error label for a null end date reads
			// "Release Date".
			getDate(oRelease.getEndDate());
			releaseVO.setEndDateString(oRelease.getEndDate());
			
			releaseVO.setEstimate(oRelease.getEstimate());
			
			throwErrorIfNull(statusField.getFieldValue(), "Status");
			releaseVO.setStatusDV(statusField.getFieldValue());
			
			releaseVO.setVersionNo(oRelease.getVersionNo());
			// addReleaseIteration posts to this same "addRelease" endpoint with sequence id 1 and
			// a parent release name. This call sends 0 and no parent, and those two values are all
			// that set the two requests apart.
			releaseVO.setSequenceId(0);
			releaseVO.setProjectName(workspacename);
			
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getReleaseManagerUrl("addRelease");
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);			
			String output = clientRequestForRestService(connectUrl, map);
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			// The message is fixed and is set whatever the server answered. Callers must read the
			// success flag, not the message, to know whether the release was added.
			msgs.add("Release added successfully.");
			status.setMessages(msgs);
			return status;
		}catch(Exception e){
			// No stack trace is printed in this catch, unlike most methods. Only the message
			// reaches the caller.
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	
	/**
	 * This method will use to create Release Iteration for the specified Release.
	 * @param workspacename name of the workspace where release is there.
	 * @param releaseName name of the release for which Release Iteration needs to be add.
	 * @param oReleaseIter ReleaseIteration Object which needs to be added to the specified release.
	 * @return status object specifying the success/failure details of the event.  
	 * @throws MasterCraftBSException
	 */
	public Status addReleaseIteration(String workspacename, String releaseName, ReleaseIteration oReleaseIter) throws MasterCraftBSException {
		// The release name is required and is sent as the parent release. The iteration's own
		// name, dates and status value are checked like those of a release, but no version is
		// sent.
		Status status = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
	
			throwErrorIfNull(oReleaseIter, "oReleaseIter");
			Field statusField = oReleaseIter.getStatus();
			throwErrorIfNull(statusField, "ReleaseItr Status Values");
			
			
			ReleaseVO releaseVO = new ReleaseVO();
			
			throwErrorIfNull(releaseName, "Release Name");
			releaseVO.setParentReleaseName(releaseName);
			
			throwErrorIfNull(oReleaseIter.getName(), "Iteration Name");
			releaseVO.setName(oReleaseIter.getName());	
			
			releaseVO.setDescription(oReleaseIter.getDescription());			
			
			throwErrorIfNull(oReleaseIter.getStartDate(), "Start Date");
			// Validation only, as in addRelease. The string is sent to the server unchanged.
			getDate(oReleaseIter.getStartDate());
			releaseVO.setStartDateString(oReleaseIter.getStartDate());
			
			
			throwErrorIfNull(oReleaseIter.getEndDate(), "End Date");
			getDate(oReleaseIter.getEndDate());
			releaseVO.setEndDateString(oReleaseIter.getEndDate());
			
			throwErrorIfNull(statusField.getFieldValue(), "Status");
			releaseVO.setStatusDV(statusField.getFieldValue());
			
			releaseVO.setEstimate(oReleaseIter.getEstimate());
	
			// Same endpoint as addRelease. This request differs from a release only by sequence id
			// 1 and the parent release name set above, so both values must stay for it to be read
			// as an iteration.
			releaseVO.setSequenceId(1);
			releaseVO.setProjectName(workspacename);
			
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getReleaseManagerUrl("addRelease");
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);			
			String output = clientRequestForRestService(connectUrl, map);
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			// Same fixed text as addRelease, although an iteration was added. It is set even when
			// the server reports failure.
			msgs.add("Release added successfully.");
			status.setMessages(msgs);
			return status;
		}catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}	
	}
	
	/**
	 * This method will add testCycle to the specified Release,Release Iteration.
	 * @param workspacename name of the workspace where TestCycle needs to be added.
	 * @param releaseName name of the release 
	 * @param releaseIterationName name of the release iteration.
	 * @param testCycle TestCycle object which needs to be created.
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status addTestCycle(String workspacename, String releaseName, String releaseIterationName, TestCycle testCycle) throws MasterCraftBSException {
		// The status field object is required, but its value is not checked. A null status value
		// is therefore sent inside the domain value.
		Status status = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(testCycle, "TestCycle");
			Field statusField = testCycle.getStatus();
			throwErrorIfNull(statusField, "TestCycle Status Values");
			
			TestCycleVO testCycleVO = new TestCycleVO();
			ReleaseVO releaseVO = new ReleaseVO();
			ProjectVO projectVO = new ProjectVO(); 
			DomainValueVO domainValueVO = new DomainValueVO();
			
			throwErrorIfNull(releaseName, "Release Name");
			releaseVO.setName(releaseName);
			
			throwErrorIfNull(releaseIterationName, "ReleaseIteration Name");
			releaseVO.setIterationPhase(releaseIterationName);			
			
			throwErrorIfNull(testCycle.getName(), "Name");
			testCycleVO.setName(testCycle.getName());
			testCycleVO.setDescription(testCycle.getDescription());
			
			throwErrorIfNull(testCycle.getStartDate(), "Start Date");
			// Validation only. The test cycle's date strings are sent as the caller gave them.
			getDate(testCycle.getStartDate());
			testCycleVO.setStartDateString(testCycle.getStartDate());
			
			
			throwErrorIfNull(testCycle.getEndDate(), "End Date");
			getDate(testCycle.getEndDate());
			testCycleVO.setEndDateString(testCycle.getEndDate());
			
			throwErrorIfNull(testCycle.getStatus(), "Status");
			domainValueVO.setDomainValue(statusField.getFieldValue());
			testCycleVO.setStatus(domainValueVO);
			
			if(testCycle.getBuildName() != null)
				testCycleVO.setBuildName(testCycle.getBuildName());
			
			// The workspace travels as a ProjectVO inside the release here, while updateTestCycle
			// sets a project name on the release. Each endpoint reads its own shape.
			projectVO.setName(workspacename);
			releaseVO.setProjectVO(projectVO);
			testCycleVO.setReleaseVO(releaseVO);
			
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getReleaseManagerUrl("addTestCycle");
			Map map = new HashMap();
			map.put("testCycleVO", testCycleVO);			
			String output = clientRequestForRestService(connectUrl, map);
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			// No entity id is copied into the status here, unlike addRelease. The message comes
			// from the server.
			status.setSuccess(statusVO.getSuccess());
			List messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method create a TestSuite under the specified TestCyle, Release Iteraion and Release.
	 * @param workspacename name of the workspace in which TestSuite needs to be added.
	 * @param releaseName name of the release 
	 * @param releaseIterationName name of the release iteration
	 * @param testCycleName name of the TestCycle
	 * @param testSuite TestSutie object to be added
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status addTestSuite(String workspacename, String releaseName, String releaseIterationName, String testCycleName, TestSuite testSuite) throws MasterCraftBSException {
		// Only the suite and its name are checked. Null release, iteration or cycle names are sent
		// as null.
		Status status = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(testSuite, "testSuite");
			
			TestSetVO testSetVO = new TestSetVO();
			TestCycleVO testCycleVO = new TestCycleVO();
			ReleaseVO releaseVO = new ReleaseVO();
			DomainValueVO typeVO = new DomainValueVO();
			
			throwErrorIfNull(testSuite.getName(),"TestSuite Name");
			testSetVO.setName(testSuite.getName());
			testSetVO.setDescription(testSuite.getDescription());
			
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setProjectName(workspacename);
			
			testCycleVO.setName(testCycleName);
			testCycleVO.setReleaseVO(releaseVO);
			
			// Every suite is created with the fixed type "Test Set", and updateTestSuite sends the
			// same value.
			typeVO.setDomainValue("Test Set");
			testSetVO.setTestSetType(typeVO);
			testSetVO.setTestCycleVO(testCycleVO);
			
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getReleaseManagerUrl("addTestSuite");
			Map map = new HashMap();
			map.put("testSetVO", testSetVO);			
			String output = clientRequestForRestService(connectUrl, map);
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method will link list of existing tests to the specified TestCyle, Release Iteraion and Release.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the release iteration
	 * @param testSuiteName name of the TestSuite in which tests needs to be linked.
	 * @param tCaseList list of tests which needs to linked to the Releases for testing.
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status linkTestToTestSuite(String workspacename, String releaseName, String releaseIterationName, String testCycleName, String testSuiteName, List<Test> tCaseList) throws MasterCraftBSException {
		// testCycleName is not checked and may be sent as null. Every case id is checked inside
		// the loop before the request is built, so one missing id fails the call without linking
		// any test.
		Status status = null;	
		List testCaseLists = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			throwErrorIfNull(releaseName, "Release Name");
			throwErrorIfNull(releaseIterationName, "Release Iteration Name");
			throwErrorIfNull(testSuiteName, "Test Suite Name");
			throwErrorIfNull(tCaseList, "Test Case List");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setProjectName(workspacename);
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setTestCycleName(testCycleName);
			releaseVO.setTestSuiteName(testSuiteName);
			
			
			// An empty list leaves testCaseLists null, but the request is still sent, with a null
			// "testCaseLists" entry.
			if(tCaseList!=null && !tCaseList.isEmpty()){
				Iterator<Test> itr = tCaseList.iterator();
				TestCaseVO testCaseVO = null;
				BaseLineVO baseLineVO = null;
				testCaseLists = new ArrayList<TestCaseVO>();
				while(itr.hasNext()){
					Test tcase = itr.next();
					testCaseVO = new TestCaseVO();
					baseLineVO = new BaseLineVO(); 
					
					throwErrorIfNull(tcase.getCaseId(), "Case Id");
					testCaseVO.setCaseId(tcase.getCaseId());
					// A baseline is sent only when the test carries a baseline id. Otherwise the
					// server receives the case id alone.
					if(tcase.getTestCaseBaselineId()!=null){
						baseLineVO.setBaselineId(tcase.getTestCaseBaselineId());
						List<BaseLineVO> testCaseBaseLines = new ArrayList<BaseLineVO>();
						testCaseBaseLines.add(baseLineVO);
						testCaseVO.setTestCaseBaseLines(testCaseBaseLines);
					}
					testCaseLists.add(testCaseVO);
				}
			}
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			map.put("testCaseLists", testCaseLists);
			String connectUrl = getReleaseManagerUrl(linkTestToTestSuitePath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
		
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	/**
	 * This method will add a list of Requirement/Backlogs to the release.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param reqList list of requirements/Backlogs
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status planRequirementsToRelease(String workspacename, String releaseName, List<Requirement> reqList) throws MasterCraftBSException {
		// Each requirement id is required, and a missing one fails the call before any request is
		// sent. The baseline is optional. An empty list sends a null "requirementList" entry.
		Status status = null;
		List requirementList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			throwErrorIfNull(releaseName, "Release Name");
			throwErrorIfNull(reqList, "Requirement List");
			
			ReleaseVO releaseVO = new ReleaseVO();			
			releaseVO.setProjectName(workspacename);
			releaseVO.setName(releaseName);
			
			if(reqList!=null && !reqList.isEmpty()){
				Iterator<Requirement> itr = reqList.iterator();
				RequirementVO requirementVO = null;
				requirementList = new ArrayList<RequirementVO>();
				while(itr.hasNext()){
					Requirement req = itr.next();
					requirementVO = new RequirementVO();	
					BaseLineVO baseLineVO = new BaseLineVO();
					
					throwErrorIfNull(req.getReqId(),"Requirement Id");
					requirementVO.setReqId(req.getReqId());
					if(req.getReqBaselineId()!=null){
						baseLineVO.setBaselineId(req.getReqBaselineId());
						ArrayList<BaseLineVO> baseLineVOList = new ArrayList<BaseLineVO>();
						baseLineVOList.add(baseLineVO);
						requirementVO.setBaseLineVOList(baseLineVOList);
					}
					requirementList.add(requirementVO);
				}
			}
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			map.put("requirementList", requirementList);
			String connectUrl = getReleaseManagerUrl(planRequirementsToReleasePath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	/**
	 * This method will add list of requirements to the releaseIteration.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param releaseIteration name of the release iteration
	 * @param reqList list of requirement to be added 
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status planRequirementsToReleaseIteration(String workspacename, String releaseName, String releaseIteration, List<Requirement> reqList) throws MasterCraftBSException {
		// Same rules as planRequirementsToRelease, with the iteration name also required and sent
		// as the iteration phase.
		Status status = null;
		List requirementList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			throwErrorIfNull(releaseName, "Release Name");
			throwErrorIfNull(releaseIteration, "Release Iteration Name");
			throwErrorIfNull(reqList, "Requirement List");
			
			ReleaseVO releaseVO = new ReleaseVO();			
			releaseVO.setProjectName(workspacename);
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIteration);
			
			if(reqList!=null && !reqList.isEmpty()){
				Iterator<Requirement> itr = reqList.iterator();
				RequirementVO requirementVO = null;
				requirementList = new ArrayList<RequirementVO>();
				while(itr.hasNext()){
					Requirement req = itr.next();
					requirementVO = new RequirementVO();
					BaseLineVO baseLineVO = new BaseLineVO();
					
					throwErrorIfNull(req.getReqId(), "Requirement Id");
					requirementVO.setReqId(req.getReqId());
					
					if(req.getReqBaselineId()!=null){
						baseLineVO.setBaselineId(req.getReqBaselineId());
						ArrayList<BaseLineVO> baseLineVOList = new ArrayList<BaseLineVO>();
						baseLineVOList.add(baseLineVO);
						requirementVO.setBaseLineVOList(baseLineVOList);
					}
					requirementList.add(requirementVO);
				}
			}
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			map.put("requirementList", requirementList);
			
			String connectUrl = getReleaseManagerUrl(planRequirementsToReleaseIterationPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	/**
	 * This method will fetch archived releases.
	 * @param workspacename name of the workspace
	 * @return returns the list of archived release objects 
	 * @throws MasterCraftBSException
	 */
	public List<Release> retrieveArchivedReleases(String workspacename) throws MasterCraftBSException {
			// Same mapping as retrieveReleases, but through its own endpoint with archive forced
			// to true. Returns null when nothing is archived.
			List archivedReleasesList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setProjectName(workspacename);
			releaseVO.setArchive(true);
						
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			String connectUrl = getReleaseManagerUrl(retrieveArchivedReleasesPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			Collection<Map> archivedReleasesListFromServer = mapper.readValue(output, Collection.class);
			
			if(archivedReleasesListFromServer != null && !archivedReleasesListFromServer.isEmpty()){
				Iterator<Map> itr = archivedReleasesListFromServer.iterator();
				archivedReleasesList = new ArrayList<Release>();
				ReleaseVO releaseVo = null;
				Release release = null;
				while(itr.hasNext()){
					Map imap = itr.next();
					releaseVo = mapper.convertValue(imap, ReleaseVO.class);
					release = new Release();
					release.setName(releaseVo.getName());
					release.setDescription(releaseVo.getDescription());
					release.setStartDate(releaseVo.getStartDateString());
					release.setEndDate(releaseVo.getEndDateString());
					release.setVersionNo(releaseVo.getVersionNo());
					release.setEstimate(releaseVo.getEstimate());						
					archivedReleasesList.add(release);					
				}
				return archivedReleasesList;
			}
			
			return archivedReleasesList;			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method will add defects to the specified Release.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param defectList list of defects to be added 
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status planDefectsToRelease(String workspacename, String releaseName, List<Defect> defectList) throws MasterCraftBSException {
		// Each defect id is required, and a missing one fails the call before any request is sent.
		// Only the id is sent, as a string. An empty list sends a null "defectListVOList" entry.
		Status status = null;	
		List defectListVOList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			throwErrorIfNull(releaseName, "Release Name");
			throwErrorIfNull(defectList, "Defects List");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setProjectName(workspacename);
			releaseVO.setName(releaseName);
			
			if(defectList!=null && !defectList.isEmpty()){
				Iterator<Defect> itr = defectList.iterator();
				DefectPopulateVO defectPopulateVO = null;
				defectListVOList = new ArrayList<DefectPopulateVO>();
				while(itr.hasNext()){
					Defect defect = itr.next();
					defectPopulateVO = new DefectPopulateVO();
					
					throwErrorIfNull(defect.getDefectId(), "Defect Id");
					defectPopulateVO.setDefectIdString(defect.getDefectId());
					defectListVOList.add(defectPopulateVO);
				}
			}
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			map.put("defectListVOList", defectListVOList);
					
			String connectUrl = getReleaseManagerUrl(planDefectsToReleasePath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}	
	}
	
	/**
	 * This method will update/edit Release information.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release which needs to be edited/updated.
	 * @param oRelease release object which needs to be updated.
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status updateRelease(String workspacename, String releaseName, Release oRelease) throws MasterCraftBSException {
		// releaseName is the release's current name and oRelease.getName() its new name, and both
		// are required. The reply's entity id is copied into the status.
		Status status = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(oRelease, "oRelease");
			Field statusField = oRelease.getStatus();
			throwErrorIfNull(statusField, "Release Status Values");
						
			ReleaseVO releaseVO = new ReleaseVO();
			
			throwErrorIfNull(oRelease.getName(), "Release Name");
			releaseVO.setName(oRelease.getName());
			
			throwErrorIfNull(releaseName, "Previous Release Name");
			releaseVO.setPreviousReleaseName(releaseName);
			
			releaseVO.setDescription(oRelease.getDescription());
			
			throwErrorIfNull(oRelease.getStartDate(), "Start Date");
			getDate(oRelease.getStartDate());
			releaseVO.setStartDateString(oRelease.getStartDate());
			
			
			throwErrorIfNull(oRelease.getEndDate(), "Release Date");
			getDate(oRelease.getEndDate());
			releaseVO.setEndDateString(oRelease.getEndDate());
			
			throwErrorIfNull(statusField.getFieldValue(), "Status");
			releaseVO.setStatusDV(statusField.getFieldValue());
			
			releaseVO.setVersionNo(oRelease.getVersionNo());
			// The update endpoints use 1 for a release and 2 for an iteration (see
			// updateReleaseIteration). The add endpoint uses 0 and 1 instead, so these numbers
			// cannot be shared between add and update.
			releaseVO.setSequenceId(1);
			releaseVO.setProjectName(workspacename);
			releaseVO.setEstimate(oRelease.getEstimate());
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			String connectUrl = getReleaseManagerUrl(updateReleasePath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			// Fixed text, set regardless of the server's answer. The success flag is the only
			// reliable outcome.
			msgs.add("Release updated successfully.");
			status.setMessages(msgs);
			return status;
		}catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}		
	}

	/**
	 * This method will update a existing ReleaseIteration for a specified Release.
	 * @param workspacename name of the workspacename 
	 * @param releaseName name of the release 
	 * @param releaseIterationName name of the release iteration which needs to be updated/edited.
	 * @param oReleaseIter Release iteration object
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status updateReleaseIteration(String workspacename, String releaseName, String releaseIterationName, ReleaseIteration oReleaseIter) throws MasterCraftBSException {
		// releaseName is sent as previousReleaseName and releaseIterationName as
		// previousReleaseIterationName. The new name comes from oReleaseIter. No estimate is sent,
		// unlike addReleaseIteration.
		Status status = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(oReleaseIter, "oReleaseIter");
			Field statusField = oReleaseIter.getStatus();
			throwErrorIfNull(statusField, "Release Status Values");
			
			
			ReleaseVO releaseVO = new ReleaseVO();
			
			throwErrorIfNull(oReleaseIter.getName(), "Iteration Name");
			releaseVO.setName(oReleaseIter.getName());
			
			throwErrorIfNull(releaseIterationName, "Previous ReleaseIteration Name");
			releaseVO.setPreviousReleaseIterationName(releaseIterationName);
			
			throwErrorIfNull(releaseName, "Release Name");
			releaseVO.setPreviousReleaseName(releaseName);
			
			releaseVO.setDescription(oReleaseIter.getDescription());			
			
			throwErrorIfNull(oReleaseIter.getStartDate(), "Start Date");
			getDate(oReleaseIter.getStartDate());
			releaseVO.setStartDateString(oReleaseIter.getStartDate());
			
			
			throwErrorIfNull(oReleaseIter.getEndDate(), "Release Date");
			getDate(oReleaseIter.getEndDate());
			releaseVO.setEndDateString(oReleaseIter.getEndDate());
			
			throwErrorIfNull(statusField.getFieldValue(), "Status");
			releaseVO.setStatusDV(statusField.getFieldValue());
			
			releaseVO.setSequenceId(2);
			releaseVO.setProjectName(workspacename);
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			String connectUrl = getReleaseManagerUrl(updateReleaseIterationPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			// Fixed text, set regardless of the server's answer. The success flag is the only
			// reliable outcome.
			msgs.add("Release Iteration updated successfully.");
			status.setMessages(msgs);
			return status;
		}catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}	
	}
	
	/**
	 * This method will edit/update the TestCycle Information.
	 * @param workspacename name of the workspace.
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the release iteration
	 * @param testCycleName name of the TestCycle which needs to be edited/updated
	 * @param testCycle TestCycle object 
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException 
	 */
	public Status updateTestCycle(String workspacename, String releaseName, String releaseIterationName, String testCycleName, TestCycle testCycle) throws MasterCraftBSException {
		// testCycleName is the cycle's current name and testCycle.getName() its new name. As in
		// addTestCycle, the status value itself is not checked.
		Status status = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(testCycle, "testCycle");
			Field statusField = testCycle.getStatus();
			throwErrorIfNull(statusField, "TestCycle Status Values");
			
			TestCycleVO testCycleVO = new TestCycleVO();
			ReleaseVO releaseVO = new ReleaseVO();
			ProjectVO projectVO = new ProjectVO(); 
			DomainValueVO domainValueVO = new DomainValueVO();
			
			throwErrorIfNull(releaseName, "Release Name");
			releaseVO.setName(releaseName);
			
			throwErrorIfNull(releaseIterationName, "ReleaseIteration Name");
			releaseVO.setIterationPhase(releaseIterationName);
			
			throwErrorIfNull(testCycle.getName(), "TestCycle Name");
			testCycleVO.setName(testCycle.getName());
			
			testCycleVO.setDescription(testCycle.getDescription());
			
			throwErrorIfNull(testCycleName, "Previous TestCycle Name");
			testCycleVO.setPreviousTestCycleName(testCycleName);
			
			
			throwErrorIfNull(testCycle.getStartDate(), "Start Date");
			getDate(testCycle.getStartDate());
			testCycleVO.setStartDateString(testCycle.getStartDate());
			
			
			throwErrorIfNull(testCycle.getEndDate(), "End Date");
			getDate(testCycle.getEndDate());
			testCycleVO.setEndDateString(testCycle.getEndDate());
			
			throwErrorIfNull(testCycle.getStatus(), "Status");
			domainValueVO.setDomainValue(statusField.getFieldValue());
			testCycleVO.setStatus(domainValueVO);
			
			if(testCycle.getBuildName()!=null)
				testCycleVO.setBuildName(testCycle.getBuildName());
			
			releaseVO.setProjectName(workspacename);
			testCycleVO.setReleaseVO(releaseVO);
			
			Map map = new HashMap();
			map.put("testCycleVO", testCycleVO);					
			String connectUrl = getReleaseManagerUrl(updateTestCyclePath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}	
	}
	
	/**
	 * This method will update the TestSuite information.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the release iteration
	 * @param testCycleName name of the testCycle
	 * @param testSuiteName name of the testSuute
	 * @param testSuite testSuite to be updated
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status updateTestSuite(String workspacename, String releaseName, String releaseIterationName, String testCycleName, String testSuiteName, TestSuite testSuite) throws MasterCraftBSException {
		// testCycleName is not checked and may be sent as null. testSuiteName is the suite's
		// current name and testSuite.getName() its new name.
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(testSuite, "testSuite");
			
			ReleaseVO releaseVO = new ReleaseVO();			
			TestCycleVO testCycleVO = new TestCycleVO();
			TestSetVO testSetVO = new TestSetVO();
			DomainValueVO typeVO = new DomainValueVO();
			
			throwErrorIfNull(releaseName, "Release Name");
			releaseVO.setName(releaseName);
			
			throwErrorIfNull(releaseIterationName, "ReleaseIteration Name");
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setProjectName(workspacename);
			
			testCycleVO.setName(testCycleName);
			testCycleVO.setReleaseVO(releaseVO);
			
			throwErrorIfNull(testSuite.getName(),"TestSuite Name");
			testSetVO.setName(testSuite.getName());
			testSetVO.setDescription(testSuite.getDescription());
			
			throwErrorIfNull(testSuiteName, "Previous TestSuite Name");
			testSetVO.setPreviousTestSetName(testSuiteName);
			
			testSetVO.setTestCycleVO(testCycleVO);
			
			typeVO.setDomainValue("Test Set");
			testSetVO.setTestSetType(typeVO);
			
			Map map = new HashMap();
			map.put("testSetVO", testSetVO);					
			String connectUrl = getReleaseManagerUrl(updateTestSuitePath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			Status status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	/**
	 * This method will update the test associated with the testSuite.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the release iteration
	 * @param testCycleName name of the testCycle
	 * @param testSuiteName name of the testSuite
	 * @param tCaseList list of test cases to be updated
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status updateTests(String workspacename, String releaseName, String releaseIterationName, String testCycleName, String testSuiteName, List<Test> tCaseList) throws MasterCraftBSException {
		// Only case ids are sent. Test baselines are not passed here, unlike linkTestToTestSuite.
		// testCycleName is not checked.
		List testCaseLists = null;
		Status status = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			throwErrorIfNull(releaseName, "Release Name");
			throwErrorIfNull(releaseIterationName, "Release Iteration Name");
			throwErrorIfNull(testSuiteName, "Test Suite Name");
			throwErrorIfNull(tCaseList, "Test Case List");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setProjectName(workspacename);
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setTestCycleName(testCycleName);
			releaseVO.setTestSuiteName(testSuiteName);
			
			
			if(tCaseList!=null && !tCaseList.isEmpty()){
				Iterator<Test> itr = tCaseList.iterator();
				TestCaseVO testCaseVO = null;
				BaseLineVO baseLineVO = null;
				testCaseLists = new ArrayList<TestCaseVO>();
				while(itr.hasNext()){
					Test tcase = itr.next();
					testCaseVO = new TestCaseVO();
					baseLineVO = new BaseLineVO(); 
					
					throwErrorIfNull(tcase.getCaseId(), "Case Id");
					testCaseVO.setCaseId(tcase.getCaseId());
					testCaseLists.add(testCaseVO);
				}
			}
			
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			map.put("testCaseLists", testCaseLists);
			String connectUrl = getReleaseManagerUrl(updateTestsPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	/**
	 * This method will fetch builds associated to the specified release.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the releaseIteration
	 * @return returns list of build object under the specified release.
	 * @throws MasterCraftBSException
	 */
	public List<Build> retrieveBuilds(String workspacename, String releaseName, String releaseIterationName) throws MasterCraftBSException {
		// releaseIterationName is not checked and is sent as given, null included. This request
		// uses plain string keys rather than a VO.
		List<Build> buildList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release");
			
			Map map = new HashMap();
			map.put("workspacename", workspacename);
			map.put("releaseName", releaseName);
			map.put("releaseIterationName", releaseIterationName);
			
			String connectUrl = getReleaseManagerUrl(retrieveBuildsPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			Collection<Map> buildListFromServer = mapper.readValue(output, Collection.class);
			
			if(buildListFromServer!=null && !buildListFromServer.isEmpty()){
				Iterator<Map> itr = buildListFromServer.iterator();
				buildList = new ArrayList<Build>();
				BuildVO buildVO = null;
				Build build = null;
				while(itr.hasNext()){
					Map imap = itr.next();
					buildVO = mapper.convertValue(imap, BuildVO.class);
					build = new Build();
					build.setName(buildVO.getName());
					build.setDescription(buildVO.getDescription());
					build.setStatus(buildVO.getStatusDV());
					build.setBuildDate(buildVO.getBuildDateStr());
					build.setRepoTagUrl(buildVO.getRepoTagUrl());
					build.setRepoRevisionNo(buildVO.getRepoRevisionNo());
					buildList.add(build);
				}
				return buildList;
			}
			
			return buildList;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method will add builds to the specified release and releaseIteration.
	 * @param workspacename name of the workspace 
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the releaseIteration
	 * @param build build object to be added
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status addBuild(String workspacename, String releaseName, String releaseIterationName, Build build) throws MasterCraftBSException {
		// The status object is created before the try, but every failure throws, so it is returned
		// only after a server reply.
		Status status = new Status();
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release");
			
			throwErrorIfNull(build, "Build");
			throwErrorIfNull(build.getName(), "Build Name");
			throwErrorIfNull(build.getBuildDate(), "Build Date");
			
			BuildVO buildVO = new BuildVO();			
			
			buildVO.setName(build.getName());
			buildVO.setDescription(build.getDescription());			
			
			ProjectVO projectVO = new ProjectVO();
			ReleaseVO releaseVO = new ReleaseVO();
			
			projectVO.setName(workspacename);
			// A null or empty iteration name leaves the iteration phase unset, so only the release
			// name identifies the target.
			if(releaseIterationName != null && !"".equals(releaseIterationName))
				releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setName(releaseName);
			releaseVO.setProjectVO(projectVO);
			
			// Unlike every other date in this class, the build date is parsed and re-formatted
			// with getDateStr. The server therefore gets the getDateStr form, not the caller's
			// text, and an unparsable date stops the call here.
			Date buildOnDate = getDate(build.getBuildDate());
			String buildOnStr = getDateStr(buildOnDate);
			buildVO.setReleaseVO(releaseVO);
			buildVO.setBuildDateStr(buildOnStr);
			// The session id is also carried inside the build VO.
			buildVO.setConnectionId(connectionId);
			
			buildVO.setRepoRevisionNo(build.getRepoRevisionNo());
			buildVO.setRepoTagUrl(build.getRepoTagUrl());
			
			Map map = new HashMap();
			map.put("buildVO", buildVO);					
			String connectUrl = getReleaseManagerUrl(addBuildPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status.setSuccess(statusVO.isSuccessful());
			List messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);			
			return status;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}

	/**
	 * This method will update/edit a build for the specified release and releaseIteartion
	 * workspacename name of the workspace
	 * releaseName name of the release
	 * releaseIterationName name of the releaseIteartion 
	 * buildName name of the build.
	 * build the build object to be added to the specified release.
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status updateBuild(String workspacename, String releaseName, String releaseIterationName, String buildName, Build build) throws MasterCraftBSException {
		// buildName is the build's current name and build.getName() its new one. Status is sent
		// here but not by addBuild. Repository tag URL and revision number are sent only by
		// addBuild.
		Status status = new Status();
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release");
			
			throwErrorIfNull(buildName, "Build Name");
			throwErrorIfNull(build, "Build");
						
			throwErrorIfNull(build.getName(), "Build Name");
			throwErrorIfNull(build.getBuildDate(), "Build Date");
			
			BuildVO buildVO = new BuildVO();
			buildVO.setCurrentName(buildName);
			buildVO.setName(build.getName());
			buildVO.setDescription(build.getDescription());
			
			ProjectVO projectVO = new ProjectVO();
			ReleaseVO releaseVO = new ReleaseVO();
			
			projectVO.setName(workspacename);
			if(releaseIterationName !=null && !"".equals(releaseIterationName))
				releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setName(releaseName);
			releaseVO.setProjectVO(projectVO);
			
			Date buildOnDate = getDate(build.getBuildDate());
			String buildOnStr = getDateStr(buildOnDate);
			buildVO.setBuildDateStr(buildOnStr);
			buildVO.setReleaseVO(releaseVO);
			buildVO.setStatusDV(build.getStatus());
			buildVO.setConnectionId(connectionId);
			
			Map map = new HashMap();
			map.put("buildVO", buildVO);					
			String connectUrl = getReleaseManagerUrl(updateBuildPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status.setSuccess(statusVO.isSuccessful());
			List<String> messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);			
			return status;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}

	/**
	 * This method will link existing requirements to the specified build of a release & release iteration.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release 
	 * @param releaseIterationName name of the releaseIteration
	 * @param buildName name of the build.
	 * @param reqList list of requirements to be linked.
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status linkRequirementsToBuild(String workspacename, String releaseName, String releaseIterationName, String buildName, List<Requirement> reqList) throws MasterCraftBSException {
		// Each requirement id is required, and a missing one fails the call before any request is
		// sent. The iteration name is not checked and is sent as given.
		Status status = new Status();
		List<RequirementVO> requirementList = null;
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release");
			
			throwErrorIfNull(buildName, "Build Name");
			throwErrorIfNull(reqList, "Requirement List");
			
			if(reqList!=null && !reqList.isEmpty()){
				Iterator<Requirement> itr = reqList.iterator();
				RequirementVO requirementVO = null;
				requirementList = new ArrayList<RequirementVO>();
				while(itr.hasNext()){
					Requirement req = itr.next();
					requirementVO = new RequirementVO();
					BaseLineVO baseLineVO = new BaseLineVO();
					
					throwErrorIfNull(req.getReqId(),"Requirement Id /Backlog Id");
					requirementVO.setReqId(req.getReqId());
					if(req.getReqBaselineId()!=null){
						baseLineVO.setBaselineId(req.getReqBaselineId());
						ArrayList<BaseLineVO> baseLineVOList = new ArrayList<BaseLineVO>();
						baseLineVOList.add(baseLineVO);
						requirementVO.setBaseLineVOList(baseLineVOList);
					}
					requirementList.add(requirementVO);
				}
			}
			
			Map map = new HashMap();
			map.put("workspacename", workspacename);
			map.put("releaseName", releaseName);
			map.put("releaseIterationName", releaseIterationName);
			map.put("buildName", buildName);
			map.put("requirementList", requirementList);					
			String connectUrl = getReleaseManagerUrl(linkRequirementsToBuildPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status.setSuccess(statusVO.isSuccessful());
			List<String> messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);			
			return status;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}

	/**
	 * This method will link a list of defects to the specified build of a release & release iteration.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release 
	 * @param releaseIterationName name of the releaseIteration
	 * @param buildName name of the build
	 * @param defectIdList list of defect ids to be linked to the specified build,release and release iteration.
	 * @return status object specifying the success/failure details of the event.  
	 * @throws MasterCraftBSException
	 */
	public Status linkDefectsToBuild(String workspacename, String releaseName, String releaseIterationName, String buildName, List<String> defectIdList) throws MasterCraftBSException {
		// Defect ids are passed as plain strings with no per-element check, so null or empty ids
		// reach the server unchanged.
		Status status = new Status();
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release");
			
			throwErrorIfNull(buildName, "Build Name");
			throwErrorIfNull(defectIdList, "Defect List");
			
						
			Map map = new HashMap();
			map.put("workspacename", workspacename);
			map.put("releaseName", releaseName);
			map.put("releaseIterationName", releaseIterationName);
			map.put("buildName", buildName);
			map.put("defectIdList", defectIdList);					
			String connectUrl = getReleaseManagerUrl(linkDefectsToBuildPath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			status.setSuccess(statusVO.isSuccessful());
			List<String> messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);			
			return status;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}	
	}
	
	/**
	 * This method will delete Release
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release	 
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status deleteRelease(String workspacename, String releaseName) throws MasterCraftBSException {
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			throwErrorIfNull(releaseName, "Release");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setName(releaseName);			
			releaseVO.setProjectName(workspacename);
			// deleteReleaseIteration posts to this same "deleteRelease" endpoint with sequence id
			// 2 and an iteration phase. Here 1 is sent and no iteration phase is set.
			releaseVO.setSequenceId(1);
			
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getReleaseManagerUrl("deleteRelease");
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);			
			String output = clientRequestForRestService(connectUrl, map);
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			Status status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	/**
	 * This method will delete release iteartion for a release
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the ReleaseIteration
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status deleteReleaseIteration(String workspacename, String releaseName, String releaseIterationName) throws MasterCraftBSException {
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			throwErrorIfNull(releaseName, "Release");
			throwErrorIfNull(releaseIterationName, "ReleaseIterationName");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setProjectName(workspacename);
			// Shares the "deleteRelease" endpoint with deleteRelease, which sends 1. The 2 and the
			// iteration phase are what set this request apart.
			releaseVO.setSequenceId(2);
			
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getReleaseManagerUrl("deleteRelease");
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);			
			String output = clientRequestForRestService(connectUrl, map);
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			Status status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * THis method will delete TestCycle.
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the releaseIteraton
	 * @param testCycleName name of the Test Cycle to be deleted
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status deleteTestCycle(String workspacename, String releaseName, String releaseIterationName, String testCycleName) throws MasterCraftBSException {
		// All three names are required. The cycle is identified through a TestCycleVO wrapping the
		// release.
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			throwErrorIfNull(releaseName, "Release");
			throwErrorIfNull(releaseIterationName, "ReleaseIterationName");
			throwErrorIfNull(testCycleName, "TestCycleName");
			
			ReleaseVO releaseVO = new ReleaseVO();
			TestCycleVO testCycleVO = new TestCycleVO();
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setProjectName(workspacename);
			testCycleVO.setName(testCycleName);
			testCycleVO.setReleaseVO(releaseVO);
			
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getReleaseManagerUrl("deleteTestCycle");
			Map map = new HashMap();
			map.put("testCycleVO", testCycleVO);			
			String output = clientRequestForRestService(connectUrl, map);
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			Status status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	/**
	 * This method will delete Testsuite.
	 * @param workspacename name of the workspace.
	 * @param releaseName name of the release
	 * @param releaseIterationName name of the releaseIteration
	 * @param testCycleName name of the TestCycle
	 * @param testSuiteName name of the TestSuite to be deleted
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status deleteTestSuite(String workspacename, String releaseName, String releaseIterationName, String testCycleName, String testSuiteName) throws MasterCraftBSException {
		// testCycleName is not checked and is sent as null when absent. The suite is identified by
		// name under that cycle.
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			
			throwErrorIfNull(releaseName, "Release");
			throwErrorIfNull(releaseIterationName, "ReleaseIterationName");
			throwErrorIfNull(testSuiteName, "TestSuiteName");
			
			ReleaseVO releaseVO = new ReleaseVO();
			TestCycleVO testCycleVO = new TestCycleVO();
			TestSetVO testSetVO = new TestSetVO();
			releaseVO.setName(releaseName);
			releaseVO.setIterationPhase(releaseIterationName);
			releaseVO.setProjectName(workspacename);
			testCycleVO.setName(testCycleName);
			testCycleVO.setReleaseVO(releaseVO);
			testSetVO.setName(testSuiteName);
			testSetVO.setTestCycleVO(testCycleVO);
			
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getReleaseManagerUrl("deleteTestSuite");
			Map map = new HashMap();
			map.put("testSetVO", testSetVO);			
			String output = clientRequestForRestService(connectUrl, map);
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			Status status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}		
	}
	
	/**
	 * This method will archive Release
	 * @param workspacename name of the workspace
	 * @param releaseName name of the release to be archived
	 * @return status object specifying the success/failure details of the event.
	 * @throws MasterCraftBSException
	 */
	public Status archiveRelease(String workspacename, String releaseName) throws MasterCraftBSException {
		// Unlike deleteRelease, no sequence id is set here. Only the release name and workspace
		// identify the target.
		try{
			throwErrorIfConnIdProNameNull(connectionId, workspacename);
			throwErrorIfNull(releaseName, "Release Name");
			
			ReleaseVO releaseVO = new ReleaseVO();
			releaseVO.setName(releaseName);
			releaseVO.setProjectName(workspacename);
						
			Map map = new HashMap();
			map.put("releaseVO", releaseVO);
			String connectUrl = getReleaseManagerUrl(archiveReleasePath);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			StatusVO statusVO  = mapper.readValue(output, StatusVO.class);
			Status status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> messageList = new ArrayList<String>();
			messageList.add(statusVO.getMessage());
			status.setMessages(messageList);
			return status;
		}catch(Exception e){
			e.printStackTrace();
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	
}
