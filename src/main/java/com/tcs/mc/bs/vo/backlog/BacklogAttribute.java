/*
 * Names backlog attribute keys as string constants. The class is abstract and declares no instance
 * members, so it only holds these names.
 */
package com.tcs.mc.bs.vo.backlog;

import com.tcs.mc.bs.vo.RequirementAttributeBase;

public abstract class BacklogAttribute extends RequirementAttributeBase {
	public static final String SUMMARY = "summary";
	public static final String OWNER = "owner";
	public static final String ESTIMATE = "estimate";
	public static final String TYPE = "type";
	public static final String RANK = "rank";
	public static final String RELEASE = "release";
	public static final String SPRINT = "sprint";
	public static final String ACCEPTANCE_CRITERIA = "acceptanceCriteria";
	public static final String PARENT_BACKLOG_ID = "parentBacklogId";

}
