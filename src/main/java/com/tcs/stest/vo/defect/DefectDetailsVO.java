/*
 * Mutable bean for the full detail of one defect: id, summary, description, comments and draft
 * flag; status, severity, priority and builds as DomainValueVO; the release hierarchies it was
 * found and fixed in; the AppUserVO who owns it and who reported, updated, commented on, fixed and
 * verified it, most with a time string; a reopen count and a custom field map. Each user field is
 * paired with its time field by name only, and nothing here sets one when the other is set.
 */
package com.tcs.stest.vo.defect;

import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.DomainValueVO;

import java.util.List;
import java.util.Map;

public class DefectDetailsVO {

	private String defectId;
	private String summary;
	private String description;
	private String comments;
	/**
	 * The draft flag is a String, so this class fixes no set of allowed values for it.
	 */
	private String draftFlag;
	private DomainValueVO status;
	private DomainValueVO severity;
	private DomainValueVO priority;
	private DomainValueVO foundInBuild;
	private DomainValueVO fixedInBuild;
	/**
	 * Raw Lists, so element types go unchecked; the found and fixed hierarchies are separate
	 * lists, and setting one leaves the other as it was.
	 */
	private List foundInReleaseHierarchy;
	private List fixedInReleaseHierarchy;
	private AppUserVO currentOwner;
	private AppUserVO reportedBy;
	/**
	 * Times are kept as strings, so nothing here parses, orders or validates them.
	 */
	private String reportedOn;
	private AppUserVO lastUpdatedBy;
	/**
	 * Two string forms of the last update time sit side by side; each is set on its own and
	 * neither is derived from the other.
	 */
	private String lastUpdatedOn;
	private String lastUpdatedOnStr;
	private AppUserVO lastCommentedBy;
	private String lastCommentedOn;
	private AppUserVO fixedBy;
	private String fixedOn;
	private AppUserVO verifiedBy;
	private String verifiedOn;
	/**
	 * An Integer, null until set rather than zero; unboxing a null count throws
	 * NullPointerException, so check it before arithmetic.
	 */
	private Integer reopenCount;
	/**
	 * Unlike the raw maps in RequirementVO and BacklogVO, keys are typed as String here, while
	 * values are still plain Object.
	 */
	private Map<String, Object> customFieldDataVOMap;

	public String getDefectId() {
		return defectId;
	}

	public void setDefectId(String defectId) {
		this.defectId = defectId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public String getDraftFlag() {
		return draftFlag;
	}

	public void setDraftFlag(String draftFlag) {
		this.draftFlag = draftFlag;
	}

	public DomainValueVO getStatus() {
		return status;
	}

	public void setStatus(DomainValueVO status) {
		this.status = status;
	}

	public DomainValueVO getSeverity() {
		return severity;
	}

	public void setSeverity(DomainValueVO severity) {
		this.severity = severity;
	}

	public DomainValueVO getPriority() {
		return priority;
	}

	public void setPriority(DomainValueVO priority) {
		this.priority = priority;
	}

	public DomainValueVO getFoundInBuild() {
		return foundInBuild;
	}

	public void setFoundInBuild(DomainValueVO foundInBuild) {
		this.foundInBuild = foundInBuild;
	}

	public DomainValueVO getFixedInBuild() {
		return fixedInBuild;
	}

	public void setFixedInBuild(DomainValueVO fixedInBuild) {
		this.fixedInBuild = fixedInBuild;
	}

	public List getFoundInReleaseHierarchy() {
		return foundInReleaseHierarchy;
	}

	public void setFoundInReleaseHierarchy(List foundInReleaseHierarchy) {
		this.foundInReleaseHierarchy = foundInReleaseHierarchy;
	}

	public List getFixedInReleaseHierarchy() {
		return fixedInReleaseHierarchy;
	}

	public void setFixedInReleaseHierarchy(List fixedInReleaseHierarchy) {
		this.fixedInReleaseHierarchy = fixedInReleaseHierarchy;
	}

	public AppUserVO getCurrentOwner() {
		return currentOwner;
	}

	public void setCurrentOwner(AppUserVO currentOwner) {
		this.currentOwner = currentOwner;
	}

	public AppUserVO getReportedBy() {
		return reportedBy;
	}

	public void setReportedBy(AppUserVO reportedBy) {
		this.reportedBy = reportedBy;
	}

	public String getReportedOn() {
		return reportedOn;
	}

	public void setReportedOn(String reportedOn) {
		this.reportedOn = reportedOn;
	}

	public AppUserVO getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(AppUserVO lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public String getLastUpdatedOnStr() {
		return lastUpdatedOnStr;
	}

	public void setLastUpdatedOnStr(String lastUpdatedOnStr) {
		this.lastUpdatedOnStr = lastUpdatedOnStr;
	}

	public AppUserVO getLastCommentedBy() {
		return lastCommentedBy;
	}

	public void setLastCommentedBy(AppUserVO lastCommentedBy) {
		this.lastCommentedBy = lastCommentedBy;
	}

	public String getLastCommentedOn() {
		return lastCommentedOn;
	}

	public void setLastCommentedOn(String lastCommentedOn) {
		this.lastCommentedOn = lastCommentedOn;
	}

	public AppUserVO getFixedBy() {
		return fixedBy;
	}

	public void setFixedBy(AppUserVO fixedBy) {
		this.fixedBy = fixedBy;
	}

	public String getFixedOn() {
		return fixedOn;
	}

	public void setFixedOn(String fixedOn) {
		this.fixedOn = fixedOn;
	}

	public AppUserVO getVerifiedBy() {
		return verifiedBy;
	}

	public void setVerifiedBy(AppUserVO verifiedBy) {
		this.verifiedBy = verifiedBy;
	}

	public String getVerifiedOn() {
		return verifiedOn;
	}

	public void setVerifiedOn(String verifiedOn) {
		this.verifiedOn = verifiedOn;
	}

	public Integer getReopenCount() {
		return reopenCount;
	}

	public void setReopenCount(Integer reopenCount) {
		this.reopenCount = reopenCount;
	}

	public Map<String, Object> getCustomFieldDataVOMap() {
		return customFieldDataVOMap;
	}

	/**
	 * Stores the caller's map itself, so later changes to that map show through
	 * getCustomFieldDataVOMap.
	 */
	public void setCustomFieldDataVOMap(Map<String, Object> customFieldDataVOMap) {
		this.customFieldDataVOMap = customFieldDataVOMap;
	}
}
