/*
 * Mutable holder of a single folder name, null until setName is called.
 */
package com.tcs.mc.bs.vo;

public class Folder {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
