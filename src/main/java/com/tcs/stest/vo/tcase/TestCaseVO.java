/*
 * Gathers a test case's id, name and version strings, a preformatted creation date, the creator as
 * an AppUserVO, several DomainValueVO classifications, a TestConfigurationVO, an
 * EntityCustomFieldVO and a BaseLineVO list. Each accessor reads or writes one field directly with
 * no defaults, copying or checks, so every object field stays null until its setter runs.
 */
package com.tcs.stest.vo.tcase;

import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.EntityCustomFieldVO;
import com.tcs.stest.vo.req.BaseLineVO;

import java.util.List;

public class TestCaseVO {

	private String caseId;
	private String name;
	private String versionNo;
	/**
	 * Only an already formatted date string is kept, with no underlying date value, so it cannot
	 * be reformatted or compared chronologically from this object.
	 */
	private String createdOnFormattedStr;
	private AppUserVO createdByVO;
	private DomainValueVO status;
	private DomainValueVO casePriority;
	private DomainValueVO caseType;
	private DomainValueVO type;
	/**
	 * This field is named autoType, while the same-typed field in TestCaseDetailsCrudVO is named
	 * automationType. Because the property names differ, copying properties by name between the
	 * two classes will not carry this value across.
	 */
	private DomainValueVO autoType;
	private DomainValueVO lastRunStatus;
	private DomainValueVO signOffVO;
	private DomainValueVO onCondition;
	/**
	 * The data row is kept as a String rather than a number, and no range or format check is done
	 * here.
	 */
	private String defaultDataRow;
	/**
	 * This is a nested reference, and TestConfigurationVO holds its own revisions list. Reading
	 * configVO.getRevisionsList() therefore has to guard against either level being null.
	 */
	private TestConfigurationVO configVO;
	private EntityCustomFieldVO entityCustomFieldVO;
	/**
	 * It has the same BaseLineVO list type as baselineVOsList in TestCaseDetailsCrudVO, but is
	 * exposed under the property name testCaseBaseLines.
	 */
	private List<BaseLineVO> testCaseBaseLines;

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

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getCreatedOnFormattedStr() {
		return createdOnFormattedStr;
	}

	public void setCreatedOnFormattedStr(String createdOnFormattedStr) {
		this.createdOnFormattedStr = createdOnFormattedStr;
	}

	public AppUserVO getCreatedByVO() {
		return createdByVO;
	}

	public void setCreatedByVO(AppUserVO createdByVO) {
		this.createdByVO = createdByVO;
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

	public DomainValueVO getAutoType() {
		return autoType;
	}

	public void setAutoType(DomainValueVO autoType) {
		this.autoType = autoType;
	}

	public DomainValueVO getLastRunStatus() {
		return lastRunStatus;
	}

	public void setLastRunStatus(DomainValueVO lastRunStatus) {
		this.lastRunStatus = lastRunStatus;
	}

	public DomainValueVO getSignOffVO() {
		return signOffVO;
	}

	public void setSignOffVO(DomainValueVO signOffVO) {
		this.signOffVO = signOffVO;
	}

	public DomainValueVO getOnCondition() {
		return onCondition;
	}

	public void setOnCondition(DomainValueVO onCondition) {
		this.onCondition = onCondition;
	}

	public String getDefaultDataRow() {
		return defaultDataRow;
	}

	public void setDefaultDataRow(String defaultDataRow) {
		this.defaultDataRow = defaultDataRow;
	}

	public TestConfigurationVO getConfigVO() {
		return configVO;
	}

	public void setConfigVO(TestConfigurationVO configVO) {
		this.configVO = configVO;
	}

	public EntityCustomFieldVO getEntityCustomFieldVO() {
		return entityCustomFieldVO;
	}

	public void setEntityCustomFieldVO(EntityCustomFieldVO entityCustomFieldVO) {
		this.entityCustomFieldVO = entityCustomFieldVO;
	}

	public List<BaseLineVO> getTestCaseBaseLines() {
		return testCaseBaseLines;
	}

	public void setTestCaseBaseLines(List<BaseLineVO> testCaseBaseLines) {
		this.testCaseBaseLines = testCaseBaseLines;
	}
}
