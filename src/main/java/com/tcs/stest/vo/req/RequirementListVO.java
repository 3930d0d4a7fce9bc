/*
 * Mutable wrapper around a typed List of RequirementVO, stored and returned as the caller's own
 * list.
 */
package com.tcs.stest.vo.req;

import java.util.List;

public class RequirementListVO {

	private List<RequirementVO> requirementVOs;

	public List<RequirementVO> getRequirementVOs() {
		return requirementVOs;
	}

	public void setRequirementVOs(List<RequirementVO> requirementVOs) {
		this.requirementVOs = requirementVOs;
	}
}
