/*
 * Mutable bean for a requirement folder: name, description and folder type, all plain strings with
 * no fixed set of types.
 */
package com.tcs.stest.vo.req;

public class ReqFolderVO {

	private String name;
	private String description;
	private String folderType;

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

	public String getFolderType() {
		return folderType;
	}

	public void setFolderType(String folderType) {
		this.folderType = folderType;
	}
}
