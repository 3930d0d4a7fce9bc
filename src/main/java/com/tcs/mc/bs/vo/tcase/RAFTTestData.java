/*
 * Mutable name, description and private flag of a test data set.
 */
package com.tcs.mc.bs.vo.tcase;

public class RAFTTestData {

	private String name;
	private String description;
	/**
	 * A boxed Boolean, so it may be null as well as true or false.
	 */
	private Boolean privateFlag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getPrivateFlag() {
		return privateFlag;
	}

	public void setPrivateFlag(Boolean privateFlag) {
		this.privateFlag = privateFlag;
	}
}
