/*
 * Describes a build by name, a separate currentName, description, build date and status strings,
 * repository tag and revision strings, a connection id and a ReleaseVO reference. Accessors read
 * and write the fields directly with no checks.
 */
package com.tcs.stest.vo.tplan;

public class BuildVO {

	private String name;
	/**
	 * name and currentName are two independent fields, and nothing here keeps them linked.
	 */
	private String currentName;
	private String description;
	/**
	 * The build date is held as text and is not parsed or validated here.
	 */
	private String buildDateStr;
	private String statusDV;
	private String repoTagUrl;
	private String repoRevisionNo;
	private String connectionId;
	/**
	 * The ReleaseVO reference stays null until set, so callers must check it before reading
	 * through it.
	 */
	private ReleaseVO releaseVO;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrentName() {
		return currentName;
	}

	public void setCurrentName(String currentName) {
		this.currentName = currentName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBuildDateStr() {
		return buildDateStr;
	}

	public void setBuildDateStr(String buildDateStr) {
		this.buildDateStr = buildDateStr;
	}

	public String getStatusDV() {
		return statusDV;
	}

	public void setStatusDV(String statusDV) {
		this.statusDV = statusDV;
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

	public String getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	public ReleaseVO getReleaseVO() {
		return releaseVO;
	}

	public void setReleaseVO(ReleaseVO releaseVO) {
		this.releaseVO = releaseVO;
	}
}
