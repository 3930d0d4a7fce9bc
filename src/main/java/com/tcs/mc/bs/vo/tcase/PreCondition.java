/*
 * Mutable precondition: a name, the case id it refers to, and a condition value.
 */
package com.tcs.mc.bs.vo.tcase;

import com.tcs.stest.vo.DomainValueVO;

public class PreCondition {

	private String name;
	/**
	 * Held as text; nothing here checks that the case exists.
	 */
	private String caseId;
	/**
	 * Stored as the given reference.
	 */
	private DomainValueVO onCondition;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public DomainValueVO getOnCondition() {
		return onCondition;
	}

	public void setOnCondition(DomainValueVO onCondition) {
		this.onCondition = onCondition;
	}
}
