/*
 * Mutable state shared by requirements and backlogs: a map of named field values, comments, who
 * created, last updated and checked in the item and when, a baseline flag and the checkout state.
 * Every property is set and read independently; nothing here derives one from another or validates
 * any value. Times are kept as text, not parsed.
 */
package com.tcs.mc.bs.vo;

import java.util.Map;

/**
 * Fields common to requirements and backlogs.
 */
public class RequirementBase {

	/**
	 * Keyed by string; the map reference is stored as given and is null until set.
	 */
	private Map<String, Field> fieldValues;
	private String comments;
	private User createdBy;
	/**
	 * This and the other time fields are strings in whatever format the caller supplies.
	 */
	private String createdOn;
	private User lastUpdatedBy;
	private String lastUpdatedOn;
	private User checkedInBy;
	private String checkedInTime;
	/**
	 * Defaults to false; exposed as isBaselined and setBaselined.
	 */
	private boolean isBaselined;
	/**
	 * The two checkout flags and checkedOutBy are set separately; nothing here keeps them
	 * consistent, so both flags may be true, or checkedOutBy may be null while a flag is set.
	 */
	private boolean isCheckedOutByMe;
	private boolean isCheckedOutByOther;
	private User checkedOutBy;

	public Map<String, Field> getFieldValues() {
		return fieldValues;
	}

	public void setFieldValues(Map<String, Field> fieldValues) {
		this.fieldValues = fieldValues;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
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

	public User getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(User lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public User getCheckedInBy() {
		return checkedInBy;
	}

	public void setCheckedInBy(User checkedInBy) {
		this.checkedInBy = checkedInBy;
	}

	public String getCheckedInTime() {
		return checkedInTime;
	}

	public void setCheckedInTime(String checkedInTime) {
		this.checkedInTime = checkedInTime;
	}

	public boolean isBaselined() {
		return isBaselined;
	}

	public void setBaselined(boolean baselined) {
		this.isBaselined = baselined;
	}

	public boolean isCheckedOutByMe() {
		return isCheckedOutByMe;
	}

	public void setCheckedOutByMe(boolean checkedOutByMe) {
		this.isCheckedOutByMe = checkedOutByMe;
	}

	public boolean isCheckedOutByOther() {
		return isCheckedOutByOther;
	}

	public void setCheckedOutByOther(boolean checkedOutByOther) {
		this.isCheckedOutByOther = checkedOutByOther;
	}

	public User getCheckedOutBy() {
		return checkedOutBy;
	}

	public void setCheckedOutBy(User checkedOutBy) {
		this.checkedOutBy = checkedOutBy;
	}
}
