/*
 * Holds one field's value and, when built with the full constructor, its name, type, mandatory and
 * deleted flags, default value, allowed choices and key number. Only the value, the default and
 * the choice list have setters, so the name, type, flags and key number stay as construction left
 * them. ConnectionExample reads the type and mandatory flag from the map returned by
 * getCustomFields.
 */
package com.tcs.mc.bs.vo;

import java.util.Collection;

/**
 * One field of an entity: its value, and where the server described it, its definition.
 */
public class Field {

	private String fieldName;
	private String fieldValue;
	private String fieldType;
	private boolean isMandatory;
	private String defaultValue;
	private Collection<String> dropDownList;
	private boolean isDeleted;
	/**
	 * Boxed, so it can be null, as it is after the one-argument constructor.
	 */
	private Integer keyNo;

	/**
	 * Sets only the value: name, type, default, choice list and keyNo stay null, and both flags
	 * stay false.
	 */
	public Field(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	/**
	 * Stores the given collection reference itself, so later changes by the caller show through
	 * getDropDownList.
	 */
	public Field(String fieldName, String fieldValue, String fieldType, boolean isMandatory, String defaultValue,
			Collection<String> dropDownList, boolean isDeleted, Integer keyNo) {
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.fieldType = fieldType;
		this.isMandatory = isMandatory;
		this.defaultValue = defaultValue;
		this.dropDownList = dropDownList;
		this.isDeleted = isDeleted;
		this.keyNo = keyNo;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getFieldType() {
		return fieldType;
	}

	public boolean isMandatory() {
		return isMandatory;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Collection<String> getDropDownList() {
		return dropDownList;
	}

	public void setDropDownList(Collection<String> dropDownList) {
		this.dropDownList = dropDownList;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public Integer getKeyNo() {
		return keyNo;
	}
}
