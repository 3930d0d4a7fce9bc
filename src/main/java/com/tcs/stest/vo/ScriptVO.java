/*
 * Serializable script tree in the same shape as ScriptResultVO: each node names a test run, case
 * and step, an on-fail action and a scenario flag, and holds child ScriptVO nodes plus a raw list
 * of precondition status maps.
 */
package com.tcs.stest.vo;

import java.io.Serializable;
import java.util.List;

public class ScriptVO implements Serializable {

	/**
	 * Fixed at 1L, so compatible field changes keep the stream id and older streams still load,
	 * with absent fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String testRunId;
	private String caseId;
	private String stepId;
	private String onFail;
	private boolean scenario;
	private List<ScriptVO> scriptVOList;
	/**
	 * Raw List; its elements, whatever their type, must be serializable for the node to serialize.
	 */
	private List preconditionStatusMapList;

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

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public String getOnFail() {
		return onFail;
	}

	public void setOnFail(String onFail) {
		this.onFail = onFail;
	}

	public boolean isScenario() {
		return scenario;
	}

	public void setScenario(boolean scenario) {
		this.scenario = scenario;
	}

	public List<ScriptVO> getScriptVOList() {
		return scriptVOList;
	}

	public void setScriptVOList(List<ScriptVO> scriptVOList) {
		this.scriptVOList = scriptVOList;
	}

	public List getPreconditionStatusMapList() {
		return preconditionStatusMapList;
	}

	public void setPreconditionStatusMapList(List preconditionStatusMapList) {
		this.preconditionStatusMapList = preconditionStatusMapList;
	}
}
