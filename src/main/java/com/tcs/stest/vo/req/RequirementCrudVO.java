/*
 * Mutable bean wrapping a requirement id, its ReqDetailsCrudVO, a flag for whether the request
 * came from the backlog module, and the AppUserVO who signed.
 */
package com.tcs.stest.vo.req;

import com.tcs.stest.vo.AppUserVO;

public class RequirementCrudVO {

	private String reqId;
	/**
	 * Stored as the caller's object, not a copy, so later edits to it show through getReqDetails.
	 */
	private ReqDetailsCrudVO reqDetails;
	private boolean fromBacklogModule;
	private AppUserVO signedUserVO;

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public ReqDetailsCrudVO getReqDetails() {
		return reqDetails;
	}

	public void setReqDetails(ReqDetailsCrudVO reqDetails) {
		this.reqDetails = reqDetails;
	}

	public boolean isFromBacklogModule() {
		return fromBacklogModule;
	}

	public void setFromBacklogModule(boolean fromBacklogModule) {
		this.fromBacklogModule = fromBacklogModule;
	}

	public AppUserVO getSignedUserVO() {
		return signedUserVO;
	}

	public void setSignedUserVO(AppUserVO signedUserVO) {
		this.signedUserVO = signedUserVO;
	}
}
