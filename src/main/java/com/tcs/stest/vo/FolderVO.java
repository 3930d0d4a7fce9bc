/*
 * Mutable bean holding only a folder name as a string.
 */
package com.tcs.stest.vo;

public class FolderVO {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
