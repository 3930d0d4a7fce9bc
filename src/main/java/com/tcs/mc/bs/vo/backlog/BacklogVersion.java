/*
 * Mutable record of one checked-in backlog revision: summary, revision number, check-in time,
 * status, priority, check-in comments and who checked it in. Each value is kept as given.
 */
package com.tcs.mc.bs.vo.backlog;

import com.tcs.mc.bs.vo.User;

public class BacklogVersion {

	private String summary;
	/**
	 * Held as text, so comparing two of them as strings orders "10" before "9".
	 */
	private String revisionNo;
	/**
	 * A string in whatever format the caller supplies; not parsed here.
	 */
	private String checkedInTime;
	private String status;
	private String priority;
	private String checkInComments;
	/**
	 * Points to a User object; null until set.
	 */
	private User checkedInBy;

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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
}
