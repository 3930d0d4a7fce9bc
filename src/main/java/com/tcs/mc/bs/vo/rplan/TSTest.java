/*
 * Mutable entry for one test case in a plan: case id, test name, revision, last run status,
 * overall status, run mode, automation engine, sign-off status, baseline, data row and
 * configuration. Values are stored and returned as given.
 */
package com.tcs.mc.bs.vo.rplan;

import com.tcs.mc.bs.vo.exec.Configuration;

public class TSTest {

	private String caseId;
	private String testName;
	/**
	 * Held as text, so string comparison orders "10" before "9".
	 */
	private String revisionNo;
	/**
	 * Last run status and overall status are separate strings; nothing derives one from the other.
	 */
	private String lastRunStatus;
	private String overAllStatus;
	/**
	 * Run mode and automation engine are plain strings; nothing checks them against each other.
	 */
	private String runMode;
	private String automationEngine;
	private String signOffStatus;
	/**
	 * A string here, unlike the boolean baseline flags in the requirement records.
	 */
	private String baseline;
	/**
	 * Held as text, like Execution's dataRowNo.
	 */
	private String dataRowNo;
	/**
	 * Stores the reference as given; changes to that Configuration show through here.
	 */
	private Configuration configuration;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(String revisionNo) {
		this.revisionNo = revisionNo;
	}

	public String getLastRunStatus() {
		return lastRunStatus;
	}

	public void setLastRunStatus(String lastRunStatus) {
		this.lastRunStatus = lastRunStatus;
	}

	public String getOverAllStatus() {
		return overAllStatus;
	}

	public void setOverAllStatus(String overAllStatus) {
		this.overAllStatus = overAllStatus;
	}

	public String getRunMode() {
		return runMode;
	}

	public void setRunMode(String runMode) {
		this.runMode = runMode;
	}

	public String getAutomationEngine() {
		return automationEngine;
	}

	public void setAutomationEngine(String automationEngine) {
		this.automationEngine = automationEngine;
	}

	public String getSignOffStatus() {
		return signOffStatus;
	}

	public void setSignOffStatus(String signOffStatus) {
		this.signOffStatus = signOffStatus;
	}

	public String getBaseline() {
		return baseline;
	}

	public void setBaseline(String baseline) {
		this.baseline = baseline;
	}

	public String getDataRowNo() {
		return dataRowNo;
	}

	public void setDataRowNo(String dataRowNo) {
		this.dataRowNo = dataRowNo;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
}
