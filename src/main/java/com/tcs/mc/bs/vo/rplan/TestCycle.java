/*
 * Mutable test cycle record: name, description, start and end dates, build name and a status held
 * as a Field.
 */
package com.tcs.mc.bs.vo.rplan;

import com.tcs.mc.bs.vo.Field;

public class TestCycle {

	private String name;
	private String description;
	private String startDate;
	private String endDate;
	/**
	 * Refers to a build by name only, not by a Build object.
	 */
	private String buildName;
	/**
	 * A Field, so it can carry the value together with its definition.
	 */
	private Field status;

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

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public Field getStatus() {
		return status;
	}

	public void setStatus(Field status) {
		this.status = status;
	}
}
