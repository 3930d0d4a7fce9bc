/*
 * Mutable record of a build: name, description, status, build date, repository tag URL and
 * revision number.
 */
package com.tcs.mc.bs.vo.rplan;

public class Build {

	private String name;
	private String description;
	private String status;
	/**
	 * Kept as text; not parsed here.
	 */
	private String buildDate;
	/**
	 * Tag URL and revision number are plain strings; nothing here checks or resolves them.
	 */
	private String repoTagUrl;
	private String repoRevisionNo;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}

	public String getRepoTagUrl() {
		return repoTagUrl;
	}

	public void setRepoTagUrl(String repoTagUrl) {
		this.repoTagUrl = repoTagUrl;
	}

	public String getRepoRevisionNo() {
		return repoRevisionNo;
	}

	public void setRepoRevisionNo(String repoRevisionNo) {
		this.repoRevisionNo = repoRevisionNo;
	}
}
