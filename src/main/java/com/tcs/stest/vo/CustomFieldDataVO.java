/*
 * Mutable bean describing one custom field: name, type, domain value, a mandatory marker, a
 * default, rows of values, a deleted flag and a numeric key.
 */
package com.tcs.stest.vo;

import java.util.ArrayList;

public class CustomFieldDataVO {

	private String fieldName;
	private String domainValue;
	private String fieldType;
	/**
	 * Kept as a String, not a boolean, and this class fixes no set of allowed values for it.
	 */
	private String mandatory;
	private String defaultValue;
	/**
	 * Each row is an untyped Object array; the length and meaning of its slots are not fixed here.
	 */
	private ArrayList<Object[]> values;
	private boolean deleted;
	/**
	 * An Integer, so null until set; unboxing it to int while null throws NullPointerException.
	 */
	private Integer keyNo;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDomainValue() {
		return domainValue;
	}

	public void setDomainValue(String domainValue) {
		this.domainValue = domainValue;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public ArrayList<Object[]> getValues() {
		return values;
	}

	public void setValues(ArrayList<Object[]> values) {
		this.values = values;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getKeyNo() {
		return keyNo;
	}

	public void setKeyNo(Integer keyNo) {
		this.keyNo = keyNo;
	}
}
