/*
 * Adds a description and a section flag to Folder.
 */
package com.tcs.mc.bs.vo.req;

import com.tcs.mc.bs.vo.Folder;

public class RequirementFolder extends Folder {
	/**
	 * The getter and setter keep this field's spelling, so bean property bindings must use
	 * "desciption" exactly as written.
	 */
	private String desciption;
	private boolean isSection;

	public String getDesciption() {
		return desciption;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}

	public boolean isSection() {
		return isSection;
	}

	public void setSection(boolean isSection) {
		this.isSection = isSection;
	}
}
