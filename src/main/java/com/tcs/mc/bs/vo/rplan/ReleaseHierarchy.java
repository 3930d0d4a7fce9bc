/*
 * Mutable name and sequence position of one release hierarchy level.
 */
package com.tcs.mc.bs.vo.rplan;

public class ReleaseHierarchy {

	private String levelName;
	/**
	 * Boxed, so it is null until set.
	 */
	private Integer levelSequence;

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public Integer getLevelSequence() {
		return levelSequence;
	}

	public void setLevelSequence(Integer levelSequence) {
		this.levelSequence = levelSequence;
	}
}
