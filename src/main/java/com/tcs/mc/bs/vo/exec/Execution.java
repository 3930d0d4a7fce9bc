/*
 * Mutable settings for running one test case: case id, exit-on-failure setting, data row, runtime
 * extension, configuration, data pool iteration count, run arguments, dataset and iteration mode
 * with start and end. Every value except the configuration is a string, stored and returned
 * without parsing or checks.
 */
package com.tcs.mc.bs.vo.exec;

/**
 * What to run for one test case of a suite.
 */
public class Execution {

	private String caseId;
	/**
	 * A string rather than a boolean, so any text is accepted and nothing here interprets it.
	 */
	private String exitOnFailure;
	/**
	 * Held as text, like TSTest's dataRowNo.
	 */
	private String dataRowNo;
	private String runTimeExtensionName;
	/**
	 * Stores the reference as given; changes to that Configuration show through here.
	 */
	private Configuration configuration;
	/**
	 * Held as text; nothing here converts it to a number.
	 */
	private String datapoolIterationCount;
	/**
	 * One string; nothing here splits it into separate arguments.
	 */
	private String runArguments;
	private String dataset;
	private String iterationMode;
	private String iterationStart;
	/**
	 * Start and end are independent strings; nothing checks that start precedes end or that both
	 * are set with the mode.
	 */
	private String iterationEnd;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getExitOnFailure() {
		return exitOnFailure;
	}

	public void setExitOnFailure(String exitOnFailure) {
		this.exitOnFailure = exitOnFailure;
	}

	public String getDataRowNo() {
		return dataRowNo;
	}

	public void setDataRowNo(String dataRowNo) {
		this.dataRowNo = dataRowNo;
	}

	public String getRunTimeExtensionName() {
		return runTimeExtensionName;
	}

	public void setRunTimeExtensionName(String runTimeExtensionName) {
		this.runTimeExtensionName = runTimeExtensionName;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public String getDatapoolIterationCount() {
		return datapoolIterationCount;
	}

	public void setDatapoolIterationCount(String datapoolIterationCount) {
		this.datapoolIterationCount = datapoolIterationCount;
	}

	public String getRunArguments() {
		return runArguments;
	}

	public void setRunArguments(String runArguments) {
		this.runArguments = runArguments;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getIterationMode() {
		return iterationMode;
	}

	public void setIterationMode(String iterationMode) {
		this.iterationMode = iterationMode;
	}

	public String getIterationStart() {
		return iterationStart;
	}

	public void setIterationStart(String iterationStart) {
		this.iterationStart = iterationStart;
	}

	public String getIterationEnd() {
		return iterationEnd;
	}

	public void setIterationEnd(String iterationEnd) {
		this.iterationEnd = iterationEnd;
	}
}
