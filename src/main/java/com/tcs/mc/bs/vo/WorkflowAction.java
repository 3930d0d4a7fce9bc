/*
 * Mutable description of one workflow transition: the button name, routing criterion, whether a
 * user must be allocated, the target status, candidate users, the chosen assignee and comments.
 * All values are stored and returned as given.
 */
package com.tcs.mc.bs.vo;

import java.util.List;

public class WorkflowAction {

	private String buttonName;
	private String routingCriterion;
	/**
	 * Defaults to false; exposed as isUserAllocationReqd and setUserAllocationReqd.
	 */
	private boolean isUserAllocationReqd;
	private String status;
	/**
	 * The list reference is stored as given and is null until set.
	 */
	private List<User> toUserList;
	/**
	 * Set separately from toUserList; nothing here checks that the assignee is one of the listed
	 * users.
	 */
	private User assignToUser;
	private String comments;

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getRoutingCriterion() {
		return routingCriterion;
	}

	public void setRoutingCriterion(String routingCriterion) {
		this.routingCriterion = routingCriterion;
	}

	public boolean isUserAllocationReqd() {
		return isUserAllocationReqd;
	}

	public void setUserAllocationReqd(boolean userAllocationReqd) {
		this.isUserAllocationReqd = userAllocationReqd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<User> getToUserList() {
		return toUserList;
	}

	public void setToUserList(List<User> toUserList) {
		this.toUserList = toUserList;
	}

	public User getAssignToUser() {
		return assignToUser;
	}

	public void setAssignToUser(User assignToUser) {
		this.assignToUser = assignToUser;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
