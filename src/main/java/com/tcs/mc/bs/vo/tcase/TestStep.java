/*
 * Mutable bean pairing an int step number with a map of Field values keyed by string; the map is
 * stored and returned as the caller's own object.
 */
package com.tcs.mc.bs.vo.tcase;

import com.tcs.mc.bs.vo.Field;

import java.util.Map;

public class TestStep {

	private int stepNo;
	private Map<String, Field> fieldValues;

	public int getStepNo() {
		return stepNo;
	}

	public void setStepNo(int stepNo) {
		this.stepNo = stepNo;
	}

	public Map<String, Field> getFieldValues() {
		return fieldValues;
	}

	public void setFieldValues(Map<String, Field> fieldValues) {
		this.fieldValues = fieldValues;
	}
}
