/*
 * Extends RequirementBase with a requirement's id, baseline id and revision, its draft and signed
 * flags, and who linked it and when. Each accessor only reads or writes its own field.
 */
package com.tcs.mc.bs.vo.req;

import com.tcs.mc.bs.vo.RequirementBase;
import com.tcs.mc.bs.vo.User;

@SuppressWarnings("unused")
public class Requirement extends RequirementBase {

	private String reqBaselineId;
	private String reqId;
	private String revisionNo;
	/**
	 * Bean tools expose these flags as the properties draft and signed, through isDraft/setDraft
	 * and isSigned/setSigned.
	 */
	private boolean isDraft;
	private boolean isSigned;
	/**
	 * Stored as an unparsed string in whatever format the caller passes.
	 */
	private String linkedOn;
	private User linkedBy;

	public String getReqBaselineId() {
		return reqBaselineId;
	}

	public void setReqBaselineId(String reqBaselineId) {
		this.reqBaselineId = reqBaselineId;
	}

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public String getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(String revisionNo) {
		this.revisionNo = revisionNo;
	}

	public boolean isDraft() {
		return isDraft;
	}

	public void setDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}

	public boolean isSigned() {
		return isSigned;
	}

	public void setSigned(boolean isSigned) {
		this.isSigned = isSigned;
	}

	public String getLinkedOn() {
		return linkedOn;
	}

	public void setLinkedOn(String linkedOn) {
		this.linkedOn = linkedOn;
	}

	public User getLinkedBy() {
		return linkedBy;
	}

	public void setLinkedBy(User linkedBy) {
		this.linkedBy = linkedBy;
	}

}
