/*
 * Describes one test run. It holds identifiers; the names of the project, release, iteration,
 * cycle, test set and build; configuration, data and automation settings; date and update strings;
 * status and execution type; counts, flags and custom field data. Other TestRunVO objects can be
 * nested through testRunVOList to form a tree, and per-step results sit in a StepExecutionVO list,
 * each entry holding a TestStepCrudVO. Nothing is validated or derived: each setter keeps the
 * reference it is given and each getter returns it, so collections are shared with whoever set or
 * read them.
 */
package com.tcs.stest.vo.texec;

import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;

import java.util.List;
import java.util.Map;

public class TestRunVO {

	/**
	 * The numeric id and the string testRunId are independent fields, and nothing here ties one to
	 * the other.
	 */
	private Long id;
	private String testRunId;
	private String caseId;
	private String projectName;
	private String releaseName;
	private String releaseIterationName;
	private String testCycleName;
	private String testSetName;
	private String buildName;
	/**
	 * This is held as a String, not a boolean, so whatever text is set is returned as is, and any
	 * interpretation happens in the caller.
	 */
	private String exitOnFailure;
	private String raftIteration;
	private String runTimeExtensionName;
	/**
	 * The configuration is referenced by separate id, version number and version name strings
	 * rather than a TestConfigurationVO. Whoever fills them must keep the three consistent.
	 */
	private String testConfigurationId;
	private String testConfigurationVersionNo;
	private String testConfigurationVersionName;
	private String datapool;
	private String runArguments;
	/**
	 * The underscored name gives the accessors getDataset_tc_name/setDataset_tc_name, so the
	 * JavaBeans property is named dataset_tc_name.
	 */
	private String dataset_tc_name;
	/**
	 * The value is stored verbatim as one string, and no splitting into items is done here.
	 */
	private String qtpIterationCSV;
	private String automationType;
	private String adapter;
	private String executionFolderId;
	/**
	 * The start and end dates are strings, so ordering them or computing a duration requires
	 * parsing by the caller. Compared as text, "9" sorts after "10", so string comparison gives a
	 * chronological order only when the format has fixed-width fields.
	 */
	private String startDateString;
	private String endDateString;
	/**
	 * statusStr and status are independent, so updating one does not change the other.
	 */
	private String statusStr;
	private DomainValueVO status;
	private DomainValueVO executionType;
	private String testedBy;
	private String lastModifiedBy;
	private String lastUpdatedOn;
	private String scheduleId;
	/**
	 * These boxed Integer counts read null until set. An expression such as block + fail unboxes
	 * both and throws NullPointerException if either is null.
	 */
	private Integer block;
	private Integer fail;
	/**
	 * These are plain boolean flags that start false, even though StepExecutionVO uses the same
	 * names for Lists.
	 */
	private boolean attachments;
	private boolean screenShots;
	private boolean considerRunCal;
	/**
	 * This raw Map has no type arguments and sits beside the typed customFieldDataVOMap. The two
	 * are separate, and nothing here copies between them.
	 */
	private Map customFieldStatusMap;
	private Map<String, CustomFieldDataVO> customFieldDataVOMap;
	/**
	 * This list refers to the class itself, so a run may hold child runs that hold further
	 * children. Code walking it recursively calls getTestRunVOList() at each level and must handle
	 * a null list where none was set.
	 */
	private List<TestRunVO> testRunVOList;
	/**
	 * The list is stored and returned by reference, so adding to the list obtained from the getter
	 * changes this run's step data.
	 */
	private List<StepExecutionVO> stepExecutionList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTestRunId() {
		return testRunId;
	}

	public void setTestRunId(String testRunId) {
		this.testRunId = testRunId;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getReleaseName() {
		return releaseName;
	}

	public void setReleaseName(String releaseName) {
		this.releaseName = releaseName;
	}

	public String getReleaseIterationName() {
		return releaseIterationName;
	}

	public void setReleaseIterationName(String releaseIterationName) {
		this.releaseIterationName = releaseIterationName;
	}

	public String getTestCycleName() {
		return testCycleName;
	}

	public void setTestCycleName(String testCycleName) {
		this.testCycleName = testCycleName;
	}

	public String getTestSetName() {
		return testSetName;
	}

	public void setTestSetName(String testSetName) {
		this.testSetName = testSetName;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getExitOnFailure() {
		return exitOnFailure;
	}

	public void setExitOnFailure(String exitOnFailure) {
		this.exitOnFailure = exitOnFailure;
	}

	public String getRaftIteration() {
		return raftIteration;
	}

	public void setRaftIteration(String raftIteration) {
		this.raftIteration = raftIteration;
	}

	public String getRunTimeExtensionName() {
		return runTimeExtensionName;
	}

	public void setRunTimeExtensionName(String runTimeExtensionName) {
		this.runTimeExtensionName = runTimeExtensionName;
	}

	public String getTestConfigurationId() {
		return testConfigurationId;
	}

	public void setTestConfigurationId(String testConfigurationId) {
		this.testConfigurationId = testConfigurationId;
	}

	public String getTestConfigurationVersionNo() {
		return testConfigurationVersionNo;
	}

	public void setTestConfigurationVersionNo(String testConfigurationVersionNo) {
		this.testConfigurationVersionNo = testConfigurationVersionNo;
	}

	public String getTestConfigurationVersionName() {
		return testConfigurationVersionName;
	}

	public void setTestConfigurationVersionName(String testConfigurationVersionName) {
		this.testConfigurationVersionName = testConfigurationVersionName;
	}

	public String getDatapool() {
		return datapool;
	}

	public void setDatapool(String datapool) {
		this.datapool = datapool;
	}

	public String getRunArguments() {
		return runArguments;
	}

	public void setRunArguments(String runArguments) {
		this.runArguments = runArguments;
	}

	public String getDataset_tc_name() {
		return dataset_tc_name;
	}

	public void setDataset_tc_name(String dataset_tc_name) {
		this.dataset_tc_name = dataset_tc_name;
	}

	public String getQtpIterationCSV() {
		return qtpIterationCSV;
	}

	public void setQtpIterationCSV(String qtpIterationCSV) {
		this.qtpIterationCSV = qtpIterationCSV;
	}

	public String getAutomationType() {
		return automationType;
	}

	public void setAutomationType(String automationType) {
		this.automationType = automationType;
	}

	public String getAdapter() {
		return adapter;
	}

	public void setAdapter(String adapter) {
		this.adapter = adapter;
	}

	public String getExecutionFolderId() {
		return executionFolderId;
	}

	public void setExecutionFolderId(String executionFolderId) {
		this.executionFolderId = executionFolderId;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public void setEndDateString(String endDateString) {
		this.endDateString = endDateString;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public DomainValueVO getStatus() {
		return status;
	}

	public void setStatus(DomainValueVO status) {
		this.status = status;
	}

	public DomainValueVO getExecutionType() {
		return executionType;
	}

	public void setExecutionType(DomainValueVO executionType) {
		this.executionType = executionType;
	}

	public String getTestedBy() {
		return testedBy;
	}

	public void setTestedBy(String testedBy) {
		this.testedBy = testedBy;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public Integer getBlock() {
		return block;
	}

	public void setBlock(Integer block) {
		this.block = block;
	}

	public Integer getFail() {
		return fail;
	}

	public void setFail(Integer fail) {
		this.fail = fail;
	}

	public boolean isAttachments() {
		return attachments;
	}

	public void setAttachments(boolean attachments) {
		this.attachments = attachments;
	}

	public boolean isScreenShots() {
		return screenShots;
	}

	public void setScreenShots(boolean screenShots) {
		this.screenShots = screenShots;
	}

	public boolean isConsiderRunCal() {
		return considerRunCal;
	}

	public void setConsiderRunCal(boolean considerRunCal) {
		this.considerRunCal = considerRunCal;
	}

	public Map getCustomFieldStatusMap() {
		return customFieldStatusMap;
	}

	public void setCustomFieldStatusMap(Map customFieldStatusMap) {
		this.customFieldStatusMap = customFieldStatusMap;
	}

	public Map<String, CustomFieldDataVO> getCustomFieldDataVOMap() {
		return customFieldDataVOMap;
	}

	public void setCustomFieldDataVOMap(Map<String, CustomFieldDataVO> customFieldDataVOMap) {
		this.customFieldDataVOMap = customFieldDataVOMap;
	}

	public List<TestRunVO> getTestRunVOList() {
		return testRunVOList;
	}

	public void setTestRunVOList(List<TestRunVO> testRunVOList) {
		this.testRunVOList = testRunVOList;
	}

	public List<StepExecutionVO> getStepExecutionList() {
		return stepExecutionList;
	}

	public void setStepExecutionList(List<StepExecutionVO> stepExecutionList) {
		this.stepExecutionList = stepExecutionList;
	}
}
