/*
 * Mutable record of one test run: a numeric id and a text run id, status and type, start and end
 * times, who started and last ran it, last update time, schedule id, build, a dataset value,
 * custom field data and counts per status. Values are stored and returned as given, with no
 * parsing or checks between them.
 */
package com.tcs.mc.bs.vo.exec;

import com.tcs.stest.vo.CustomFieldDataVO;

import java.util.Map;

public class TestRun {

	/**
	 * Boxed, so it is null until set; kept apart from the text runId.
	 */
	private Long id;
	private String runId;
	private String runStatus;
	private String runType;
	/**
	 * Start and end times are strings; nothing checks their order or format.
	 */
	private String startTime;
	private String endTime;
	private String startedBy;
	/**
	 * Who last ran it is kept separately from startedBy; they need not match.
	 */
	private String lastRunBy;
	private String lastUpdatedOn;
	private String scheduleId;
	private String build;
	private String dateSet;
	/**
	 * Keyed by string; the map reference is stored as given.
	 */
	private Map<String, CustomFieldDataVO> customFieldDataVOMap;
	/**
	 * Counts are boxed: get on an absent status returns null, and unboxing that into an int throws
	 * NullPointerException.
	 */
	private Map<String, Integer> statusCountMap;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public String getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}

	public String getRunType() {
		return runType;
	}

	public void setRunType(String runType) {
		this.runType = runType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartedBy() {
		return startedBy;
	}

	public void setStartedBy(String startedBy) {
		this.startedBy = startedBy;
	}

	public String getLastRunBy() {
		return lastRunBy;
	}

	public void setLastRunBy(String lastRunBy) {
		this.lastRunBy = lastRunBy;
	}

	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getDateSet() {
		return dateSet;
	}

	public void setDateSet(String dateSet) {
		this.dateSet = dateSet;
	}

	public Map<String, CustomFieldDataVO> getCustomFieldDataVOMap() {
		return customFieldDataVOMap;
	}

	public void setCustomFieldDataVOMap(Map<String, CustomFieldDataVO> customFieldDataVOMap) {
		this.customFieldDataVOMap = customFieldDataVOMap;
	}

	public Map<String, Integer> getStatusCountMap() {
		return statusCountMap;
	}

	public void setStatusCountMap(Map<String, Integer> statusCountMap) {
		this.statusCountMap = statusCountMap;
	}
}
