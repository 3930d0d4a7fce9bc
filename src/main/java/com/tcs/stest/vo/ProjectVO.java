/*
 * Mutable bean for a project: an id string and a name.
 */
package com.tcs.stest.vo;

public class ProjectVO {

	private String proId;
	private String name;

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
