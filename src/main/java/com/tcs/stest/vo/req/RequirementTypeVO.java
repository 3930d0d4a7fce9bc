/*
 * Mutable bean holding only a requirement type's display name as a string.
 */
package com.tcs.stest.vo.req;

public class RequirementTypeVO {

	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
