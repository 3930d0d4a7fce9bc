package com.tcs.mc.bs;

import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.ESignature;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Folder;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.User;
import com.tcs.mc.bs.vo.defect.Defect;
import com.tcs.mc.bs.vo.req.Requirement;
import com.tcs.mc.bs.vo.tcase.ManualTestData;
import com.tcs.mc.bs.vo.tcase.Parameter;
import com.tcs.mc.bs.vo.tcase.PreCondition;
import com.tcs.mc.bs.vo.tcase.RAFTTestData;
import com.tcs.mc.bs.vo.tcase.Test;
import com.tcs.mc.bs.vo.tcase.TestConfigurationVO;
import com.tcs.mc.bs.vo.tcase.TestStep;
import com.tcs.mc.bs.vo.tcase.TestVersion;
import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.AttachmentVO;
import com.tcs.stest.vo.BulkUpdateMessageVO;
import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.EntityCustomFieldVO;
import com.tcs.stest.vo.FolderVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.defect.DefectDetailsVO;
import com.tcs.stest.vo.defect.DefectListVO;
import com.tcs.stest.vo.req.BaseLineVO;
import com.tcs.stest.vo.req.RequirementVO;
import com.tcs.stest.vo.tcase.DatasetVO;
import com.tcs.stest.vo.tcase.InputParamVO;
import com.tcs.stest.vo.tcase.TestCaseCrudVO;
import com.tcs.stest.vo.tcase.TestCaseDetailsCrudVO;
import com.tcs.stest.vo.tcase.TestCaseListVO;
import com.tcs.stest.vo.tcase.TestCaseVO;
import com.tcs.stest.vo.tcase.TestConfigurationVersionVO;
import com.tcs.stest.vo.tcase.TestStepCrudVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Client for the test-management REST endpoints. Every public method follows one pattern: check
 * the connection id and workspace name, put the arguments in a Map, post it to
 * "testManager/<path>", and map the returned value objects onto the public types. Any exception,
 * including a validation error, is rethrown as MasterCraftBSException carrying only the original
 * message, not its type or cause.
 */
public class TestManager extends ConnectionManager {

	/**
	 * Each *MethodPath value is appended after "testManager/" by getTestManagerUrl, so it must
	 * match the service's endpoint name exactly.
	 */
	private String addAttachmentsMethodPath = "addAttachments";
	private String addManualStepMethodPath = "addManualStep";
	private String addRaftTestDataMethodPath = "addRaftTestData";
	private String addRaftTestConstantsMethodPath = "addRaftTestConstants";
	private String addTestDataParametersMethodPath = "addTestDataParameters";
	private String addTestDataRowsMethodPath = "addTestDataRows";
	private String addTestDataSheetMethodPath = "addTestDataSheet";
	private String addTestMethodPath = "addTest";
	private String addManualTestDataMethodPath = "addManualTestData";
	private String getTestDetailsMethodPath = "getTestDetails";
	private String getAllTestConfigurationsMethodPath = "getAllTestConfigurations";
	private String getManualStepsMethodPath = "getManualSteps";
	private String getAllTestDataParametersMethodPath = "getAllTestDataParameters";
	private String getAllTestDataRowsMethodPath = "getAllTestDataRows";
	private String getAllTestDataSheetsMethodPath = "getAllTestDataSheets";
	private String getAllTestsMethodPath = "getAllTests";
	private String getAttachmentDetailsMethodPath = "getAttachmentDetails";
	private String getTestFoldersMethodPath = "getTestFolders";
	private String getParametersMethodPath = "getParameters";
	private String getTestFieldsMethodPath = "getTestFields";
	private String getTestStepFieldsMethodPath = "getTestStepFields";
	private String getTestsMethodPath = "getTests";
	private String getLinkedDefectsMethodPath = "getLinkedDefects";
	private String getAllRaftTestConstantsMethodPath = "getAllRaftTestConstants";
	private String getPreconditionsMethodPath = "getPreconditions";
	private String getRequirementCoverageMethodPath = "getRequirementCoverage";
	private String getRevisionHistoryMethodPath = "getRevisionHistory";
	private String getAutomationStepsMethodPath = "getAutomationSteps";
	private String deleteLinkedDefectsMethodPath = "deleteLinkedDefects";
	private String deleteManualStepMethodPath = "deleteManualStep";
	private String deleteParameterMethodPath = "deleteParameter";
	private String deletePreconditionsMethodPath = "deletePreconditions";
	private String deleteRequirementCoverageMethodPath = "deleteRequirementCoverage";
	private String deleteTestMethodPath = "deleteTest";
	private String deleteTestFolderMethodPath = "deleteTestFolder";
	private String deleteTestSetMethodPath = "deleteTestSet";
	private String deleteRaftTestConstantsMethodPath = "deleteRaftTestConstants";
	private String linkDefectsMethodPath = "linkDefects";
	private String renameTestFolderMethodPath = "renameTestFolder";
	private String renameTestSetMethodPath = "renameTestSet";
	private String updateManualStepMethodPath = "updateManualStep";
	private String updateTestMethodPath = "updateTest";
	private String updateParameterMethodPath = "updateParameter";
	private String updateTestDataRowsMethodPath = "updateTestDataRows";
	private String updateRaftTestConstantsMethodPath = "updateRaftTestConstants";
	private String changeTestStatusMethodPath = "changeTestStatus";
	private String checkInRaftTestDataMethodPath = "checkInRaftTestData";
	private String checkInTestMethodPath = "checkInTest";
	private String checkOutRaftTestDataMethodPath = "checkOutRaftTestData";
	private String checkOutTestMethodPath = "checkOutTest";
			
	/**
	 * Uses an existing connection id against the given server URL.
	 */
	public TestManager(String connectionId, String serverUrl)
			throws MasterCraftBSException {
		super(connectionId, serverUrl);
	}

	/**
	 * Copies the connection id and server URL of an existing manager, so both objects work against
	 * the same connection.
	 */
	public TestManager(ConnectionManager oConnectionManager)
			throws MasterCraftBSException {
		super(oConnectionManager.getConnectionId(),
				oConnectionManager.getServerUrl());
	}

	/**
	 * Passes the server URL and the user credentials to ConnectionManager.
	 */
	public TestManager(String serverUrl, String userId, String pwd)
			throws MasterCraftBSException {
		super(serverUrl, userId, pwd);
	}

	/**
	 * Prefix placed between connectionUrl and every endpoint path.
	 */
	private String testManagerRest = "testManager/";

	/**
	 * These endpoint names are used the same way as the *MethodPath fields above.
	 */
	private String addTestSetPath = "addTestSet";

	private String addTestFolderPath = "addTestFolder";

	private String addRequirementCoveragePath = "addRequirementCoverage";

	private String addPreConditionsPath = "addPreconditions";

	private String addParameterPath = "addParameter";

	/**
	 * No separator is inserted between connectionUrl and "testManager/", so connectionUrl must
	 * already end with "/". For example, path "addTest" gives connectionUrl +
	 * "testManager/addTest". A null connectionUrl becomes the text "null" through String.valueOf.
	 */
	private String getTestManagerUrl(String path) {
		return new StringBuilder(String.valueOf(this.connectionUrl)).append(testManagerRest)
				.append(path).toString();
	}

	/**
	 * Builds a Test from the raw getTestDetails result map and changes the caller's map while
	 * doing so. Every known header key is removed, and whatever keys remain are treated as custom
	 * fields and converted to Field through CustomFieldDataVO. Adding a new header key means
	 * removing it here too, or it will be read as a custom field.
	 */
	private Test getTest(Map testFields) throws MasterCraftBSException {
		Test test = null;
		try {
			test = new Test();			
			Map fieldsMap = new HashMap();
			// caseId is required. A missing entry makes remove() return null, and toString() then
			// throws. The caller sees that as a MasterCraftBSException carrying only the
			// NullPointerException message.
			String caseId = (testFields.remove("caseId")).toString();
			String revisionNo = testFields.get("revisionNo") != null ? (testFields
					.remove("revisionNo")).toString() : null;
					
			String updatedOn = testFields.get("lastUpdatedOn") != null ? (testFields
					.remove("lastUpdatedOn")).toString() : null;
			String updatedByUserId = testFields.get("lastUpdatedBy") != null ? (testFields
					.remove("lastUpdatedBy")).toString() : null;
			String createdOn = testFields.get("createdOn") != null ? (testFields
					.remove("createdOn")).toString() : null;
			String createdByUserId = testFields.get("createdBy") != null ? (testFields
					.remove("createdBy")).toString() : null;
			String updatedByName = testFields.get("lastUpdatedByName") != null ? (testFields
					.remove("lastUpdatedByName")).toString() : null;
			String createdByName = testFields.get("createdByName") != null ? (testFields
					.remove("createdByName")).toString() : null;
			String lockedByUserId = testFields.get("lockedBy") != null ? (testFields
					.remove("lockedBy")).toString() : null;
			String lockedByName = testFields.get("lockedByName") != null ? (testFields
					.remove("lockedByName")).toString() : null;
			String checkedInByUserId = testFields.get("checkedInBy") != null ? (testFields
					.remove("checkedInBy")).toString() : null;
			String checkedInByName = testFields.get("checkedInByName") != null ? (testFields
					.remove("checkedInByName")).toString() : null;
			// The flag values are cast to Boolean, so the service must send real booleans. A
			// string such as "true" throws ClassCastException, which is rethrown as
			// MasterCraftBSException and fails the whole read.
			Boolean isDraft = testFields.get("isDraft") != null ? (Boolean) (testFields
					.remove("isDraft")) : false;
			String comments = testFields.get("comments") != null ? (testFields
					.remove("comments")).toString() : "";
			String checkedInTime = testFields.get("checkedInTime") != null ? (testFields
					.remove("checkedInTime")).toString() : null;

			Boolean isBaselined = testFields.get("isBaselined") != null ? (Boolean) (testFields
					.remove("isBaselined")) : false;

			Boolean isSigned = testFields.get("isSigned") != null ? (Boolean) (testFields
					.remove("isSigned")) : false;

			Boolean checkedOutByMe = testFields.get("checkedOutByMe") != null ? (Boolean) (testFields
					.remove("checkedOutByMe")) : false;

			// createdBy and updatedBy are always non-null User objects, even when the service sent
			// neither a name nor an id, so callers get users with null fields rather than null.
			User createdBy = new User();
			createdBy.setUserName(createdByName);
			createdBy.setUserId(createdByUserId);
			User lockedBy = null;
			boolean lockedByOther = false;
			// The lock holder is recognised by its user id alone. checkedOutByOther is set when
			// that holder is not the caller.
			if (lockedByUserId != null) {
				lockedBy = new User();
				lockedBy.setUserName(lockedByName);
				lockedBy.setUserId(lockedByUserId);
				lockedByOther = !checkedOutByMe;
			}
			User checkedInBy = null;
			// Unlike the lock holder, the check-in user is keyed on its name. With a name but no
			// id, a User is still built with a null id; with an id but no name, checkedInBy stays
			// null.
			if (checkedInByName != null) {
				checkedInBy = new User();
				checkedInBy.setUserName(checkedInByName);
				checkedInBy.setUserId(checkedInByUserId);
			}

			User updatedBy = new User();
			updatedBy.setUserName(updatedByName);
			updatedBy.setUserId(updatedByUserId);
			test.setCaseId(caseId);
			test.setRevisionNo(revisionNo);
			test.setCreatedOn(createdOn);
			test.setCreatedBy(createdBy);
			test.setLastModifiedBy(updatedBy);
			test.setLastModifiedOn(updatedOn);
			test.setCheckedOutBy(lockedBy);
			test.setDraft(isDraft != null ? isDraft : false);
			test.setComments(comments);
			test.setCheckedInBy(checkedInBy);
			test.setBaselined(isBaselined != null ? isBaselined : false);
			test.setCheckedInTime(checkedInTime);
			test.setSigned(isSigned != null ? isSigned : false);
			// checkedOutByMe was already defaulted to false above, so an absent flag ends up as
			// false here, not null.
			test.setCheckedOutByMe(checkedOutByMe != null ? checkedOutByMe
					: null);
			test.setCheckedOutByOther(lockedByOther);

			// A key whose value is null is skipped by the conditional removals above, because each
			// of them tests get() before calling remove(). These second removals clear such keys.
			// Without them, a key like "comments" with a null value would reach the loop below and
			// be converted as if it were a custom field.
			testFields.remove("revisionNo");
			testFields.remove("lastUpdatedOn");
			testFields.remove("lastUpdatedBy");
			testFields.remove("createdOn");
			testFields.remove("createdBy");
			testFields.remove("lastUpdatedByName");
			testFields.remove("createdByName");
			testFields.remove("lockedBy");
			testFields.remove("lockedByName");
			testFields.remove("checkedInBy");
			testFields.remove("checkedInByName");
			testFields.remove("isDraft");
			testFields.remove("comments");
			testFields.remove("checkedInTime");
			testFields.remove("isBaselined");
			testFields.remove("isSigned");
			testFields.remove("checkedOutByMe");

			Set keysSet = testFields.keySet();

			Iterator itr = keysSet.iterator();
			Field field = null;
			String key = null;
			ObjectMapper mapper = new ObjectMapper();
			CustomFieldDataVO customFieldDataVO = null;
			// Each remaining value goes through Jackson's convertValue, so it must have the shape
			// of a CustomFieldDataVO. One incompatible value throws and fails the whole read.
			while (itr.hasNext()) {
				key = (itr.next()).toString();
				customFieldDataVO = mapper.convertValue(testFields.get(key),
						CustomFieldDataVO.class);
				field = formField(customFieldDataVO);
				fieldsMap.put(key, field);
			}
			test.setFieldValues(fieldsMap);
			return test;
		} catch (Exception e) {

			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * Maps one entry of the paged getAllTests result. caseType, status, casePriority and type must
	 * all be present; a missing one throws and fails the whole page.
	 */
	private Test getTest(TestCaseDetailsCrudVO testCaseDetailsCrudVO)
			throws MasterCraftBSException {
		Test test = null;
		try {
			test = new Test();
			Map<String, Field> fieldsMap = new HashMap<String, Field>();
			String caseId = testCaseDetailsCrudVO.getCaseId();

			fieldsMap.put("runMode", new Field(testCaseDetailsCrudVO
					.getCaseType().getDomainValue()));
			fieldsMap.put("status", new Field(testCaseDetailsCrudVO.getStatus()
					.getDomainValue()));
			fieldsMap.put("priority", new Field(testCaseDetailsCrudVO
					.getCasePriority().getDomainValue()));
			fieldsMap.put("testType", new Field(testCaseDetailsCrudVO.getType()
					.getDomainValue()));
			fieldsMap.put("name", new Field(testCaseDetailsCrudVO.getName()));
			// automationEngine is added only when an automation type exists, so tests without one
			// have no such key rather than a Field holding null.
			if (testCaseDetailsCrudVO.getAutomationType() != null) {
				fieldsMap.put("automationEngine", new Field(testCaseDetailsCrudVO.getAutomationType().getDomainValue()));
			}

			User lockedBy = null;
			if (testCaseDetailsCrudVO.getLockedByUserId() != null) {
				lockedBy = new User();
				lockedBy.setUserName(testCaseDetailsCrudVO.getLockedByUserName());
				lockedBy.setUserId(testCaseDetailsCrudVO.getLockedByUserId());
			}
			test.setCheckedOutBy(lockedBy);
			test.setDraft(testCaseDetailsCrudVO.isDraftedByMe());
			test.setRevisionNo(testCaseDetailsCrudVO.getVersionNo());
			test.setCaseId(caseId);
			// A missing lockedByMe is treated as false.
			test.setCheckedOutByMe(testCaseDetailsCrudVO.getLockedByMe() != null ? testCaseDetailsCrudVO.getLockedByMe() : false);
			test.setBaselined(testCaseDetailsCrudVO.isBaselineState());
			
			// The custom field map must be non-null. Its entries are copied after the fixed keys,
			// so a custom field named, for example, "status" or "name" replaces the value set
			// above. Values are stored as their toString() text, and null stays null.
			Map testFields = testCaseDetailsCrudVO.getCustomFieldDataVOMap();
			Set keysSet = testFields.keySet();
			Iterator itr = keysSet.iterator();
			String key = null;
			while (itr.hasNext()) {
				key = itr.next().toString();
				fieldsMap.put(key,
						new Field(testFields.get(key) != null ? testFields.get(
								key).toString() : null));
			}

			test.setFieldValues(fieldsMap);
			return test;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * Lighter mapping used by getTests for folder listings. Only testType and name go into the
	 * field map, and no user objects are built.
	 */
	private Test getTestNode(TestCaseDetailsCrudVO testCaseDetailsCrudVO)
	throws MasterCraftBSException {
		Test test = null;
try {
	test = new Test();
	Map<String, Field> fieldsMap = new HashMap<String, Field>();
	String caseId = testCaseDetailsCrudVO.getCaseId();
	
	fieldsMap.put("testType", new Field(testCaseDetailsCrudVO.getType()
			.getDomainValue()));
	fieldsMap.put("name", new Field(testCaseDetailsCrudVO.getName()));
	
	String versionNo = testCaseDetailsCrudVO.getVersionNo();
	test.setRevisionNo(versionNo);
	// The draft flag is derived here, not read: a test whose version number is null or "" counts
	// as a draft.
	test.setDraft(versionNo == null || versionNo.isEmpty());
	test.setCaseId(caseId);	
	test.setCheckedOutByMe(testCaseDetailsCrudVO.getLockedByMe() != null ? testCaseDetailsCrudVO.getLockedByMe() : false);
	test.setCheckedOutByOther((testCaseDetailsCrudVO.getLockedByOther() != null ? testCaseDetailsCrudVO.getLockedByOther() : false));
	test.setComments(testCaseDetailsCrudVO.getComments());
	
	test.setFieldValues(fieldsMap);
	return test;
} catch (Exception e) {
	throw new MasterCraftBSException(e.getMessage());
}			
	}
	/**
	 * This method returns Test Fields custom fields information
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @return Map&lt;String, Field&gt; Returns the Map of Fields containing
	 *         information to be used in creation and updation of Tests.
	 */

	public Map<String, Field> getTestFields(String workspaceName)
			throws MasterCraftBSException {
		// Returns the test field definitions keyed by field name. Each one goes through Jackson
		// and then DefectManager.formField.
		Map<String, Field> testFieldsToReturn = null;
		try {
			DefectManager.throwErrorIfConnIdProNameNull(this.connectionId,
					workspaceName);
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			String connectUrl = getTestManagerUrl(this.getTestFieldsMethodPath);

			Map<String, Object> testFields = requestServiceAndGetResultMap(
					connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();
			Set keys = testFields.keySet();
			String key = null;
			Iterator itr = keys.iterator();

			CustomFieldDataVO fieldDataVO = null;
			Field testField = null;

			testFieldsToReturn = new HashMap<String, Field>();

			while (itr.hasNext()) {
				key = itr.next().toString();
				fieldDataVO = mapper.convertValue(testFields.get(key),
						CustomFieldDataVO.class);
				testField = DefectManager.formField(fieldDataVO);
				testFieldsToReturn.put(key, testField);
			}
			return testFieldsToReturn;

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns Test Step Fields custom fields information
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @return Map&lt;String, Field&gt; Returns the Map of Fields containing
	 *         information to be used in creation and updation of TestSteps.
	 */  
	public Map<String, Field> getTestStepFields(String workspaceName)
			throws MasterCraftBSException {
		Map<String, Field> testFieldsToReturn = null;
		try {
			DefectManager.throwErrorIfConnIdProNameNull(this.connectionId,
					workspaceName);
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			String connectUrl = getTestManagerUrl(this.getTestStepFieldsMethodPath);

			Map<String, Object> testFields = requestServiceAndGetResultMap(
					connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();
			Set keys = testFields.keySet();
			String key = null;
			Iterator itr = keys.iterator();

			CustomFieldDataVO fieldDataVO = null;
			Field testField = null;

			testFieldsToReturn = new HashMap<String, Field>();

			while (itr.hasNext()) {
				key = itr.next().toString();
				fieldDataVO = mapper.convertValue(testFields.get(key),
						CustomFieldDataVO.class);
				testField = DefectManager.formField(fieldDataVO);
				// stepGroup gets a fixed Y/N list with default "N". This matches the "Y" and "N"
				// values that getTestStep stores under the same key.
				if ("stepGroup".equals(key)) {
					Collection<String> dropDownList = new ArrayList<String>();
					dropDownList.add("Y");
					dropDownList.add("N");
					testField.setDropDownList(dropDownList );
					testField.setDefaultValue("N");
				}
				testFieldsToReturn.put(key, testField);

			}
			return testFieldsToReturn;

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * This method add Test Case to workspace without Test Steps.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param folderPath
	 *            Path of where a new Test to be added
	 * @param oTest
	 *            Holds values of a test.
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addTest(String workspaceName, String folderPath, Test oTest)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(oTest, "Test");
			throwErrorIfNull(folderPath, "Folder Path");

			Map<String, Field> fieldValues = oTest.getFieldValues();

			throwErrorIfNull(fieldValues, "Test Field Values");

			// An empty map is rejected as well, although the message mentions only null.
			if (fieldValues.isEmpty()) {
				throw new IllegalArgumentException(
						"'Test Field Values' must not be null");
			}
			Field testField = null;

			Set keySet = fieldValues.keySet();
			Iterator itr = keySet.iterator();
			String key = null;
			CustomFieldDataVO customFieldDataVO = null;

			Map customFieldDataVOMap = new HashMap();
			while (itr.hasNext()) {
				key = (itr.next()).toString();
				testField = fieldValues.get(key);
				// Every field is converted, including ones with a null value, so the service
				// receives one CustomFieldDataVO per key.
				customFieldDataVO = formCustomFieldDataVO(testField);
				customFieldDataVOMap.put(key, customFieldDataVO);
			}

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("customFieldDataVOMap", customFieldDataVOMap);

			String connectUrl = getTestManagerUrl(this.addTestMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			// The id that the service assigns to the new test is returned through Status.setId.
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			// The message list always holds this fixed text; whether the call worked is carried
			// only by the success flag.
			msgs.add("Test Case added successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {

			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method updates Test Case to workspace without Test Steps.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param oTest
	 *            Holds values of a test.
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status updateTest(String workspaceName, Test oTest)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(oTest, "Test");

			String caseId = oTest.getCaseId();
			// An update needs the case id of an existing test, while addTest needs a folder path
			// instead.
			throwErrorIfNull(caseId, "Case Id");

			Map<String, Field> fieldValues = oTest.getFieldValues();

			throwErrorIfNull(fieldValues, "Test Field Values");

			if (fieldValues.isEmpty()) {
				throw new IllegalArgumentException(
						"'Test Field Values' must not be null");
			}
			Field testField = null;

			Set keySet = fieldValues.keySet();
			Iterator itr = keySet.iterator();
			String key = null;
			CustomFieldDataVO customFieldDataVO = null;

			Map customFieldDataVOMap = new HashMap();
			while (itr.hasNext()) {
				key = (itr.next()).toString();
				testField = fieldValues.get(key);
				customFieldDataVO = formCustomFieldDataVO(testField);
				customFieldDataVOMap.put(key, customFieldDataVO);
			}

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("customFieldDataVOMap", customFieldDataVOMap);

			String connectUrl = getTestManagerUrl(this.updateTestMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Case updated successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {

			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method add a New Test Set.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param testSetName
	 *            New Test Set Name.
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addTestSet(String workspaceName, String testSetName)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testSetName, "Test Set Name");

			String connectUrl = getTestManagerUrl(this.addTestSetPath);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testSetName", testSetName);

			// The raw response text is parsed as a StatusVO here. No entity id is copied, so the
			// returned Status has none.
			String output = clientRequestForRestService(connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();
			String key = null;
			StatusVO statusVO = mapper.readValue(output, StatusVO.class);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Set added successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds Manual Test execution data using parameter.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param caseId
	 *            Identifier of the Test Case
	 * 
	 * @param newTestData
	 *            Holds Manual Test data details
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addManualTestData(String workspaceName, String caseId,
			ManualTestData newTestData) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");

			throwErrorIfNull(newTestData, "newTestData");
			throwErrorIfNull(newTestData.getName(), "Test Data Name");

			DatasetVO datasetVO = new DatasetVO();
			datasetVO.setName(newTestData.getName());
			datasetVO.setDescription(newTestData.getDescription());

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("datasetVO", datasetVO);
			// A null parameter-value map is replaced by an empty one, so the request always
			// carries the key.
			map
					.put("paramValuesMap", newTestData.getParamValuesMap() == null ? new HashMap()
									: newTestData.getParamValuesMap());

			String connectUrl = getTestManagerUrl(addManualTestDataMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Data added successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method renames an existing Test Set.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param testSetName
	 *            Name of the existing Test Set
	 * @param newTestSetName
	 *            New Name of the Test Set
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status renameTestSet(String workspaceName, String testSetName,
			String newTestSetName) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testSetName, "Test Set Name");
			throwErrorIfNull(newTestSetName, "New Test Set Name");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testSetName", testSetName);
			map.put("newTestSetName", newTestSetName);

			String connectUrl = getTestManagerUrl(this.renameTestSetMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Set renamed successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method Delete Existing Test Set.
	 * 
	 * @param workspaceName
	 *            Name of the Workspace/project
	 * @param testSetName
	 *            name of the existing Test Set
	 * @return Status Returns Status object, which gives information of the
	 *         operation that is completed.
	 */

	public Status deleteTestSet(String workspaceName, String testSetName)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testSetName, "Test Set Name");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testSetName", testSetName);

			String connectUrl = getTestManagerUrl(this.deleteTestSetMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Set Deleted successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method add New Folder in Test Plan.
	 * 
	 * @param workspaceName
	 *            - Name of the workspace/project
	 * @param folderPath
	 *            - Path of the parent Folder
	 * @param folderName
	 *            - Name of the Folder
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addTestFolder(String workspaceName, String folderPath,
			String folderName) throws MasterCraftBSException {
		Status status = null;

		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(folderName, "Folder Name");
			throwErrorIfNull(folderPath, "Folder Path");

			String connectUrl = getTestManagerUrl(addTestFolderPath);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("folderName", folderName);

			String output = clientRequestForRestService(connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();
			String key = null;
			StatusVO statusVO = mapper.readValue(output, StatusVO.class);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Folder Created successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method renames an Existing Folder from Test Plan.
	 * 
	 * @param workspaceName
	 *            - Name of the workspace/project
	 * @param folderPath
	 *            - Path of the parent Folder
	 * @param folderName
	 *            - Name of the Folder
	 * @param newFolderName -
	 *            Name of new Folder
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status renameTestFolder(String workspaceName, String folderPath,
			String folderName, String newFolderName)
			throws MasterCraftBSException {
		Status status = null;

		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);

			throwErrorIfNull(folderName, "Folder Name");
			throwErrorIfNull(folderPath, "Folder Path");
			throwErrorIfNull(newFolderName, "New Folder Name");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("folderName", folderName);
			map.put("newFolderName", newFolderName);

			String connectUrl = getTestManagerUrl(this.renameTestFolderMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Folder Renamed successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

	}

	/**
	 * This method deletes an Existing Folder from Test Plan.
	 * 
	 * @param workspaceName
	 *            - Name of the workspace/project
	 * @param folderPath
	 *            - Path of the parent Folder
	 * @param folderName
	 *            - Name of the Folder
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status deleteTestFolder(String workspaceName, String folderPath,
			String folderName) throws MasterCraftBSException {
		Status status = null;

		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(folderName, "Folder Name");
			throwErrorIfNull(folderPath, "Folder Path");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("folderName", folderName);

			String connectUrl = getTestManagerUrl(this.deleteTestFolderMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Folder deleted successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns the test information from server
	 * 
	 * @param workspaceName
	 *            Name of the workspace
	 * @param caseId
	 *            Identifier of the Test case
	 * @return TestCase holding the required information.
	 */

	public Test getTestDetails(String workspaceName, String caseId)
			throws MasterCraftBSException {
		try {
			DefectManager.throwErrorIfConnIdProNameNull(this.connectionId,
					workspaceName);
			DefectManager.throwErrorIfNull(caseId, "Case Id");

			String connectUrl = getTestManagerUrl(getTestDetailsMethodPath);

			Map map = new HashMap();
			map.put("caseId", caseId);
			map.put("workspaceName", workspaceName);

			Map testFields = requestServiceAndGetResultMap(connectUrl, map);

			return getTest(testFields);
		} catch (MasterCraftBSException e) {

			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method checks In Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param caseId
	 *            Identifier of the Test Case.
	 * @param comments
	 *            Plain text describing Test Case check in details.
	 * @param updateCalledSteps
	 *            used to decide whether to update all the called steps
	 *            (irrespective of the status) of the latest approved version
	 *            during callstep scenario(true / false)
	 * @param oESign
	 *            Details of the signature information if test case needs to be
	 *            signed(sUserID, sPassword)
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status checkInTest(String workspaceName, String caseId,
			String comments, boolean updateCalledSteps, ESignature oESign)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");

			TestCaseCrudVO testCaseCrudVO = new TestCaseCrudVO();
			TestCaseDetailsCrudVO detailsCrudVO = new TestCaseDetailsCrudVO();
			detailsCrudVO.setCaseId(caseId);
			detailsCrudVO.setComments(comments);
			testCaseCrudVO.setTestCaseDetails(detailsCrudVO);
			testCaseCrudVO.setUpdateCallStep(updateCalledSteps);
			// The signature is attached only when both user id and password are non-blank after
			// trimming. If either is blank, the check-in is sent unsigned and no error is raised.
			if (oESign != null) {
				if ((oESign.getUserId() != null && !(oESign.getUserId().trim()
						.isEmpty()))
						&& (oESign.getPwd() != null && !(oESign.getPwd().trim()
								.isEmpty()))) {
					AppUserVO appUserVO = new AppUserVO();
					appUserVO.setUserId(oESign.getUserId());
					appUserVO.setPassword(oESign.getPwd());
					testCaseCrudVO.setSignedUserVO(appUserVO);
				}
			}
			String connectUrl = getTestManagerUrl(this.checkInTestMethodPath);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testCaseCrudVO", testCaseCrudVO);
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			// The success text is always first and stays even when called-step messages are
			// appended after it. Whether the call worked is carried by the success flag from the
			// service.
			msgs.add("Test checked in successfully.");
			// errorMap reports called steps that were not updated. Its "totalCount" and
			// "errorCount" entries are counters and are skipped. Every other key maps to a list of
			// BulkUpdateMessageVO entries, and each entry becomes one message.
			Map errorMap = statusVO.getErrorMap();
			if (errorMap != null && errorMap.size() > 0) {
				ObjectMapper mapper = new ObjectMapper();
				String entityName = null;
				String entityId = null;
				String errorMsg = null;
				String completeMsg = null;
				Set keys = errorMap.keySet();
				Iterator itr = keys.iterator();
				List errorMsgs = null;
				int i;
				BulkUpdateMessageVO bulkUpdateMsgVO = null;
				String key = null;
				while (itr.hasNext()) {
					key = itr.next().toString();
					if (key.equals("totalCount") || key.equals("errorCount")) {
						continue;
					}
					// Each value must be a List. Any other type throws ClassCastException and
					// fails the call, even though the check-in request has already been sent by
					// then.
					errorMsgs = (List) errorMap.get(key);
					if (errorMsgs != null && !errorMsgs.isEmpty()) {
						for (i = 0; i < errorMsgs.size(); i++) {
							bulkUpdateMsgVO = mapper.convertValue(errorMsgs
									.get(i), BulkUpdateMessageVO.class);
							entityName = bulkUpdateMsgVO.getEntityName();
							entityId = bulkUpdateMsgVO.getEntityId();
							errorMsg = bulkUpdateMsgVO.getErrorMessage();
							if (errorMsg == null || errorMsg.isEmpty()) {
								// Example: key "TC_5", entity name "Login" and entity id "12" with
								// no error text give "Called Step is not updated:TC_5 -
								// Login(12)". With error text "locked", the message ends in
								// "Login(12) - locked".
								completeMsg = new StringBuilder(
										"Called Step is not updated:")
										.append(key).append(" - ").append(
												entityName).append("(").append(
												entityId).append(")")
										.toString();
							} else {
								completeMsg = new StringBuilder(
										"Called Step is not updated:")
										.append(key).append(" - ").append(
												entityName).append("(").append(
												entityId).append(") - ").append(
												errorMsg).toString();
							}
							msgs.add(completeMsg);
						}
					}
				}
			}
			status.setMessages(msgs);
			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method Checks Out the Existing Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param caseId
	 *            Identifier of the Test Case.
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status checkOutTest(String workspaceName, String caseId)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);

			String connectUrl = getTestManagerUrl(this.checkOutTestMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test checked out successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns the List of Test Sets or Folders under the given
	 * folder path (Test Sets when the folder path is null).
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param folderPath
	 *            Path of the parent folder
	 * 
	 * @return List&lt;Folder&gt; Returns List of Folder objects
	 */

	private ArrayList<Folder> getSetsOrFolders(String workspaceName,
			String folderPath) throws MasterCraftBSException {
		ArrayList<Folder> folders = new ArrayList();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);

			Folder folder = null;
			FolderVO almFolder = null;

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);

			String connectUrl = getTestManagerUrl(getTestFoldersMethodPath);

			List<FolderVO> folderVOs = requestServiceAndGetList(connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();

			if (folderVOs != null && !folderVOs.isEmpty()) {
				for (int i = 0; i < folderVOs.size(); i++) {
					almFolder = mapper.convertValue(folderVOs.get(i),
							FolderVO.class);
					folder = new Folder();
					folder.setName(almFolder.getName());

					folders.add(folder);
				}

				return folders;
			} else {
				return folders;
			}

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns the List of Test Sets of the workspace.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * 
	 * @return List&lt;Folder&gt; Returns List of Folder objects, each of them
	 *         resemble a Test Set
	 */

	public ArrayList<Folder> getSets(String workspaceName)
			throws MasterCraftBSException {
		ArrayList<Folder> folders = null;
		try {
			// A null folder path asks for the Test Sets of the workspace.
			folders = getSetsOrFolders(workspaceName, null);

			return folders;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns List of Folders and Test Sets present in the
	 * specified Parent Folder.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param folderPath
	 *            Absolute path of the parent folder, the list of test sets and
	 *            folders to be retrieved.
	 * @return List Returns List of Folder objects. Each of them resemble a Test
	 *         Set.
	 */

	public List<Folder> getFolders(String workspaceName, String folderPath)
			throws MasterCraftBSException {
		ArrayList<Folder> folders = null;
		try {
			throwErrorIfNull(folderPath, "Folder Path");
			// The path is checked for null first, so trim() cannot throw, and only the trimmed
			// path is sent.
			folders = getSetsOrFolders(workspaceName, folderPath.trim());

			return folders;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method return Test Cases, under the given Test Set or Folder Path.
	 * 
	 * @param workspaceName
	 *            Name of the Workspace to which the API refers to
	 * @param folderPath
	 *            Path of the folder for which the Test Cases to be retrieved
	 * @return List Test each of which holds Test Case Details.
	 */

	public List<Test> getTests(String workspaceName, String folderPath)
			throws MasterCraftBSException {
		List<Test> testsToReturn = new ArrayList();

		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(folderPath, "Folder Path");

			Test test = null;
			TestCaseDetailsCrudVO testCaseDetailsCrudVO = null;

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			String connectUrl = getTestManagerUrl(this.getTestsMethodPath);

			String result = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			TestCaseListVO listVO = mapper.readValue(result,
					TestCaseListVO.class);

			List testCaseList = listVO.getTestCaseList();
			if (testCaseList != null && !testCaseList.isEmpty()) {
				for (int i = 0; i < testCaseList.size(); i++) {
					testCaseDetailsCrudVO = mapper.convertValue(testCaseList
							.get(i), TestCaseDetailsCrudVO.class);
					// getTestNode gives the lighter mapping; getAllTests returns the fuller field
					// set.
					test = getTestNode(testCaseDetailsCrudVO);
					testsToReturn.add(test);
				}

				return testsToReturn;
			} else {
				return testsToReturn;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method deletes the existing Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param caseId
	 *            Test Case Id to be deleted
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status deleteTest(String workspaceName, String caseId)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);

			String connectUrl = getTestManagerUrl(this.deleteTestMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test deleted successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * Paged version of getTests. startIndex and pageSize are checked by
	 * ConnectionManager.validateStartIndexAndPageSize before any request. Each entry gets the
	 * fuller getTest mapping, which needs caseType, status, casePriority and type on every test.
	 */
	public List<Test> getAllTests(String workspaceName, String folderPath,
			int startIndex, int pageSize) throws MasterCraftBSException {

		List<Test> tests = new ArrayList();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(folderPath, "Folder Path");
			ConnectionManager.validateStartIndexAndPageSize(startIndex,
					pageSize);
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("startIndex", startIndex);
			map.put("pageSize", pageSize);

			String connectUrl = getTestManagerUrl(this.getAllTestsMethodPath);
			Collection testsList = requestServiceAndGetList(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			Iterator iter;
			Test tcaseCrud = null;

			TestCaseDetailsCrudVO tcaseCrudVO = null;
			if (testsList != null && (testsList.size() != 0)) {
				iter = testsList.iterator();
				while (iter.hasNext()) {
					tcaseCrudVO = mapper.convertValue(iter.next(),
							TestCaseDetailsCrudVO.class);
					tcaseCrud = getTest(tcaseCrudVO);
					tests.add(tcaseCrud);
				}
				return tests;
			} else {
				return tests;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method deletes the Existing Manual Step Information.
	 * 
	 * @param workspaceName
	 * @param caseId
	 * @param stepNo
	 * @param parentStepNo
	 * @return status
	 */

	public Status deleteManualStep(String workspaceName, String caseId,
			int stepNo, int parentStepNo) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);

			throwErrorIfNull(caseId, "caseId");
			// stepNo is a primitive and arrives boxed, so it is never null here. The zero check
			// below is what rejects a missing step number.
			throwErrorIfNull(stepNo, "stepNo");
			
			if(stepNo == 0)
			{
				throw new Exception("Step No cannot be 0");
			}
			
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("stepNo", stepNo);
			// parentStepNo is sent as given, including 0.
			map.put("parentStepNo", parentStepNo);

			String connectUrl = getTestManagerUrl(this.deleteManualStepMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Step deleted successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method changes the status of an existing test case
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param newStatus
	 *            New Status to assign the Test Case
	 * @param comments
	 *            comments given while changing the status (plain text)
	 * @param updateCalledSteps
	 *            used to decide whether to update all the called steps
	 *            (irrespective of the status) of the latest approved version
	 *            during callstep scenario(true / false)
	 * @param oESign
	 *            Details of the signature information if test case needs to be
	 *            signed(sUserID, sPassword)
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status changeTestStatus(String workspaceName, String caseId,
			String newStatus, String comments, boolean updateCalledSteps,
			ESignature oESign) throws MasterCraftBSException {
		Status statusToReturn = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(newStatus, "New Status");

			TestCaseCrudVO testCaseCrudVO = new TestCaseCrudVO();
			TestCaseDetailsCrudVO detailsCrudVO = new TestCaseDetailsCrudVO();
			detailsCrudVO.setCaseId(caseId);
			detailsCrudVO.setComments(comments);
			testCaseCrudVO.setTestCaseDetails(detailsCrudVO);
			testCaseCrudVO.setUpdateCallStep(updateCalledSteps);
			// Same rule as checkInTest: the signature goes along only when both user id and
			// password are non-blank after trimming; otherwise the request is sent unsigned.
			if (oESign != null) {
				if ((oESign.getUserId() != null && !(oESign.getUserId().trim()
						.isEmpty()))
						&& (oESign.getPwd() != null && !(oESign.getPwd().trim()
								.isEmpty()))) {
					AppUserVO appUserVO = new AppUserVO();
					appUserVO.setUserId(oESign.getUserId());
					appUserVO.setPassword(oESign.getPwd());
					testCaseCrudVO.setSignedUserVO(appUserVO);
				}
			}
			DomainValueVO status = new DomainValueVO();
			status.setDomainValue(newStatus);

			// detailsCrudVO was already attached to testCaseCrudVO above. Setting the status
			// afterwards still reaches the request because the wrapper holds the same object.
			detailsCrudVO.setStatus(status);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			// caseId is sent twice, once at the top level and once inside testCaseCrudVO.
			map.put("caseId", caseId);
			map.put("testCaseCrudVO", testCaseCrudVO);

			String connectUrl = getTestManagerUrl(this.changeTestStatusMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			statusToReturn = new Status();
			statusToReturn.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test status changed successfully.");
			Map errorMap = statusVO.getErrorMap();
			if (errorMap != null && errorMap.size() > 0) {
				ObjectMapper mapper = new ObjectMapper();
				String entityName = null;
				String entityId = null;
				String errorMsg = null;
				String completeMsg = null;
				Set keys = errorMap.keySet();
				Iterator itr = keys.iterator();
				List errorMsgs = null;
				int i;
				BulkUpdateMessageVO bulkUpdateMsgVO = null;
				String key = null;
				// Same counter-skipping and message format as in checkInTest. For example, key
				// "TC_5", entity "Login", id "12" and no error text give "Called Step is not
				// updated:TC_5 - Login(12)".
				while (itr.hasNext()) {
					key = itr.next().toString();
					if (key.equals("totalCount") || key.equals("errorCount")) {
						continue;
					}
					errorMsgs = (List) errorMap.get(key);
					if (errorMsgs != null && !errorMsgs.isEmpty()) {
						for (i = 0; i < errorMsgs.size(); i++) {
							bulkUpdateMsgVO = mapper.convertValue(errorMsgs
									.get(i), BulkUpdateMessageVO.class);
							entityName = bulkUpdateMsgVO.getEntityName();
							entityId = bulkUpdateMsgVO.getEntityId();
							errorMsg = bulkUpdateMsgVO.getErrorMessage();
							if (errorMsg == null || errorMsg.isEmpty()) {
								completeMsg = new StringBuilder(
										"Called Step is not updated:")
										.append(key).append(" - ").append(
												entityName).append("(").append(
												entityId).append(")")
										.toString();
							} else {
								completeMsg = new StringBuilder(
										"Called Step is not updated:")
										.append(key).append(" - ").append(
												entityName).append("(").append(
												entityId).append(") - ")
										.append(errorMsg).toString();
							}
							msgs.add(completeMsg);
						}
					}
				}
			}
			statusToReturn.setMessages(msgs);
			return statusToReturn;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns Information about Attachments that are associated
	 * with the Test Case. (Files)
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @return List of details about the Attachments.
	 */

	public List<Attachment> getAttachmentDetails(String workspaceName,
			String caseId) throws MasterCraftBSException {
		Status status = null;
		List<Attachment> attachments = new ArrayList();

		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			// Attachments and screenshots share the getAttachmentDetails endpoint. The screenShots
			// flag selects which are returned, and the same value is stamped on each Attachment.
			map.put("screenShots", false);

			String connectUrl = getTestManagerUrl(getAttachmentDetailsMethodPath);

			Collection<AttachmentVO> attachmentsList = requestServiceAndGetList(
					connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();

			if (attachmentsList != null && !attachmentsList.isEmpty()) {

				AttachmentVO attachmentVO = null;
				Attachment attachment = null;
				User user = null;
				Iterator itr = attachmentsList.iterator();

				while (itr.hasNext()) {
					attachmentVO = mapper.convertValue(itr.next(),
							AttachmentVO.class);
					attachment = new Attachment();

					// The uploader becomes a User with both id and name; the upload time is kept
					// as text.
					attachment.setName(attachmentVO.getAttachmentName());
					attachment.setScreenShot(false);
					user = new User();
					user.setUserId(attachmentVO.getUploadedBy());
					user.setUserName(attachmentVO.getUploadedByUserName());
					attachment.setUploadedBy(user);

					attachment.setUploadedOn(attachmentVO.getUploadedOnStr());
					attachments.add(attachment);
				}

				return attachments;
			} else {
				return attachments;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns Information about ScreenShots associated with the
	 * Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @return List of details about the Screen Shots.
	 */

	public List<Attachment> getScreenShotDetails(String workspaceName,
			String caseId) throws MasterCraftBSException {
		Status status = null;
		List<Attachment> attachments = new ArrayList();

		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			// true selects screenshots from the same endpoint that getAttachmentDetails calls with
			// false.
			map.put("screenShots", true);

			String connectUrl = getTestManagerUrl(getAttachmentDetailsMethodPath);

			Collection<AttachmentVO> attachmentsList = requestServiceAndGetList(
					connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();

			if (attachmentsList != null && !attachmentsList.isEmpty()) {

				AttachmentVO attachmentVO = null;
				Attachment attachment = null;
				User user = null;

				Iterator itr = attachmentsList.iterator();

				while (itr.hasNext()) {
					attachmentVO = mapper.convertValue(itr.next(),
							AttachmentVO.class);
					attachment = new Attachment();

					attachment.setName(attachmentVO.getAttachmentName());
					attachment.setScreenShot(true);
					user = new User();
					user.setUserId(attachmentVO.getUploadedBy());
					user.setUserName(attachmentVO.getUploadedByUserName());
					attachment.setUploadedBy(user);

					attachment.setUploadedOn(attachmentVO.getUploadedOnStr());
					attachments.add(attachment);
				}

				return attachments;
			} else {
				return attachments;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds a Manual Test Step.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of the Test Case.
	 * @param oTestStep
	 *            TestStep, which to be added to the Test Case.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addManualStep(String workspaceName, String caseId,
			TestStep oTestStep) throws MasterCraftBSException {
		Status status = null;

		try {
			List<String> msgs = null;

			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);

			throwErrorIfNull(caseId, "Case Id");

			throwErrorIfNull(oTestStep, "Test Step");

			Map<String, Field> fieldValues = oTestStep.getFieldValues();

			throwErrorIfNull(fieldValues, "Test Field Values");

			// An empty field map is rejected; a step needs at least one field value.
			if (fieldValues.isEmpty()) {
				throw new IllegalArgumentException(
						"'Test Field Values' must not be null or empty");
			}
			Field stepField = null;

			Set keySet = fieldValues.keySet();
			Iterator itr = keySet.iterator();
			String key = null;
			CustomFieldDataVO customFieldDataVO = null;

			Map customFieldDataVOMap = new HashMap();
			while (itr.hasNext()) {
				key = (itr.next()).toString();
				stepField = fieldValues.get(key);
				customFieldDataVO = formCustomFieldDataVO(stepField);
				customFieldDataVOMap.put(key, customFieldDataVO);
			}

			Map map = new HashMap();
			map.put("caseId", caseId);
			map.put("workspaceName", workspaceName);
			map.put("customFieldDataVOMap", customFieldDataVOMap);

			String connectUrl = getTestManagerUrl(this.addManualStepMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			msgs = new ArrayList<String>();
			msgs.add("Test Step added successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method modifies the Manual Step.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project to which Manual Test step to be
	 *            added
	 * @param caseId
	 *            Identifier of the Test Case.
	 * @param oTestStep
	 *            TestStep, which to be updated to the Test Case.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status updateManualStep(String workspaceName, String caseId,
			TestStep oTestStep) throws MasterCraftBSException {
		Status status = null;

		try {
			List<String> msgs = null;

			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(oTestStep, "Test Step");

			// A step number of 0 is rejected before any request is built.
			if (oTestStep.getStepNo() == 0) {
				throw new IllegalArgumentException(
						"'Test Step No' must not be zero");
			}

			Map<String, Field> fieldValues = oTestStep.getFieldValues();

			throwErrorIfNull(fieldValues, "Test Field Values");

			if (fieldValues.isEmpty()) {
				throw new IllegalArgumentException(
						"'Test Field Values' must not be null or empty");
			}
			Field stepField = null;

			Set keySet = fieldValues.keySet();
			Iterator itr = keySet.iterator();
			String key = null;
			CustomFieldDataVO customFieldDataVO = null;

			Map customFieldDataVOMap = new HashMap();
			while (itr.hasNext()) {
				key = (itr.next()).toString();
				stepField = fieldValues.get(key);
				customFieldDataVO = formCustomFieldDataVO(stepField);
				customFieldDataVOMap.put(key, customFieldDataVO);
			}

			// stepNo is added after the caller's fields, so it overrides any "stepNo" entry the
			// caller put in fieldValues. Its value is the decimal text of the number; for example,
			// step 7 gives domain value "7".
			customFieldDataVO = new CustomFieldDataVO();
			customFieldDataVO.setDomainValue(new StringBuilder().append(
					oTestStep.getStepNo()).toString());
			customFieldDataVOMap.put("stepNo", customFieldDataVO);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("customFieldDataVOMap", customFieldDataVOMap);

			String connectUrl = getTestManagerUrl(this.updateManualStepMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			msgs = new ArrayList<String>();
			msgs.add("Test Step updated successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds Input Parameter to the Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of the Test Case.
	 * @param parameter
	 *            Parameter to be added to the Test Case.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addParameter(String workspaceName, String caseId,
			Parameter parameter) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(parameter, "Parameter");
			throwErrorIfNull(parameter.getName(), "Parameter name");
			throwErrorIfNull(parameter.getType(), "Parameter type");

			String connectUrl = getTestManagerUrl(addParameterPath);

			InputParamVO inputParamVO = new InputParamVO();
			inputParamVO.setName(parameter.getName());
			inputParamVO.setParameterTypeName(parameter.getType());
			// Parameters added through this API are marked as not coming from the step window.
			inputParamVO.setIsFromStepWin(false);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("inputParamVO", inputParamVO);

			String output = clientRequestForRestService(connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();
			String key = null;
			StatusVO statusVO = mapper.readValue(output, StatusVO.class);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList();
			msgs.add("Parameter added successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {

			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method updates an existing Input Parameter.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param paramName
	 *            old parameter Name
	 * @param newParameter
	 *            New parameter that to be placed
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status updateParameter(String workspaceName, String caseId,
			String paramName, Parameter newParameter)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(paramName, "Parameter name");
			throwErrorIfNull(newParameter, "New parameter");
			throwErrorIfNull(newParameter.getName(), "New parameter name");
			throwErrorIfNull(newParameter.getType(), "New parameter type");

			InputParamVO inputParamVO = new InputParamVO();
			inputParamVO.setName(newParameter.getName());
			inputParamVO.setParameterTypeName(newParameter.getType());
			// The replacement is also marked as not coming from the step window.
			inputParamVO.setIsFromStepWin(false);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("paramName", paramName);
			map.put("inputParamVO", inputParamVO);

			String connectUrl = getTestManagerUrl(updateParameterMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList();
			msgs.add("Parameter updated successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {

			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method deletes an existing Input Parameter.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param paramName
	 *            existing parameter to be deleted.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */
	public Status deleteParameter(String workspaceName, String caseId,
			String paramName) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(paramName, "Parameter Name");

			InputParamVO inputParamVO = new InputParamVO();
			inputParamVO.setName(paramName);
			// Only the name identifies the parameter to delete; no type is sent.
			inputParamVO.setIsFromStepWin(false);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("inputParamVO", inputParamVO);

			String connectUrl = getTestManagerUrl(deleteParameterMethodPath);
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList();
			msgs.add("Parameter deleted successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {

			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns the List of Parameter Information. each of them holds
	 * Parameters Name and type.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            caseId
	 * @return List of Parameters
	 */

	public List<Parameter> getParameters(String workspaceName, String caseId)
			throws MasterCraftBSException {
		List<Parameter> params = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);

			String connectUrl = getTestManagerUrl(getParametersMethodPath);

			List parameters = requestServiceAndGetList(connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();
			params = new ArrayList();
			InputParamVO inputParamVO = null;
			Parameter param = null;

			if (parameters != null && !parameters.isEmpty()) {
				for (int i = 0; i < parameters.size(); i++) {
					inputParamVO = mapper.convertValue(parameters.get(i),
							InputParamVO.class);
					// Only the name and type are kept for each parameter.
					param = new Parameter();
					param.setName(inputParamVO.getName());
					param.setType(inputParamVO.getParameterTypeName());
					params.add(param);
				}
				return params;
			} else {
				return params;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds Attachments to the given Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param attachmentMap
	 *            Hashmap which holds the list of attachments & their File
	 *            paths(Key-Attachment Name, Value- File Path)
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addAttachments(String workspaceName, String caseId,
			HashMap<String, String> attachmentMap) throws MasterCraftBSException {
		Status status = null;
		try {
			List<String> msgs = null;

			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");

			if (attachmentMap == null || attachmentMap.isEmpty()) {
				throw new IllegalArgumentException(
						"attachmentMap must not be null or empty");
			}

			Map map = new HashMap();
			map.put("caseId", caseId);
			map.put("workspaceName", workspaceName);
			// Attachments and screenshots both post to the addAttachments endpoint under the key
			// "attachmentMap"; only the screenShots flag tells them apart.
			map.put("attachmentMap", attachmentMap);
			map.put("screenShots", false);

			String connectUrl = getTestManagerUrl(this.addAttachmentsMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			msgs = new ArrayList<String>();
			msgs.add("Attachments added successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds Screenshots to the given Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param screenshotMap
	 *            Hashmap which holds the list of attachments & their File
	 *            paths(Key-Attachment Name, Value- File Path)
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addScreenshots(String workspaceName, String caseId,
			HashMap<String, String> screenshotMap) throws MasterCraftBSException {
		Status status = null;
		try {
			List<String> msgs = null;
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");

			if (screenshotMap == null || screenshotMap.isEmpty()) {
				throw new IllegalArgumentException(
						"attachmentMap must not be null or empty");
			}
			Map map = new HashMap();
			map.put("caseId", caseId);
			map.put("workspaceName", workspaceName);
			map.put("attachmentMap", screenshotMap);
			// true marks the files as screenshots on the shared addAttachments endpoint.
			map.put("screenShots", true);

			String connectUrl = getTestManagerUrl(this.addAttachmentsMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			msgs = new ArrayList();
			msgs.add("Screenshots added successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method link Defects to Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param defectIds
	 *            List of Ids of Defects to be linked.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status linkDefects(String workspaceName, String caseId,
			String[] defectIds) throws MasterCraftBSException {
		Status status = null;
		StatusVO statusVO = new StatusVO();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(defectIds, "Defects Ids List");

			// An empty array is rejected, so at least one defect id is required.
			if (defectIds.length <= 0) {
				throw new IllegalArgumentException(
						"Defects Ids List cannot be empty.");
			}
			ArrayList<String> defectList = new ArrayList<String>();
			for (int i = 0; i < defectIds.length; i++) {
				// A null element is reported with its position, for example "defectIds[2]".
				throwErrorIfNull(defectIds[i], new StringBuilder(
						"defectIds[").append(i).append("]").toString());
				// Duplicates are detected on trimmed ids, so "D1" and " D1 " count as the same id.
				// The original untrimmed array is what is sent.
				if (defectList.contains(defectIds[i].trim())) {
					throw new Exception(new StringBuilder(
							"Duplicate Defect Id '")
							.append(defectIds[i].trim()).append("' found.").toString());
				}
				defectList.add(defectIds[i].trim());
			}
			Map map = new HashMap();

			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("defectIds", defectIds);

			String connectUrl = getTestManagerUrl(linkDefectsMethodPath);

			statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List messagesList = new ArrayList<String>();
			messagesList.add("Defects linked successfully");
			status.setMessages(messagesList);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method delete the linked Defects from Test Case
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param defectIds
	 *            List of Ids of Defects, which are linked to Test Case.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */
	public Status deleteLinkedDefects(String workspaceName, String caseId,
			String[] defectIds) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(defectIds, "Defects Ids List");

			// Same rules as linkDefects: the array must be non-empty, no element may be null, and
			// ids that are equal after trimming count as duplicates.
			if (defectIds.length <= 0) {
				throw new IllegalArgumentException(
						"Defects Ids List cannot be empty.");
			}
			ArrayList<String> defectList = new ArrayList<String>();
			for (int i = 0; i < defectIds.length; i++) {
				throwErrorIfNull(defectIds[i], new StringBuilder(
						"defectIds[").append(i).append("]").toString());
				if (defectList.contains(defectIds[i].trim())) {
					throw new Exception(new StringBuilder(
							"Duplicate Defect Id '")
							.append(defectIds[i].trim()).append("' found.")
							.toString());
				}
				defectList.add(defectIds[i].trim());
			}
			Map map = new HashMap();
			map.put("caseId", caseId);
			map.put("workspaceName", workspaceName);
			map.put("defectIds", defectIds);

			String connectUrl = getTestManagerUrl(this.deleteLinkedDefectsMethodPath);
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List messagesList = new ArrayList<String>();
			messagesList.add("Linked Defects are deleted successfully");
			status.setMessages(messagesList);

			return status;
		} catch (Exception e) {

			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns Defects Linked to the Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @return List of Defects linked to the Test Case.
	 */

	public List<Defect> getLinkedDefects(String workspaceName, String caseId,
			int startIndex, int pageSize) throws MasterCraftBSException {
		try {
			List<Defect> defectList = new ArrayList();
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			// Paging values are checked before any request is made.
			ConnectionManager.validateStartIndexAndPageSize(startIndex,
					pageSize);
			throwErrorIfNull(caseId, "Case Id");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("startIndex", startIndex);
			map.put("pageSize", pageSize);

			String connectUrl = getTestManagerUrl(this.getLinkedDefectsMethodPath);
			Collection<DefectListVO> defectListVOs = requestServiceAndGetList(
					connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			DefectDetailsVO defectDetailsVO = null;
			if (defectListVOs != null && !defectListVOs.isEmpty()) {
				Iterator itr = defectListVOs.iterator();
				Defect defect = null;
				Map<String, Field> fieldValues = null;
				while (itr.hasNext()) {
					fieldValues = new HashMap<String, Field>();
					defectDetailsVO = mapper.convertValue(itr.next(),
							DefectDetailsVO.class);
					defect = new Defect();
					defect.setDefectId(defectDetailsVO.getDefectId());
					fieldValues.put("summary", new Field(defectDetailsVO
							.getSummary()));
					// status, priority, severity, reportedBy and lastUpdatedBy must be present on
					// every defect. A missing one throws a NullPointerException and fails the
					// whole page, not just that defect.
					fieldValues.put("status", new Field(defectDetailsVO
							.getStatus().getDomainValue()));
					fieldValues.put("priority", new Field(defectDetailsVO
							.getPriority().getDomainValue()));
					fieldValues.put("severity", new Field(defectDetailsVO
							.getSeverity().getDomainValue()));
					fieldValues.put("description", new Field(defectDetailsVO
							.getDescription()));
					fieldValues.put("comments", new Field(defectDetailsVO
							.getComments()));
					// The defect receives fieldValues before the custom fields are added. The
					// later puts still show up on the defect because it holds this same map
					// instance.
					defect.setFieldValues(fieldValues);
					defect.setReportedOn(defectDetailsVO.getReportedOn());
					defect
							.setLastUpdatedOn(defectDetailsVO
									.getLastUpdatedOnStr());
					User reportedBy = new User();
					reportedBy.setUserId(defectDetailsVO.getReportedBy()
							.getUserId());
					reportedBy.setUserName(defectDetailsVO.getReportedBy()
							.getName());
					defect.setReportedBy(reportedBy);
					User lastUpdatedBy = new User();
					lastUpdatedBy.setUserId(defectDetailsVO.getLastUpdatedBy()
							.getUserId());
					lastUpdatedBy.setUserName(defectDetailsVO.getLastUpdatedBy()
							.getName());
					defect.setLastUpdatedBy(lastUpdatedBy);
					Map customFields = defectDetailsVO.getCustomFieldDataVOMap();
					if (customFields != null && !customFields.isEmpty()) {
						Set keysSet = customFields.keySet();
						Iterator iterator = keysSet.iterator();
						String key = null;
						while (iterator.hasNext()) {
							key = (iterator.next()).toString();
							// Custom fields may replace the standard keys set above, such as
							// "summary", "status" or "priority", when they share a name.
							fieldValues
									.put(key,
											new Field(customFields.get(key) != null ? customFields
													.get(key).toString()
													: null));
						}
					}
					// comments is put again after the custom fields, so the standard comments
					// value wins over a custom field that uses the same key.
					fieldValues.put("comments", new Field(defectDetailsVO
							.getComments()));
					defectList.add(defect);
				}
				return defectList;
			} else {
				return defectList;
			}

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds Requirement Coverage to Test.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param reqIds
	 *            Ids of the Requirements to be linked.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addRequirementCoverage(String workspaceName, String caseId,
			String[] reqIds) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(reqIds, "Requirement Ids");
			// Unlike linkDefects, an empty reqIds array is not rejected here; it is sent to the
			// service as it is.
			ArrayList<String> reqList = new ArrayList<String>();
			for (int i = 0; i < reqIds.length; i++) {
				throwErrorIfNull(reqIds[i], new StringBuilder(
						"reqIds[").append(i).append("]").toString());
				// Duplicates are found on trimmed ids, while the untrimmed array is what is sent.
				if (reqList.contains(reqIds[i].trim())) {
					throw new Exception(new StringBuilder(
							"duplicate Requirement Id '").append(
							reqIds[i].trim()).append("' found.").toString());
				}
				reqList.add(reqIds[i].trim());
			}

			String connectUrl = getTestManagerUrl(this.addRequirementCoveragePath);
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("reqIds", reqIds);

			String output = clientRequestForRestService(connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();
			String key = null;

			StatusVO statusVO = mapper.readValue(output, StatusVO.class);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List messagesList = new ArrayList<String>();
			messagesList.add("Requirement Coverage is added successfully");
			status.setMessages(messagesList);
			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method delete Requirement Coverage from Test.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param reqIds
	 *            Ids of the Requirements to be unlinked.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */
	public Status deleteRequirementCoverage(String workspaceName,
			String caseId, String[] reqIds) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(reqIds, "Requirement Ids");
			ArrayList<String> reqList = new ArrayList<String>();
			for (int i = 0; i < reqIds.length; i++) {
				throwErrorIfNull(reqIds[i], new StringBuilder(
						"reqIds[").append(i).append("]").toString());
				// The same trimmed-duplicate rule applies, and an empty array is again passed
				// through to the service.
				if (reqList.contains(reqIds[i].trim())) {
					throw new Exception(new StringBuilder(
							"Duplicate Requirement Id '").append(reqIds[i].trim())
							.append("' found.").toString());
				}
				reqList.add(reqIds[i].trim());
			}
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("reqIds", reqIds);

			String connectUrl = getTestManagerUrl(deleteRequirementCoverageMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List messagesList = new ArrayList<String>();
			messagesList.add("Requirement Coverage is deleted sucessfully");
			status.setMessages(messagesList);

			return status;
		} catch (Exception e) {

			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * Maps an automation step. All fifteen keys are always present, and every value except
	 * callCaseId defaults to "" when the step does not carry it.
	 */
	private TestStep getAutoTestStep(TestStepCrudVO stepVO)throws MasterCraftBSException {
		TestStep testStep = new TestStep();
		Map fieldValues = new HashMap();
		String stepNo = "";
		String stepName = "";
		String description = "";
		String preCondition = "";
		String postCondition = "";
		String action = "";
		String objectName = "";
		String rowNo = "";
		String values = "";
		String execute = "";
		String onFail = "";
		String gotoStep = "";
		String data = "";
		String versionNo = "";
		String parametersCSV = "";
		String callCaseId = "";
		String expectedResult = "";
		try {
			// getStepNo() must be non-null, and its text must parse as an int at the end of the
			// method. Otherwise the step, and the whole getAutomationSteps call, fails.
			stepNo = (stepVO.getStepNo().toString() != null) ? stepVO
					.getStepNo().toString() : "";
			stepName = (stepVO.getName() != null) ? stepVO.getName().toString()
					: "";
			description = (stepVO.getDescription() != null) ? stepVO
					.getDescription().toString() : "";
			preCondition = (stepVO.getPreConditions() != null) ? stepVO
					.getPreConditions() : "";
			postCondition = (stepVO.getPostConditions() != null) ? stepVO
					.getPostConditions() : "";
			action = (stepVO.getActionName() != null) ? stepVO.getActionName()
					: "";
			objectName = (stepVO.getObjectName() != null) ? stepVO
					.getObjectName() : "";
			rowNo = (stepVO.getDataRowNumber() != null) ? stepVO
					.getDataRowNumber() : "";
			values = (stepVO.getValues() != null) ? stepVO.getValues() : "";
			execute = (stepVO.getExecute() != null) ? stepVO.getExecute() : "";
			data = (stepVO.getDataStr() != null) ? stepVO.getDataStr() : "";
			gotoStep = (stepVO.getLineOfControl() != null) ? stepVO
					.getLineOfControl() : "";
			expectedResult = (stepVO.getExpectedResult() != null) ? stepVO
					.getExpectedResult() : "";
			if (stepVO.getOnFailCondition() != null) {
				onFail = (stepVO.getOnFailCondition().getDomainValue() != null) ? stepVO
						.getOnFailCondition().getDomainValue()
						: "";
			}
			if (stepVO.getParameters() != null
					&& !stepVO.getParameters().isEmpty()) {
				Iterator itr = stepVO.getParameters().iterator();
				while (itr.hasNext()) {
					// Elements are cast directly, so the parameter list must already hold
					// InputParamVO objects. getTestStep converts its elements with Jackson
					// instead.
					InputParamVO inputParamVO = (InputParamVO) itr.next();
					// Builds a comma-separated list of names; for example, parameters "user" and
					// "pwd" give "user,pwd".
					if (parametersCSV == "") {
						parametersCSV = inputParamVO.getName();
					} else {
						parametersCSV = parametersCSV + "," + inputParamVO.getName();
					}
				}
			}
			// callCaseId is copied as given and may be null, unlike the other values.
			callCaseId = stepVO.getCallVersionCaseId();
			// The keys here differ from manual steps: this method uses "stepDescription" and
			// "onFailure", while getTestStep uses "description" and "OnFailure".
			fieldValues.put("stepName", new Field(stepName));
			fieldValues.put("stepDescription", new Field(description));
			fieldValues.put("preRequisites", new Field(preCondition));
			fieldValues.put("postCondition", new Field(postCondition));
			fieldValues.put("onFailure", new Field(onFail));
			fieldValues.put("callCaseId", new Field(callCaseId));
			fieldValues.put("action", new Field(action));
			fieldValues.put("object", new Field(objectName));
			fieldValues.put("dataRowNo", new Field(rowNo));
			fieldValues.put("values", new Field(values));
			fieldValues.put("execute", new Field(execute));
			fieldValues.put("gotoStepNo", new Field(gotoStep));
			fieldValues.put("data", new Field(data));
			fieldValues.put("parameters", new Field(parametersCSV));
			fieldValues.put("expectedResult", new Field(expectedResult));
			testStep.setStepNo(Integer.parseInt(stepNo));
			testStep.setFieldValues(fieldValues);
			return testStep;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	/**
	 * Maps a manual step. Fixed keys are filled first, and custom fields are added afterwards
	 * under their own field names.
	 */
	private TestStep getTestStep(TestStepCrudVO stepVO)
	throws MasterCraftBSException {
TestStep testStep = new TestStep();
Map fieldValues = new HashMap();
Map testFields = new HashMap();
String stepNo ="";
String stepName = "";
String description = "";
String expectedResult = "";
String role = "";
String onFail = "";
String parametersCSV = "";
String stepGroup = "";
String versionNo = "";
String callCaseId = "";
try {
	stepNo = (stepVO.getStepNo().toString() != null)?stepVO.getStepNo().toString():"";
	stepName = (stepVO.getName() != null)?stepVO.getName().toString():"";
	description = (stepVO.getDescription() != null)?stepVO.getDescription().toString():"";
	 expectedResult = (stepVO.getExpectedResult() != null)?stepVO.getExpectedResult().toString():"";
	if(stepVO.getOnFailCondition() != null){
		 onFail = (stepVO.getOnFailCondition().getDomainValue() != null)?stepVO.getOnFailCondition().getDomainValue():"";
	 }
	if(stepVO.getRoleStr() != null){
		 role = (stepVO.getRoleStr() != null)?stepVO.getRoleStr():"";
	 }
	
	if (stepVO.getLinkTestCaseName() != null
			&& !"".equals(stepVO.getLinkTestCaseName())) {
		// The revision is taken from the last "(...)" of linkTestCaseName. For example,
		// "Login(1.2)" with test case id "TC7" gives versionNo "1.2" and callCaseId
		// "TC7(Revision No 1.2)". A name with no ")" throws StringIndexOutOfBoundsException, which
		// fails the step and the whole getManualSteps call.
		int closeIndex = stepVO.getLinkTestCaseName().lastIndexOf(")");
		versionNo = stepVO.getLinkTestCaseName().substring(stepVO.getLinkTestCaseName().lastIndexOf("(", closeIndex) + 1, closeIndex);
		callCaseId = stepVO
				.getTestCaseId()
				+ "(Revision No "
				+ versionNo
				+ ")";
	}
	
	// A step that is not a leaf is a group step and is marked "Y"; leaves get "N". These values
	// match the Y/N list that getTestStepFields sets up.
	if (!stepVO.is_is_leaf()) {
		stepGroup = "Y";
	} else {
		stepGroup = "N";
	}
	ObjectMapper mapper = new ObjectMapper();
	if (stepVO.getParameters() != null
			&& !stepVO.getParameters().isEmpty()) {
		Iterator itr = stepVO.getParameters().iterator();
		
		while (itr.hasNext()) {
			InputParamVO inputParamVO = mapper.convertValue(itr.next(),
					InputParamVO.class);
			 
			if (parametersCSV == "") {
				parametersCSV = inputParamVO.getName();
			} else {
				parametersCSV = parametersCSV + "," + inputParamVO.getName();
			}
		}
	}
	 
	fieldValues.put("stepName", new Field(stepName));
	fieldValues.put("description", new Field(description));
	fieldValues.put("expectedResult", new Field(expectedResult));
	fieldValues.put("role", new Field(role));
	 fieldValues.put("OnFailure", new Field(onFail));
	 fieldValues.put("parameters", new Field(parametersCSV)); 
	 fieldValues.put("stepGroup", new Field(stepGroup));
	 fieldValues.put("callCaseId", new Field(callCaseId)); 
	// The custom field map must be non-null, and its values are cast directly to
	// CustomFieldDataVO. Entries are stored under getFieldName() rather than under the map key, so
	// a field whose name equals one of the fixed keys above replaces that entry.
	testFields = stepVO.getCustomFieldDataVOMap();
	 Set keysSet = testFields.keySet();
	Iterator itr = keysSet.iterator();
	Field field = null;
	String key = null;
	CustomFieldDataVO customFieldDataVO = null;
	while (itr.hasNext()) {
		key = (itr.next()).toString();
		customFieldDataVO = (CustomFieldDataVO) testFields.get((key));
		field = formField(customFieldDataVO);
	fieldValues.put(customFieldDataVO.getFieldName(),field);
	}	 
	
	// The step number text must parse as an int, or the whole step fails.
	testStep.setStepNo(Integer.parseInt(stepNo));
testStep.setFieldValues(fieldValues);
return testStep;
} catch (Exception e) {
throw new MasterCraftBSException(e.getMessage());
}	
}

	/**
	 * This method get All Manual TestStep(internal) to the specified Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param parenStepNo
	 *            parent StepNo
	 * 
	 * @return List Returns the List of TestSteps of the Test Case.
	 */
	
    public List<TestStep> getManualSteps(String workspaceName,
			String caseId, int parenStepNo) throws MasterCraftBSException {
		// Each manual step goes through getTestStep, so one step with a malformed linked name or
		// step number fails the whole list.
		List testSteps = new ArrayList();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("parenStepNo", parenStepNo);

			String connectUrl = getTestManagerUrl(getManualStepsMethodPath);

			Collection<TestStepCrudVO> testStepsList = requestServiceAndGetList(
					connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();

			if (testStepsList != null && !testStepsList.isEmpty()) {

				TestStepCrudVO stepVO = null;
				TestStep testStep = null;

				Iterator itr = testStepsList.iterator();

				while (itr.hasNext()) {
					stepVO = mapper.convertValue(itr.next(),
							TestStepCrudVO.class);
					testStep = getTestStep(stepVO);
					testSteps.add(testStep);
				}

				return testSteps;
			} else {
				return testSteps;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}
	
	
	/**
	 * This method get All TestSteps to the Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * 
	 * @return List Returns the List of automation TestSteps of the Test Case.
	 */
	public List<TestStep> getAutomationSteps(String workspaceName, String caseId) throws MasterCraftBSException {
		// Each automation step goes through getAutoTestStep, so one step without a parseable
		// number fails the whole list.
		List testSteps = new ArrayList();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);

			String connectUrl = getTestManagerUrl(getAutomationStepsMethodPath);

			Collection<TestStepCrudVO> testStepsList = requestServiceAndGetList(
					connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();

			if (testStepsList != null && !testStepsList.isEmpty()) {

				TestStepCrudVO stepVO = null;
				Attachment attachment = null;
				TestStep testStep = null;
				 
				Iterator itr = testStepsList.iterator();

				while (itr.hasNext()) {
					stepVO = mapper.convertValue(itr.next(), TestStepCrudVO.class);
					testStep = getAutoTestStep(stepVO);
					testSteps.add(testStep);
				}

				return testSteps;
			} else {
				return testSteps;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method gets information about requirement coverage for the Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @return list Returns requirement list,which gives information abut the
	 *         operation that is completed.
	 */
	
	public List<Requirement> getRequirementCoverage(String workspaceName,
			String caseId) throws MasterCraftBSException {
		List requirements = new ArrayList();
		List requirementsCoverage = new ArrayList();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);

			String connectUrl = getTestManagerUrl(this.getRequirementCoverageMethodPath);

			requirements = requestServiceAndGetList(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();

			if (requirements != null && !requirements.isEmpty()) {
				for (int i = 0; i < requirements.size(); i++) {
					RequirementVO requirementVO = mapper
							.convertValue(requirements.get(i),
									RequirementVO.class);
					Requirement req = new Requirement();
					HashMap fieldValues = new HashMap<String, Field>();

					req.setReqId(requirementVO.getReqId());
					User linkedBy = new User();
					// The creator of the coverage link is reported as linkedBy. createdBy, status
					// and reqPriority must be present on every requirement.
					linkedBy.setUserId(requirementVO
							.getCreatedBy().getUserId());
					linkedBy.setUserName(requirementVO
							.getCreatedBy().getName());
					req.setLinkedBy(linkedBy);
					req.setLinkedOn(requirementVO.getCreatedOnStr());
					fieldValues.put("name", new Field(requirementVO.getName()));
					fieldValues.put("status", new Field(requirementVO
							.getStatus().getDomainValue()));
					fieldValues.put("type", new Field(requirementVO.getrType()));
					fieldValues.put("priority", new Field(requirementVO
							.getReqPriority().getDomainValue()));
					EntityCustomFieldVO entityCustomFieldVO = requirementVO
							.getEntityCustomFieldVO();
					// entityCustomFieldVO and both of its maps must be non-null. Current and
					// deleted custom fields are merged into one map keyed by field name. The
					// deleted ones are read second, so on a name clash the deleted field's value
					// is the one kept.
					Map customFieldDataVOMap = entityCustomFieldVO
							.getCustomFieldDataVOMap();
					Iterator iter = customFieldDataVOMap.keySet().iterator();
					CustomFieldDataVO customFieldDataVO = null;
					while (iter.hasNext()) {
						customFieldDataVO = (CustomFieldDataVO) customFieldDataVOMap
								.get((String) iter.next());
						// Keys are cast to String and values to CustomFieldDataVO without
						// conversion, so the map must already hold those types.
						fieldValues.put(customFieldDataVO.getFieldName(),
								new Field(customFieldDataVO.getDomainValue()));
					}

					customFieldDataVOMap = entityCustomFieldVO
							.getDeletedCustomFieldDataVOMap();
					iter = customFieldDataVOMap.keySet().iterator();
					while (iter.hasNext()) {
						customFieldDataVO = (CustomFieldDataVO) customFieldDataVOMap
								.get((String) iter.next());
						fieldValues.put(customFieldDataVO.getFieldName(),
								new Field(customFieldDataVO.getDomainValue()));
					}

					req.setFieldValues(fieldValues);
					requirementsCoverage.add(req);
				}

				return requirementsCoverage;
			} else {
				return requirementsCoverage;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method gets information about Preconditions for the Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param reversePrecondition
	 *            whether reverse preconditions are to be retrieved
	 * @return list Returns the list of preconditions of the Test Case.
	 */
	
	public List<PreCondition> getPreconditions(String workspaceName,
			String caseId, boolean reversePrecondition) throws MasterCraftBSException {
		List preConditions = new ArrayList();
		List<PreCondition> conditions = new ArrayList();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("reversePrecondition", reversePrecondition);

			String connectUrl = getTestManagerUrl(this.getPreconditionsMethodPath);

			preConditions = requestServiceAndGetList(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			if (preConditions != null && !preConditions.isEmpty()) {
				for (int i = 0; i < preConditions.size(); i++) {
					// Each entry is read as a TestCaseVO, and only its name, case id and
					// onCondition are kept.
					TestCaseVO testCaseVO = mapper.convertValue(
							preConditions.get(i), TestCaseVO.class);
					PreCondition preCondition = new PreCondition();
					preCondition.setName(testCaseVO.getName());
					preCondition.setCaseId(testCaseVO.getCaseId());
					preCondition.setOnCondition(testCaseVO
							.getOnCondition());
					conditions.add(preCondition);

				}
				return conditions;
			} else {
				return conditions;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method gets information about revision history of the Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @return list Returns testVersion list, one entry per revision of the
	 *         Test Case.
	 */

	public List<TestVersion> getRevisionHistory(String workspaceName,
			String caseId) throws MasterCraftBSException {
		List<TestVersion> revisionHistory = new ArrayList();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			String connectUrl = getTestManagerUrl(this.getRevisionHistoryMethodPath);

			List revisions = requestServiceAndGetList(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			if (revisions != null && !revisions.isEmpty()) {
				TestCaseDetailsCrudVO testCaseDetailsCrudVO = null;
				BaseLineVO baseLineVO = null;
				TestVersion testVersion = null;
				String baselinesName = "";
				Iterator itr = revisions.iterator();
				while (itr.hasNext()) {
					testCaseDetailsCrudVO = mapper.convertValue(itr.next(),
							TestCaseDetailsCrudVO.class);
					testVersion = new TestVersion();
					testVersion.setName(testCaseDetailsCrudVO.getName());
					testVersion.setRevisionNo(testCaseDetailsCrudVO.getVersionNo());
					testVersion.setStatus(testCaseDetailsCrudVO.getStatus().getDomainValue());
					// Only state type "B" marks a revision as baselined; any other value leaves
					// the TestVersion default. status and its state type, casePriority, caseType
					// and createdOn must be present on every revision, or the whole history fails.
					if(testCaseDetailsCrudVO.getStatus().getStateType().equals("B"))
					{
					testVersion.setBaselined(true);
					}
					testVersion.setPriority(testCaseDetailsCrudVO.getCasePriority().getDomainValue());
					testVersion.setSigned(testCaseDetailsCrudVO.getIsSigned());
					testVersion.setSignedOn(testCaseDetailsCrudVO.getSignedOn());
					User signedBy = new User();
					signedBy.setUserName(testCaseDetailsCrudVO.getSignedBy());
					signedBy.setUserId(testCaseDetailsCrudVO.getSignedByUserId());
					testVersion.setSignedBy(signedBy);
					testVersion.setCheckInComments(testCaseDetailsCrudVO.getComments());					
					testVersion.setRunMode(testCaseDetailsCrudVO.getCaseType().getDomainValue());
					User checkedInBy = new User();
					// Only the creator's name is available for the check-in user, so its id stays
					// unset. createdOn becomes the check-in time through toString().
					checkedInBy.setUserName(testCaseDetailsCrudVO.getCreatedBy());					
					testVersion.setCheckedInBy(checkedInBy);
					testVersion.setCheckedInTime(testCaseDetailsCrudVO.getCreatedOn().toString());
					if (testCaseDetailsCrudVO.getAutomationType() != null) {
						testVersion.setAutomationEngine(testCaseDetailsCrudVO.getAutomationType().getDomainValue());
					}
					
					 
					if (testCaseDetailsCrudVO.getBaselineVOsList() != null && !testCaseDetailsCrudVO.getBaselineVOsList().isEmpty() ) {										
						 Iterator baselineItr = testCaseDetailsCrudVO.getBaselineVOsList().iterator();					 
					    while(baselineItr.hasNext()) {
						baseLineVO = (BaseLineVO) baselineItr.next();					 
						baselinesName = "," + baselinesName + baseLineVO.getName();
					    }
					    baselinesName = baselinesName.substring(1);
					}
					
					
					revisionHistory.add(testVersion);
				}
				return revisionHistory;
			} else {
				return revisionHistory;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds Preconditions to the given Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param preconditions
	 *            list of preconditions
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addPreconditions(String workspaceName, String caseId,
			ArrayList<PreCondition> preconditions, boolean reversePreCondition)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			// reversePreCondition is a primitive and arrives boxed, so it is never null here.
			throwErrorIfNull(reversePreCondition, "Reverse PreCondition");
			throwErrorIfNull(preconditions, "Preconditions");
			List<TestCaseVO> list = new ArrayList<TestCaseVO>();
			PreCondition preCondition = null;
			// An empty list passes validation, and an empty list is sent to the service.
			if (preconditions != null && preconditions.size() != 0) {
				Iterator iter = preconditions.iterator();
				TestCaseVO testCaseVO = null;
				while (iter.hasNext()) {
					preCondition = (PreCondition) iter.next();
					testCaseVO = new TestCaseVO();
					// Each precondition needs a non-empty case id and a non-null onCondition. The
					// first bad entry aborts the call before any request is made.
					if (preCondition.getCaseId() == null || preCondition.getCaseId().equals("")) {
						throw new Exception("Test Case Ids Cannot be null");
					}
					if(preCondition.getOnCondition() == null)
					{
						throw new Exception("Test Case On Condition cannot be null");
					}
					testCaseVO.setCaseId(preCondition.getCaseId());
					testCaseVO.setOnCondition(preCondition.getOnCondition());
					list.add(testCaseVO);
				}
			}

			String connectUrl = getTestManagerUrl(this.addPreConditionsPath);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("list", list);
			map.put("reversePreCondition", reversePreCondition);

			String output = clientRequestForRestService(connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();
			String key = null;
			StatusVO statusVO = mapper.readValue(output, StatusVO.class);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List messagesList = new ArrayList<String>();
			// The message comes from the service rather than from fixed text, and it may be null.
			messagesList.add(statusVO.getMessage());

			status.setMessages(messagesList);
			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method deletes Preconditions from the given Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project
	 * @param caseId
	 *            Identifier of Test Case.
	 * @param caseIds
	 *            List of Ids of Preconditions to be deleted.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status deletePreconditions(String workspaceName, String caseId,
			String[] caseIds, boolean reversePreCondition) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(caseId, "Case Id");
			throwErrorIfNull(reversePreCondition, "Reverse PreCondition");
			throwErrorIfNull(caseIds, "Case Ids");

			// An empty array and a null or "" element give the same message.
			if (caseIds.length < 1) {
				throw new Exception("Test Case Ids List cannot be empty.");
			}
			for (int i = 0; i < caseIds.length; i++) {
				if (caseIds[i] == null || "".equals(caseIds[i])) {
					throw new Exception("Test Case Ids List cannot be empty.");
				}
			}
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("caseId", caseId);
			map.put("caseIds", caseIds);
			map.put("reversePreCondition", reversePreCondition);

			String connectUrl = getTestManagerUrl(this.deletePreconditionsMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List messagesList = new ArrayList<String>();
			messagesList.add("Preconditions deleted sucessfully.");
			status.setMessages(messagesList);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	// Raft Test Data
	public Status addRaftTestData(String workspaceName, RAFTTestData testData)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testData, "TestData");
			throwErrorIfNull(testData.getName(), "TestData name");
			// The null check must stay before the unboxing below. Unboxing a null flag would throw
			// a NullPointerException whose message says nothing about the private flag.
			throwErrorIfNull(testData.getPrivateFlag(),
					"TestData private flag");

			DatasetVO datasetVO = new DatasetVO();
			datasetVO.setName(testData.getName());
			datasetVO.setDescription(testData.getDescription());
			boolean privateFlag = testData.getPrivateFlag();

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("datasetVO", datasetVO);
			map.put("privateFlag", privateFlag);
			// The source version is always sent as null from this method.
			map.put("srcVersionId", null);

			String connectUrl = getTestManagerUrl(addRaftTestDataMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			// The id that the service assigns to the new test data is returned through
			// Status.setId.
			status.setId(statusVO.getEntityId());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Data added successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * 
	 * This method adds Data Rows for a Sheet into the RAFT Test Data.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param testDataId
	 *            Identifier of TestData.
	 * @param sheetName
	 *            Name of the Sheet.
	 * @param testDataRows
	 *            a linked list of HashMaps, one per row, in row order
	 *            (HashMap-key-param name, Value-param value),
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */
	public Status addTestDataRows(String workspaceName, String testDataId,
			String sheetName, LinkedList<HashMap<String, String>> testDataRows)
			throws MasterCraftBSException {

		Status status = null;
		try {

			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testDataId, "Test Data Id");
			throwErrorIfNull(sheetName, "Sheet Name");
			throwErrorIfNull(testDataRows, "Test Data Rows");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testDataId", testDataId);
			map.put("sheetName", sheetName);
			// The LinkedList keeps row order, and each HashMap maps parameter names to values for
			// one row.
			map.put("testDataRows", testDataRows);

			String connectUrl = getTestManagerUrl(addTestDataRowsMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List messagesList = new ArrayList<String>();
			// On failure, the service's own message replaces the fixed text.
			if (statusVO.getSuccess()) {
				messagesList.add("Test Data rows added successfully.");
			} else {
				messagesList.add(statusVO.getMessage());
			}
			status.setMessages(messagesList);

			return status;

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method updates a Sheet of TestData.
	 * 
	 * @param workspaceName
	 *            Name of the Workspace to which the API refers to.
	 * @param testDataId
	 *            Identifier of TestData.
	 * @param sheetName
	 *            Sheet which to be updated.
	 * @param testDataRows
	 *            a Hash Map which holds Rows
	 *            keys-Row No, Values-Another HashMap which holds column name &
	 *            param value holds same rows.
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status updateTestDataRows(String workspaceName, String testDataId,
			String sheetName,
			HashMap<Integer, HashMap<String, String>> testDataRows)
			throws MasterCraftBSException {
		Status status = null;
		try {

			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testDataId, "Test Data Id");
			throwErrorIfNull(sheetName, "Sheet Name");
			throwErrorIfNull(testDataRows, "Test Data Rows");

			status = new Status();

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testDataId", testDataId);
			map.put("sheetName", sheetName);
			// Rows are keyed by row number, and each inner map holds column name to value.
			map.put("testDataRows", testDataRows);

			String connectUrl = getTestManagerUrl(updateTestDataRowsMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status.setSuccess(statusVO.getSuccess());
			List messagesList = new ArrayList<String>();
			if (statusVO.getSuccess()) {
				messagesList.add("Test Data rows updated successfully.");
			} else {
				messagesList.add(statusVO.getMessage());
			}
			status.setMessages(messagesList);
			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	public HashMap<Integer, HashMap<String, String>> getAllTestDataRows(
			String workspaceName, String testDataId, String sheetName)
			throws MasterCraftBSException {
		HashMap<Integer, HashMap<String, String>> paramValuesMap = new HashMap<Integer, HashMap<String, String>>();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testDataId, "Test Data Id");
			throwErrorIfNull(sheetName, "Sheet Name");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testDataId", testDataId);
			map.put("sheetName", sheetName);

			String connectUrl = getTestManagerUrl(getAllTestDataRowsMethodPath);
			
			// The reply keys the rows by their numbers as text; they are returned as Integer keys.
			Map rows = requestServiceAndGetResultMap(connectUrl, map);
			for (Object row : rows.keySet())
				paramValuesMap.put(Integer.valueOf(row.toString()), (HashMap<String, String>) rows.get(row));
			return paramValuesMap;

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds Parameters to the TestData.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param testDataId
	 *            Identifier of TestData.
	 * @param sheetName
	 *            Name of the Sheet.
	 * @param parameterNames
	 *            LinkedList of Parameters. All parameters name should be
	 *            prepended with "V_" and all other characters should be
	 *            alphanumeric or "_".
	 * 
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addTestDataParameters(String workspaceName,
			String testDataId, String sheetName,
			LinkedList<String> parameterNames) throws MasterCraftBSException {
		Status status = null;
		try {

			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testDataId, "Test Data Id");
			throwErrorIfNull(sheetName, "Sheet Name");
			throwErrorIfNull(parameterNames, "Parameter Names");
			StatusVO statusVO = null;

			status = new Status();

			Iterator itr = parameterNames.iterator();
			String paramName;
			Pattern valuePattern = null;
			Matcher matcherObj = null;
			while (itr.hasNext()) {
				paramName = (String) itr.next();
				// The whole name must match: "V_" followed by any number of letters, digits or
				// underscores, including none. For example, "V_user_1" and "V_" pass, while
				// "v_user" and "V_a-b" fail. All names are checked before the request, so one bad
				// name means nothing is sent. A null name makes matcher() throw a
				// NullPointerException.
				valuePattern = Pattern.compile("V_[a-zA-Z0-9_]*");
				matcherObj = null;
				matcherObj = valuePattern.matcher(paramName);
				if (!matcherObj.matches()) {
					throw new MasterCraftBSException(
							"Parameter Name should be in the format V_");
				}
			}

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testDataId", testDataId);
			map.put("sheetName", sheetName);
			map.put("parameterNames", parameterNames);

			String connectUrl = getTestManagerUrl(addTestDataParametersMethodPath);

			statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status.setSuccess(statusVO.getSuccess());
			List messagesList = new ArrayList<String>();
			if (statusVO.getSuccess()) {
				messagesList.add("Parameters Added Successfully");
			} else {
				messagesList.add(statusVO.getMessage());
			}
			status.setMessages(messagesList);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method checks In RAFT Test Data.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param testDataId
	 *            Identifier of TestData.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */
	public Status checkInRaftTestData(String workspaceName, String testDataId)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testDataId, "TestData id");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testDataId", testDataId);

			String connectUrl = getTestManagerUrl(checkInRaftTestDataMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Data checked In successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method Checks Out the Existing RAFT Test Data.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param testDataId
	 *            Identifier of TestData.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */
	public Status checkOutRaftTestData(String workspaceName, String testDataId)
			throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testDataId, "TestData id");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testDataId", testDataId);

			String connectUrl = getTestManagerUrl(checkOutRaftTestDataMethodPath);
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Data checked Out successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	public ArrayList<TestConfigurationVO> getAllTestConfigurations(
			String workspaceName, String automationType, String configId)
			throws MasterCraftBSException {

		// Two pairs of types share names here. The imported TestConfigurationVO is the
		// com.tcs.mc.bs one, and the com.tcs.stest one is written out in full; for
		// TestConfigurationVersionVO it is the other way round.
		ArrayList<com.tcs.stest.vo.tcase.TestConfigurationVO> list = new ArrayList<com.tcs.stest.vo.tcase.TestConfigurationVO>();
		ArrayList<TestConfigurationVO> thisList = new ArrayList<TestConfigurationVO>();
		ArrayList<TestConfigurationVersionVO> tcvElementsList = null;
		ArrayList<com.tcs.mc.bs.vo.tcase.TestConfigurationVersionVO> thisTcvElementsList = null;
		com.tcs.stest.vo.tcase.TestConfigurationVO testConfigVO = null;
		TestConfigurationVO thisTestConfigVO = null;
		TestConfigurationVersionVO testConfigVersionVO = null;
		com.tcs.mc.bs.vo.tcase.TestConfigurationVersionVO thisTestConfigVersionVO = null;

		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(automationType, "AutomationType");

			// A blank configId is normalised to null, so the service receives null instead of
			// whitespace.
			if (configId != null && "".equals(configId.trim())) {
				configId = null;
			}
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("automationType", automationType);
			map.put("configId", configId);

			String connectUrl = getTestManagerUrl(getAllTestConfigurationsMethodPath);

			// The list must be non-null; a null result throws at size().
			list = requestServiceAndGetList(connectUrl, map);

			ObjectMapper mapper = new ObjectMapper();

			for (int i = 0; i < list.size(); i++) {
				testConfigVO = new com.tcs.stest.vo.tcase.TestConfigurationVO();
				testConfigVO = mapper
						.convertValue(list.get(i),
								com.tcs.stest.vo.tcase.TestConfigurationVO.class);
				thisTestConfigVO = new TestConfigurationVO();
				thisTestConfigVO.setConfigId(testConfigVO.getConfigId());
				tcvElementsList = new ArrayList<TestConfigurationVersionVO>();
				// revisionsList is cast without conversion, so its elements must already be
				// com.tcs.stest TestConfigurationVersionVO instances.
				tcvElementsList = (ArrayList<TestConfigurationVersionVO>) testConfigVO
						.getRevisionsList();
				thisTcvElementsList = new ArrayList<com.tcs.mc.bs.vo.tcase.TestConfigurationVersionVO>();
				// The configuration is added before its revisions are filled in. The later changes
				// still show because the list holds the same object.
				thisList.add(thisTestConfigVO);

				for (int j = 0; j < tcvElementsList.size(); j++) {
					testConfigVersionVO = new TestConfigurationVersionVO();
					testConfigVersionVO = tcvElementsList.get(j);
					thisTestConfigVersionVO = new com.tcs.mc.bs.vo.tcase.TestConfigurationVersionVO();
					thisTestConfigVersionVO.setName(testConfigVersionVO
							.getName());
					thisTestConfigVersionVO.setRevisionNo(testConfigVersionVO
							.getRevisionNo());

					thisTcvElementsList.add(thisTestConfigVersionVO);
					// setRevisionsList is called inside the loop, so for a configuration with no
					// revisions it is never called at all.
					thisTestConfigVO.setRevisionsList(thisTcvElementsList);
				}
			}
			return thisList;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds a Sheet into the existing RAFT TestData.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/Project to which new sheet is to be
	 *            added.
	 * @param testDataId
	 *            Identifier of TestData.
	 * @param sheetName
	 *            Name of the Sheet. which to be added to TestData.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addTestDataSheet(String workspaceName, String testDataId,
			String sheetName) throws MasterCraftBSException {
		Status status = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testDataId, "TestData id");
			throwErrorIfNull(sheetName, "Sheet name");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testDataId", testDataId);
			map.put("sheetName", sheetName);

			String connectUrl = getTestManagerUrl(addTestDataSheetMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Test Data Sheet added successfully.");
			status.setMessages(msgs);

			return status;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method returns all the Sheets present in the TestData.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param testDataId
	 *            Identifier of TestData.
	 * @return List Returns List of Sheets, as the order, in which the Sheets
	 *         are in the TestData.
	 */

	public ArrayList<String> getAllTestDataSheets(String workspaceName,
			String testDataId) throws MasterCraftBSException {

		ArrayList<String> sheets = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testDataId, "TestData id");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testDataId", testDataId);

			String connectUrl = getTestManagerUrl(getAllTestDataSheetsMethodPath);
			List sheetsList = requestServiceAndGetList(connectUrl, map);
			sheets = new ArrayList<String>();
			if (sheetsList != null && !sheetsList.isEmpty()) {
				for (int i = 0; i < sheetsList.size(); i++) {
					// Elements are cast to String, and the order returned by the service is kept.
					sheets.add((String) sheetsList.get(i));
				}
				return sheets;
			} else {
				return sheets;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method return List of Parameters present in the Sheet.
	 * 
	 * @param workspaceName
	 *            Name of the workspace/project
	 * @param testDataId
	 *            Identifier of TestData.
	 * @param sheetName
	 *            Name of the Sheet.
	 * @return List Returns list of parameter names.
	 */

	public ArrayList<String> getAllTestDataParameters(String workspaceName,
			String testDataId, String sheetName) throws MasterCraftBSException {
		ArrayList<String> params = null;
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);
			throwErrorIfNull(testDataId, "TestData id");
			throwErrorIfNull(sheetName, "Sheet name");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("testDataId", testDataId);
			map.put("sheetName", sheetName);

			String connectUrl = getTestManagerUrl(getAllTestDataParametersMethodPath);
			List paramsList = requestServiceAndGetList(connectUrl, map);
			params = new ArrayList<String>();
			if (paramsList != null && !paramsList.isEmpty()) {
				for (int i = 0; i < paramsList.size(); i++) {
					// Elements are cast to String, and the service's order is kept.
					params.add((String) paramsList.get(i));
				}

				return params;
			} else {
				return params;
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method adds Global constants into the Workspace, so that the
	 * Constants can be used in any Raft Test Data or in any Test Case.
	 * 
	 * @param workspaceName
	 *            Name of the Workspace to which the API refers to.
	 * @param paramMap
	 *            Map of Constant Names to Constant Values to be added.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */

	public Status addRaftTestConstants(String workspaceName,
			Map<String, String> paramMap) throws MasterCraftBSException {

		StatusVO statusVO = new StatusVO();
		Status status = null;

		try {

			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);

			throwErrorIfNull(paramMap, "Param Map");

			if (paramMap.isEmpty()) {
				throw new IllegalArgumentException(
						"Param Map must not be null or empty");
			}
			// The pattern needs at least one character after "G_". A bare "G_" is caught first by
			// the separate check, so it gets the "required" message. For example, "G_URL" passes,
			// "G_" is reported as required, and "URL" or "G_a.b" fail the pattern check.
			String regex = "^G_[a-zA-Z0-9_]+$";

			Set<String> keys = paramMap.keySet();
			Boolean errorFlag = false;
			String errorMsg = "";
			String allParamsStr = "";
			for (String key : keys) {
				// A null key is caught before trim() is called. Keys are trimmed only for the
				// checks, and paramMap is sent unchanged, so " G_URL " passes validation but
				// reaches the service with its spaces. The loop stops at the first bad key and
				// reports only that one.
				if ((key == null) || (key == "")
						|| (key.trim().compareTo("G_") == 0)) {
					errorFlag = true;
					errorMsg = "Parameter name is required.";
					break;
				}
				if (!key.trim().matches(regex)) {
					errorFlag = true;
					errorMsg = "Parameter Name can contain only alphanumeric characters, underscore and it should be prefixed with G_";
					break;
				}
			}

			if (errorFlag) {
				throw new MasterCraftBSException(errorMsg);
			}

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("paramMap", paramMap);

			String connectUrl = getTestManagerUrl(addRaftTestConstantsMethodPath);

			statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("RAFT Test Constant(s) added successfully.");
			status.setMessages(msgs);
			return status;

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method Deletes a RAFT Test constant from the Workspace.
	 * 
	 * @param workspaceName
	 *            Name of the Workspace to which the API refers to.
	 * @param paramName
	 *            Name of the Constant to be deleted.
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */
	public Status deleteRaftTestConstant(String workspaceName, String paramName)
			throws MasterCraftBSException {

		StatusVO statusVO = new StatusVO();
		Status status = null;

		try {

			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);

			throwErrorIfNull(paramName, "Param Names");

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			// A single trimmed name is sent under the key "paramNames".
			map.put("paramNames", paramName.trim());

			String connectUrl = getTestManagerUrl(deleteRaftTestConstantsMethodPath);

			statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("RAFT Test Constant deleted successfully.");
			status.setMessages(msgs);
			return status;

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This Method Updates an existing RAFT Test Constant.
	 * 
	 * @param workspaceName
	 *            Name of the Workspace to which the API refers to.
	 * @param oldparamName
	 *            Name of the existing parameter to be updated.
	 * @param newParamName
	 *            New parameter name to be updated.
	 * @param value
	 *            value to be assigned for the Constant.
	 * @param activeFlag
	 *            Parameter holds information whether the constant is active or
	 *            not.(Y / N)
	 * @return Status Returns Status object, which gives information abut the
	 *         operation that is completed.
	 */
	public Status updateRaftTestConstant(String workspaceName,
			String oldparamName, String newParamName, String value,
			String activeFlag) throws MasterCraftBSException {

		StatusVO statusVO = new StatusVO();
		Status status = null;

		try {

			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);

			throwErrorIfNull(oldparamName, "Old Param Name");
			throwErrorIfNull(newParamName, "Param Name");

			String regex = "^G_[a-zA-Z0-9_]+$";

			// Applies the same name rules as addRaftTestConstants to the new name: a bare "G_" is
			// reported as required, and anything else must match the pattern.
			if ((newParamName == null) || (newParamName == "")
					|| (newParamName.trim().compareTo("G_") == 0)) {
				throw new IllegalArgumentException(
						"Parameter name is required.");
			}
			if (!newParamName.trim().matches(regex)) {
				throw new IllegalArgumentException(
						"Parameter Name can contain only alphanumeric characters, underscore and it should be prefixed with G_");
			}

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			// Both names are trimmed before sending. value and activeFlag are passed through
			// without checks and may be null.
			map.put("oldparamName", oldparamName.trim());
			map.put("newParamName", newParamName.trim());
			map.put("value", value);
			map.put("activeFlag", activeFlag);

			String connectUrl = getTestManagerUrl(updateRaftTestConstantsMethodPath);

			statusVO = requestServiceAndGetStatusVO(connectUrl, map);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("RAFT Test Constant updated successfully.");
			status.setMessages(msgs);
			return status;

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * This method return List of all Constants Associated with the Workspace.
	 * 
	 * @param workspaceName
	 *            Name of the workspace, for which the Constants to be
	 *            retrieved.
	 * @return Map Returns Map of Global Constants.
	 */
	public Map<String, String> getAllRaftTestConstants(String workspaceName)
			throws MasterCraftBSException {
		Map<String, String> paramMap = new HashMap<String, String>();
		try {
			throwErrorIfConnIdProNameNull(this.connectionId, workspaceName);

			Map map = new HashMap();
			map.put("workspaceName", workspaceName);

			String connectUrl = getTestManagerUrl(getAllRaftTestConstantsMethodPath);
			// The service map is returned as it is, replacing the empty map created above.
			paramMap = requestServiceAndGetResultMap(
					connectUrl, map);
			return paramMap;

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

}
