/*
 * Mutable bean for one routing choice: a button name, a routing criterion, whether users must be
 * allocated, the target status as a DomainValueVO and a list of users.
 */
package com.tcs.stest.vo;

import java.util.List;

public class RoutingDefnVO {

	private String buttonName;
	private String routingCriterion;
	private boolean userAllocationReqd;
	private DomainValueVO statusDomVal;
	/**
	 * A raw List, so element types go unchecked at compile time and readers must cast each element
	 * they take out.
	 */
	private List toUserList;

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
		return userAllocationReqd;
	}

	public void setUserAllocationReqd(boolean userAllocationReqd) {
		this.userAllocationReqd = userAllocationReqd;
	}

	public DomainValueVO getStatusDomVal() {
		return statusDomVal;
	}

	public void setStatusDomVal(DomainValueVO statusDomVal) {
		this.statusDomVal = statusDomVal;
	}

	public List getToUserList() {
		return toUserList;
	}

	public void setToUserList(List toUserList) {
		this.toUserList = toUserList;
	}
}
