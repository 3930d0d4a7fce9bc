/*
 * Carries one defect's state: an id, a map of named field values, ownership flags, the users and
 * times of lifecycle events, a reopen counter and a draft flag. Each setter stores its argument as
 * given, and each getter returns that same reference. A caller that changes a returned map or User
 * therefore changes this object as well. No method derives one value from another, and the class
 * keeps no rule tying the flags, users and times together.
 */
package com.tcs.mc.bs.vo.defect;

import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.User;

import java.util.Map;

/**
 * Silences warnings about members that nothing in this class reads.
 */
@SuppressWarnings("unused")
public class Defect {
	private Map<String, Field> fieldValues;
	private String defectId;
	/**
	 * The three ownership flags are independent booleans. Nothing stops claimedByMe and
	 * claimedByOthers from both being true, so callers must set them consistently.
	 */
	private boolean claimedByMe;
	private boolean claimedByOthers;
	private boolean assignedToMe;
	private User currentOwner;
	private User reportedBy;
	private User lastUpdatedBy;
	private User lastCommentedBy;
	private User fixedBy;
	private User verifiedBy;
	/**
	 * Timestamps are plain strings in whatever format the caller supplies; this class neither
	 * parses nor compares them.
	 */
	private String reportedOn;
	private String lastUpdatedOn;
	private String lastCommentedOn;
	private String fixedOn;
	private String verifiedOn;
	/**
	 * Starts at 0 and changes only through the setter; no method here increments it.
	 */
	private int reopenCount;
	/**
	 * Held as a String rather than a boolean, so its meaning depends on the values that callers
	 * agree on.
	 */
	private String draftFlag;

	public int getReopenCount() {
		return reopenCount;
	}

	public void setReopenCount(int reopenCount) {
		this.reopenCount = reopenCount;
	}

	public String getDefectId() {
		return defectId;
	}

	public void setDefectId(String defectId) {
		this.defectId = defectId;
	}

	public Map<String, Field> getFieldValues() {
		return fieldValues;
	}

	public void setFieldValues(Map<String, Field> fieldValues) {
		this.fieldValues = fieldValues;
	}

	public boolean isClaimedByMe() {
		return claimedByMe;
	}

	public void setClaimedByMe(boolean claimedByMe) {
		this.claimedByMe = claimedByMe;
	}

	public boolean isClaimedByOthers() {
		return claimedByOthers;
	}

	public void setClaimedByOthers(boolean claimedByOthers) {
		this.claimedByOthers = claimedByOthers;
	}

	public User getCurrentOwner() {
		return currentOwner;
	}

	public void setCurrentOwner(User currentOwner) {
		this.currentOwner = currentOwner;
	}

	public boolean isAssignedToMe() {
		return assignedToMe;
	}

	public void setAssignedToMe(boolean assignedToMe) {
		this.assignedToMe = assignedToMe;
	}

	public User getReportedBy() {
		return reportedBy;
	}

	public void setReportedBy(User reportedBy) {
		this.reportedBy = reportedBy;
	}

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public User getLastCommentedBy() {
		return lastCommentedBy;
	}

	public void setLastCommentedBy(User lastCommentedBy) {
		this.lastCommentedBy = lastCommentedBy;
	}

	public User getFixedBy() {
		return fixedBy;
	}

	public void setFixedBy(User fixedBy) {
		this.fixedBy = fixedBy;
	}

	public User getVerifiedBy() {
		return verifiedBy;
	}

	public void setVerifiedBy(User verifiedBy) {
		this.verifiedBy = verifiedBy;
	}

	public String getReportedOn() {
		return reportedOn;
	}

	public void setReportedOn(String reportedOn) {
		this.reportedOn = reportedOn;
	}

	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public String getLastCommentedOn() {
		return lastCommentedOn;
	}

	public void setLastCommentedOn(String lastCommentedOn) {
		this.lastCommentedOn = lastCommentedOn;
	}

	public String getFixedOn() {
		return fixedOn;
	}

	public void setFixedOn(String fixedOn) {
		this.fixedOn = fixedOn;
	}

	public String getVerifiedOn() {
		return verifiedOn;
	}

	public void setVerifiedOn(String verifiedOn) {
		this.verifiedOn = verifiedOn;
	}

	public String getDraftFlag() {
		return draftFlag;
	}

	public void setDraftFlag(String draftFlag) {
		this.draftFlag = draftFlag;
	}
}
