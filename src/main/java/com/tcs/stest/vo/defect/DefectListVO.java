/*
 * Mutable wrapper around one raw List of defects; element types are unchecked.
 */
package com.tcs.stest.vo.defect;

import java.util.List;

public class DefectListVO {

	private List defectList;

	public List getDefectList() {
		return defectList;
	}

	public void setDefectList(List defectList) {
		this.defectList = defectList;
	}
}
