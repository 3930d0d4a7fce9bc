/*
 * Mutable result of one executed step: step number, description, expected and actual results,
 * status, when and by whom it ran, defects, parameters, and two attachment lists. Each value is
 * kept exactly as its setter received it.
 */
package com.tcs.mc.bs.vo.exec;

import com.tcs.mc.bs.vo.Attachment;

import java.util.List;

public class ExecutionStep {

	/**
	 * Held as text, so ordering steps by this value as strings puts "10" before "2".
	 */
	private String stepNo;
	private String description;
	private String expectedResult;
	private String actualResult;
	private String status;
	private String stepExecutedOn;
	/**
	 * A plain string here, not a User as in the other records.
	 */
	private String stepExecutedBy;
	/**
	 * One string for all defects; nothing here splits it.
	 */
	private String defects;
	private String parameters;
	/**
	 * Files and screenshots are held in separate lists; nothing ties list membership to each
	 * Attachment's own screenshot flag.
	 */
	private List<Attachment> attachments;
	private List<Attachment> screenShots;

	public String getStepNo() {
		return stepNo;
	}

	public void setStepNo(String stepNo) {
		this.stepNo = stepNo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpectedResult() {
		return expectedResult;
	}

	public void setExpectedResult(String expectedResult) {
		this.expectedResult = expectedResult;
	}

	public String getActualResult() {
		return actualResult;
	}

	public void setActualResult(String actualResult) {
		this.actualResult = actualResult;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStepExecutedOn() {
		return stepExecutedOn;
	}

	public void setStepExecutedOn(String stepExecutedOn) {
		this.stepExecutedOn = stepExecutedOn;
	}

	public String getStepExecutedBy() {
		return stepExecutedBy;
	}

	public void setStepExecutedBy(String stepExecutedBy) {
		this.stepExecutedBy = stepExecutedBy;
	}

	public String getDefects() {
		return defects;
	}

	public void setDefects(String defects) {
		this.defects = defects;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public List<Attachment> getScreenShots() {
		return screenShots;
	}

	public void setScreenShots(List<Attachment> screenShots) {
		this.screenShots = screenShots;
	}
}
