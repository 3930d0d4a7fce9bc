/*
 * Mutable bean for one test case linked to acceptance criteria: case id, name, status, run mode,
 * priority and last run status, plus who linked it and when.
 */
package com.tcs.stest.vo.req;

public class AccepCriteriaTcaseMappingVO {

	private String caseId;
	private String name;
	private String status;
	private String tcaseRunMode;
	private String priority;
	/**
	 * Every field is a String, status, priority and run mode included, so no set of values is
	 * enforced here.
	 */
	private String lastRunStatus;
	private String linkedBy;
	/**
	 * The link time is kept as a string in whatever format the caller supplies.
	 */
	private String linkedOn;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTcaseRunMode() {
		return tcaseRunMode;
	}

	public void setTcaseRunMode(String tcaseRunMode) {
		this.tcaseRunMode = tcaseRunMode;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getLastRunStatus() {
		return lastRunStatus;
	}

	public void setLastRunStatus(String lastRunStatus) {
		this.lastRunStatus = lastRunStatus;
	}

	public String getLinkedBy() {
		return linkedBy;
	}

	public void setLinkedBy(String linkedBy) {
		this.linkedBy = linkedBy;
	}

	public String getLinkedOn() {
		return linkedOn;
	}

	public void setLinkedOn(String linkedOn) {
		this.linkedOn = linkedOn;
	}
}
