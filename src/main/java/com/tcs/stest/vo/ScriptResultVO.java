/*
 * Serializable result tree: each node has a status, a step id, a scenario flag and a list of child
 * results of the same type, so nesting can go to any depth.
 */
package com.tcs.stest.vo;

import java.io.Serializable;
import java.util.List;

public class ScriptResultVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String stepId;
	private boolean scenario;
	/**
	 * Serializing a node also serializes this list and every child in it, so the list's own class
	 * must be serializable too.
	 */
	private List<ScriptResultVO> scriptResultList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public boolean isScenario() {
		return scenario;
	}

	public void setScenario(boolean scenario) {
		this.scenario = scenario;
	}

	public List<ScriptResultVO> getScriptResultList() {
		return scriptResultList;
	}

	public void setScriptResultList(List<ScriptResultVO> scriptResultList) {
		this.scriptResultList = scriptResultList;
	}
}
