/*
 * Mutable bean holding a single defect id string and nothing else.
 */
package com.tcs.stest.vo.defect;

public class DefectPopulateVO {

	private String defectIdString;

	public String getDefectIdString() {
		return defectIdString;
	}

	public void setDefectIdString(String defectIdString) {
		this.defectIdString = defectIdString;
	}
}
