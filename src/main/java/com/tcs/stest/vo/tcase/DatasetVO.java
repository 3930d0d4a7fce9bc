/*
 * Holds a name and a description string with plain accessors; both start null and no validation is
 * done.
 */
package com.tcs.stest.vo.tcase;

public class DatasetVO {

	private String name;
	private String description;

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
}
