/*
 * Carries one release's data as plain mutable properties: the project both by name and as a
 * ProjectVO, name and description, dates and status as text, planning figures, two flags, and
 * names of a related cycle, suite and other releases. Each getter returns the field exactly as
 * last set, since nothing here validates, derives or converts a value, so callers decide what any
 * combination of fields means.
 */
package com.tcs.stest.vo.tplan;

import com.tcs.stest.vo.ProjectVO;

public class ReleaseVO {

	/**
	 * Kept beside projectVO, and no setter keeps the two in step, so a caller may fill either or
	 * both and each reads back on its own.
	 */
	private String projectName;
	private ProjectVO projectVO;
	private String name;
	private String description;
	/**
	 * Dates are held as text and never parsed here, so their format is whatever the caller
	 * supplied.
	 */
	private String startDateString;
	private String endDateString;
	private String statusDV;
	/**
	 * estimate and versionNo are text as well, so no numeric range is enforced.
	 */
	private String estimate;
	private String versionNo;
	/**
	 * Primitive, so a sequence id that was never set reads as 0 rather than null.
	 */
	private int sequenceId;
	/**
	 * Both flags read false until set.
	 */
	private boolean activeOnly;
	private boolean archive;
	private String queryType;
	private String iterationPhase;
	private String testCycleName;
	private String testSuiteName;
	/**
	 * Parent and previous releases and the previous iteration are referenced by name only, unlike
	 * the project, which also has an object.
	 */
	private String parentReleaseName;
	private String previousReleaseName;
	private String previousReleaseIterationName;
	/**
	 * Boxed counts: a total that was never set reads as null, and unboxing it into an int, for
	 * example to divide totalClosedTasks by totalTasks, would throw a NullPointerException, so
	 * callers must handle null as well as zero.
	 */
	private Integer totalTasks;
	private Integer totalClosedTasks;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public ProjectVO getProjectVO() {
		return projectVO;
	}

	public void setProjectVO(ProjectVO projectVO) {
		this.projectVO = projectVO;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getStatusDV() {
		return statusDV;
	}

	public void setStatusDV(String statusDV) {
		this.statusDV = statusDV;
	}

	public String getEstimate() {
		return estimate;
	}

	public void setEstimate(String estimate) {
		this.estimate = estimate;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	public boolean isActiveOnly() {
		return activeOnly;
	}

	public void setActiveOnly(boolean activeOnly) {
		this.activeOnly = activeOnly;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getIterationPhase() {
		return iterationPhase;
	}

	public void setIterationPhase(String iterationPhase) {
		this.iterationPhase = iterationPhase;
	}

	public String getTestCycleName() {
		return testCycleName;
	}

	public void setTestCycleName(String testCycleName) {
		this.testCycleName = testCycleName;
	}

	public String getTestSuiteName() {
		return testSuiteName;
	}

	public void setTestSuiteName(String testSuiteName) {
		this.testSuiteName = testSuiteName;
	}

	public String getParentReleaseName() {
		return parentReleaseName;
	}

	public void setParentReleaseName(String parentReleaseName) {
		this.parentReleaseName = parentReleaseName;
	}

	public String getPreviousReleaseName() {
		return previousReleaseName;
	}

	public void setPreviousReleaseName(String previousReleaseName) {
		this.previousReleaseName = previousReleaseName;
	}

	public String getPreviousReleaseIterationName() {
		return previousReleaseIterationName;
	}

	public void setPreviousReleaseIterationName(String previousReleaseIterationName) {
		this.previousReleaseIterationName = previousReleaseIterationName;
	}

	public Integer getTotalTasks() {
		return totalTasks;
	}

	public void setTotalTasks(Integer totalTasks) {
		this.totalTasks = totalTasks;
	}

	public Integer getTotalClosedTasks() {
		return totalClosedTasks;
	}

	public void setTotalClosedTasks(Integer totalClosedTasks) {
		this.totalClosedTasks = totalClosedTasks;
	}
}
