/*
 * Holds one test case's data: its ids and a map of named field values, creation and modification
 * records, revision and signing state, check-out and check-in details, baseline and draft flags,
 * comments and link details. Each setter stores its argument, and each getter returns that same
 * reference, so changes made through a returned map or User show up here. Times are strings stored
 * without parsing, and no method relates one field to another.
 */
package com.tcs.mc.bs.vo.tcase;

import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.User;

import java.util.Map;

@SuppressWarnings("unused")
public class Test {

	private String caseId;
	private String testCaseBaselineId;
	/**
	 * The map is shared by reference and never copied. A caller that keeps the map it passed to
	 * setFieldValues can still change this object's values.
	 */
	private Map<String, Field> fieldValues;
	private User createdBy;
	private String createdOn;
	private User lastModifiedBy;
	private String lastModifiedOn;
	private boolean isSigned;
	private String revisionNo;
	/**
	 * These are independent flags. Nothing here keeps isCheckedOutByMe, isCheckedOutByOther and
	 * checkedOutBy in agreement, so callers must update them together.
	 */
	private boolean isCheckedOutByMe;
	private boolean isCheckedOutByOther;
	private User  checkedOutBy;
	/**
	 * Unlike the other fields, this one has package access. Classes in com.tcs.mc.bs.vo.tcase can
	 * read and write it directly without going through setDraft.
	 */
	boolean isDraft;
	private String comments;
	private User checkedInBy;
	/**
	 * Bean tools see this field and isSigned as the properties baselined and signed, because the
	 * accessors drop the "is" prefix of the field name.
	 */
	private boolean isBaselined;
	/**
	 * Stored as given; this class neither parses nor formats it.
	 */
	private String checkedInTime;
	private User linkedBy;
	private String linkedOn;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getTestCaseBaselineId() {
		return testCaseBaselineId;
	}

	public void setTestCaseBaselineId(String testCaseBaselineId) {
		this.testCaseBaselineId = testCaseBaselineId;
	}

	public Map<String, Field> getFieldValues() {
		return fieldValues;
	}

	public void setFieldValues(Map<String, Field> fieldValues) {
		this.fieldValues = fieldValues;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public User getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(User lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastModifiedOn() {
		return lastModifiedOn;
	}

	public void setLastModifiedOn(String lastModifiedOn) {
		this.lastModifiedOn = lastModifiedOn;
	}

	public boolean isSigned() {
		return isSigned;
	}

	public void setSigned(boolean isSigned) {
		this.isSigned = isSigned;
	}

	public String getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(String revisionNo) {
		this.revisionNo = revisionNo;
	}

	public boolean isCheckedOutByMe() {
		return isCheckedOutByMe;
	}

	public void setCheckedOutByMe(boolean isCheckedOutByMe) {
		this.isCheckedOutByMe = isCheckedOutByMe;
	}

	public boolean isCheckedOutByOther() {
		return isCheckedOutByOther;
	}

	public void setCheckedOutByOther(boolean isCheckedOutByOther) {
		this.isCheckedOutByOther = isCheckedOutByOther;
	}

	public User getCheckedOutBy() {
		return checkedOutBy;
	}

	public void setCheckedOutBy(User checkedOutBy) {
		this.checkedOutBy = checkedOutBy;
	}

	public boolean isDraft() {
		return isDraft;
	}

	public void setDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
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

	public void setBaselined(boolean isBaselined) {
		this.isBaselined = isBaselined;
	}

	public String getCheckedInTime() {
		return checkedInTime;
	}

	public void setCheckedInTime(String checkedInTime) {
		this.checkedInTime = checkedInTime;
	}

	public User getLinkedBy() {
		return linkedBy;
	}

	public void setLinkedBy(User linkedBy) {
		this.linkedBy = linkedBy;
	}

	public String getLinkedOn() {
		return linkedOn;
	}

	public void setLinkedOn(String linkedOn) {
		this.linkedOn = linkedOn;
	}

	
	  
	
	
}
