/*
 * Mutable text item of a requirement: name, description, parent path, mandatory flag and hierarchy
 * number.
 */
package com.tcs.mc.bs.vo.req;

public class TextItem {

	private String name;
	private String description;
	/**
	 * A path string; nothing here parses it or resolves it to another TextItem.
	 */
	private String parentTextItemPath;
	/**
	 * Defaults to false; exposed as getIsMandatory and setIsMandatory.
	 */
	private boolean isMandatory;
	/**
	 * Held as text, so any numbering scheme is accepted.
	 */
	private String hierarchyNo;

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

	public String getParentTextItemPath() {
		return parentTextItemPath;
	}

	public void setParentTextItemPath(String parentTextItemPath) {
		this.parentTextItemPath = parentTextItemPath;
	}

	public boolean getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getHierarchyNo() {
		return hierarchyNo;
	}

	public void setHierarchyNo(String hierarchyNo) {
		this.hierarchyNo = hierarchyNo;
	}
}
