/*
 * Extends RequirementBase with a backlog id and two task counters. Both counters start at 0 and
 * are set independently, so nothing here keeps totalClosedTasks at or below totalTasks.
 */
package com.tcs.mc.bs.vo.backlog;

import com.tcs.mc.bs.vo.RequirementBase;

public class Backlog extends RequirementBase{

	private String backlogId;
	private int totalTasks;
	private int totalClosedTasks;
	public String getBacklogId() {
		return backlogId;
	}
	public void setBacklogId(String backlogId) {
		this.backlogId = backlogId;
	}
	public int getTotalTasks() {
		return totalTasks;
	}
	public void setTotalTasks(int totalTasks) {
		this.totalTasks = totalTasks;
	}
	public int getTotalClosedTasks() {
		return totalClosedTasks;
	}
	public void setTotalClosedTasks(int totalClosedTasks) {
		this.totalClosedTasks = totalClosedTasks;
	}
	
	
}
