/*
 * Mutable record of a link between backlogs: the linked id, a condition string, the linked item's
 * summary, type, status and priority, and who made the link and when. The only constructor takes
 * the id, so there is no way to build one without passing it.
 */
package com.tcs.mc.bs.vo.backlog;

import com.tcs.mc.bs.vo.User;

/**
 * A backlog that another depends on, or that depends on it.
 */
public class Dependency {

	private String blogId;
	/**
	 * One string; nothing here splits or checks it.
	 */
	private String onConditionCSV;
	private String summary;
	private String type;
	private String status;
	private String priority;
	private User linkedBy;
	/**
	 * Kept as text; not parsed here.
	 */
	private String linkedOn;

	/**
	 * Sets only the id; all other fields stay null until their setters run.
	 */
	public Dependency(String blogId) {
		this.blogId = blogId;
	}

	public String getBlogId() {
		return blogId;
	}

	/**
	 * The id can be replaced later, unlike a value fixed at construction.
	 */
	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getOnConditionCSV() {
		return onConditionCSV;
	}

	public void setOnConditionCSV(String onConditionCSV) {
		this.onConditionCSV = onConditionCSV;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
