/*
 * Mutable bean for one baseline: an id and a name, both strings; RequirementVO keeps a list of
 * these.
 */
package com.tcs.stest.vo.req;

public class BaseLineVO {

	private String baselineId;
	private String name;

	public String getBaselineId() {
		return baselineId;
	}

	public void setBaselineId(String baselineId) {
		this.baselineId = baselineId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
