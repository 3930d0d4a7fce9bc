/*
 * Mutable bean describing one version of a test: name, revision, status, priority, run mode and
 * engine as strings, check-in comments and time, sign-off time, and a User each for check-in and
 * sign-off. It also holds baseline and sign-off flags. Every field is set and read on its own, and
 * no method checks that the parts agree with one another.
 */
package com.tcs.mc.bs.vo.tcase;

import com.tcs.mc.bs.vo.User;

public class TestVersion {

	private String name;
	private String revisionNo;
	private String status;
	private String priority;
	private String runMode;
	private String automationEngine;
	private String checkInComments;
	/**
	 * Times are stored as strings in whatever format the caller supplies; nothing here parses or
	 * checks them.
	 */
	private String checkedInTime;
	private User checkedInBy;
	/**
	 * The fields keep the is prefix, but the accessors are isBaselined/setBaselined and
	 * isSigned/setSigned, so bean tools see the properties as baselined and signed.
	 */
	private boolean isBaselined;
	private boolean isSigned;
	private String signedOn;
	private User signedBy;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(String revisionNo) {
		this.revisionNo = revisionNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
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

	public String getCheckInComments() {
		return checkInComments;
	}

	public void setCheckInComments(String checkInComments) {
		this.checkInComments = checkInComments;
	}

	public String getCheckedInTime() {
		return checkedInTime;
	}

	public void setCheckedInTime(String checkedInTime) {
		this.checkedInTime = checkedInTime;
	}

	public User getCheckedInBy() {
		return checkedInBy;
	}

	public void setCheckedInBy(User checkedInBy) {
		this.checkedInBy = checkedInBy;
	}

	public boolean isBaselined() {
		return isBaselined;
	}

	public void setBaselined(boolean baselined) {
		this.isBaselined = baselined;
	}

	public boolean isSigned() {
		return isSigned;
	}

	public void setSigned(boolean signed) {
		this.isSigned = signed;
	}

	public String getSignedOn() {
		return signedOn;
	}

	public void setSignedOn(String signedOn) {
		this.signedOn = signedOn;
	}

	public User getSignedBy() {
		return signedBy;
	}

	public void setSignedBy(User signedBy) {
		this.signedBy = signedBy;
	}
}
