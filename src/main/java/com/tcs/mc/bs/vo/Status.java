/*
 * Mutable result of a call that changes data: an id, a success flag, messages, and run id and run
 * status. Each getter returns what its setter last stored.
 */
package com.tcs.mc.bs.vo;

import java.util.List;

/**
 * Outcome of a call that changes data on the server.
 */
public class Status {

	private String id;
	/**
	 * Defaults to false, so a Status with no setSuccess call reads as failed.
	 */
	private boolean isSuccess;
	/**
	 * The list reference is stored as given and is null until set.
	 */
	private List<String> messages;
	/**
	 * Run id and run status are separate strings; nothing links them to id.
	 */
	private String runId;
	private String runStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean success) {
		this.isSuccess = success;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public String getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}
}
