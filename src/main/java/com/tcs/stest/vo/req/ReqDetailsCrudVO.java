/*
 * Mutable bean with the editable details of a requirement version: name, version number, comments,
 * status and priority as DomainValueVO, creator name and id, last update time, and sign-off state
 * with time, signer name and signer id. RequirementCrudVO wraps one of these together with the
 * requirement id.
 */
package com.tcs.stest.vo.req;

import com.tcs.stest.vo.DomainValueVO;

public class ReqDetailsCrudVO {

	private String name;
	private String versionNo;
	private String comments;
	private DomainValueVO status;
	private DomainValueVO reqPriority;
	/**
	 * Creator and signer are each kept as a name plus a separate user id; nothing here keeps
	 * either pair consistent.
	 */
	private String createdBy;
	private String createdByUserId;
	private String lastUpdatedOnString;
	private boolean isSigned;
	/**
	 * The sign time is a string, and nothing here requires it to be set when the signed flag is
	 * true.
	 */
	private String signedOn;
	private String signedBy;
	private String signedByUserId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public DomainValueVO getStatus() {
		return status;
	}

	public void setStatus(DomainValueVO status) {
		this.status = status;
	}

	public DomainValueVO getReqPriority() {
		return reqPriority;
	}

	public void setReqPriority(DomainValueVO reqPriority) {
		this.reqPriority = reqPriority;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByUserId() {
		return createdByUserId;
	}

	public void setCreatedByUserId(String createdByUserId) {
		this.createdByUserId = createdByUserId;
	}

	public String getLastUpdatedOnString() {
		return lastUpdatedOnString;
	}

	public void setLastUpdatedOnString(String lastUpdatedOnString) {
		this.lastUpdatedOnString = lastUpdatedOnString;
	}

	/**
	 * Named getIsSigned/setIsSigned, so bean tools see the property as isSigned; TestVersion names
	 * its flag accessors isSigned()/setSigned instead.
	 */
	public boolean getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(boolean isSigned) {
		this.isSigned = isSigned;
	}

	public String getSignedOn() {
		return signedOn;
	}

	public void setSignedOn(String signedOn) {
		this.signedOn = signedOn;
	}

	public String getSignedBy() {
		return signedBy;
	}

	public void setSignedBy(String signedBy) {
		this.signedBy = signedBy;
	}

	public String getSignedByUserId() {
		return signedByUserId;
	}

	public void setSignedByUserId(String signedByUserId) {
		this.signedByUserId = signedByUserId;
	}
}
