/*
 * Mutable record of one checked-in requirement revision: name, revision number, check-in time,
 * status, priority, comments, who checked it in, a baseline flag and signing details. Each value
 * is kept as given.
 */
package com.tcs.mc.bs.vo.req;

import com.tcs.mc.bs.vo.User;

public class RequirementVersion {

	private String name;
	/**
	 * Held as text, so string comparison orders "10" before "9".
	 */
	private String revisionNo;
	private String checkedInTime;
	private String status;
	private String priority;
	private String checkInComments;
	private User checkedInBy;
	/**
	 * Accessors are named getIsBaselined and setIsBaselined, unlike isBaselined and setBaselined
	 * in RequirementBase, so code that maps properties by name sees different names for the two
	 * flags.
	 */
	private boolean isBaselined;
	/**
	 * The signed flag, signedOn and signedBy are set separately; nothing keeps them consistent.
	 */
	private boolean isSigned;
	/**
	 * Kept as text; not parsed here.
	 */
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

	public String getCheckedInTime() {
		return checkedInTime;
	}

	public void setCheckedInTime(String checkedInTime) {
		this.checkedInTime = checkedInTime;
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

	public String getCheckInComments() {
		return checkInComments;
	}

	public void setCheckInComments(String checkInComments) {
		this.checkInComments = checkInComments;
	}

	public User getCheckedInBy() {
		return checkedInBy;
	}

	public void setCheckedInBy(User checkedInBy) {
		this.checkedInBy = checkedInBy;
	}

	public boolean getIsBaselined() {
		return isBaselined;
	}

	public void setIsBaselined(boolean isBaselined) {
		this.isBaselined = isBaselined;
	}

	public boolean getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(boolean isSigned) {
		this.isSigned = isSigned;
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
