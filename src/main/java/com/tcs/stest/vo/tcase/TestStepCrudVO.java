/*
 * Describes one test step: a numeric id and step number, descriptive and condition texts, action
 * and object names, data and control strings, a linked case, an on-fail DomainValueVO, parameter
 * lists and typed custom field data. It has no behaviour beyond field access. References passed to
 * setters are kept as is, and getters hand back the same lists and map. StepExecutionVO nests one
 * of these as its testStepVO.
 */
package com.tcs.stest.vo.tcase;

import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;

import java.util.List;
import java.util.Map;

public class TestStepCrudVO {

	/**
	 * The id and step number are boxed Long and Integer, so an unset value reads null rather than
	 * 0. Unboxing either without a null check throws NullPointerException.
	 */
	private Long id;
	private Integer stepNo;
	private String name;
	private String description;
	private String expectedResult;
	private String preConditions;
	private String postConditions;
	private String actionName;
	private String objectName;
	/**
	 * The row number is stored as text, and this class does no parsing, range or format check on
	 * it.
	 */
	private String dataRowNumber;
	/**
	 * values, execute, dataStr and lineOfControl are free-form strings, and no structure is
	 * enforced on them here.
	 */
	private String values;
	private String execute;
	private String dataStr;
	private String lineOfControl;
	private String callVersionCaseId;
	private String roleStr;
	private String linkTestCaseName;
	private String testCaseId;
	private DomainValueVO onFailCondition;
	/**
	 * Three parameter collections coexist. parameters is typed to InputParamVO, while
	 * parameterVOList and inputParameterVOList are raw Lists whose element types are not fixed
	 * here. Setting one does not update the others.
	 */
	private List<InputParamVO> parameters;
	private List parameterVOList;
	private List inputParameterVOList;
	/**
	 * This map is typed and keyed by String, unlike the raw customFieldDataVOMap in
	 * TestCaseDetailsCrudVO.
	 */
	private Map<String, CustomFieldDataVO> customFieldDataVOMap;
	/**
	 * The leading underscore gives the accessors is_is_leaf/set_is_leaf, so under JavaBeans naming
	 * the property is _is_leaf, and renaming the field alone will not change it. The flag starts
	 * false.
	 */
	private boolean _is_leaf;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getStepNo() {
		return stepNo;
	}

	public void setStepNo(Integer stepNo) {
		this.stepNo = stepNo;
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

	public String getExpectedResult() {
		return expectedResult;
	}

	public void setExpectedResult(String expectedResult) {
		this.expectedResult = expectedResult;
	}

	public String getPreConditions() {
		return preConditions;
	}

	public void setPreConditions(String preConditions) {
		this.preConditions = preConditions;
	}

	public String getPostConditions() {
		return postConditions;
	}

	public void setPostConditions(String postConditions) {
		this.postConditions = postConditions;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getDataRowNumber() {
		return dataRowNumber;
	}

	public void setDataRowNumber(String dataRowNumber) {
		this.dataRowNumber = dataRowNumber;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public String getExecute() {
		return execute;
	}

	public void setExecute(String execute) {
		this.execute = execute;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public String getLineOfControl() {
		return lineOfControl;
	}

	public void setLineOfControl(String lineOfControl) {
		this.lineOfControl = lineOfControl;
	}

	public String getCallVersionCaseId() {
		return callVersionCaseId;
	}

	public void setCallVersionCaseId(String callVersionCaseId) {
		this.callVersionCaseId = callVersionCaseId;
	}

	public String getRoleStr() {
		return roleStr;
	}

	public void setRoleStr(String roleStr) {
		this.roleStr = roleStr;
	}

	public String getLinkTestCaseName() {
		return linkTestCaseName;
	}

	public void setLinkTestCaseName(String linkTestCaseName) {
		this.linkTestCaseName = linkTestCaseName;
	}

	public String getTestCaseId() {
		return testCaseId;
	}

	public void setTestCaseId(String testCaseId) {
		this.testCaseId = testCaseId;
	}

	public DomainValueVO getOnFailCondition() {
		return onFailCondition;
	}

	public void setOnFailCondition(DomainValueVO onFailCondition) {
		this.onFailCondition = onFailCondition;
	}

	public List<InputParamVO> getParameters() {
		return parameters;
	}

	public void setParameters(List<InputParamVO> parameters) {
		this.parameters = parameters;
	}

	public List getParameterVOList() {
		return parameterVOList;
	}

	public void setParameterVOList(List parameterVOList) {
		this.parameterVOList = parameterVOList;
	}

	public List getInputParameterVOList() {
		return inputParameterVOList;
	}

	public void setInputParameterVOList(List inputParameterVOList) {
		this.inputParameterVOList = inputParameterVOList;
	}

	public Map<String, CustomFieldDataVO> getCustomFieldDataVOMap() {
		return customFieldDataVOMap;
	}

	public void setCustomFieldDataVOMap(Map<String, CustomFieldDataVO> customFieldDataVOMap) {
		this.customFieldDataVOMap = customFieldDataVOMap;
	}

	public boolean is_is_leaf() {
		return _is_leaf;
	}

	public void set_is_leaf(boolean _is_leaf) {
		this._is_leaf = _is_leaf;
	}
}
