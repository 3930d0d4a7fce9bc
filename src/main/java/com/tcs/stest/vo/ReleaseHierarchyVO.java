/*
 * Mutable bean for one release level: a name and an Integer sequence that stays null until set.
 */
package com.tcs.stest.vo;

public class ReleaseHierarchyVO {

	private String name;
	private Integer sequence;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
}
