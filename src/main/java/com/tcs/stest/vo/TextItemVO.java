/*
 * Mutable bean for one text item: name, description, a mandatory flag, a hierarchy number and the
 * path of its parent item, all strings except the flag.
 */
package com.tcs.stest.vo;

public class TextItemVO {

	private String name;
	private String description;
	private boolean isMandatory;
	private String hierarchyNo;
	private String parentTextItemPath;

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

	/**
	 * Named getIsMandatory/setIsMandatory, so bean tools read the property as isMandatory rather
	 * than mandatory.
	 */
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

	public String getParentTextItemPath() {
		return parentTextItemPath;
	}

	public void setParentTextItemPath(String parentTextItemPath) {
		this.parentTextItemPath = parentTextItemPath;
	}
}
