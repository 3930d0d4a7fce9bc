/*
 * Wraps a set of REST calls for defect records and turns their JSON replies into the client value
 * objects Defect, Status, User, WorkflowAction, Attachment, Build and ReleaseIteration. Each
 * public method first checks the connection id, workspace name and its own required arguments,
 * then builds a parameter map of trimmed values. It sends the map to a URL made from the inherited
 * connectionUrl, the defectManager/ segment and a per-operation path. Replies are either parsed
 * with a Jackson ObjectMapper and mapped field by field, or passed to requestServiceAndGetStatusVO
 * for a StatusVO. Every exception is rethrown as MasterCraftBSException that keeps only the
 * original message.
 */
package com.tcs.mc.bs;

import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.User;
import com.tcs.mc.bs.vo.WorkflowAction;
import com.tcs.mc.bs.vo.backlog.Backlog;
import com.tcs.mc.bs.vo.defect.Defect;
import com.tcs.mc.bs.vo.rplan.Build;
import com.tcs.mc.bs.vo.rplan.ReleaseIteration;
import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.AttachmentVO;
import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.RoutingDefnVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.defect.DefectDetailsVO;
import com.tcs.stest.vo.defect.DefectListVO;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Instances hold no per-call state beyond the inherited connection data, so one manager can serve
 * any sequence of calls; the claim, release, route, reassign and delegate operations only take
 * effect on the server side.
 */
public class DefectManager extends ConnectionManager {

	/**
	 * Middle URL segment shared by every operation; it must keep its trailing slash because
	 * getDefectManagerUrl appends the method path with no separator.
	 */
	private String defectManagerRest="defectManager/";

	/**
	 * Each of the following constants is the last URL segment for one server operation. The
	 * attachment and screenshot variants reuse the same paths and differ only in a boolean flag in
	 * the request map.
	 */
	private String getDefectFieldsMethodPath="getDefectFields";
	private String addDraftDefectMethodPath="addDraftDefect";
	private String updateDefectMethodPath="updateDefect";
	private String claimDefectMethodPath="claimDefect";
	private String releaseDefectMethodPath="releaseDefect";
	private String getWorkFlowActionsMethodPath="getWorkFlowActions";
	private String routeDefectMethodPath="routeDefect";
	private String getDefectDetailsMethodPath="getDefectDetails";
	private String getMyDefectsMethodPath="getMyDefects";
	private String deleteDefectMethodPath="deleteDefect";
	private String reassignDefectMethodPath="reassignDefect";
	private String delegateDefectMethodPath="delegateDefect";
	private String getAttachmentDetailsMethodPath="getAttachmentDetails";
	private String addAttachmentsMethodPath="addAttachments";
	private String getUsersForDelegateMethodPath="getUsersForDelegate";
	private String getUsersForReassignMethodPath="getUsersForReassign";
	private String retrieveBuildsMethodPath="retrieveBuilds";
	private String retrieveReleaseIterationsMethodPath="retrieveReleaseIterations";
	private String convertToDefectStoryMethodPath="convertToDefectStory";
	private String getAllDefectsMethodPath="getAllDefects";
	private String downloadAttachmentMethodPath="downloadAttachment";

	/**
	 * Opens the connection through the parent constructor using a server URL and credentials.
	 */
	public DefectManager(String serverUrl, String userId, String pwd) throws MasterCraftBSException {
		super(serverUrl,userId,pwd);
	}

	/**
	 * Attaches to an existing connection identified by connectionId on the given server.
	 */
	public DefectManager(String connectionId, String serverUrl) throws MasterCraftBSException {
		super(connectionId, serverUrl);
	}

	/**
	 * Copies the connection id and server URL of another manager so the same connection can drive
	 * defect operations; nothing else is taken from the passed object.
	 */
	public  DefectManager(ConnectionManager connectionManager) throws MasterCraftBSException {
		super(connectionManager.getConnectionId(), connectionManager.getServerUrl());
	}

	/**
	 * Concatenates without adding separators, so connectionUrl is expected to end with a slash;
	 * for example the claim call goes to connectionUrl followed by "defectManager/claimDefect".
	 */
	private String getDefectManagerUrl(String methodName) {
		return connectionUrl+defectManagerRest+methodName;
	}

	/**
	 * Small factory for User objects; both values are copied as given, so null name or id stays
	 * null.
	 */
	private User getUser(String name,String userId) {
		User user=new User();
		user.setUserName(name);
		user.setUserId(userId);
		return user;
	}


	/**
	 * Builds a Defect from one defect's JSON map. It reads the flags and owner, removes the audit
	 * entries such as reported, modified, commented, fixed and verified, plus reopenCount, and
	 * maps them to dedicated Defect properties. It then strips the id and flag keys. Every key
	 * still left is treated as a user field. The passed map is changed in place, so callers must
	 * not reuse it. Each audit key is expected to be present, because getDomainValue is called on
	 * each converted value.
	 */
	private Defect getDefect(Map defectFields,ObjectMapper mapper) throws MasterCraftBSException  {

		Defect defect=null;

		try {

			// getDefectDetails and getMyDefects pass their own mapper so it is reused; a null
			// mapper gets a fresh one.
			if(mapper==null){
				mapper=new ObjectMapper();
			}

			defect=new Defect();
			User currentOwner=null;

			//getting the values(defectId, claimedByMe, assignedToMe, claimedByOthers) from defectFields
			String defectId=defectFields.get("defectId").toString();
			// The flags are cast straight from the parsed JSON, so they must be JSON booleans or
			// absent; absent gives null, which is stored as is.
			Boolean claimedByMe=(Boolean)defectFields.get("claimedByMe");
			Boolean claimedByOthers=(Boolean)defectFields.get("claimedByOthers");
			Boolean assignedToMe=(Boolean)defectFields.get("assignedToMe");

			//getting the value(currentOwner) from defectFields (If it is not null)
			if(defectFields.get("currentOwner")!=null){
				AppUserVO currentOwnerVO=mapper.convertValue(defectFields.get("currentOwner"),AppUserVO.class);
				currentOwner=new User();
				currentOwner.setUserId(currentOwnerVO.getUserId());
				currentOwner.setUserName(currentOwnerVO.getName());
			}


			//getting the field values(reportedBy,reportedByName,reportedOn,modifiedBy,modifiedByName,modifiedOn) and removing(reportedBy,reportedByName,reportedOn,modifiedBy,modifiedByName,modifiedOn) from defectFields
			CustomFieldDataVO reportedByField=mapper.convertValue(defectFields.remove("reportedBy"),CustomFieldDataVO.class);
			// Like the reportedBy line above, each audit entry is taken out of the map with remove
			// so it is not turned into a user field later; remove returns the removed value, which
			// is then converted to CustomFieldDataVO.
			CustomFieldDataVO reportedByNameField=mapper.convertValue(defectFields.remove("reportedByName"),CustomFieldDataVO.class);
			CustomFieldDataVO reportedOnField=mapper.convertValue(defectFields.remove("reportedOn"),CustomFieldDataVO.class);
			CustomFieldDataVO modifiedByField=mapper.convertValue(defectFields.remove("modifiedBy"),CustomFieldDataVO.class);
			CustomFieldDataVO modifiedByNameField=mapper.convertValue(defectFields.remove("modifiedByName"),CustomFieldDataVO.class);
			CustomFieldDataVO modifiedOnField=mapper.convertValue(defectFields.remove("modifiedOn"),CustomFieldDataVO.class);
			CustomFieldDataVO reopenCountField=mapper.convertValue(defectFields.remove("reopenCount"),CustomFieldDataVO.class);
			CustomFieldDataVO lastCommentedByField=mapper.convertValue(defectFields.remove("lastCommentedBy"),CustomFieldDataVO.class);
			CustomFieldDataVO lastCommentedByNameField=mapper.convertValue(defectFields.remove("lastCommentedByName"),CustomFieldDataVO.class);
			CustomFieldDataVO lastCommentedOnField=mapper.convertValue(defectFields.remove("lastCommentedOn"),CustomFieldDataVO.class);
			CustomFieldDataVO fixedByField=mapper.convertValue(defectFields.remove("fixedBy"),CustomFieldDataVO.class);
			CustomFieldDataVO fixedByNameField=mapper.convertValue(defectFields.remove("fixedByName"),CustomFieldDataVO.class);
			CustomFieldDataVO fixedOnField=mapper.convertValue(defectFields.remove("fixedOn"),CustomFieldDataVO.class);
			CustomFieldDataVO verifiedByField=mapper.convertValue(defectFields.remove("verifiedBy"),CustomFieldDataVO.class);
			CustomFieldDataVO verifiedByNameField=mapper.convertValue(defectFields.remove("verifiedByName"),CustomFieldDataVO.class);
			CustomFieldDataVO verifiedOnField=mapper.convertValue(defectFields.remove("verifiedOn"),CustomFieldDataVO.class);

			// The id and flags were read before any removal; the keys themselves are only removed
			// further down, just before the remaining entries are copied as fields.
			defect.setDefectId(defectId);
			defect.setCurrentOwner(currentOwner);
			defect.setClaimedByMe(claimedByMe);
			defect.setClaimedByOthers(claimedByOthers);
			defect.setAssignedToMe(assignedToMe);

			// Only the domain value of each audit entry is used. reopenCount is later parsed into
			// an Integer, so its value must be decimal text such as "2"; anything else throws and
			// becomes MasterCraftBSException.
			String reopenCount=reopenCountField.getDomainValue();
			String reportedOn=reportedOnField.getDomainValue();
			String verifiedOn=verifiedOnField.getDomainValue();
			String modifiedOn=modifiedOnField.getDomainValue();
			String lastCommentedOn=lastCommentedOnField.getDomainValue();
			String fixedOn=fixedOnField.getDomainValue();
			//Calling getUser method by passing userName and userId
			User reportedBy= getUser(reportedByNameField.getDomainValue(),reportedByField.getDomainValue());
			User verifiedBy= getUser(verifiedByNameField.getDomainValue(),verifiedByField.getDomainValue());
			User modifiedBy= getUser(modifiedByNameField.getDomainValue(),modifiedByField.getDomainValue());
			User lastCommentedBy= getUser(lastCommentedByNameField.getDomainValue(),lastCommentedByField.getDomainValue());
			User fixedBy= getUser(fixedByNameField.getDomainValue(),fixedByField.getDomainValue());
			//setting the values to the defect
			defect.setReopenCount(new Integer(reopenCount));
			defect.setReportedBy(reportedBy);
			defect.setReportedOn(reportedOn);
			defect.setLastCommentedBy(lastCommentedBy);
			defect.setLastCommentedOn(lastCommentedOn);
			defect.setLastUpdatedBy(modifiedBy);
			defect.setLastUpdatedOn(modifiedOn);
			defect.setVerifiedBy(verifiedBy);
			defect.setVerifiedOn(verifiedOn);
			defect.setFixedBy(fixedBy);
			defect.setFixedOn(fixedOn);

			//Removing some fields (mentioned below) from Map defectFields
			defectFields.remove("defectId");
			// These five keys are not custom fields; without this removal the loop below would try
			// to convert values like true or the owner object into CustomFieldDataVO.
			defectFields.remove("claimedByMe");
			defectFields.remove("claimedByOthers");
			defectFields.remove("currentOwner");
			defectFields.remove("assignedToMe");

			// Everything left at this point becomes one Field per key through the inherited
			// formField, keyed by the same name as in the reply.
			Set keysSet=defectFields.keySet();
			Iterator itr=keysSet.iterator();
			Field field=null;
			String key=null;
			Map fieldsMap=new HashMap();
			//Looping the Map defectFields to get the values of each key and assigning to filed object. 
			while(itr.hasNext()){
				key=itr.next().toString();
				field=formField(mapper.convertValue(defectFields.get(key),CustomFieldDataVO.class));
				fieldsMap.put(key,field);
			}
			//setting the values(user entered fields details) to fieldValues (defect instance)
			defect.setFieldValues(fieldsMap);
		}
		catch (Exception e) {
			// Wrapping here means a conversion failure inside a list loop aborts the whole list
			// call rather than skipping one defect.
			throw new MasterCraftBSException(e.getMessage());
		}
		return defect;
	}



	/**
	 * Fetches the field definitions of a workspace and returns them keyed by field name, each
	 * converted from CustomFieldDataVO through formField. An empty reply object gives an empty
	 * map, not null.
	 */
	public Map<String,Field> getDefectFields(String workspaceName) throws MasterCraftBSException {

		Map<String,Field> defectFieldsToReturn=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);

			String connectUrl= getDefectManagerUrl(getDefectFieldsMethodPath);

			Map map=new HashMap();
			map.put("workspaceName", workspaceName.trim());
			String output=clientRequestForRestService(connectUrl,map);
			ObjectMapper mapper=new ObjectMapper();
			Map defectFields=mapper.readValue(output,Map.class);

			String key=null;
			Field defectField=null;
			CustomFieldDataVO fieldDataVO=null;
			Set keys=defectFields.keySet();
			Iterator itr=keys.iterator();

			defectFieldsToReturn=new HashMap<String,Field>();

			while(itr.hasNext()){

				key=itr.next().toString();

				// The reply carries a userActions entry next to the field definitions; it is not a
				// field, so it is left out of the returned map.
				if(!"userActions".equals(key)){

					fieldDataVO=mapper.convertValue(defectFields.get(key),CustomFieldDataVO.class);
					defectField=formField(fieldDataVO);
					defectFieldsToReturn.put(key, defectField);
				}
			}

		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return defectFieldsToReturn;
	}

	/**
	 * Saves a defect as a draft. Each Field in the defect is converted to CustomFieldDataVO under
	 * the same key and sent with the workspace name. Unlike updateDefect, an empty field map is
	 * not rejected here and is sent as an empty map.
	 */
	public Status addDraftDefect(String workspaceName,Defect oDefect)throws MasterCraftBSException{

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);

			throwErrorIfNull(oDefect, "oDefect");

			Map<String,Field> fieldValues=oDefect.getFieldValues();

			throwErrorIfNull(fieldValues,"Defect Field Values");

			String key=null;
			Field defectField=null;
			CustomFieldDataVO customFieldDataVO=null;
			Set<String> keySet=fieldValues.keySet();
			Iterator itr=keySet.iterator();
			Map customFieldDataVOMap=new HashMap();

			// Keys are copied unchanged, so the server sees exactly the field names the caller
			// used in the Defect field map.
			while(itr.hasNext()){
				key=itr.next().toString();
				defectField=fieldValues.get(key);
				customFieldDataVO=formCustomFieldDataVO(defectField);
				customFieldDataVOMap.put(key, customFieldDataVO);
			}

			String connectUrl=getDefectManagerUrl(addDraftDefectMethodPath);

			Map map=new HashMap();
			map.put("workspaceName", workspaceName.trim());
			map.put("customFieldDataVOMap",customFieldDataVOMap);


			// The inherited helper returns the server's StatusVO. Its entity id, which for a new
			// draft is the id assigned on the server, is copied into the returned Status.
			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			// The message list always holds the fixed success text, even though the success flag
			// itself comes from the server and may be false.
			status=new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs=new ArrayList<String>();
			msgs.add("Defect added successfully.");
			status.setMessages(msgs);

		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}

	/**
	 * Sends changed field values for an existing defect. It needs a non-null defect id and at
	 * least one field value. The Status carries the server's entity id and success flag with a
	 * fixed message.
	 */
	public Status updateDefect(Defect oDefect,String workspaceName) throws MasterCraftBSException {

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(oDefect, "oDefect");

			String defectId=oDefect.getDefectId();

			throwErrorIfNull(defectId,"Defect Id");

			Map<String,Field> fieldValues=oDefect.getFieldValues();

			throwErrorIfNull(fieldValues,"Defect Field Values");

			// An empty map would send an update with nothing to change, so it is refused before
			// any request is made.
			if(fieldValues.size()==0){
				throw new IllegalArgumentException("Defect filed values map is empty.");
			}

			String key=null;
			Field defectField=null;
			CustomFieldDataVO customFieldDataVO=null;
			Set<String> keySet=fieldValues.keySet();
			Iterator itr=keySet.iterator();
			Map customFieldDataVOMap=new HashMap();

			while(itr.hasNext()){

				key=itr.next().toString();

				defectField=fieldValues.get(key);
				customFieldDataVO=formCustomFieldDataVO(defectField);

				customFieldDataVOMap.put(key, customFieldDataVO);
			}

			String connectUrl=getDefectManagerUrl(updateDefectMethodPath);

			Map map=new HashMap();

			map.put("defectId", defectId.trim());
			map.put("customFieldDataVOMap",customFieldDataVOMap);
			map.put("workspaceName", workspaceName.trim());

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);
			status=new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs=new ArrayList<String>();
			msgs.add("Defect updated successfully.");
			status.setMessages(msgs);

		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}

	/**
	 * Asks the server to claim the defect for the connected user. Only the id and workspace are
	 * sent; the outcome comes back through the StatusVO success flag.
	 */
	public Status claimDefect(String workspaceName,String defectId) throws MasterCraftBSException{

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");

			String connectUrl =getDefectManagerUrl(claimDefectMethodPath);

			Map map=new HashMap();
			map.put("defectId", defectId.trim());
			map.put("workspaceName", workspaceName.trim());

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			status=new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs=new ArrayList<String>();
			msgs.add("Defect claimed successfully.");
			status.setMessages(msgs);

		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}

	/**
	 * Counterpart of claimDefect with the same parameters and reply handling, calling the release
	 * operation instead.
	 */
	public Status releaseDefect(String workspaceName,String defectId)throws MasterCraftBSException {

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId, "Defect Id");

			String connectUrl =getDefectManagerUrl(releaseDefectMethodPath);

			Map map=new HashMap();
			map.put("defectId", defectId.trim());
			map.put("workspaceName", workspaceName.trim());

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			status=new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs=new ArrayList<String>();
			msgs.add("Defect released successfully.");
			status.setMessages(msgs);

		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}


	/**
	 * Lists the workflow transitions available for a defect. The id is wrapped in a
	 * DefectDetailsVO because that is the shape the operation takes. Each RoutingDefnVO in the
	 * reply becomes a WorkflowAction whose routing criterion is what routeDefect later sends back.
	 * A null or empty reply gives an empty list.
	 */
	public List<WorkflowAction> getWorkFlowActions(String defectId,String workspaceName) throws MasterCraftBSException{


		List<WorkflowAction> workflowActionListToReturn=new ArrayList<WorkflowAction>();

		try{

			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId, "Defect Id");

			DefectDetailsVO defectDetailsVO=new DefectDetailsVO();

			defectDetailsVO.setDefectId(defectId.trim());

			String connectUrl=getDefectManagerUrl(getWorkFlowActionsMethodPath);

			Map map=new HashMap();
			map.put("defectDetailsVO",defectDetailsVO);
			map.put("workspaceName", workspaceName.trim());

			String output=clientRequestForRestService(connectUrl,map);
			ObjectMapper mapper=new ObjectMapper();
			List workflowActionList=mapper.readValue(output, List.class);

			// An empty or null JSON array leaves workflowActionListToReturn as the empty list
			// created at the top, so callers never receive null.
			if(workflowActionList!=null && !workflowActionList.isEmpty()){

				RoutingDefnVO routingDefnVO= null;
				WorkflowAction workflowAction=null;
				List toUsersList=null;
				List<User> newToUsersList=null;
				User assignToUser=null;

				for(Iterator itr=workflowActionList.iterator();itr.hasNext();){

					routingDefnVO=mapper.convertValue(itr.next(),RoutingDefnVO.class);

					workflowAction=new WorkflowAction();
					workflowAction.setButtonName(routingDefnVO.getButtonName());
					workflowAction.setRoutingCriterion(routingDefnVO.getRoutingCriterion());
					workflowAction.setUserAllocationReqd(routingDefnVO.isUserAllocationReqd());
					// Not every routing definition has a target status; when it is absent the
					// action's status is left unset.
					if(routingDefnVO.getStatusDomVal()!=null){
						workflowAction.setStatus(routingDefnVO.getStatusDomVal().getDomainValue());
					}


					toUsersList=routingDefnVO.getToUserList();
					newToUsersList=new ArrayList<User>();

					// Each permitted target user arrives as a two-element array, id first and name
					// second; for example ["u07","Ravi"] becomes a User with id u07 and name Ravi.
					// An action with no target users still gets an empty list, never null.
					if(toUsersList!=null && !toUsersList.isEmpty()){
						for(int i=0;i<toUsersList.size();i++){
							assignToUser=new User();
							assignToUser.setUserId((mapper.convertValue(toUsersList.get(i),Object[].class))[0].toString());
							assignToUser.setUserName((mapper.convertValue(toUsersList.get(i),Object[].class))[1].toString());
							newToUsersList.add(assignToUser);
						}
					}
					workflowAction.setToUserList(newToUsersList);
					workflowActionListToReturn.add(workflowAction);
				}
			}
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return workflowActionListToReturn;
	}

	/**
	 * Performs one workflow transition chosen from getWorkFlowActions. Only the routing criterion
	 * of the passed action is sent, inside a new RoutingDefnVO, together with an optional target
	 * user id and optional comments.
	 */
	public Status routeDefect(String workspaceName,String defectId,WorkflowAction userAction ) throws MasterCraftBSException{

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId, "Defect Id");
			throwErrorIfNull(userAction,"User Action");
			throwErrorIfNull(userAction.getRoutingCriterion(),"Routing Criterion");

			RoutingDefnVO routingDefnVO=new RoutingDefnVO();
			routingDefnVO.setRoutingCriterion(userAction.getRoutingCriterion());
			// The target user stays null when the action has no assignToUser, which is what the
			// server receives for transitions that need no allocation.
			String targetUserId=null;

			//Checking for WorkflowAction instance's assignToUser Object
			if(userAction.getAssignToUser()!=null){
				targetUserId=userAction.getAssignToUser().getUserId();
			}

			String connectUrl= getDefectManagerUrl(routeDefectMethodPath);

			Map map=new HashMap();
			map.put("routingDefnVO", routingDefnVO);
			map.put("defectId",defectId.trim());
			map.put("workspaceName", workspaceName.trim());
			// Both optional values are trimmed only when present; null is put into the map as is
			// rather than being omitted.
			map.put("targetUserId", targetUserId!=null?targetUserId.trim():null);
			map.put("comments",userAction.getComments()!=null?userAction.getComments().trim():null);

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			status=new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs=new ArrayList<String>();
			msgs.add("Defect '"+defectId+"' workflow action submitted successfully.");
			status.setMessages(msgs);
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}


	/**
	 * Loads one defect and builds it with getDefect, which gives the same shape as each entry of
	 * getMyDefects.
	 */
	public Defect getDefectDetails(String workspaceName,String defectId) throws MasterCraftBSException{

		Defect defect=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId, "Defect Id");

			String connectUrl=getDefectManagerUrl(getDefectDetailsMethodPath);

			Map map=new HashMap<>();
			map.put("defectId",defectId.trim());
			map.put("workspaceName",workspaceName.trim());

			String output=clientRequestForRestService(connectUrl,map);
			ObjectMapper mapper=new ObjectMapper();
			Map defectFields=mapper.readValue(output,Map.class);

			defect=getDefect(defectFields,mapper);
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return defect;
	}

	/**
	 * Loads the defects listed for the connected user in a workspace. Each array element is
	 * converted to a map and passed through getDefect. An empty or null reply gives an empty list.
	 * The return sits inside the try so any failure ends in MasterCraftBSException.
	 */
	public List<Defect> getMyDefects(String workspaceName) throws MasterCraftBSException{

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);

			String connectUrl=getDefectManagerUrl(getMyDefectsMethodPath);

			Map map=new HashMap();
			map.put("workspaceName", workspaceName.trim());

			String output=clientRequestForRestService(connectUrl,map);

			Map defectFields =null;
			ObjectMapper mapper=new ObjectMapper();
			Collection defectListFromServer=mapper.readValue(output,Collection.class);

			List<Defect> defectsList=new ArrayList<Defect>();
			Defect defect=null;

			if(defectListFromServer!=null && !defectListFromServer.isEmpty()){

				for(Iterator itr=defectListFromServer.iterator();itr.hasNext();){
					defectFields=mapper.convertValue(itr.next(),Map.class);
					defect=new Defect();
					// The Defect created on the line above is replaced here by the one getDefect
					// builds, and the shared mapper is reused for every element.
					defect=getDefect(defectFields,mapper);
					defectsList.add(defect);
				}
			}
			return defectsList;
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * Deletes a defect by id. The message quotes the id as passed, untrimmed, while the request
	 * uses the trimmed id.
	 */
	public Status deleteDefect(String defectId,String workspaceName) throws MasterCraftBSException{

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId, "Defect Id");

			String connectUrl=getDefectManagerUrl(deleteDefectMethodPath);

			Map map=new HashMap();
			map.put("defectId", defectId.trim());
			map.put("workspaceName", workspaceName.trim());

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			status=new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs=new ArrayList<String>();
			msgs.add("Defect '"+defectId+"' deleted successfully.");
			status.setMessages(msgs);
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;

	}

	/**
	 * Hands the defect to another user with mandatory comments. The target User and its id must
	 * both be non-null, and only the trimmed id is sent.
	 */
	public Status reassignDefect(String workspaceName, String defectId, User assignTo, String comments)throws MasterCraftBSException{

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId, "Defect Id");
			throwErrorIfNull(comments,"Comments");
			throwErrorIfNull(assignTo,"Target User");
			throwErrorIfNull(assignTo.getUserId(),"Target User");

			String targetUserId=assignTo.getUserId();

			String connectUrl=getDefectManagerUrl(reassignDefectMethodPath);

			Map map=new HashMap();
			map.put("workspaceName", workspaceName.trim());
			map.put("comments",comments.trim());
			map.put("defectId",defectId.trim());
			map.put("targetUserId",targetUserId.trim());

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			status=new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs=new ArrayList<String>();
			msgs.add("Defect '"+defectId+"' reassigned successfully.");
			status.setMessages(msgs);
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}

	/**
	 * Same checks and request shape as reassignDefect, sent to the delegate operation; the server
	 * decides how the two differ.
	 */
	public Status delegateDefect(String workspaceName,String defectId,User assignTo,String comments)throws MasterCraftBSException{

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId, "Defect Id");
			throwErrorIfNull(comments,"Comments");
			throwErrorIfNull(assignTo,"Target User");
			throwErrorIfNull(assignTo.getUserId(),"Target User");


			String targetUserId=assignTo.getUserId();

			String connectUrl=getDefectManagerUrl(delegateDefectMethodPath);

			Map map=new HashMap();
			map.put("targetUserId", targetUserId.trim());
			map.put("defectId", defectId.trim());
			map.put("workspaceName",workspaceName.trim());
			map.put("comments", comments.trim());

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			status=new Status();
			status.setId(statusVO.getEntityId());
			status.setSuccess(statusVO.getSuccess());
			List<String> msgs=new ArrayList<String>();
			msgs.add("Defect '"+defectId+"' delegated successfully.");
			status.setMessages(msgs);
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}

	/**
	 * Lists the ordinary attachments of a defect. Only name, uploader and upload time are mapped,
	 * and each result is marked as not a screenshot.
	 */
	public List<Attachment> getAttachmentDetails(String workspaceName,String defectId) throws MasterCraftBSException{

		List<Attachment> attachments= new ArrayList<Attachment>();

		try{

			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");

			String connectUrl=getDefectManagerUrl(getAttachmentDetailsMethodPath);

			Map map=new HashMap();
			map.put("defectId", defectId.trim());
			// The same server operation serves both kinds; false asks for attachments and
			// getScreenShotDetails sends true for screenshots.
			map.put("screenShots", false);
			map.put("workspaceName", workspaceName.trim());

			String output=clientRequestForRestService(connectUrl,map);

			ObjectMapper mapper=new ObjectMapper();
			Collection attachmentsList=mapper.readValue(output,Collection.class);

			if(attachmentsList!=null && !attachmentsList.isEmpty()){
				AttachmentVO attachmentVO=null;
				Attachment attachment=null;
				User user=null;
				for(Iterator itr=attachmentsList.iterator();itr.hasNext();){

					attachmentVO=mapper.convertValue(itr.next(),AttachmentVO.class);

					attachment=new Attachment();
					attachment.setName(attachmentVO.getAttachmentName());
					attachment.setScreenShot(false);
					user=new User();
					user.setUserId(attachmentVO.getUploadedBy());
					user.setUserName(attachmentVO.getUploadedByUserName());
					attachment.setUploadedBy(user);
					attachment.setUploadedOn(attachmentVO.getUploadedOnStr());

					attachments.add(attachment);
				}
			}
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return attachments;
 	}

	/**
	 * Twin of getAttachmentDetails that sends screenShots true and marks every returned Attachment
	 * as a screenshot.
	 */
	public List<Attachment> getScreenShotDetails(String workspaceName, String defectId) throws MasterCraftBSException {

		List<Attachment> attachments=new ArrayList<Attachment>();

		try{

			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");

			String connectUrl=getDefectManagerUrl(getAttachmentDetailsMethodPath);

			Map map=new HashMap();
			map.put("defectId", defectId.trim());
			map.put("screenShots", true);
			map.put("workspaceName", workspaceName.trim());

			String output=clientRequestForRestService(connectUrl,map);

			ObjectMapper mapper=new ObjectMapper();
			Collection attachmentsList=mapper.readValue(output,Collection.class);

			if(attachmentsList!=null && !attachmentsList.isEmpty()){

				AttachmentVO attachmentVO=null;
				Attachment attachment=null;
				User user=null;

				for(Iterator itr=attachmentsList.iterator();itr.hasNext();){

					attachmentVO=mapper.convertValue(itr.next(),AttachmentVO.class);

					attachment=new Attachment();
					attachment.setName(attachmentVO.getAttachmentName());
					attachment.setScreenShot(true);
					user=new User();
					user.setUserId(attachmentVO.getUploadedBy());
					user.setUserName(attachmentVO.getUploadedByUserName());
					attachment.setUploadedBy(user);
					attachment.setUploadedOn(attachmentVO.getUploadedOnStr());

					attachments.add(attachment);
				}
			}
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return attachments;
	}

	/**
	 * Uploads attachments for a defect. The map is sent as given with screenShots false, and its
	 * key and value meaning is defined by the server operation. A null or empty map is refused
	 * before any request.
	 */
	public Status addAttachments(String workspaceName, String defectId,HashMap<String,String> attachmentMap) throws MasterCraftBSException{

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");

			if(attachmentMap==null || attachmentMap.isEmpty()){
				throw new IllegalArgumentException("attachmentMap must not be null or empty");
			}

			String connectUrl=getDefectManagerUrl(addAttachmentsMethodPath);

			Map map=new HashMap();
			map.put("screenShots", false);
			map.put("attachmentMap", attachmentMap);
			map.put("defectId", defectId.trim());
			map.put("workspaceName", workspaceName.trim());

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			// Only the success flag is copied; the returned Status has no id and no messages,
			// unlike the other write operations.
			status=new Status();
			status.setSuccess(statusVO.getSuccess());
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}

	/**
	 * Same upload path as addAttachments with screenShots true. The error text for an empty map
	 * names attachmentMap even though the parameter is screenshotMap.
	 */
	public Status addScreenshots(String workspaceName, String defectId,HashMap<String,String> screenshotMap) throws MasterCraftBSException {

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");

			if(screenshotMap==null || screenshotMap.isEmpty()){
				throw new IllegalArgumentException("attachmentMap must not be null or empty");
			}

			String connectUrl=getDefectManagerUrl(addAttachmentsMethodPath);

			Map map=new HashMap();
			map.put("screenShots", true);
			map.put("attachmentMap", screenshotMap);
			map.put("defectId", defectId.trim());
			map.put("workspaceName", workspaceName.trim());

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			status=new Status();
			status.setSuccess(statusVO.getSuccess());
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}

	/**
	 * Fetches the users a defect may be delegated to; each reply element is an [id, name] array
	 * turned into a User. An empty reply gives an empty list.
	 */
	public List<User> getUsersForDelegate(String workspaceName,String defectId) throws MasterCraftBSException{

		List<User> users=new ArrayList<User>();

		try{

			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");

			String connectUrl=getDefectManagerUrl(getUsersForDelegateMethodPath);


			Map map=new HashMap();
			map.put("defectId",defectId.trim());
			map.put("workspaceName",workspaceName.trim());

			String output=clientRequestForRestService(connectUrl,map);

			ObjectMapper mapper=new ObjectMapper();

			List toUserList=mapper.readValue(output, List.class);

			if(toUserList!=null && !toUserList.isEmpty()){

				// The element is converted to Object[] twice, once per index; both read the same
				// entry, so index 0 must be the id and index 1 the name.
				for(int i=0;i<toUserList.size();i++){
					User user=new User();
					user.setUserId((mapper.convertValue(toUserList.get(i), Object[].class))[0].toString());
					user.setUserName((mapper.convertValue(toUserList.get(i), Object[].class))[1].toString());
					users.add(user);
				}
			}
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return users;
	}

	/**
	 * Same as getUsersForDelegate but for the reassign candidates; the reply format and mapping
	 * are identical.
	 */
	public List<User> getUsersForReassign(String workspaceName,String defectId) throws MasterCraftBSException{

		List<User> users=new ArrayList<User>();

		try{

			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");


			String connectUrl=getDefectManagerUrl(getUsersForReassignMethodPath);

			Map map=new HashMap();
			map.put("defectId", defectId.trim());
			map.put("workspaceName", workspaceName.trim());

			String output=clientRequestForRestService(connectUrl,map);

			ObjectMapper mapper=new ObjectMapper();

			List toUserList=mapper.readValue(output, List.class);

			if(toUserList!=null && !toUserList.isEmpty()){

				for(int i=0;i<toUserList.size();i++){
					User user=new User();
					user.setUserId((mapper.convertValue(toUserList.get(i), Object[].class))[0].toString());
					user.setUserName((mapper.convertValue(toUserList.get(i), Object[].class))[1].toString());
					users.add(user);
				}
			}
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return users;
	}


	/**
	 * Lists the builds of one iteration of a release. Only the name is taken from each reply
	 * element.
	 */
	public List<Build> retrieveBuilds(String workspaceName,String releaseName,String releaseIterationName) throws MasterCraftBSException{

		List<Build> builds=new ArrayList<Build>();

		try{

			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(releaseName,"Release Name");
			throwErrorIfNull(releaseIterationName,"Release Iteration Name");

			String connectUrl=getDefectManagerUrl(retrieveBuildsMethodPath);

			Map map=new HashMap();
			map.put("releaseName",releaseName.trim());
			map.put("releaseIterationName", releaseIterationName.trim());
			map.put("workspaceName", workspaceName.trim());

			String output=clientRequestForRestService(connectUrl,map);

			ObjectMapper mapper=new ObjectMapper();

			List buildsFromServer=mapper.readValue(output, List.class);

			if(buildsFromServer!=null && !buildsFromServer.isEmpty()){

				for(int i=0;i<buildsFromServer.size();i++){
					Build build=new Build();
					//setting the second element of the Object array as the name of the Build instance
					build.setName((mapper.convertValue(buildsFromServer.get(i), Object[].class))[1].toString());
					builds.add(build);
				}
			}

		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return builds;
	}

	/**
	 * Lists the iterations of a release, keeping only the name at index 1 of each reply array, the
	 * same shape as retrieveBuilds.
	 */
	public List<ReleaseIteration> retrieveReleaseIterations(String workspaceName,String releaseName) throws MasterCraftBSException{

		List<ReleaseIteration> releaseIterations=new ArrayList<ReleaseIteration>();

		try{

			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(releaseName,"Release Name");


			String connectUrl=getDefectManagerUrl(retrieveReleaseIterationsMethodPath);

			Map map=new HashMap();
			map.put("releaseName", releaseName.trim());
			map.put("workspaceName", workspaceName.trim());

			String output=clientRequestForRestService(connectUrl,map);

			ObjectMapper mapper=new ObjectMapper();

			List releasesFromServer=mapper.readValue(output, List.class);

			if(releasesFromServer!=null && !releasesFromServer.isEmpty()){

				for(int i=0;i<releasesFromServer.size();i++){

					ReleaseIteration releaseIteration=new ReleaseIteration();

					//setting the second element of the Object array as the name of the ReleaseIteration instance
					releaseIteration.setName((mapper.convertValue(releasesFromServer.get(i), Object[].class))[1].toString());
					releaseIterations.add(releaseIteration);
				}
			}
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return releaseIterations;
	}

	/**
	 * Turns a defect into a backlog story. The Backlog field values are converted like defect
	 * fields. A null or empty field map is allowed and sends an empty map, so the server gets only
	 * the defect id and workspace.
	 */
	public Status convertToDefectStory(String workspaceName, String defectId, Backlog oBacklog) throws MasterCraftBSException{

		Status status=null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");
			throwErrorIfNull(oBacklog,"Backlog Value Object");

			//Getting field values(Map<String,Field>) from oBacklog Object
			Map<String,Field> fieldValues=oBacklog.getFieldValues();

			Map customFieldDataVOMap=new HashMap();
			CustomFieldDataVO customFieldDataVO=null;

			if(fieldValues!=null && !fieldValues.isEmpty()){

				Field field=null;
				Set keySet=fieldValues.keySet();
				Iterator itr=keySet.iterator();
				String key=null;

				while(itr.hasNext()){

					key=itr.next().toString();

					field=fieldValues.get(key);
					customFieldDataVO=formCustomFieldDataVO(field);

					customFieldDataVOMap.put(key,customFieldDataVO);
				}
			}

			String connectUrl=getDefectManagerUrl(convertToDefectStoryMethodPath);

			Map map=new HashMap();
			map.put("workspaceName",workspaceName.trim());
			map.put("defectId",defectId.trim());
			map.put("customFieldDataVOMap",customFieldDataVOMap);

			StatusVO statusVO=requestServiceAndGetStatusVO(connectUrl,map);

			status=new Status();
			// This operation reads isSuccessful and the server's own message, so the text shown to
			// the caller comes from the server rather than a fixed string.
			status.setSuccess(statusVO.isSuccessful());
			List<String> msgs=new ArrayList<String>();
			msgs.add(statusVO.getMessage());
			status.setMessages(msgs);
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}
		return status;
	}

	/**
	 * Pages through all defects of a workspace, optionally filtered by last modification. The
	 * filter is either an explicit date string or a number of hours back from now, never both. The
	 * reply is a DefectListVO that getDefectList maps into Defects with a fixed set of named
	 * fields plus the custom ones.
	 */
	public ArrayList<Defect> getAllDefects(String workspaceName, int startIndex, int pageSize, String defectsModifiedAfterDate, int defectsModifiedBeforeHours) throws MasterCraftBSException {

		DefectListVO allDefects= null;

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(startIndex,"Start Index");
			throwErrorIfNull(pageSize,"Page Size");

			String connectUrl=getDefectManagerUrl(getAllDefectsMethodPath);

			Map map=new HashMap();
			map.put("startIndex", startIndex);
			map.put("pageSize",pageSize);
			map.put("workspaceName",workspaceName.trim());
			String modifiedDate=null;

			// Checked before the negative test, so for example hours = -1 together with a date
			// fails with this message rather than the one below.
			if((defectsModifiedBeforeHours!=0) && (defectsModifiedAfterDate!=null) && !("").equals(defectsModifiedAfterDate.trim()) ){
				throw new Exception("Please enter either defectsModifiedAfterDate or defectsModifiedBeforeHours");
			}

			// Zero means no hour filter; only positive values produce a cutoff.
			if(defectsModifiedBeforeHours<0){
				throw new Exception("The value of defectsModifiedBeforeHours must be greater than 0");
			}

			if(defectsModifiedBeforeHours>0){

				Date date=new Date();
				// The 60L literal forces long arithmetic so large hour counts do not overflow int;
				// for example 5 hours gives 5 × 3,600,000 = 18,000,000 ms subtracted from the
				// current time.
				long defectsModifiedBeforeHoursInMilliseconds=defectsModifiedBeforeHours*(60L*60*1000);
				Long cutoffMillis=date.getTime()-defectsModifiedBeforeHoursInMilliseconds;
				Date cutoffDate=new Date(cutoffMillis);
				// Date.toString renders as "EEE MMM dd HH:mm:ss zzz yyyy", so the time zone name
				// is the second-to-last space-separated token; it is removed so the text matches
				// the zone-free pattern below.
				String cutoffDateStr = cutoffDate.toString();

				// strip the time zone token from Date.toString() before parsing
				String[] newdatearr = cutoffDateStr.split(" ");
				cutoffDateStr=cutoffDateStr.replace(newdatearr[newdatearr.length-2], "");

				// Locale.US is needed because Date.toString always uses English day and month
				// abbreviations, which this pattern must parse.
				SimpleDateFormat sdf=new SimpleDateFormat("E MMM dd HH:mm:ss yyyy", Locale.US);
				Date parsedDate = null;
				
				// The cutoff is sent in the inherited getDateFormat pattern followed by hours and
				// minutes, so seconds are dropped; a cutoff of 09:41:57 is sent as 09:41.
				DateFormat dateFormatNeeded =new SimpleDateFormat(getDateFormat()+" HH:mm", Locale.US);
				
				try {
					parsedDate = sdf.parse(cutoffDateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				modifiedDate=dateFormatNeeded.format(parsedDate).trim();
			}

			

			// Because the first check rejects both filters together, this branch only runs when no
			// hour filter was given; the date is sent trimmed and unvalidated.
			if(defectsModifiedAfterDate!=null && !("").equals(defectsModifiedAfterDate.trim()) ){
				modifiedDate=defectsModifiedAfterDate.trim();
			}
			// With neither filter the key is left out of the map entirely rather than sent as
			// null.
			if(modifiedDate!=null){
				map.put("defectsModifiedAfterDate",modifiedDate);
			}

			String output=clientRequestForRestService(connectUrl,map);

			ObjectMapper mapper=new ObjectMapper();
			allDefects=mapper.readValue(output,DefectListVO.class);

			ArrayList<Defect> defectList= new ArrayList<Defect>();
			// A null DefectListVO still returns an empty list, so callers never get null from this
			// method.
			if(allDefects!=null)
				defectList=getDefectList(allDefects);

			return defectList;
		}

		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());

		}
	}

	/**
	 * Downloads one attachment as base64 text, decodes it and writes the bytes to a file of that
	 * name in the working directory, replacing any existing file. The file is returned so the
	 * caller can read it.
	 */
	public java.io.File downloadAttachment(String workspaceName, String defectId, String attachmentName) throws MasterCraftBSException {

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");
			throwErrorIfNull(attachmentName,"Attachment Name");

			String connectUrl=getDefectManagerUrl(downloadAttachmentMethodPath);

			Map<String,Object> map=new HashMap<String, Object>();
			map.put("defectId", defectId);
			map.put("attachmentName", attachmentName);
			map.put("workspaceName", workspaceName.trim());
			// The same operation serves screenshots; true selects attachments and
			// downloadScreenshot sends false.
			map.put("attachments", true);

			String downloadedImgString=clientRequestForRestService(connectUrl,map);

			Base64 decoder = new Base64();
			// The whole reply body is taken as base64 data, so the server must return nothing but
			// the encoded bytes.
			byte[] imgBytes = decoder.decode(downloadedImgString);

			// The name is checked before anything is written; a name pointing outside the working
			// directory throws, which the catch turns into MasterCraftBSException with no file
			// created.
			java.io.File imgFile = resolveInWorkingDir(attachmentName);
			// try-with-resources closes the stream even when write fails.
			try (FileOutputStream outputStream = new FileOutputStream(imgFile)) {
				outputStream.write(imgBytes);
			}

			return imgFile;
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}

	}

	/**
	 * Mirror of downloadAttachment for screenshots, sending attachments false and writing to the
	 * screenshot's name in the working directory.
	 */
	public java.io.File downloadScreenshot(String workspaceName, String defectId, String screenshotName) throws MasterCraftBSException {

		try{
			throwErrorIfConnIdProNameNull(this.connectionId,workspaceName);
			throwErrorIfNull(defectId,"Defect Id");
			throwErrorIfNull(screenshotName,"Screenshot Name");

			String connectUrl=getDefectManagerUrl(downloadAttachmentMethodPath);

			Map<String,Object> map=new HashMap<String, Object>();
			map.put("defectId", defectId);
			map.put("attachmentName", screenshotName);
			map.put("workspaceName", workspaceName.trim());
			map.put("attachments", false);

			String downloadedImgString=clientRequestForRestService(connectUrl,map);

			Base64 decoder = new Base64();
			byte[] imgBytes = decoder.decode(downloadedImgString);

			java.io.File imgFile = resolveInWorkingDir(screenshotName);
			try (FileOutputStream outputStream = new FileOutputStream(imgFile)) {
				outputStream.write(imgBytes);
			}

			return imgFile;
		}
		catch(Exception e){
			throw new MasterCraftBSException(e.getMessage());
		}

	}

	/**
	 * Confines a file name to the current working directory. Both the directory and the name are
	 * resolved to canonical paths, which removes ".." parts and follows links. The target must lie
	 * strictly inside the directory.
	 */
	private java.io.File resolveInWorkingDir(String fileName) throws java.io.IOException {
		java.io.File baseDir = new java.io.File("").getCanonicalFile();
		java.io.File file = new java.io.File(fileName);
		java.io.File target = file.getCanonicalFile();
		// Path.startsWith compares whole path elements, so a sibling like "/work2" does not match
		// a base "/work". For example "a.png" resolves to base/a.png and passes, while "../a.png"
		// resolves to the parent and is rejected. An empty name resolves to the directory itself
		// and is also rejected.
		if (target.equals(baseDir) || !target.toPath().startsWith(baseDir.toPath())) {
			throw new IllegalArgumentException("Invalid file name: " + fileName);
		}
		// The relative File is returned, so later use resolves it against the working directory
		// again.
		return file;
	}

	/**
	 * Maps each DefectDetailsVO in a paged list into a Defect. Dates and reopen count are copied
	 * when present and each audit user only when not null. Status, severity, priority, builds,
	 * summary, comments, description, release data and the custom field map are flattened into one
	 * Field map of plain values.
	 */
	private ArrayList<Defect> getDefectList(DefectListVO defectListVO) throws Exception{

		ObjectMapper mapper=new ObjectMapper();
		ArrayList<Defect> defectList=new ArrayList<Defect>();

		Collection defList=defectListVO.getDefectList();
		if(defList!=null && !defList.isEmpty()){
			DefectDetailsVO defectDetailVO=null;
			Defect defect=null;

			for(Iterator itr=defList.iterator();itr.hasNext();){
				defectDetailVO=mapper.convertValue(itr.next(),DefectDetailsVO.class);
				defect=new Defect();
				defect.setDefectId(defectDetailVO.getDefectId());
				// The null test returns the same value either way, so null dates simply stay null
				// on the Defect.
				defect.setFixedOn(defectDetailVO.getFixedOn()!=null?defectDetailVO.getFixedOn():null);
				defect.setLastCommentedOn(defectDetailVO.getLastCommentedOn()!=null?defectDetailVO.getLastCommentedOn().toString():null);
				defect.setLastUpdatedOn(defectDetailVO.getLastUpdatedOn()!=null?defectDetailVO.getLastUpdatedOn().toString():null);
				// The reopen count is turned into text and parsed back, so any numeric type from
				// the reply becomes an Integer; a missing count stays null.
				defect.setReopenCount(defectDetailVO.getReopenCount()!=null? new Integer((defectDetailVO.getReopenCount().toString())): null);
				defect.setReportedOn(defectDetailVO.getReportedOn()!=null?defectDetailVO.getReportedOn():null);
				defect.setVerifiedOn(defectDetailVO.getVerifiedOn()!=null?defectDetailVO.getVerifiedOn():null);
				defect.setDraftFlag(defectDetailVO.getDraftFlag());

				// Each user below is built only when present, so a defect that was never fixed or
				// verified keeps null fixedBy and verifiedBy instead of an empty User.
				if(defectDetailVO.getCurrentOwner()!=null){
					User currentOwner=new User();
					currentOwner.setUserId(defectDetailVO.getCurrentOwner().getUserId());
					currentOwner.setUserName(defectDetailVO.getCurrentOwner().getName());
					defect.setCurrentOwner(currentOwner);
				}
				if(defectDetailVO.getFixedBy()!=null){
					User fixedBy=new User();
					fixedBy.setUserId(defectDetailVO.getFixedBy().getUserId());
					fixedBy.setUserName(defectDetailVO.getFixedBy().getName());
					defect.setFixedBy(fixedBy);
				}
				if(defectDetailVO.getLastCommentedBy()!=null){
					User lastCommentedBy=new User();
					lastCommentedBy.setUserId(defectDetailVO.getLastCommentedBy().getUserId());
					lastCommentedBy.setUserName(defectDetailVO.getLastCommentedBy().getName());
					defect.setLastCommentedBy(lastCommentedBy);
				}
				if(defectDetailVO.getLastUpdatedBy()!=null){
					User lastUpdatedBy=new User();
					lastUpdatedBy.setUserId(defectDetailVO.getLastUpdatedBy().getUserId());
					lastUpdatedBy.setUserName(defectDetailVO.getLastUpdatedBy().getName());
					defect.setLastUpdatedBy(lastUpdatedBy);
				}
				if(defectDetailVO.getReportedBy()!=null){
					User reportedBy=new User();
					reportedBy.setUserId(defectDetailVO.getReportedBy().getUserId());
					reportedBy.setUserName(defectDetailVO.getReportedBy().getName());
					defect.setReportedBy(reportedBy);
				}
				if(defectDetailVO.getVerifiedBy()!=null){
					User verifiedBy=new User();
					verifiedBy.setUserId(defectDetailVO.getVerifiedBy().getUserId());
					verifiedBy.setUserName(defectDetailVO.getVerifiedBy().getName());
					defect.setVerifiedBy(verifiedBy);
				}


				Map<String,Field> fieldsMap=new HashMap<String,Field>();

				// These domain objects are read without a null check further down, so the reply
				// must carry status, severity, priority and both builds for every defect.
				DomainValueVO statusVO=mapper.convertValue(defectDetailVO.getStatus(),DomainValueVO.class);
				DomainValueVO severityVO=mapper.convertValue(defectDetailVO.getSeverity(),DomainValueVO.class);
				DomainValueVO priorityVO=mapper.convertValue(defectDetailVO.getPriority(),DomainValueVO.class);
				DomainValueVO foundInBuildVO=mapper.convertValue(defectDetailVO.getFoundInBuild(),DomainValueVO.class);
				DomainValueVO fixedInBuildVO=mapper.convertValue(defectDetailVO.getFixedInBuild(),DomainValueVO.class);

				// The release hierarchy list holds the release at index i and its hierarchy at
				// index i + 1. The loop has no increment and always breaks after the first pass,
				// so only the first pair is read; for example [R1, H1] sets foundInRelease R1 and
				// foundInReleaseHierarchy H1.
				if(defectDetailVO.getFoundInReleaseHierarchy().size()!=0){

					for(int i=0;i<defectDetailVO.getFoundInReleaseHierarchy().size();){

						DomainValueVO foundInReleaseVO=mapper.convertValue(defectDetailVO.getFoundInReleaseHierarchy().get(i),DomainValueVO.class);
						DomainValueVO foundInReleaseHierarchyVO=mapper.convertValue(defectDetailVO.getFoundInReleaseHierarchy().get(i + 1),DomainValueVO.class);

						fieldsMap.put("foundInRelease", new Field(foundInReleaseVO.getDomainValue()));
						fieldsMap.put("foundInReleaseHierarchy", new Field(foundInReleaseHierarchyVO.getDomainValue()));
						break;
					}
				}
				// Same pairing as the found-in hierarchy above, read once into fixedInRelease and
				// fixedInReleaseHierarchy.
				if(defectDetailVO.getFixedInReleaseHierarchy().size()!=0){

					for(int i=0;i<defectDetailVO.getFixedInReleaseHierarchy().size();){

						DomainValueVO fixedInReleaseHierarchyVO=mapper.convertValue(defectDetailVO.getFixedInReleaseHierarchy().get(i + 1),DomainValueVO.class);
						DomainValueVO fixedInReleaseVO=mapper.convertValue(defectDetailVO.getFixedInReleaseHierarchy().get(i),DomainValueVO.class);

						fieldsMap.put("fixedInRelease", new Field(fixedInReleaseVO.getDomainValue()));
						fieldsMap.put("fixedInReleaseHierarchy", new Field(fixedInReleaseHierarchyVO.getDomainValue()));
						break;
					}

				}
				// Fixed fields are put before the custom ones, so a custom key with the same name,
				// such as "summary", replaces the value set here.
				fieldsMap.put("summary", new Field(defectDetailVO.getSummary()));
				fieldsMap.put("comments", new Field(defectDetailVO.getComments()));
				fieldsMap.put("status", new Field(statusVO.getDomainValue()));
				fieldsMap.put("severity", new Field(severityVO.getDomainValue()));
				fieldsMap.put("priority", new Field(priorityVO.getDomainValue()));
				fieldsMap.put("description", new Field(defectDetailVO.getDescription()));
				fieldsMap.put("foundInBuild", new Field(foundInBuildVO.getDomainValue()));
				fieldsMap.put("fixedInBuild", new Field(fixedInBuildVO.getDomainValue()));

				// Custom values are kept only as their toString text, and a null value becomes a
				// Field holding null rather than being skipped.
				Map defectFields=defectDetailVO.getCustomFieldDataVOMap();
				if(defectFields!=null){
					//Getting keys
					Set keysSet=defectFields.keySet();
				    Iterator iterator=keysSet.iterator();
					String key=null;
					while(iterator.hasNext()){
						key=iterator.next().toString();
						fieldsMap.put(key, new Field(defectFields.get(key)!=null?defectFields.get(key).toString():null));
					}
				}
				defect.setFieldValues(fieldsMap);
				defectList.add(defect);
			}
	    }
       return defectList;
	 }
}
