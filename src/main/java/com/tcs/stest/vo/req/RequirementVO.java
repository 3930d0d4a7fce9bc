/*
 * Mutable bean for one requirement version: id, version, name, description, type in three forms,
 * status and priority, creator and creation time in two string forms, check-in comments, baseline,
 * draft and lock state, custom field data in two shapes, a list of condition strings and the
 * baselines it belongs to. It stores and returns values only, and none of the related fields are
 * derived from one another.
 */
package com.tcs.stest.vo.req;

import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.EntityCustomFieldVO;

import java.util.List;
import java.util.Map;

public class RequirementVO {

	private String reqId;
	private String versionNo;
	private String name;
	private String description;
	/**
	 * The type appears three ways: rType as a string, reqType as a DomainValueVO and
	 * requirementType as a RequirementTypeVO; each is set on its own.
	 */
	private String rType;
	private DomainValueVO status;
	private DomainValueVO reqPriority;
	private DomainValueVO reqType;
	private RequirementTypeVO requirementType;
	private AppUserVO createdBy;
	private String createdOnStr;
	/**
	 * Two creation time strings, a raw one and a formatted one; neither is computed from the other
	 * here.
	 */
	private String createdOnFormattedStr;
	private String checkInComments;
	private boolean baselineState;
	/**
	 * A primitive boolean that defaults to false, while the two lock flags below are Boolean and
	 * may be null.
	 */
	private boolean draftedByMe;
	private Boolean lockedByMe;
	/**
	 * lockedByMe and lockedByOther are separate fields, so both can hold true or both stay null;
	 * nothing here rules that out.
	 */
	private Boolean lockedByOther;
	private String lockedByUserId;
	private String lockedByUserName;
	/**
	 * Custom field data is kept twice: a raw Map here and an EntityCustomFieldVO below that splits
	 * current and deleted fields; the two are set separately.
	 */
	private Map customFieldDataVOMap;
	private EntityCustomFieldVO entityCustomFieldVO;
	private List<String> onCondition;
	/**
	 * BaseLineVO entries, each an id and a name; null until set, not an empty list.
	 */
	private List<BaseLineVO> baseLineVOList;

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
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

	/**
	 * Accessors are getrType/setrType, matching the field name as it stands.
	 */
	public String getrType() {
		return rType;
	}

	public void setrType(String rType) {
		this.rType = rType;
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

	public DomainValueVO getReqType() {
		return reqType;
	}

	public void setReqType(DomainValueVO reqType) {
		this.reqType = reqType;
	}

	public RequirementTypeVO getRequirementType() {
		return requirementType;
	}

	public void setRequirementType(RequirementTypeVO requirementType) {
		this.requirementType = requirementType;
	}

	public AppUserVO getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(AppUserVO createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedOnStr() {
		return createdOnStr;
	}

	public void setCreatedOnStr(String createdOnStr) {
		this.createdOnStr = createdOnStr;
	}

	public String getCreatedOnFormattedStr() {
		return createdOnFormattedStr;
	}

	public void setCreatedOnFormattedStr(String createdOnFormattedStr) {
		this.createdOnFormattedStr = createdOnFormattedStr;
	}

	public String getCheckInComments() {
		return checkInComments;
	}

	public void setCheckInComments(String checkInComments) {
		this.checkInComments = checkInComments;
	}

	public boolean isBaselineState() {
		return baselineState;
	}

	public void setBaselineState(boolean baselineState) {
		this.baselineState = baselineState;
	}

	public boolean isDraftedByMe() {
		return draftedByMe;
	}

	public void setDraftedByMe(boolean draftedByMe) {
		this.draftedByMe = draftedByMe;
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

	public Map getCustomFieldDataVOMap() {
		return customFieldDataVOMap;
	}

	public void setCustomFieldDataVOMap(Map customFieldDataVOMap) {
		this.customFieldDataVOMap = customFieldDataVOMap;
	}

	public EntityCustomFieldVO getEntityCustomFieldVO() {
		return entityCustomFieldVO;
	}

	public void setEntityCustomFieldVO(EntityCustomFieldVO entityCustomFieldVO) {
		this.entityCustomFieldVO = entityCustomFieldVO;
	}

	public List<String> getOnCondition() {
		return onCondition;
	}

	public void setOnCondition(List<String> onCondition) {
		this.onCondition = onCondition;
	}

	public List<BaseLineVO> getBaseLineVOList() {
		return baseLineVOList;
	}

	public void setBaseLineVOList(List<BaseLineVO> baseLineVOList) {
		this.baseLineVOList = baseLineVOList;
	}
}
