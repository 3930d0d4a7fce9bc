/*
 * Defines string keys for defect attributes. The class has no instance state, so an instance
 * carries nothing.
 */
package com.tcs.mc.bs.vo.defect;

public class DefectAttribute {

	/**
	 * As static final String literals these are compile-time constants copied into each class that
	 * uses them, so changing a value also means recompiling those classes.
	 */
	public static final String SUMMARY = "summary";
	public static final String STATUS = "status";
	public static final String PRIORITY = "priority";
	public static final String SEVERITY = "severity";
	public static final String DESCRIPTION = "description";
	public static final String COMMENTS = "comments";
	public static final String FOUND_IN_RELEASE = "foundInRelease";
	public static final String FOUND_IN_BUILD = "foundInBuild";
	public static final String WORKFLOW_USER_ACTIONS = "userActions";
	public static final String FIXED_IN_BUILD = "fixedInBuild";
	public static final String FIXED_IN_RELEASE = "fixedInRelease";
	public static final String FOUND_IN_RELEASE_HIERARCHY = "foundInReleaseHierarchy";
	public static final String FIXED_IN_RELEASE_HIERARCHY = "fixedInReleaseHierarchy";
	
	public static final String RUN_PK="runPk";
	public static final String FOUND_IN_PHASE="foundInPhase";
	public static final String FOUND_IN_SPRINT="foundInSprint";
}
