/*
 * Mutable name and id pair for one project; ConnectionExample prints both for each entry of
 * getProjectList.
 */
package com.tcs.mc.bs.vo;

public class Project {

	private String name;
	private String projectId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
}
