/*
 * Holds one test cycle as plain properties and points to its release through a ReleaseVO, so a
 * cycle and its release travel together. The previous cycle and the build are named by text only,
 * while the status is a DomainValueVO, and every accessor stores or returns the field unchanged,
 * with no checks on dates or names.
 */
package com.tcs.stest.vo.tplan;

import com.tcs.stest.vo.DomainValueVO;

public class TestCycleVO {

	private String name;
	private String previousTestCycleName;
	private String description;
	private String startDateString;
	private String endDateString;
	private String buildName;
	private DomainValueVO status;
	/**
	 * The setter stores the reference it is given, so later changes to that ReleaseVO show through
	 * this cycle.
	 */
	private ReleaseVO releaseVO;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreviousTestCycleName() {
		return previousTestCycleName;
	}

	public void setPreviousTestCycleName(String previousTestCycleName) {
		this.previousTestCycleName = previousTestCycleName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public void setEndDateString(String endDateString) {
		this.endDateString = endDateString;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public DomainValueVO getStatus() {
		return status;
	}

	public void setStatus(DomainValueVO status) {
		this.status = status;
	}

	public ReleaseVO getReleaseVO() {
		return releaseVO;
	}

	public void setReleaseVO(ReleaseVO releaseVO) {
		this.releaseVO = releaseVO;
	}
}
