/*
 * Mutable bean for one backlog item: id, name, description, acceptance criteria, type, estimate,
 * rank, owner id and name, parent id, status and priority as DomainValueVO, baseline and lock
 * state, two planned ReleaseVO levels, a raw custom field map and a list of condition strings. It
 * only stores and returns values; nothing here links the lock fields, the owner fields or the two
 * release levels to each other.
 */
package com.tcs.stest.vo.backlog;

import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.tplan.ReleaseVO;

import java.util.List;
import java.util.Map;

public class BacklogVO {

	private String reqId;
	private String name;
	private String description;
	private String acceptanceCriteria;
	/**
	 * Accessors are getrType/setrType, keeping the lower-case r of the field name as it stands.
	 */
	private String rType;
	/**
	 * The estimate is a String, so nothing here checks that it is numeric.
	 */
	private String estimate;
	/**
	 * An Integer, null until set; unboxing a null rank throws NullPointerException.
	 */
	private Integer rank;
	private String ownerId;
	private String ownerName;
	private String parentBlogId;
	private DomainValueVO status;
	private DomainValueVO reqPriority;
	private boolean baselineState;
	/**
	 * A Boolean, unlike baselineState, so it has three states: true, false, and null when not set;
	 * testing it as a boolean while null throws NullPointerException.
	 */
	private Boolean lockedByMe;
	private String lockedByUserId;
	private String lockedByUserName;
	/**
	 * Two separate ReleaseVO references; setting one neither sets nor checks the other.
	 */
	private ReleaseVO plannedRelease;
	private ReleaseVO plannedReleaseLevel2;
	/**
	 * Raw Map, so keys and values go unchecked at compile time and readers cast what they take
	 * out.
	 */
	private Map customFieldDataVOMap;
	private List<String> onCondition;

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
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

	public String getAcceptanceCriteria() {
		return acceptanceCriteria;
	}

	public void setAcceptanceCriteria(String acceptanceCriteria) {
		this.acceptanceCriteria = acceptanceCriteria;
	}

	public String getrType() {
		return rType;
	}

	public void setrType(String rType) {
		this.rType = rType;
	}

	public String getEstimate() {
		return estimate;
	}

	public void setEstimate(String estimate) {
		this.estimate = estimate;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getParentBlogId() {
		return parentBlogId;
	}

	public void setParentBlogId(String parentBlogId) {
		this.parentBlogId = parentBlogId;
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

	public ReleaseVO getPlannedRelease() {
		return plannedRelease;
	}

	public void setPlannedRelease(ReleaseVO plannedRelease) {
		this.plannedRelease = plannedRelease;
	}

	public ReleaseVO getPlannedReleaseLevel2() {
		return plannedReleaseLevel2;
	}

	public void setPlannedReleaseLevel2(ReleaseVO plannedReleaseLevel2) {
		this.plannedReleaseLevel2 = plannedReleaseLevel2;
	}

	public Map getCustomFieldDataVOMap() {
		return customFieldDataVOMap;
	}

	public void setCustomFieldDataVOMap(Map customFieldDataVOMap) {
		this.customFieldDataVOMap = customFieldDataVOMap;
	}

	public List<String> getOnCondition() {
		return onCondition;
	}

	public void setOnCondition(List<String> onCondition) {
		this.onCondition = onCondition;
	}
}
