/*
 * Carries a test case's identity, text fields, DomainValueVO classifications, lock and sign-off
 * state, custom field data and a BaseLineVO list. There is no logic: each setter stores the
 * reference it is given and each getter returns that same reference, so maps and lists handed out
 * are shared with the caller, not copied. Dates such as createdOn and signedOn are kept as strings
 * and are never parsed or checked here.
 */
package com.tcs.stest.vo.tcase;

import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.req.BaseLineVO;

import java.util.List;
import java.util.Map;

public class TestCaseDetailsCrudVO {

	private String caseId;
	private String name;
	private String description;
	private String comments;
	/**
	 * The version number is held as text, so any numeric ordering or comparison needs parsing by
	 * the caller.
	 */
	private String versionNo;
	private DomainValueVO status;
	private DomainValueVO casePriority;
	private DomainValueVO caseType;
	private DomainValueVO type;
	private DomainValueVO automationType;
	private String createdBy;
	private String createdOn;
	/**
	 * These primitive flags start false and, unlike the Boolean lock fields below, cannot express
	 * an unknown state.
	 */
	private boolean draftedByMe;
	private boolean baselineState;
	/**
	 * These are boxed Booleans, so they read null when never set. Using one directly in an if
	 * condition unboxes it and throws NullPointerException when it is null.
	 */
	private Boolean lockedByMe;
	private Boolean lockedByOther;
	/**
	 * The lock user id and name are plain strings. Nothing in this class keeps them consistent
	 * with lockedByMe or lockedByOther.
	 */
	private String lockedByUserId;
	private String lockedByUserName;
	/**
	 * Its accessors are getIsSigned/setIsSigned rather than isSigned, which under JavaBeans naming
	 * yields a property named isSigned, not signed.
	 */
	private boolean isSigned;
	private String signedOn;
	private String signedBy;
	private String signedByUserId;
	/**
	 * This is a raw Map with no type arguments, so keys and values come back as Object and need
	 * casts. It differs from the typed Map<String, CustomFieldDataVO> in TestStepCrudVO.
	 */
	private Map customFieldDataVOMap;
	/**
	 * The list is stored and returned by reference, so changes made to the list obtained from the
	 * getter alter this object's state.
	 */
	private List<BaseLineVO> baselineVOsList;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public DomainValueVO getStatus() {
		return status;
	}

	public void setStatus(DomainValueVO status) {
		this.status = status;
	}

	public DomainValueVO getCasePriority() {
		return casePriority;
	}

	public void setCasePriority(DomainValueVO casePriority) {
		this.casePriority = casePriority;
	}

	public DomainValueVO getCaseType() {
		return caseType;
	}

	public void setCaseType(DomainValueVO caseType) {
		this.caseType = caseType;
	}

	public DomainValueVO getType() {
		return type;
	}

	public void setType(DomainValueVO type) {
		this.type = type;
	}

	public DomainValueVO getAutomationType() {
		return automationType;
	}

	public void setAutomationType(DomainValueVO automationType) {
		this.automationType = automationType;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public boolean isDraftedByMe() {
		return draftedByMe;
	}

	public void setDraftedByMe(boolean draftedByMe) {
		this.draftedByMe = draftedByMe;
	}

	public boolean isBaselineState() {
		return baselineState;
	}

	public void setBaselineState(boolean baselineState) {
		this.baselineState = baselineState;
	}

	public Boolean getLockedByMe() {
		return lockedByMe;
	}

	public void setLockedByMe(Boolean lockedByMe) {
		this.lockedByMe = lockedByMe;
	}

	public Boolean getLockedByOther() {
		return lockedByOther;
	}

	public void setLockedByOther(Boolean lockedByOther) {
		this.lockedByOther = lockedByOther;
	}

	public String getLockedByUserId() {
		return lockedByUserId;
	}

	public void setLockedByUserId(String lockedByUserId) {
		this.lockedByUserId = lockedByUserId;
	}

	public String getLockedByUserName() {
		return lockedByUserName;
	}

	public void setLockedByUserName(String lockedByUserName) {
		this.lockedByUserName = lockedByUserName;
	}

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

	public Map getCustomFieldDataVOMap() {
		return customFieldDataVOMap;
	}

	public void setCustomFieldDataVOMap(Map customFieldDataVOMap) {
		this.customFieldDataVOMap = customFieldDataVOMap;
	}

	public List<BaseLineVO> getBaselineVOsList() {
		return baselineVOsList;
	}

	public void setBaselineVOsList(List<BaseLineVO> baselineVOsList) {
		this.baselineVOsList = baselineVOsList;
	}
}
