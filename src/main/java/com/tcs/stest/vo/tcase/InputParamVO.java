/*
 * Holds one parameter as name, value and parameter type name strings plus a flag; setters store
 * what they are given and getters return it unchanged.
 */
package com.tcs.stest.vo.tcase;

public class InputParamVO {

	private String name;
	private String value;
	private String parameterTypeName;
	/**
	 * This is a primitive flag, so it reads false until set. Under JavaBeans naming, its
	 * getIsFromStepWin/setIsFromStepWin pair forms a property named isFromStepWin.
	 */
	private boolean isFromStepWin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParameterTypeName() {
		return parameterTypeName;
	}

	public void setParameterTypeName(String parameterTypeName) {
		this.parameterTypeName = parameterTypeName;
	}

	public boolean getIsFromStepWin() {
		return isFromStepWin;
	}

	public void setIsFromStepWin(boolean isFromStepWin) {
		this.isFromStepWin = isFromStepWin;
	}
}
