/*
 * Mutable bean for one domain value: an id, its text, a state type and a count.
 */
package com.tcs.stest.vo;

public class DomainValueVO {

	private String domainId;
	private String domainValue;
	private String stateType;
	/**
	 * An Integer, so null until set; unboxing a null count to int throws NullPointerException.
	 */
	private Integer statusCount;

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getDomainValue() {
		return domainValue;
	}

	public void setDomainValue(String domainValue) {
		this.domainValue = domainValue;
	}

	public String getStateType() {
		return stateType;
	}

	public void setStateType(String stateType) {
		this.stateType = stateType;
	}

	public Integer getStatusCount() {
		return statusCount;
	}

	public void setStatusCount(Integer statusCount) {
		this.statusCount = statusCount;
	}
}
