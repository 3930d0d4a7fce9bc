/*
 * Lists task attribute keys as string constants for summary, status, type, planned and actual
 * dates, effort, progress, description and comments.
 */
package com.tcs.mc.bs.vo.task;

public class TaskAttribute {

	public static final String SUMMARY = "summary";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	/**
	 * Planned and actual keys come in start/finish pairs, and effort has planned, consumed and
	 * remaining keys.
	 */
	public static final String PLANNED_START = "plannedStart";
	public static final String PLANNED_FINISH = "plannedFinish";
	public static final String PLANNED_EFFORT = "plannedEffort";
	public static final String ACTUAL_START = "actualStart";
	public static final String ACTUAL_FINISH = "actualFinish";
	public static final String EFFORT_CONSUMED = "effortConsumed";
	public static final String REMAINING_EFFORT = "remainingEffort";
	public static final String PROGRESS = "progress";
	public static final String DESCRIPTION = "description";
	public static final String COMMENTS = "comments";

}
