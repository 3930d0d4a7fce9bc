/*
 * Mutable named set of manual test data with a description and a parameter-to-value map.
 */
package com.tcs.mc.bs.vo.tcase;

import java.util.Map;

public class ManualTestData {

	private String name;
	private String description;
	/**
	 * The map reference is stored as given and is null until set.
	 */
	private Map<String, String> paramValuesMap;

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

	public Map<String, String> getParamValuesMap() {
		return paramValuesMap;
	}

	public void setParamValuesMap(Map<String, String> paramValuesMap) {
		this.paramValuesMap = paramValuesMap;
	}
}
