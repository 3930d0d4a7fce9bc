package com.tcs.mc.bs;

import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.ESignature;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.User;
import com.tcs.mc.bs.vo.defect.Defect;
import com.tcs.mc.bs.vo.req.Requirement;
import com.tcs.mc.bs.vo.req.RequirementFolder;
import com.tcs.mc.bs.vo.req.RequirementVersion;
import com.tcs.mc.bs.vo.req.TextItem;
import com.tcs.mc.bs.vo.tcase.Test;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.TextItemVO;
import com.tcs.stest.vo.req.ReqFolderVO;
import com.tcs.stest.vo.req.RequirementListVO;
import com.tcs.stest.vo.req.RequirementTypeVO;
import com.tcs.stest.vo.req.RequirementVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Description: Contains the methods for manipulating Requirement documents.
 * The supported operations cover requirements, requirement sets, folders,
 * sections, text items, attachments, screenshots, linked defects, test
 * coverage, requirement traceability and models.
 */
public class RequirementManager extends RequirementManagerBase {

	/**
	 * Each value is the last segment of the service URL built by getRequirementManagerUrl.
	 * Renaming one changes which server operation is called.
	 */
	private String addReqSetMethodPath = "addRequirementSet";
	private String renameReqSetMethodPath = "renameRequirementSet";
	private String deleteReqSetMethodPath = "deleteRequirementSet";

	private String addReqFolderMethodPath = "addRequirementFolder";
	private String renameReqFolderMethodPath = "renameRequirementFolder";
	private String deleteReqFolderMethodPath = "deleteRequirementFolder";

	private String addReqSectionMethodPath = "addRequirementSection";
	private String updateReqSectionMethodPath = "updateRequirementSection";
	private String deleteReqSectionMethodPath = "deleteRequirementSection";

	private String addTextItemMethodPath = "addTextItem";
	private String updateTextItemMethodPath = "updateTextItem";
	private String deleteTextItemMethodPath = "deleteTextItem";

	private String getAllRequirementsMethodPath = "getAllRequirements";
	private String getAllTextItemMethodPath = "getAllTextItems";
	private String getTextItemsUnderRequirementOrTextItemMethodPath = "getTextItemsUnderRequirementOrTextItem";

	private String deleteRequirementTraceabilityMethodPath = "deleteRequirementTraceability";
	private String addRequirementTraceabilityMethodPath = "addRequirementTraceability";
	private String getRequirementTraceabilityMethodPath = "getRequirementTraceability";

	/**
	 * Constructs a RequirementManager object for given server url, after login
	 * with the given user id and password.
	 * 
	 * @param serverUrl
	 *            - server instance Url for requirement document.
	 * @param userId
	 *            - user id for login.
	 * @param pwd
	 *            - password for login.
	 * @throws MasterCraftBSException
	 */
	public RequirementManager(String serverUrl, String userId, String pwd)
			throws MasterCraftBSException {
		super(serverUrl, userId, pwd);
	}

	/**
	 * Constructs a RequirementManager object.
	 * 
	 * @param connectionId
	 *            - connection id for requirement document.
	 * @param serverUrl
	 *            - server instance Url for requirement document.
	 * @throws MasterCraftBSException
	 */
	public RequirementManager(String connectionId, String serverUrl)
			throws MasterCraftBSException {
		super(connectionId, serverUrl);
	}

	/**
	 * Constructs a RequirementManager from connectionManager.
	 * 
	 * @param connectionManager
	 */
	public RequirementManager(ConnectionManager connectionManager)
			throws MasterCraftBSException {
		super(connectionManager);
	}

	/**
	 * Instance initializers run only after super(...) returns. This value and the method path
	 * fields are not yet set while a base-class constructor is running.
	 */
	protected String requirementManagerRest = "requirementManager/";

	/**
	 * Nothing is inserted between the parts. For method "addTextItem" the result is connectionUrl
	 * + "requirementManager/addTextItem", so connectionUrl has to end with a path separator.
	 */
	private String getRequirementManagerUrl(String methodName) {
		return new StringBuilder().append(connectionUrl)
				.append(requirementManagerRest).append(methodName).toString();
	}

	/**
	 * This method retrieves collection of requirement fields in given
	 * requirement type.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param requirementType
	 *            - type of the requirement.
	 * @return - Collection of requirement fields.
	 *         e.g.(name,destription,status,priority etc.)
	 * @throws MasterCraftBSException
	 */
	public Map<String, Field> getRequirementFields(String workspaceName,
			String requirementType) throws MasterCraftBSException {
		Map<String, Field> fieldsToReturn = null;
		try {
			fieldsToReturn = getRequirementFields(workspaceName,
					requirementType, false);
		} catch (Exception e) {
			// Every exception, checked or unchecked, is rethrown as MasterCraftBSException with
			// only its message. The cause and stack trace are not kept, and the same pattern is
			// used by every method in this class.
			throw new MasterCraftBSException(e.getMessage());
		}
		return fieldsToReturn;
	}

	/**
	 * This method returns the requirement details of given requirement id
	 * present in workspace.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement.
	 * @return Requirement instance.
	 * @throws MasterCraftBSException
	 */
	public Requirement getRequirementDetails(String workspaceName, String reqId)
			throws MasterCraftBSException {
		Requirement requirement = null;
		try {
			requirement = (Requirement) getRequirementDetails(
					workspaceName, reqId, false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return requirement;
	}

	/**
	 * This method adds the new requirement to the repository.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param folderPath
	 *            - path of folder to add requirement to.
	 * @param oRequirement
	 *            - VO object for requirement specifying the detailed.
	 * @return Status of the operation.
	 * @throws MasterCraftBSException
	 */
	public Status addRequirement(String workspaceName, String folderPath,
			Requirement oRequirement) throws MasterCraftBSException {
		Status status = null;
		try {
			status = addRequirement(workspaceName, folderPath, oRequirement,
					false, false, null);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());

		}

		return status;
	}

	/**
	 * This method updates the Requirement with new values specified.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param oRequirement
	 *            - VO object for requirement specifying the detailed.
	 * @return Status of the operation.
	 * @throws MasterCraftBSException
	 */
	public Status updateRequirement(String workspaceName,
			Requirement oRequirement) throws MasterCraftBSException {
		Status status = null;
		try {
			status = updateRequirement(workspaceName, oRequirement, false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method is used to delete Requirement from workspace.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement to be deleted.
	 * @return object of Status indicating the result of operation.
	 * @throws MasterCraftBSException
	 */
	public Status deleteRequirement(String workspaceName, String reqId)
			throws MasterCraftBSException {
		Status status = null;
		try {
			status = deleteRequirement(workspaceName, reqId, false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method is used for checking out the requirement document.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement document to be checkedout.
	 * @return object of Status indicating the result of operation.
	 * @throws MasterCraftBSException
	 */
	public Status checkOutRequirement(String workspaceName, String reqId)
			throws MasterCraftBSException {
		Status status = null;
		try {
			status = checkOutRequirement(workspaceName, reqId, false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method is used for checking in the requirement document.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement document to be checkedin.
	 * @param comments
	 *            - comments specifying the reason for checkin.
	 * @param oEsignature
	 *            - VO object cntaining e-signature specifying the detailed.
	 *            <code>null</code> could be passed if signature not required.
	 * @return object of Status indicating the result of operation.
	 * @throws MasterCraftBSException
	 */
	public Status checkInRequirement(String workspaceName, String reqId,
			String comments, ESignature oEsignature)
			throws MasterCraftBSException {
		Status status = null;
		try {
			status = checkInRequirement(workspaceName, reqId, comments,
					oEsignature, false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method is used for changing status of the requirement.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement document to be checked.
	 * @param newStatus
	 *            - new status to be set for the requirement.
	 * @param comments
	 *            - comments specifying the reason for change.
	 * @param oEsignature
	 *            - VO object cntaining e-signature specifying the detailed.
	 *            <code>null</code> could be passed if signature not required.
	 * @return Status VO containing details of operation.
	 * @throws MasterCraftBSException
	 */
	public Status changeRequirementStatus(String workspaceName, String reqId,
			String newStatus, String comments, ESignature oEsignature)
			throws MasterCraftBSException {
		Status statusVO = null;
		try {
			statusVO = changeRequirementStatus(workspaceName, reqId,
					newStatus, comments, oEsignature, false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return statusVO;

	}

	/**
	 * Creates a requirement set of the given type. Status holds the server's success flag and its
	 * single message.
	 */
	public Status addRequirementSet(String workspaceName,
			String requirementType, String setName)
			throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(requirementType,
					"Requirement Type");
			ConnectionManager.throwErrorIfNull(setName, "Set Name");

			System.out.println(new StringBuilder()
					.append("reqDisplayName ").append(requirementType)
					.append(" set ").append(setName).toString());
			String connectUrl = getRequirementManagerUrl(addReqSetMethodPath);
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			// The server expects the type under the key reqTypeDisplayName, so requirementType is
			// passed on as the type's display name.
			map.put("reqTypeDisplayName", requirementType);
			map.put("setName", setName);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> msgs = new ArrayList<String>();
			msgs.add(statusVO.getMessage());
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Renames a requirement set. All three names must be non-null. Status carries the server's
	 * flag and message.
	 */
	public Status renameRequirementSet(String workspaceName, String setName,
			String newSetName) throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(setName, "Set Name");
			ConnectionManager.throwErrorIfNull(newSetName, "New Set Name");

			String connectUrl = getRequirementManagerUrl(renameReqSetMethodPath);
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("setName", setName);
			map.put("newSetName", newSetName);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> msgs = new ArrayList<String>();
			msgs.add(statusVO.getMessage());
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Deletes a requirement set by name. Status carries the server's flag and message.
	 */
	public Status deleteRequirementSet(String workspaceName, String setName)
			throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(setName, "Set Name");

			String connectUrl = getRequirementManagerUrl(deleteReqSetMethodPath);
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("setName", setName);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> msgs = new ArrayList<String>();
			msgs.add(statusVO.getMessage());
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Add a folder in requirement repository.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param folderPath
	 *            - path of the parent folder.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            folderPath = ReqSetName;<br/>
	 *            folderPath = ReqSetName/SubFolderName;<br/>
	 *            folderPath =
	 *            ReqSetName/parentFolder/anotherParentFolder/SubFolderName;
	 *            </ul>
	 *            </p>
	 * @param folderName
	 *            - name of the folder to be created.
	 * @return Status for the operation.
	 * @throws MasterCraftBSException
	 */
	public Status addRequirementFolder(String workspaceName, String folderPath,
			String folderName) throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(folderPath, "Folder Path");
			ConnectionManager.throwErrorIfNull(folderName, "Folder Name");

			String connectUrl = getRequirementManagerUrl(addReqFolderMethodPath);
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("folderName", folderName);

			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// The response is JSON text, so it is parsed with readValue rather than converted from
			// an object.
			StatusVO statusVO = mapper.readValue(output, StatusVO.class);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add(statusVO.getSuccess() ? "Folder Created successfully." : statusVO.getMessage());
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Renames a folder in requirement repository.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param folderPath
	 *            - path of the parent folder.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            folderPath = ReqSetName;<br/>
	 *            folderPath = ReqSetName/SubFolderName;<br/>
	 *            folderPath =
	 *            ReqSetName/parentFolder/anotherParentFolder/SubFolderName;
	 *            </ul>
	 *            </p>
	 * @param folderName
	 *            - name of the Folder to be renamed.
	 * @param newFolderName
	 *            - new name to be given to the folder.
	 * @return Status for the operation.
	 * @throws MasterCraftBSException
	 */
	public Status renameRequirementFolder(String workspaceName,
			String folderPath, String folderName, String newFolderName)
			throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(folderPath, "folderPath");
			ConnectionManager.throwErrorIfNull(folderName, "folderName");
			ConnectionManager.throwErrorIfNull(newFolderName,
					"newFolderName");

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("folderName", folderName);
			map.put("newFolderName", newFolderName);

			String connectUrl = getRequirementManagerUrl(renameReqFolderMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Folder Renamed successfully.");
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Deletes a folder in requirement repository.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param folderPath
	 *            - path of the parent folder.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            folderPath = ReqSetName;<br/>
	 *            folderPath = ReqSetName/SubFolderName;<br/>
	 *            folderPath =
	 *            ReqSetName/parentFolder/anotherParentFolder/SubFolderName;
	 *            </ul>
	 *            </p>
	 * @param folderName
	 *            - name of the folder to be deleted.
	 * @return Status for the operation.
	 * @throws MasterCraftBSException
	 */
	public Status deleteRequirementFolder(String workspaceName,
			String folderPath, String folderName) throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(folderPath, "folderPath");
			ConnectionManager.throwErrorIfNull(folderName, "folderName");

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("folderName", folderName);

			String connectUrl = getRequirementManagerUrl(deleteReqFolderMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Folder deleted successfully.");
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Adds a section in requirement repository.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param folderPath
	 *            - path of the parent folder.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            folderPath = ReqSetName;<br/>
	 *            folderPath = ReqSetName/FolderName;<br/>
	 *            folderPath =
	 *            ReqSetName/parentFolder/anotherParentFolder/FolderName;
	 *            </ul>
	 *            </p>
	 * @param sectionName
	 *            - name of the section to be added in particular folder.
	 * @param description
	 *            - description of the section.
	 * @return Status for the operation.
	 * @throws MasterCraftBSException
	 */
	public Status addRequirementSection(String workspaceName,
			String folderPath, String sectionName, String description)
			throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(folderPath, "folderPath");
			ConnectionManager.throwErrorIfNull(sectionName, "sectionName");
			// Unlike text items, a section must have a non-null description.
			ConnectionManager.throwErrorIfNull(description, "description");

			String connectUrl = getRequirementManagerUrl(addReqSectionMethodPath);
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("sectionName", sectionName);
			map.put("description", description);

			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// Here too, the raw JSON reply is parsed into a StatusVO.
			StatusVO statusVO = mapper.readValue(output, StatusVO.class);

			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add(statusVO.getSuccess() ? "Folder Created successfully." : statusVO.getMessage());
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Updates a section in requirement repository.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param folderPath
	 *            - path of the folder under which section exists.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            folderPath = ReqSetName;<br/>
	 *            folderPath = ReqSetName/FolderName;<br/>
	 *            folderPath =
	 *            ReqSetName/parentFolder/anotherParentFolder/FolderName;
	 *            </ul>
	 *            </p>
	 * @param oldSectionName
	 *            - name of the old section.
	 * @param newSectionName
	 *            - new name to be provided to the section.
	 * @param newDescription
	 *            - new description of the section. At least one of
	 *            newSectionName and newDescription must be given.
	 * @return Status for the operation.
	 * @throws MasterCraftBSException
	 */
	public Status updateRequirementSection(String workspaceName,
			String folderPath, String oldSectionName, String newSectionName,
			String newDescription) throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(folderPath, "folderPath");
			ConnectionManager.throwErrorIfNull(oldSectionName,
					"oldSectionName");
			// At least one of the new name and new description must be non-blank. Whitespace-only
			// counts as blank, so a newSectionName of "  " with a null newDescription is rejected.
			// When one of them passes, both are sent exactly as given, blanks included.
			if ((newSectionName == null || newSectionName.trim().isEmpty())
					&& (newDescription == null || newDescription.trim()
							.isEmpty())) {
				throw new IllegalArgumentException(
						"Both 'newSectionName' and 'newDescription' must not be null or empty.");
			}

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("oldSectionName", oldSectionName);
			map.put("newSectionName", newSectionName);
			map.put("newDescription", newDescription);

			String connectUrl = getRequirementManagerUrl(updateReqSectionMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Folder Renamed successfully.");
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Deletes a section in requirement repository.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param folderPath
	 *            - path of the parent folder.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            folderPath = ReqSetName;<br/>
	 *            folderPath = ReqSetName/FolderName;<br/>
	 *            folderPath =
	 *            ReqSetName/parentFolder/anotherParentFolder/FolderName;
	 *            </ul>
	 *            </p>
	 * @param sectionName
	 *            - name of the section to be deleted.
	 * @return Status for the operation.
	 * @throws MasterCraftBSException
	 */
	public Status deleteRequirementSection(String workspaceName,
			String folderPath, String sectionName) throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(folderPath, "folderPath");
			ConnectionManager.throwErrorIfNull(sectionName, "sectionName");

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			map.put("sectionName", sectionName);

			String connectUrl = getRequirementManagerUrl(deleteReqSectionMethodPath);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs = new ArrayList<String>();
			msgs.add("Folder deleted successfully.");
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method retrieves the complete history of requirement.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement.
	 * @return - List of requirement versions.
	 * @throws MasterCraftBSException
	 */
	public List<RequirementVersion> getRevisionHistory(String workspaceName,
			String reqId) throws MasterCraftBSException {

		List<RequirementVersion> revisionHistory = new ArrayList<RequirementVersion>();
		try {
			revisionHistory = getRevisionHistory(workspaceName, reqId,
					false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return revisionHistory;
	}

	/**
	 * This method is used for getting requirements list of specific requirement
	 * folder.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param folderPath
	 *            - Folder Path of requirement.
	 * @param startIndex
	 *            - The starting page for which result needs to be retrieved
	 * @param pageSize
	 *            - Number of entries to be retrieved on a single page.
	 * @return - List of Requirement
	 * @throws MasterCraftBSException
	 */
	public List<Requirement> getAllRequirements(String workspaceName,
			String folderPath, int startIndex, int pageSize)
			throws MasterCraftBSException {
		List<Requirement> requirementList = new ArrayList<Requirement>();
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(folderPath, "FolderPath");
			ConnectionManager
					.validateStartIndexAndPageSize(startIndex, pageSize);

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("folderPath", folderPath);
			// startIndex and pageSize are autoboxed to Integer in the raw map. They go to the
			// server only after the validation above.
			map.put("startIndex", startIndex);
			map.put("pageSize", pageSize);

			String connectUrl = getRequirementManagerUrl(getAllRequirementsMethodPath);

			List reqList = requestServiceAndGetList(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// An absent or empty server list gives an empty list here, never null.
			if (reqList == null || reqList.isEmpty()) {
				return requirementList;
			}

			RequirementVO requirementVO = null;
			Requirement requirement = null;
			Iterator itr = reqList.iterator();
			while (itr.hasNext()) {
				requirementVO = mapper.convertValue(itr.next(),
						RequirementVO.class);
				requirement = new Requirement();
				requirement.setReqId(requirementVO.getReqId());
				requirement.setRevisionNo(requirementVO.getVersionNo());
				// A null lockedByMe from the server is read as false.
				requirement
						.setCheckedOutByMe(requirementVO.getLockedByMe() != null ? requirementVO
								.getLockedByMe() : false);
				requirement.setBaselined(requirementVO.isBaselineState());
				requirement.setDraft(requirementVO.isDraftedByMe());
				// checkedOutByOther is set only when the lock user id or user name is non-blank.
				// With an id of "" and a name of "  ", both the flag and checkedOutBy stay as
				// Requirement's defaults.
				if ((requirementVO.getLockedByUserId() != null && !requirementVO
						.getLockedByUserId().trim().isEmpty())
						|| (requirementVO.getLockedByUserName() != null && !requirementVO
								.getLockedByUserName().trim().isEmpty())) {
					User checkedOutBy = new User();
					checkedOutBy.setUserId(requirementVO.getLockedByUserId());
					checkedOutBy
							.setUserName(requirementVO.getLockedByUserName());
					requirement.setCheckedOutBy(checkedOutBy);
					requirement.setCheckedOutByOther(true);
				}

				Map<String, Field> fieldsMap = new HashMap<String, Field>();
				fieldsMap.put("name", new Field(requirementVO.getName()));
				// status, priority and type are dereferenced without a null check. Every record
				// must carry all three. A missing one throws, which aborts the whole page rather
				// than skipping the record.
				fieldsMap.put("status", new Field(requirementVO.getStatus()
						.getDomainValue()));
				fieldsMap.put("priority", new Field(requirementVO
						.getReqPriority().getDomainValue()));
				fieldsMap.put("type", new Field(requirementVO.getReqType()
						.getDomainValue()));
				fieldsMap.put("description",
						new Field(requirementVO.getDescription()));

				// Custom fields are copied after the built-in ones. A custom key such as "name" or
				// "status" therefore replaces the built-in value in fieldsMap. Keys are turned
				// into strings with toString, and a null value becomes a Field holding null.
				Map reqFields = requirementVO.getCustomFieldDataVOMap();
				if (reqFields != null) {
					Set keysSet = reqFields.keySet();
					Iterator iterator = keysSet.iterator();
					String key = null;
					while (iterator.hasNext()) {
						key = iterator.next().toString();
						fieldsMap
								.put(key,
										new Field(
												reqFields.get(key) != null ? reqFields
														.get(key).toString()
														: null));
					}

				}
				requirement.setFieldValues(fieldsMap);
				requirementList.add(requirement);
			}

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return requirementList;
	}

	/**
	 * This method adds the attachments to requirement document.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement.
	 * @param attachmentMap
	 *            - map of attachment files to be attached. key should be
	 *            absolute path of the file and value should be attachment name.
	 * @return object of Status indicating the result of operation.
	 * @throws MasterCraftBSException
	 */
	public Status addAttachments(String workspaceName, String reqId,
			HashMap<String, String> attachmentMap) throws MasterCraftBSException {
		Status status = null;
		try {
			status = addAttachments(workspaceName, reqId, attachmentMap,
					false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;

	}

	/**
	 * This method adds the screenshots to requirement document.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement.
	 * @param screenshotMap
	 *            - map of screenshot files to be attached. key should be
	 *            absolute path of the file and value should be screenshot name.
	 * @return object of Status indicating the result of operation.
	 * @throws MasterCraftBSException
	 */
	public Status addScreenshots(String workspaceName, String reqId,
			HashMap<String, String> screenshotMap) throws MasterCraftBSException {
		Status status = null;
		try {
			status = addScreenshots(workspaceName, reqId, screenshotMap,
					false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method retrieves attachment details of requirement.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement.
	 * @return List of Attachment objects.
	 * @throws MasterCraftBSException
	 */
	public List<Attachment> getAttachmentDetails(String workspaceName,
			String reqId) throws MasterCraftBSException {
		List<Attachment> attachments = new ArrayList<Attachment>();
		try {
			attachments = getAttachmentDetails(workspaceName, reqId,
					false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return attachments;
	}

	/**
	 * This method retrieves screenshot details of requirement.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement.
	 * @return List of Attachment objects.
	 * @throws MasterCraftBSException
	 */
	public List<Attachment> getScreenShotDetails(String workspaceName,
			String reqId) throws MasterCraftBSException {
		List<Attachment> attachments = new ArrayList<Attachment>();
		try {
			attachments = getScreenShotDetails(workspaceName, reqId,
					false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return attachments;
	}

	/**
	 * Add a {@link TextItem}.
	 *
	 * @param workspaceName
	 *            - name of the workspace
	 * @param reqId
	 *            - id of requirement under which parent text item exists.
	 * @param textItemPath
	 *            - path of parent textItem under which section exists. Enter
	 *            blank or empty if section is to be added directly under
	 *            requirement.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br />
	 *            textItem = sampleRequirement->;<br />
	 *            textItemPath = sampleRequirement->textItem1->textItem2;<br />
	 *            </ul>
	 * @param textItemName
	 *            - name of the textItem to be added in particular textItemPath.
	 * @param description
	 *            - description of the textItem.
	 * @return {@link Status} containing the success flag and the entity id
	 *         returned by the server.
	 * @throws MasterCraftBSException
	 */
	public Status addTextItem(String workspaceName, String reqId,
			String textItemPath, String textItemName, String description)
			throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(reqId, "Req Id");
			ConnectionManager.throwErrorIfNull(textItemName,
					"TextItem Name");

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);
			// textItemPath and description are not checked, so null or blank values go to the
			// server. The parameter docs use a blank path to mean directly under the requirement.
			map.put("textItemPath", textItemPath);
			map.put("textItemName", textItemName);
			map.put("description", description);

			String connectUrl = getRequirementManagerUrl(addTextItemMethodPath);
			// The server reply is turned into a StatusVO by the base-class helper.
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			// Of the text item operations, only add copies the server's entity id into the
			// returned Status.
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.isSuccessful());
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Update a {@link TextItem}.
	 *
	 * @param workspaceName
	 *            - name of the workspace
	 * @param reqId
	 *            - id of requirement under which text item exists.
	 * @param textItemPath
	 *            - path of textItem containing section. Enter blank or empty if
	 *            section to be updated is directly under requirement.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br />
	 *            textItemPath = sampleRequirement->;<br />
	 *            textItemPath =
	 *            sampleRequirement->AnotherRequirement->TextItem2;<br />
	 *            </ul>
	 * @param textItemOldName
	 *            - name of the old TextItem Name.
	 * @param newTextItemName
	 *            - New name to be provided to the textItem.
	 * @param newDescription
	 *            - new description of the TextItem. At least one of
	 *            newTextItemName and newDescription must be given.
	 * @return {@link Status} containing the success flag of the update.
	 * @throws MasterCraftBSException
	 */
	public Status updateTextItem(String workspaceName, String reqId,
			String textItemPath, String textItemOldName,
			String newTextItemName, String newDescription)
			throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(reqId, "Req Id");
			ConnectionManager.throwErrorIfNull(textItemOldName,
					"textItemOldName");
			// This follows the same rule as for sections: one of newTextItemName or newDescription
			// must contain a non-space character. A value of " " with a null description throws.
			if ((newTextItemName == null || newTextItemName.trim().isEmpty())
					&& (newDescription == null || newDescription.trim()
							.isEmpty())) {
				throw new IllegalArgumentException(
						"Both 'newTextItemName' and 'newDescription' must not be null or empty");
			}

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);
			map.put("textItemPath", textItemPath);
			map.put("textItemOldName", textItemOldName);
			map.put("newTextItemName", newTextItemName);
			map.put("newDescription", newDescription);

			String connectUrl = getRequirementManagerUrl(updateTextItemMethodPath);
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Deletes a {@link TextItem}.
	 *
	 * @param workspaceName
	 *            - name of the workspace
	 * @param reqId
	 *            - id of requirement under which text item exists
	 * @param textItemPath
	 *            - path of parent textItem under which section to be deleted
	 *            exists. Enter blank if section to be deleted is directly under
	 *            requirement.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            textItemPath = sampleRequirement->textItem1;<br/>
	 *            textItemPath =
	 *            ReqSetName->parentTextItem->textItem1->subTextItem;
	 *            </ul>
	 *            </p>
	 * @param textItemName
	 *            - name of the textItem to be deleted.
	 * @return {@link Status} containing the success flag of the deletion.
	 * @throws MasterCraftBSException
	 */
	public Status deleteTextItem(String workspaceName, String reqId,
			String textItemPath, String textItemName)
			throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(reqId, "Req Id");
			ConnectionManager.throwErrorIfNull(textItemName,
					"textItemName");

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);
			map.put("textItemPath", textItemPath);
			map.put("textItemName", textItemName);

			String connectUrl = getRequirementManagerUrl(deleteTextItemMethodPath);
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method is used for getting list of defects having traceability with
	 * given requirement.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement document.
	 * 
	 * @param startIndex
	 *            - The starting page for which result needs to be retrieved
	 * @param pageSize
	 *            - Number of entries to be retrieved on a single page.
	 * 
	 * @return List of Defect objects.
	 * @throws MasterCraftBSException
	 */
	public List<Defect> getLinkedDefects(String workspaceName, String reqId,
			int startIndex, int pageSize) throws MasterCraftBSException {
		List<Defect> defectList = new ArrayList<Defect>();
		try {
			defectList = getLinkedDefects(workspaceName, reqId, false,
					startIndex, pageSize);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return defectList;
	}

	/**
	 * This method adds the traceability between requirement and defect.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement document.
	 * @param defectIds
	 *            - collection of ids of defect.
	 * @return object of Status indicating the result of operation.
	 * @throws MasterCraftBSException
	 */
	public Status linkDefects(String workspaceName, String reqId,
			String[] defectIds) throws MasterCraftBSException {
		Status status = null;
		try {
			status = linkDefects(workspaceName, reqId, defectIds, false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method deletes the traceability between requirement and defect.
	 * 
	 * @param workspaceName
	 *            - name of the workspace.
	 * @param reqId
	 *            - id of requirement document.
	 * @param defectIds
	 *            - collection of ids of defect.
	 * @return object of Status indicating the result of operation.
	 * @throws MasterCraftBSException
	 */
	public Status deleteLinkedDefects(String workspaceName, String reqId,
			String[] defectIds) throws MasterCraftBSException {
		Status status = null;
		try {
			status = deleteLinkedDefects(workspaceName, reqId, defectIds,
					false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method adds testCoverage to requirement.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param reqId
	 *            - id of requirement in workspace
	 * @param testIds
	 *            - collection of test ids to be associated to requirement.
	 * @return {@link Status} containing information regarding addition of
	 *         testCoverage.
	 * @throws MasterCraftBSException
	 */
	public Status addTestCoverage(String workspaceName, String reqId,
			String[] testIds) throws MasterCraftBSException {
		Status status = null;
		try {
			// trim() runs before any null check in this method. A null workspaceName or reqId
			// therefore surfaces as a MasterCraftBSException carrying the NullPointerException's
			// message. The last argument is false here and true in deleteTestCoverage. That is the
			// only difference between the two calls.
			status = addOrDeleteTestCoverage(workspaceName.trim(),
					reqId.trim(), testIds, false, false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;

	}

	/**
	 * This method deletes testCoverage from requirement.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param reqId
	 *            - id of requirement in workspace
	 * @param testIds
	 *            - collection of test ids whose test coverage is to be deleted
	 *            from linked to requirement.
	 * @return {@link Status} containing information regarding deletion of
	 *         testCoverage.
	 * @throws MasterCraftBSException
	 */
	public Status deleteTestCoverage(String workspaceName, String reqId,
			String[] testIds) throws MasterCraftBSException {
		Status status = null;
		try {
			// This is the same call as in addTestCoverage, except for the last argument, which is
			// true here.
			status = addOrDeleteTestCoverage(workspaceName.trim(),
					reqId.trim(), testIds, false, true);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method retrieves associated testCoverage from requirement.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param reqId
	 *            - Id of Requirement whose realated test coverage need to be
	 *            retrieved.
	 * @return List of {@link Test} objects describing test coverage of
	 *         requirement
	 * @throws MasterCraftBSException
	 */
	public ArrayList<Test> getTestCoverage(String workspaceName, String reqId)
			throws MasterCraftBSException {
		ArrayList<Test> tests = null;
		try {
			// Both names are trimmed first. A null value throws inside the try and is rewrapped.
			tests = getTestCoverage(workspaceName.trim(), reqId.trim(),
					false);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
		return tests;

	}

	/**
	 * This is shared by getSets and getFolders. It maps each server folder record to a
	 * RequirementFolder with its name, description and section flag.
	 */
	private ArrayList<RequirementFolder> getSetsOrFolders(String workspaceName,
			String folderPath) throws MasterCraftBSException {
		ArrayList<RequirementFolder> requirementFolders = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getRequirementManagerUrl("getSetsOrFolders");
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			// A null folderPath is sent as is. getSets uses that to ask for the top-level sets
			// rather than the children of a folder.
			map.put("workspaceName", workspaceName.trim());
			map.put("folderPath", folderPath);
			ArrayList output = requestServiceAndGetList(connectUrl, map);
			ArrayList<ReqFolderVO> reqFolderVOs = new ArrayList<ReqFolderVO>();
			Iterator itr = output.iterator();
			while (itr.hasNext()) {
				ReqFolderVO reqFolderVO = mapper.convertValue(itr.next(),
						ReqFolderVO.class);
				reqFolderVOs.add(reqFolderVO);
			}

			// reqFolderVOs is always created above, so this returns null only when the server list
			// is empty. getSets and getFolders then return null rather than an empty list.
			if (reqFolderVOs == null || reqFolderVOs.isEmpty()) {
				return requirementFolders;
			}

			RequirementFolder requirementFolder = null;
			ReqFolderVO reqFolderVO = null;
			requirementFolders = new ArrayList<RequirementFolder>();
			int size = reqFolderVOs.size();
			for (int i = 0; i < size; i++) {
				reqFolderVO = reqFolderVOs.get(i);
				requirementFolder = new RequirementFolder();
				requirementFolder.setName(reqFolderVO.getName());
				requirementFolder.setDesciption(reqFolderVO.getDescription());
				// The type is compared without regard to case. A null folderType is never equal,
				// so that entry is treated as a plain folder and not a section.
				if ("REQ-FOLDER-TYPE-SECTION"
						.equalsIgnoreCase(reqFolderVO.getFolderType())) {
					requirementFolder.setSection(true);
				}
				requirementFolders.add(requirementFolder);
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return requirementFolders;
	}

	/**
	 * This method retrieves SET list in Requirement Repository.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @return List of RequirementFolder
	 * @throws MasterCraftBSException
	 */
	public ArrayList<RequirementFolder> getSets(String workspaceName)
			throws MasterCraftBSException {
		ArrayList<RequirementFolder> requirementFolders = null;
		try {
			// Passing null as the folder path selects the sets themselves.
			requirementFolders = this.getSetsOrFolders(workspaceName, null);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return requirementFolders;
	}

	/**
	 * This method retrieves Requirement Sub folders list inside a particular
	 * folder.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param folderPath
	 *            - path of the parent folder.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            folderPath = ReqSetName;<br/>
	 *            folderPath = ReqSetName/SubFolderName;<br/>
	 *            folderPath =
	 *            ReqSetName/parentFolder/anotherParentFolder/SubFolderName;
	 *            </ul>
	 * @return List of RequirementFolder.
	 * @throws MasterCraftBSException
	 */
	public ArrayList<RequirementFolder> getFolders(String workspaceName,
			String folderPath) throws MasterCraftBSException {
		ArrayList<RequirementFolder> requirementFolders = null;
		try {
			// This check runs before folderPath.trim() is called below.
			ConnectionManager.throwErrorIfNull(folderPath, "Folder Path");
			requirementFolders = this.getSetsOrFolders(workspaceName,
					folderPath.trim());
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return requirementFolders;
	}

	/**
	 * This method retrieves Requirement list under a particular Requirement
	 * Folder or section.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param folderPath
	 *            - path of the parent folder or Section.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            folderPath = ReqSetName;<br/>
	 *            folderPath = ReqSetName/FolderName;<br/>
	 *            folderPath =
	 *            ReqSetName/parentFolder/anotherParentFolder/sectionName;
	 *            </ul>
	 * @return List of Requirement.
	 * @throws MasterCraftBSException
	 */
	public ArrayList<Requirement> getRequirements(String workspaceName,
			String folderPath) throws MasterCraftBSException {
		ArrayList<Requirement> requirementList = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(folderPath, "Folder Path");
			ObjectMapper mapper = new ObjectMapper();
			String connectUrl = getRequirementManagerUrl("getRequirements");
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			// Both values are trimmed before sending. folderPath is trimmed only after the null
			// check above, because trim() needs a non-null value.
			map.put("workspaceName", workspaceName.trim());
			map.put("folderPath", folderPath.trim());

			// A null reply is allowed and leads to the null return below.
			String result = this.clientRequestForRestService(connectUrl, map);
			// The response is JSON text, so it has to be parsed, not converted
			RequirementListVO requirementListVO = result != null ? mapper
					.readValue(result, RequirementListVO.class) : null;
			// This method returns null, not an empty list, both when the body is null and when it
			// holds no requirements. Callers have to test for null, unlike with
			// getAllRequirements.
			if (requirementListVO == null) {
				return requirementList;
			}

			ArrayList requirementVOs = (ArrayList) requirementListVO
					.getRequirementVOs();
			if (requirementVOs == null || requirementVOs.isEmpty()) {
				return requirementList;
			}

			requirementList = new ArrayList<Requirement>();

			RequirementVO requirementVO = null;
			Requirement requirement = null;
			Iterator<RequirementVO> itr = requirementVOs.iterator();
			while (itr.hasNext()) {
				// convertValue builds a RequirementVO whether the element is a JSON map or already
				// a RequirementVO. The loop therefore does not depend on which one readValue
				// produced.
				requirementVO = mapper.convertValue(itr.next(),
						RequirementVO.class);
				requirement = new Requirement();
				requirement.setReqId(requirementVO.getReqId());
				requirement.setRevisionNo(requirementVO.getVersionNo());
				requirement
						.setCheckedOutByMe(requirementVO.getLockedByMe() != null ? requirementVO
								.getLockedByMe() : false);
				// In this listing, draft status comes only from the version number. A null or
				// blank versionNo (for example "  ") marks the requirement as a draft.
				// getAllRequirements takes the flag from isDraftedByMe instead.
				requirement.setDraft(requirementVO.getVersionNo() == null
						|| requirementVO.getVersionNo().trim().isEmpty());
				// This must run after setDraft and setCheckedOutByMe above, because it reads both
				// flags. Check-in comments are copied only for a requirement that is neither a
				// draft nor checked out by the caller.
				if (!requirement.isDraft() && !requirement.isCheckedOutByMe()) {
					requirement.setComments(requirementVO.getCheckInComments());
				}
				requirement
						.setCheckedOutByOther(requirementVO.getLockedByOther() != null ? requirementVO
								.getLockedByOther() : false);
				Map<String, Field> fieldsMap = new HashMap<String, Field>();
				fieldsMap.put("name", new Field(requirementVO.getName()));
				// requirementType is run through convertValue for the same reason. The type's
				// display name becomes the "type" field.
				RequirementTypeVO reqTypeVO = mapper.convertValue(
						requirementVO.getRequirementType(),
						RequirementTypeVO.class);
				fieldsMap.put("type", new Field(reqTypeVO.getDisplayName()));
				requirement.setFieldValues(fieldsMap);

				requirementList.add(requirement);
			}

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return requirementList;
	}

	/**
	 * This method retrieves all the textItems of a particular requirement.
	 * 
	 * @param workspaceName
	 *            - The name of the workspace
	 * @param reqId
	 *            - ID of the requirement whose textItems need to be fetched.
	 * @return List of TextItem objects. List could be empty incase of
	 *         requirement have no textItems.
	 * @throws MasterCraftBSException
	 *             when the operation fails; message will indicate the error.
	 */
	public List<TextItem> getAllTextItems(String workspaceName, String reqId)
			throws MasterCraftBSException {
		List<TextItem> textItemList = new ArrayList<TextItem>();

		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(reqId, "Req Id");
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);

			String connectUrl = getRequirementManagerUrl(getAllTextItemMethodPath);
			List txtItmDocList = requestServiceAndGetList(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();

			// Only null is tested here. An empty server list simply skips the loop and also yields
			// an empty list.
			if (txtItmDocList == null) {
				return textItemList;
			} else {
				TextItem textItem = null;
				Iterator itr = txtItmDocList.iterator();
				while (itr.hasNext()) {
					textItem = new TextItem();
					TextItemVO textItemVO = mapper.convertValue(itr.next(),
							TextItemVO.class);
					textItem.setName(textItemVO.getName());
					textItem.setDescription(textItemVO.getDescription());
					textItem.setIsMandatory(textItemVO.getIsMandatory());
					textItem.setHierarchyNo(textItemVO.getHierarchyNo());
					textItem.setParentTextItemPath(textItemVO
							.getParentTextItemPath());
					textItemList.add(textItem);
				}
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return textItemList;
	}

	/**
	 * This method retrieves the list of textItems under a particular
	 * requirement.
	 * 
	 * @param workspaceName
	 *            - The name of the workspace
	 * @param reqId
	 *            - ID of the requirement whose textItems need to be fetched.
	 * @return List of TextItem objects. List could be empty incase of
	 *         requirement have no textItems.
	 * @throws MasterCraftBSException
	 *             when the operation fails; message will indicate the error.
	 */
	public List<TextItem> getTextItemsUnderRequirement(String workspaceName,
			String reqId) throws MasterCraftBSException {

		List<TextItem> textItems = new ArrayList<TextItem>();
		try {
			// A null path selects the text items that sit directly under the requirement.
			textItems = getTextItemsUnderRequirementOrTextItem(
					workspaceName, reqId, null);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return textItems;
	}

	/**
	 * This method retrieves the list of textItems under a particular tetxItem
	 * present inside particular requirement.
	 * 
	 * @param workspaceName
	 *            - The name of the workspace
	 * @param reqId
	 *            - ID of the requirement under which textItem present.
	 * @param textItemPath
	 *            - Path of the textItem under which section present.Enter blank
	 *            if section to be updated is directly under requirement.
	 * 
	 *            <ul>
	 *            Valid examples are following:<br/>
	 *            textItemPath = sampleReq->;<br/>
	 *            textItemPath = sampleReq->TextItem1->subTextItem2;<br />
	 *            </ul>
	 *            </p>
	 * @return List of TextItem objects. List will be empty incase of no textItem
	 *         exists.
	 * @throws MasterCraftBSException
	 *             when the operation fails; message will indicate the error.
	 */
	public List<TextItem> getTextItemsUnderTextItem(String workspaceName,
			String reqId, String textItemPath) throws MasterCraftBSException {

		List<TextItem> textItems = new ArrayList<TextItem>();
		try {
			// The caller's path goes through unchanged. A null path here behaves like
			// getTextItemsUnderRequirement.
			textItems = getTextItemsUnderRequirementOrTextItem(
					workspaceName, reqId, textItemPath);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return textItems;
	}

	/**
	 * Retrieves the textItems directly under a requirement, or under the
	 * textItem at the given path when one is given.
	 * 
	 * @param workspaceName
	 *            - The name of the workspace
	 * @param reqId
	 *            - ID of the requirement.
	 * @param textItemPath
	 *            - Path of the parent textItem, or <code>null</code> for the
	 *            requirement itself.
	 * @return List of TextItem objects, possibly empty.
	 * @throws MasterCraftBSException
	 */
	protected List<TextItem> getTextItemsUnderRequirementOrTextItem(
			String workspaceName, String reqId, String textItemPath)
			throws MasterCraftBSException {
		List<TextItem> textItemList = new ArrayList<TextItem>();
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(reqId, "Req Id");
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);
			// textItemPath may be null. getTextItemsUnderRequirement passes null to list the items
			// directly under the requirement.
			map.put("textItemPath", textItemPath);

			String connectUrl = getRequirementManagerUrl(getTextItemsUnderRequirementOrTextItemMethodPath);
			List textItemsList = requestServiceAndGetList(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();

			// Both a null and an empty server list return the empty list created above.
			if (textItemsList == null || textItemsList.size() == 0) {
				return textItemList;
			}

			TextItem textItem = null;
			Iterator itr = textItemsList.iterator();
			while (itr.hasNext()) {
				textItem = new TextItem();
				TextItemVO textItemVO = mapper.convertValue(itr.next(),
						TextItemVO.class);
				textItem.setName(textItemVO.getName());
				textItem.setDescription(textItemVO.getDescription());
				textItem.setIsMandatory(textItemVO.getIsMandatory());
				textItem.setHierarchyNo(textItemVO.getHierarchyNo());
				textItem.setParentTextItemPath(textItemVO
						.getParentTextItemPath());
				textItemList.add(textItem);
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return textItemList;
	}

	/**
	 * This method retrieves the requirement traceabilty with specified
	 * Requirement.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param reqId
	 *            - id of the requirement whose traceability need to be
	 *            fetched.
	 * @param isDerived
	 *            - <code>true</code> means requirement derived from.<br>
	 *            <code>false</code> means requirement derived to.
	 * @return List of Requirement objects Associated traceability.<br>
	 *         Requirement object consist of fields with correspondance to
	 *         reqType.
	 * @throws MasterCraftBSException
	 */
	public ArrayList<Requirement> getRequirementTraceability(
			String workspaceName, String reqId, boolean isDerived)
			throws MasterCraftBSException {
		List<Requirement> traceList = new ArrayList<Requirement>();
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(reqId, "Requirement Id");
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);
			// isDerived is boxed for the raw map. True asks for the requirements this one is
			// derived from, and false for those derived from it.
			map.put("isDerived", new Boolean(isDerived));
			String connectUrl = getRequirementManagerUrl(getRequirementTraceabilityMethodPath);
			Collection results = requestServiceAndGetList(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// A null list from the server gives an empty list, not null.
			if (results == null) {
				// The cast cannot fail, because traceList is always created as an ArrayList.
				return (ArrayList<Requirement>) traceList;
			}

			Iterator itr = results.iterator();
			Requirement trace = null;
			while (itr.hasNext()) {
				trace = new Requirement();
				RequirementVO requirementVO = mapper.convertValue(itr.next(),
						RequirementVO.class);
				trace.setReqId(requirementVO.getReqId());

				Map<String, Field> fieldsMap = new HashMap<String, Field>();
				fieldsMap.put("name", new Field(requirementVO.getName()));
				fieldsMap.put("status", new Field(requirementVO.getStatus()
						.getDomainValue()));
				// As in getAllRequirements, status and priority must be present on every linked
				// requirement, or the whole call fails.
				fieldsMap.put("priority", new Field(requirementVO
						.getReqPriority().getDomainValue()));
				// type here is the plain string from getrType(), not a domain value.
				fieldsMap.put("type", new Field(requirementVO.getrType()));
				trace.setFieldValues(fieldsMap);

				User linkedBy = new User();
				// createdBy must be present. Its user id and name become the user who made the
				// link, and the creation time becomes the link time.
				linkedBy.setUserId(requirementVO.getCreatedBy().getUserId());
				linkedBy.setUserName(requirementVO.getCreatedBy().getName());
				trace.setLinkedBy(linkedBy);
				trace.setLinkedOn(requirementVO.getCreatedOnFormattedStr());

				traceList.add(trace);
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
		return (ArrayList<Requirement>) traceList;
	}

	/**
	 * This method adds requirement traceability.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param reqId
	 *            - id of the requirement.
	 * @param reqIds
	 *            - ids of the requirements associated with specified
	 *            requirement.
	 * @param isDerived
	 *            - <code>true</code> means requirement derived from.<br>
	 *            <code>false</code> means requirement derived to.
	 * @return {@link Status} containing the success flag and the message
	 *         returned by the server.
	 * @throws MasterCraftBSException
	 */

	public Status addRequirementTraceability(String workspaceName,
			String reqId, String[] reqIds, boolean isDerived)
			throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(reqId, "Req Id");
			// This check runs before the loop reads reqIds.length.
			ConnectionManager.throwErrorIfNull(reqIds, "Req Ids");

			// reqId is trimmed before the loop so that each entry is compared against the trimmed
			// id. The trimmed value is also the one put into the request map.
			reqId = reqId.trim();

			ArrayList<String> reqIdList = new ArrayList<String>();
			// An empty reqIds array passes every check here and is sent to the server unchanged.
			for (int i = 0; i < reqIds.length; i++) {
				ConnectionManager.throwErrorIfNull(reqIds[i], "reqIds[" + i
						+ "]");
				// The self-link test compares trimmed values, so an entry of " R1 " counts as the
				// same requirement as a reqId of "R1". The first offending entry throws, and no
				// request is sent.
				if (reqIds[i].trim().equals(reqId)) {
					throw new Exception(
							"Traceability cannot be established to itself.");
				}
				// Duplicates are also found on trimmed values. For {"R2", " R2"} the second entry
				// is rejected as a duplicate of "R2". ArrayList.contains is a linear scan, so n
				// ids cost about n*n/2 comparisons.
				if (reqIdList.contains(reqIds[i].trim())) {
					throw new Exception("duplicate Req Id '"
							+ reqIds[i].trim() + "' found.");
				}

				reqIdList.add(reqIds[i].trim());
			}

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);
			// reqIdList only feeds the two checks above. The request carries the reqIds array
			// exactly as passed in, while reqId goes out in its trimmed form.
			map.put("reqIds", reqIds);
			map.put("isDerived", new Boolean(isDerived));

			String connectUrl = getRequirementManagerUrl(addRequirementTraceabilityMethodPath);
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> msgs = new ArrayList<String>();
			msgs.add(statusVO.getMessage());
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * This method deletes requirement traceability.
	 * 
	 * @param workspaceName
	 *            - name of the workspace
	 * @param reqId
	 *            - id of the requirement.
	 * @param reqIds
	 *            - ids of the requirements associated with specified
	 *            requirement whose traceability to be deleted.
	 * @param isDerived
	 *            - <code>true</code> means requirement derived from.<br>
	 *            <code>false</code> means requirement derived to.
	 * @return {@link Status} containing the success flag and the message
	 *         returned by the server.
	 * @throws MasterCraftBSException
	 */
	public Status deleteRequirementTraceability(String workspaceName,
			String reqId, String[] reqIds, boolean isDerived)
			throws MasterCraftBSException {
		Status status = null;
		try {
			ConnectionManager.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			ConnectionManager.throwErrorIfNull(reqId, "Req Id");
			// Also checked before reqIds.length is read in the loop.
			ConnectionManager.throwErrorIfNull(reqIds, "Req Ids");

			reqId = reqId.trim();
			ArrayList<String> reqIdList = new ArrayList<String>();
			for (int i = 0; i < reqIds.length; i++) {
				ConnectionManager.throwErrorIfNull(reqIds[i], "reqIds[" + i
						+ "]");
				// This applies the same self-link rule as addRequirementTraceability, with its own
				// message.
				if (reqIds[i].trim().equals(reqId)) {
					throw new Exception("Traceability never exists to itself.");
				}
				// Duplicates are detected on trimmed values here too. For {"R2", "R2 "} the second
				// entry throws.
				if (reqIdList.contains(reqIds[i].trim())) {
					throw new Exception("duplicate Req Id '"
							+ reqIds[i].trim() + "' found.");
				}

				reqIdList.add(reqIds[i].trim());
			}

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);
			map.put("reqIds", reqIds);
			map.put("isDerived", new Boolean(isDerived));

			String connectUrl = getRequirementManagerUrl(deleteRequirementTraceabilityMethodPath);
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.isSuccessful());
			List<String> msgs = new ArrayList<String>();
			msgs.add(statusVO.getMessage());
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Adds a model file to the requirement or updates the existing model file.
	 *
	 * @param workspaceName
	 *            - The name of the workspace
	 * @param reqId
	 *            - Id of the requirement to which model is to be added or whose
	 *            model is to be updated.
	 * @param modelMap
	 *            - HashMap with modelPath as key and modelDescription as value.
	 * @param updateFlag
	 *            - <code>true</code> if model details of requirement is to be
	 *            updated and <code>false</code> if new model to be added to
	 *            requirement.
	 * @return {@link Status} containing only the success flag of the
	 *         operation.
	 * @throws MasterCraftBSException
	 */
	public Status addOrUpdateModel(String workspaceName, String reqId,
			HashMap<String, String> modelMap, boolean updateFlag)
			throws MasterCraftBSException {
		Status status = null;
		try {
			RequirementManagerBase.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			RequirementManagerBase
					.throwErrorIfNull(reqId, "Req Id");
			// modelMap must hold at least one path-to-description entry. This
			// IllegalArgumentException is caught below, so callers see it as a
			// MasterCraftBSException with this message.
			if (modelMap == null || modelMap.isEmpty()) {
				throw new IllegalArgumentException(
						"modelMap must not be null or empty");
			}

			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);
			// The whole map is sent as a nested value under "modelMap". Keys are model paths and
			// values are descriptions.
			map.put("modelMap", modelMap);
			// The updateFlag value tells the server whether to update existing model details
			// (true) or add a new model (false).
			map.put("updateFlag", new Boolean(updateFlag));

			String connectUrl = getRequirementManagerUrl("addOrUpdateModel");
			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			status.setSuccess(statusVO.getSuccess());
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}

	/**
	 * Deletes model associated with requirement.
	 *
	 * @param workspaceName
	 *            - The name of the workspace.
	 * @param reqId
	 *            - The id of the requirement whose model is to be deleted.
	 * @return {@link Status} containing the success flag and the message
	 *         returned by the server.
	 * @throws MasterCraftBSException
	 */
	public Status deleteModel(String workspaceName, String reqId)
			throws MasterCraftBSException {
		Status status = null;
		try {
			RequirementManagerBase.throwErrorIfConnIdProNameNull(connectionId,
					workspaceName);
			RequirementManagerBase
					.throwErrorIfNull(reqId, "Req Id");

			String connectUrl = getRequirementManagerUrl("deleteModel");
			@SuppressWarnings("rawtypes")
			Map map = new HashMap();
			map.put("workspaceName", workspaceName);
			map.put("reqId", reqId);

			StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
			status = new Status();
			// Only the server message is kept, as the single entry of the messages list.
			status.setSuccess(statusVO.isSuccessful());
			List<String> msgs = new ArrayList<String>();
			msgs.add(statusVO.getMessage());
			status.setMessages(msgs);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

		return status;
	}
}
