/*
 * Client-side operations for requirements and backlog items. Each operation validates its
 * arguments, packs them into a parameter map, posts that map to a
 * "requirementManagerBase/<operation>" endpoint through helpers inherited from ConnectionManager,
 * and converts the reply into this package's value objects. The isFromBacklogManager flag runs
 * through nearly every method: it picks Backlog or Requirement types and the wording of validation
 * errors, and in most methods it is also sent so the server can tell the two apart. Replies arrive
 * as loosely typed maps and lists, which Jackson's ObjectMapper converts into service-side VO
 * classes before they are copied field by field into the returned objects. Each operation rethrows
 * any failure as a MasterCraftBSException carrying only the message.
 */
package com.tcs.mc.bs;

import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.ESignature;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.RequirementBase;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.User;
import com.tcs.mc.bs.vo.backlog.Backlog;
import com.tcs.mc.bs.vo.backlog.BacklogVersion;
import com.tcs.mc.bs.vo.defect.Defect;
import com.tcs.mc.bs.vo.req.Requirement;
import com.tcs.mc.bs.vo.req.RequirementVersion;
import com.tcs.mc.bs.vo.tcase.Test;
import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.AttachmentVO;
import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.EntityCustomFieldVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.defect.DefectDetailsVO;
import com.tcs.stest.vo.req.ReqDetailsCrudVO;
import com.tcs.stest.vo.req.RequirementCrudVO;
import com.tcs.stest.vo.tcase.TestCaseVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Abstract holder of the shared requirement and backlog operations; all are protected, so callers
 * reach them through subclasses. Every request depends on connectionId and connectionUrl inherited
 * from ConnectionManager, so one of the constructors must run before any operation.
 */
public abstract class RequirementManagerBase extends ConnectionManager
{
    /**
     * Endpoint name used by getRequirementFields, kept in a field while every other operation
     * passes its endpoint name as a literal.
     */
    private String getRequirementFieldsMethodName = "getRequirementFields";
    
    /**
     * Passes server address and credentials up to ConnectionManager; any failure there surfaces as
     * MasterCraftBSException before this object exists.
     */
    protected RequirementManagerBase(String serverUrl, String userId, String pwd) throws MasterCraftBSException
    {
        super(serverUrl, userId, pwd);
    }
    
    /**
     * Builds a manager on an existing connection id for the given server, without sending
     * credentials from here.
     */
    protected RequirementManagerBase(String connectionId, String serverUrl) throws MasterCraftBSException
    {
        super(connectionId ,serverUrl);
    }
    
    /**
     * Copies the connection id and server URL from another manager, so both objects send requests
     * with the same connection id.
     */
    protected RequirementManagerBase(ConnectionManager connectionManager) throws MasterCraftBSException
    {
        super(connectionManager.getConnectionId() ,connectionManager.getServerUrl());
    }
    
    /**
     * Path segment placed between connectionUrl and the operation name; subclasses can read or
     * replace it because it is protected.
     */
    protected String requirementManagerBaseRest = "requirementManagerBase/";

    /**
     * Plain concatenation with no separator added. If connectionUrl is "X/",
     * "getRequirementDetails" becomes "X/requirementManagerBase/getRequirementDetails", so
     * connectionUrl must already end with the separator.
     */
    private String getRequirementManagerBaseUrl(String methodName)
    {
        return connectionUrl + requirementManagerBaseRest + methodName;
    }
    
    /**
     * Fetches the field definitions of a workspace, keyed by the server's field keys, for
     * requirements of one type or for backlogs. Each server entry goes through ObjectMapper into
     * CustomFieldDataVO and then through formField into a Field. It returns null, not an empty
     * map, when the server sends nothing.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Map<String,Field> getRequirementFields(String workspaceName, String requirementType, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Map<String,Field> fieldsToReturn = null;
        
        try
        {
            // Connection id and workspace are checked first, so a missing workspace fails before
            // any request is built.
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            if (!isFromBacklogManager)
            {
                // A requirement type is only required for requirements; for backlogs it is neither
                // checked nor sent, so it may be null there.
                throwErrorIfNull(requirementType, "Requirement Type");
                // Trimming here means "  Epic " and "Epic" reach the server as the same type.
                requirementType = requirementType.trim();
            }
            
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getRequirementManagerBaseUrl(getRequirementFieldsMethodName);
            
            
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            // The flag travels as a Boolean object inside the untyped map, so the server receives
            // it as a boolean value rather than text.
            map.put("isFromBacklogManager", new Boolean(isFromBacklogManager));
            if (!isFromBacklogManager)
                map.put("requirementType", requirementType);
            
            // The reply is a raw map of key to an untyped value, which the loop below converts one
            // entry at a time.
            Map fields = requestServiceAndGetResultMap(connectUrl, map);
            
            // A null or empty reply skips the loop and leaves fieldsToReturn null, which the final
            // return passes back to the caller.
            if (fields != null && !fields.isEmpty())
            {
                Set keys = fields.keySet();
                
                String key = null;
                Iterator itr = keys.iterator();
                CustomFieldDataVO fieldDataVO = null;
                Field field = null;
                fieldsToReturn = new HashMap();
                
                while (itr.hasNext())
                {
                    key = itr.next().toString();
                    // convertValue maps the generic structure the reply parsed into, such as a
                    // nested map, onto CustomFieldDataVO; an entry that does not fit raises an
                    // exception, which the catch below wraps.
                    fieldDataVO = mapper.convertValue(fields.get(key), CustomFieldDataVO.class);
                    
                    field = formField(fieldDataVO);
                    fieldsToReturn.put(key, field);
                }
                
                // Returning inside the branch gives the same result as the final return; both hand
                // back the filled map.
                return fieldsToReturn;
                
            }
        }
        catch(Exception e)
        {
            // Only the message survives. The exception type and stack trace are dropped, and a
            // null message gives a MasterCraftBSException with a null message.
            throw new MasterCraftBSException(e.getMessage());
        }
        return fieldsToReturn;
        
    }

    
    /**
     * Loads one item and builds a Backlog or a Requirement from a flat reply map. Known keys are
     * removed from the map as they are read, and everything left afterwards is treated as a custom
     * field, so the removals must all come before the loop at the end.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected RequirementBase getRequirementDetails(String workspaceName, String reqId, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        RequirementBase requirementBase = null;
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, isFromBacklogManager ? "Backlog Id" : "Req Id");

            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getRequirementManagerBaseUrl("getRequirementDetails" );
            
            
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("isFromBacklogManager", new Boolean(isFromBacklogManager));
            map.put("reqId", reqId);
                        
            // A null reply makes the first remove below throw NullPointerException, which the
            // catch turns into a MasterCraftBSException.
            Map fields = requestServiceAndGetResultMap(connectUrl, map);
            
            // The flag decides the concrete type. Backlogs only read "backlogId", while
            // requirements also read a version number and the draft and signed flags.
            if (isFromBacklogManager)
            {
                Backlog backlog = new Backlog();
                // remove rather than get, so this key is not later mistaken for a custom field.
                // Every header key read below follows the same rule.
                backlog.setBacklogId((String)fields.remove("backlogId"));
                requirementBase = backlog;
            }
            else
            {
                Requirement requirement = new Requirement();
                requirement.setReqId((String)fields.remove("reqId"));
                requirement.setRevisionNo((String)fields.remove("versionNo"));
                // Boolean(String) is true only for "true" in any letter case. "TRUE" gives true,
                // while "yes", "1" or a missing key (null) give false.
                requirement.setDraft(new Boolean((String)fields.remove("isDraft")));
                requirement.setSigned(new Boolean((String)fields.remove("isSigned")));
                requirementBase = requirement;
            }
            
            // Comments and the audit values below are shared by both types, so they are set on the
            // common RequirementBase.
            requirementBase.setComments((String)fields.remove("comments"));
            
            User checkedInBy = new User();
            checkedInBy.setUserId((String)fields.remove("checkedInByUserId"));
            checkedInBy.setUserName((String)fields.remove("checkedInByUserName"));
            // A User is attached only when its id or its name holds more than whitespace. If both
            // are missing or blank, checkedInBy stays unset rather than holding an empty User; the
            // next three blocks follow the same rule.
            if ((checkedInBy.getUserId() != null && !checkedInBy.getUserId().trim().isEmpty()) || (checkedInBy.getUserName() != null && !checkedInBy.getUserName().trim().isEmpty()))
                requirementBase.setCheckedInBy(checkedInBy);
            
            requirementBase.setCheckedInTime((String)fields.remove("checkedInTime"));
            requirementBase.setBaselined(new Boolean((String)fields.remove("isBaselined")));
            
            User createdBy = new User();
            createdBy.setUserId((String)fields.remove("createdByUserId"));
            createdBy.setUserName((String)fields.remove("createdByUserName"));            
            if ((createdBy.getUserId() != null && !createdBy.getUserId().trim().isEmpty()) || (createdBy.getUserName() != null && !createdBy.getUserName().trim().isEmpty()))
                requirementBase.setCreatedBy(createdBy);
            
            requirementBase.setCreatedOn((String)fields.remove("createdOn"));
            
            User lastUpdatedBy = new User();
            lastUpdatedBy.setUserId((String)fields.remove("lastUpdatedByUserId"));
            lastUpdatedBy.setUserName((String)fields.remove("lastUpdatedByUserName"));
            if ((lastUpdatedBy.getUserId() != null && !lastUpdatedBy.getUserId().trim().isEmpty()) || (lastUpdatedBy.getUserName() != null && !lastUpdatedBy.getUserName().trim().isEmpty()))
                requirementBase.setLastUpdatedBy(lastUpdatedBy);
            
            requirementBase.setLastUpdatedOn((String)fields.remove("lastUpdatedOn"));
                        
            User checkedOutBy = new User();
            checkedOutBy.setUserId((String)fields.remove("lockedByUserId"));
            checkedOutBy.setUserName((String)fields.remove("lockedByUserName"));
            // Any non-blank lock owner marks the item as checked out by another user. Whether the
            // current user holds the lock comes separately from "isLockedByMe" just below, so both
            // flags can be true at once.
            if ((checkedOutBy.getUserId() != null && !checkedOutBy.getUserId().trim().isEmpty()) || (checkedOutBy.getUserName() != null && !checkedOutBy.getUserName().trim().isEmpty()))
            {
                requirementBase.setCheckedOutBy(checkedOutBy);
                requirementBase.setCheckedOutByOther(true);
            }
            // Read after the lock-owner block, and removed like the others so it does not end up
            // among the custom fields.
            requirementBase.setCheckedOutByMe(new Boolean((String)fields.remove("isLockedByMe")));
            
            // Only unknown keys remain at this point. A reply with no extra keys yields an empty
            // field map, not null.
            Set keysSet = fields.keySet();            
        
            Iterator itr = keysSet.iterator();
            
            Field field = null;
            
            String key = null;            
            
            Map<String, Field> fieldValues = new HashMap<String, Field>();
            CustomFieldDataVO fieldDataVO = null;
            
            // the remaining entries are the field values
            while (itr.hasNext())
            {                            
                key = (String)itr.next();                
                // Keys are cast to String here, unlike getRequirementFields, which uses toString;
                // a non-String key would raise ClassCastException and be wrapped.
                fieldDataVO = mapper.convertValue(fields.get(key), CustomFieldDataVO.class);
                
                field = formField(fieldDataVO);
                fieldValues.put(key, field);
            }

            //setting the fields to requirementVO
            requirementBase.setFieldValues(fieldValues);
        }
        catch(Exception e)
        {
            // Conversion or casting failures, such as a header value that is not a String, end up
            // here as a MasterCraftBSException.
            throw new MasterCraftBSException(e.getMessage());
        }
        
        return requirementBase;
    }
    
    
    /**
     * Creates a requirement in a folder, a top-level backlog, or a child backlog under a parent.
     * The caller's Field map is converted entry by entry with formCustomFieldDataVO and sent
     * together with the location arguments. The reply is reduced to a Status holding the success
     * flag and the server's message.
     */
    protected Status addRequirement(String workspaceName, String folderPath, RequirementBase oRequirementBase, boolean isFromBacklogManager, boolean isChildBacklogCreation, String parentBlogId) throws MasterCraftBSException
    {
        Status status = null;
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            Map<String, Field> fieldValues = null;
            
            // The label is only text for the error, for example "Backlog Value Object" when the
            // flag is set.
            throwErrorIfNull(oRequirementBase,(isFromBacklogManager == true ? "Backlog" : "Requirement") + " Value Object");
            
            if (isFromBacklogManager)
            {
                // A parent backlog id is required only when both the backlog flag and the child
                // flag are set; for other calls it is ignored.
                if (isChildBacklogCreation)
                {
                    throwErrorIfNull(parentBlogId, "Parent Backlog Id");
                }
                // The cast trusts the flag. Passing a Requirement with the backlog flag set fails
                // with ClassCastException, which the catch wraps.
                Backlog oBacklog = (Backlog)oRequirementBase;
                fieldValues = oBacklog.getFieldValues() ;
            }
            else
            {
                // A folder path is required only for requirements; for backlogs it is still sent
                // but not checked.
                throwErrorIfNull(folderPath, "Folder Path");
                Requirement oRequirement = (Requirement)oRequirementBase;
                fieldValues = oRequirement.getFieldValues() ;
            }
            
            // The field map is required for both types, though an empty map passes this check and
            // is sent as an empty customFieldDataVOMap.
            throwErrorIfNull(fieldValues, (isFromBacklogManager == true ? "Backlog" : "Requirement") + " Field Values");
            
            Field field=null;
            Set keySet = fieldValues.keySet();
            Iterator itr = keySet.iterator();
            String key = null;
            CustomFieldDataVO customFieldDataVO = null;
            Map customFieldDataVOMap = new HashMap();
            // Keys are kept as given, so the server receives the same key set the caller put in
            // the Field map.
            while(itr.hasNext())
            {
                key = itr.next().toString();
                field=fieldValues.get(key);

                customFieldDataVO = formCustomFieldDataVO(field);
                customFieldDataVOMap.put(key,customFieldDataVO);
            }
            
            String connectUrl = getRequirementManagerBaseUrl("addRequirement");
            Map map = new HashMap();
            map.put("workspaceName",workspaceName);
            map.put("folderPath",folderPath);
            map.put("customFieldDataVOMap",customFieldDataVOMap);
            map.put("isFromBacklogManager",new Boolean(isFromBacklogManager));
            map.put("isChildBacklogCreation",new Boolean(isChildBacklogCreation));
            // The parent id is trimmed and sent only for non-blank child-backlog calls. A parent
            // id of "  B7 " reaches the server as "B7", and a blank one is left out.
            if (isFromBacklogManager && isChildBacklogCreation && (parentBlogId != null && !"".equals(parentBlogId.trim())))
                map.put("parentBlogId",parentBlogId.trim());
            
            // Unlike the Map-returning helper, this one yields a StatusVO, whose success flag and
            // message are copied below.
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());


            // The list always has exactly one element, even when the server's message is null.
            List<String> msgs = new ArrayList();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
                        
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        
        return status;
        
    }

    
    /**
     * Saves new field values for an existing item. The id comes from the value object itself,
     * backlogId for a Backlog and reqId for a Requirement, rather than from a separate argument.
     * Field conversion and the Status shape match addRequirement.
     */
    protected Status updateRequirement(String workspaceName, RequirementBase oRequirementBase, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        String reqId = null;
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);

            Map<String, Field> fieldValues = null;
            
            throwErrorIfNull(oRequirementBase,(isFromBacklogManager == true ? "Backlog" : "Requirement") + " Value Object");
            
            // As in addRequirement, the flag decides the cast, and a mismatched object raises
            // ClassCastException.
            if (isFromBacklogManager)
            {
                Backlog oBacklog = (Backlog)oRequirementBase;
                reqId = oBacklog.getBacklogId();
                fieldValues = oBacklog.getFieldValues() ;   
            }
            else
            {
                Requirement oRequirement = (Requirement)oRequirementBase;
                reqId = oRequirement.getReqId();
                fieldValues = oRequirement.getFieldValues() ;
            }
            // Both the id and the field map must be present before anything is sent; the id is
            // sent untrimmed.
            throwErrorIfNull(reqId, (isFromBacklogManager == true ? "Backlog" : "Requirement") + " Id");
            throwErrorIfNull(fieldValues, (isFromBacklogManager == true ? "Backlog" : "Requirement") + " Field Values");

            Field field=null;
            Set keySet = fieldValues.keySet();
            Iterator itr = keySet.iterator();
            String key = null;
            CustomFieldDataVO customFieldDataVO = null;
            Map customFieldDataVOMap = new HashMap();
            // Each Field goes through the same formCustomFieldDataVO conversion as in
            // addRequirement, so both methods send field data in one shape.
            while(itr.hasNext())
            {
                key = itr.next().toString();
                field=fieldValues.get(key);

                customFieldDataVO = formCustomFieldDataVO(field);
                customFieldDataVOMap.put(key,customFieldDataVO);
            }
            
            String connectUrl = getRequirementManagerBaseUrl("updateRequirement");
            Map map = new HashMap();
            map.put("workspaceName",workspaceName);
            map.put("reqId",reqId);
            map.put("customFieldDataVOMap",customFieldDataVOMap);
            // The boolean is autoboxed here, which sends the same value as the explicit new
            // Boolean used elsewhere.
            map.put("isFromBacklogManager",isFromBacklogManager);
            
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            
            List<String> msgs = new ArrayList();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        
        return status;
        
    }

    
    /**
     * Removes a requirement or backlog by id and returns a one-message Status.
     */
    protected Status deleteRequirement(String workspaceName, String reqId, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            
            String connectUrl = getRequirementManagerBaseUrl("deleteRequirement");
            
            Map map = new HashMap();
            // The workspace travels under the key "projectName" for this endpoint, while the other
            // operations use "workspaceName".
            map.put("projectName",workspaceName);
            map.put("reqId", reqId);
            map.put("isFromBacklogManager",isFromBacklogManager);
            
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            
            List<String> msgs = new ArrayList();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());            
        }
        
        return status;
    }

    /**
     * Locks an item for editing. Unlike delete, the returned Status also carries the entity id
     * reported by the server.
     */
    protected Status checkOutRequirement(String workspaceName, String reqId, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            
            String connectUrl = getRequirementManagerBaseUrl("checkOutRequirement");
            
            Map map = new HashMap();
            map.put("workspaceName",workspaceName);
            map.put("reqId",reqId);
            map.put("isFromBacklogManager", isFromBacklogManager);
            
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            // The id is copied before the success flag, so callers can read it from Status whether
            // or not the call succeeded.
            status.setId(statusVO.getEntityId());
            status.setSuccess(statusVO.isSuccessful());

            List<String> msgs = new ArrayList();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());            
        }
        
        return status;
    }

    
    /**
     * Releases a lock and records a check-in comment, wrapping the request in RequirementCrudVO
     * and ReqDetailsCrudVO. An e-signature is attached only for requirements.
     */
    protected Status checkInRequirement(String workspaceName, String reqId, String comments, ESignature oEsignature, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            
            RequirementCrudVO requirementCrudVO = new RequirementCrudVO();
            ReqDetailsCrudVO reqDetailsCrudVO = new ReqDetailsCrudVO();
            // A null comment becomes an empty string, and a present one is trimmed, so the server
            // never receives a null comment.
            reqDetailsCrudVO.setComments((comments != null ? comments.trim() : ""));
            requirementCrudVO.setReqId(reqId.trim());
            requirementCrudVO.setReqDetails(reqDetailsCrudVO);
            requirementCrudVO.setFromBacklogModule(isFromBacklogManager);
            
            // Backlogs never carry a signature, whatever oEsignature holds.
            if (!isFromBacklogManager)
            {
                // Both user id and password must hold more than whitespace. Otherwise no signer is
                // attached and the check-in goes ahead unsigned, with no error raised here.
                if (oEsignature != null && oEsignature.getUserId() != null && !oEsignature.getUserId().trim().isEmpty() && oEsignature.getPwd() != null && !oEsignature.getPwd().trim().isEmpty())
                {
                    AppUserVO appUserVO = new AppUserVO();
                    appUserVO.setUserId(oEsignature.getUserId());
                    appUserVO.setPassword(oEsignature.getPwd());
                    requirementCrudVO.setSignedUserVO(appUserVO);
                }
            }
            String connectUrl = getRequirementManagerBaseUrl("checkInRequirement");
            
            Map map = new HashMap();
            map.put("workspaceName",workspaceName);
            // The whole CRUD object goes into the map as one value, and the flag is sent both
            // inside it and as a separate key.
            map.put("requirementCrudVO", requirementCrudVO);
            map.put("isFromBacklogManager", isFromBacklogManager);
            
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setId(statusVO.getEntityId());
            status.setSuccess(statusVO.isSuccessful());

            List<String> msgs = new ArrayList();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }

        return status;
    }
    
    
    /**
     * Moves an item to a new workflow status, sending the trimmed status text as a DomainValueVO
     * along with a comment and an optional e-signature. The request shape and the Status built
     * from the reply match checkInRequirement.
     */
    protected Status changeRequirementStatus(String workspaceName, String reqId, String newStatus, String comments, ESignature oEsignature, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status statusObj = null;
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            throwErrorIfNull(newStatus, "New Status");
            
            RequirementCrudVO requirementCrudVO = new RequirementCrudVO();
            ReqDetailsCrudVO reqDetailsCrudVO = new ReqDetailsCrudVO();
            reqDetailsCrudVO.setComments((comments != null ? comments.trim() : ""));
            // Only the domain value is filled, so the status is identified by its text alone, for
            // example "Approved".
            DomainValueVO status = new DomainValueVO();
            status.setDomainValue(newStatus.trim());
            reqDetailsCrudVO.setStatus(status);
            requirementCrudVO.setReqId(reqId.trim());
            requirementCrudVO.setReqDetails(reqDetailsCrudVO);
            requirementCrudVO.setFromBacklogModule(isFromBacklogManager);
            
            // Signing rules match checkInRequirement: requirements only, with both credentials
            // non-blank.
            if (!isFromBacklogManager)
            {
                if (oEsignature != null && oEsignature.getUserId() != null && !oEsignature.getUserId().trim().isEmpty() && oEsignature.getPwd() != null && !oEsignature.getPwd().trim().isEmpty())
                {
                    AppUserVO appUserVO = new AppUserVO();
                    appUserVO.setUserId(oEsignature.getUserId());
                    appUserVO.setPassword(oEsignature.getPwd());
                    requirementCrudVO.setSignedUserVO(appUserVO);
                }
            }
            
            String connectUrl = getRequirementManagerBaseUrl("changeRequirementStatus");
            Map map = new HashMap();
            map.put("workspaceName",workspaceName);
            map.put("requirementCrudVO", requirementCrudVO);
            // This endpoint receives the flag under "isFromBacklogModule", not
            // "isFromBacklogManager".
            map.put("isFromBacklogModule", isFromBacklogManager);
                        
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            statusObj = new Status();
            statusObj.setId(statusVO.getEntityId());
            statusObj.setSuccess(statusVO.isSuccessful());
            
            List<String> msgs = new ArrayList();
            msgs.add(statusVO.getMessage());
            statusObj.setMessages(msgs);
            
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        
        return statusObj;
    }
    
    
    
    /**
     * Uploads files to an item through the shared "addAttachments" endpoint with screenShots set
     * to false. The structure of attachmentMap is not interpreted here; it is forwarded as given.
     */
    protected Status addAttachments(String workspaceName, String reqId, HashMap<String, String> attachmentMap, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            // This check throws directly instead of going through throwErrorIfNull, but the catch
            // still turns it into a MasterCraftBSException.
            if (attachmentMap == null || attachmentMap.isEmpty())
                throw new IllegalArgumentException("attachmentMap must not be null or empty");
            
            Map map = new HashMap();
            map.put("workspaceName",workspaceName);
            map.put("reqId", reqId);
            map.put("attachmentMap", attachmentMap);
            // This flag is the only thing in the request that separates plain attachments from
            // screenshots on the shared endpoint.
            map.put("screenShots", false);
            map.put("isFromBacklogManager", new Boolean(isFromBacklogManager));
            
            String connectUrl = getRequirementManagerBaseUrl("addAttachments");
            
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            // Only the success flag is copied; the returned Status has no messages and no id.
            status.setSuccess(statusVO.getSuccess());
            
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        return status;    
    }
    
    /**
     * Same request as addAttachments, except screenShots is true, so the server files the entries
     * as screenshots.
     */
    protected Status addScreenshots(String workspaceName, String reqId, HashMap<String, String> screenshotMap, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            if (screenshotMap == null || screenshotMap.isEmpty())
                throw new IllegalArgumentException("screenshotMap must not be null or empty");
            
            Map map = new HashMap();
            map.put("workspaceName",workspaceName);
            map.put("reqId", reqId);
            // The map key stays "attachmentMap" even for screenshots, because both methods post to
            // the same endpoint.
            map.put("screenShots", true);
            
            map.put("attachmentMap", screenshotMap);
            map.put("isFromBacklogManager", new Boolean(isFromBacklogManager));
            
            String connectUrl = getRequirementManagerBaseUrl("addAttachments");
            
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.getSuccess());
            
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        return status;    
    }
    
    
    /**
     * Lists the plain attachments of an item. It returns an empty list rather than null when there
     * are none.
     */
    protected List<Attachment> getAttachmentDetails(String workspaceName, String reqId, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        List<Attachment> attachments = new ArrayList<Attachment>();
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            
            // The backlog flag only chooses the error label here; it is not sent with this
            // request.
            Map map = new HashMap();
            map.put("workspaceName",workspaceName);
            map.put("reqId", reqId);
            // false selects attachments; getScreenShotDetails sends true to the same endpoint.
            map.put("screenShots", false);

            String connectUrl = getRequirementManagerBaseUrl("getAttachmentDetails");
            
            Collection<AttachmentVO> attachmentsList = requestServiceAndGetList(connectUrl, map);
            
            ObjectMapper mapper = new ObjectMapper();
            
            // A null or empty reply leaves the pre-built empty list untouched.
            if (attachmentsList != null && !attachmentsList.isEmpty())
            {
                AttachmentVO attachmentVO = null;
                Attachment attachment = null;
                User user = null;
                    
                Iterator itr = attachmentsList.iterator();
                    
                while(itr.hasNext())
                {
                    // Elements arrive untyped despite the declared generic type, so each one is
                    // converted explicitly before its getters are used.
                    attachmentVO = mapper.convertValue(itr.next(), AttachmentVO.class);
                    
                    attachment = new Attachment();
                    attachment.setName(attachmentVO.getAttachmentName());
                    // Set from the request type rather than read from the reply.
                    attachment.setScreenShot(false);
                    user = new User();
                    user.setUserId(attachmentVO.getUploadedBy());
                    user.setUserName(attachmentVO.getUploadedByUserName());
                    attachment.setUploadedBy(user);
                    attachment.setUploadedOn(attachmentVO.getUploadedOnStr());
                    
                    attachments.add(attachment);
                }

            }
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        // Callers can iterate the result without a null check.
        return attachments;
    }    
    
    
    /**
     * Mirror of getAttachmentDetails that requests screenshots and marks each returned Attachment
     * as a screenshot.
     */
    protected List<Attachment> getScreenShotDetails(String workspaceName, String reqId, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        List<Attachment> attachments = new ArrayList<Attachment>();
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            
            Map map = new HashMap();
            map.put("workspaceName",workspaceName);
            map.put("reqId", reqId);
            // true selects screenshots on the shared "getAttachmentDetails" endpoint.
            map.put("screenShots", true);
                        
            String connectUrl = getRequirementManagerBaseUrl("getAttachmentDetails");
            
            Collection<AttachmentVO> attachmentsList = requestServiceAndGetList(connectUrl, map);
            
            ObjectMapper mapper = new ObjectMapper();
            
            if (attachmentsList != null && !attachmentsList.isEmpty())
            {
                AttachmentVO attachmentVO = null;
                Attachment attachment = null;
                User user = null;
                
                Iterator itr = attachmentsList.iterator();
                
                while(itr.hasNext())
                {
                  attachmentVO = mapper.convertValue(itr.next(), AttachmentVO.class);
                  attachment = new Attachment();
                  attachment.setName(attachmentVO.getAttachmentName());
                  // The flag is always true here, matching the request made above.
                  attachment.setScreenShot(true);
                  user = new User();
                  user.setUserId(attachmentVO.getUploadedBy());
                  user.setUserName(attachmentVO.getUploadedByUserName());
                  attachment.setUploadedBy(user);
                  attachment.setUploadedOn(attachmentVO.getUploadedOnStr());

                  attachments.add(attachment);
                }
            }

        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        return attachments;
    }    
    
    /**
     * Returns one page of defects linked to an item. Each defect's fixed columns and custom fields
     * are flattened into a single Field map keyed by name. An empty or missing reply gives an
     * empty list.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected List<Defect> getLinkedDefects(String workspaceName, String reqId, boolean isFromBacklogManager, int startIndex, int pageSize) throws MasterCraftBSException
    {
        List<Defect> defectList = new ArrayList<Defect>();
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog" : "Requirement") + " Id");
            // Paging arguments are checked before the request; their allowed range is decided by
            // validateStartIndexAndPageSize.
            validateStartIndexAndPageSize(startIndex, pageSize);

            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getRequirementManagerBaseUrl("getLinkedDefects");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("reqId", reqId);
            map.put("isFromBacklogManager", isFromBacklogManager);
            // startIndex and pageSize are forwarded unchanged, so paging is done by the server.
            map.put("startIndex", startIndex);
            map.put("pageSize", pageSize);
            
            Collection defectListVOs=requestServiceAndGetList(connectUrl, map);
            
            DefectDetailsVO defectDetailsVO = null;
            if(defectListVOs != null && !defectListVOs.isEmpty())
            {
                Iterator itr=defectListVOs.iterator();
                Defect defect = null;
                
                Map<String, Field> fieldValues = new HashMap<String, Field>();
                
                while(itr.hasNext())
                {
                    // A fresh map per defect keeps one defect's values from leaking into the next;
                    // the map created before the loop is never used.
                    fieldValues = new HashMap<String, Field>();
                    
                    defectDetailsVO = mapper.convertValue(itr.next(), DefectDetailsVO.class);
                    defect = new Defect();
                    defect.setDefectId(defectDetailsVO.getDefectId());
                    
                    fieldValues.put("summary", new Field(defectDetailsVO.getSummary()));
                    // Status, priority, severity and both user objects are dereferenced without
                    // null checks, so a defect missing any of them aborts the whole call with a
                    // wrapped NullPointerException.
                    fieldValues.put("status", new Field(defectDetailsVO.getStatus().getDomainValue()));
                    fieldValues.put("priority", new Field(defectDetailsVO.getPriority().getDomainValue()));
                    fieldValues.put("severity", new Field(defectDetailsVO.getSeverity().getDomainValue()));
                    
                    fieldValues.put("description", new Field(defectDetailsVO.getDescription()));
                    fieldValues.put("comments", new Field(defectDetailsVO.getComments()));
                    
                    // Custom fields are added to this same map object after it is passed to the
                    // defect.
                    defect.setFieldValues(fieldValues);
                    
                    defect.setReportedOn(defectDetailsVO.getReportedOn());
                    defect.setLastUpdatedOn(defectDetailsVO.getLastUpdatedOnStr());

                    User reportedBy = new User();                    
                    reportedBy.setUserId(defectDetailsVO.getReportedBy().getUserId());
                    reportedBy.setUserName(defectDetailsVO.getReportedBy().getName());
                    defect.setReportedBy(reportedBy);

                    User lastUpdatedBy = new User();
                    lastUpdatedBy.setUserId(defectDetailsVO.getLastUpdatedBy().getUserId());
                    lastUpdatedBy.setUserName(defectDetailsVO.getLastUpdatedBy().getName());
                    defect.setLastUpdatedBy(lastUpdatedBy);
                    
                    // Custom field values are turned into text with toString rather than converted
                    // to CustomFieldDataVO, so a nested value becomes its string form.
                    Map customFields = defectDetailsVO.getCustomFieldDataVOMap();
                    
                    if (customFields != null && !customFields.isEmpty())
                    {
                        Set keysSet = customFields.keySet();
                        
                        Iterator iterator = keysSet.iterator();

                        String key = null;                        
                        
                        while (iterator.hasNext())
                        {
                            key = iterator.next().toString();
                            // A null value is kept as a Field holding null instead of being
                            // skipped. A custom key equal to a fixed name such as "summary"
                            // replaces the fixed value.
                            fieldValues.put(key, new Field(customFields.get(key) != null ? customFields.get(key).toString() : null));                            
                        }
                    }
                    
                    defectList.add(defect);
                }
            }
            
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        return defectList;
        
    }
    
    
    /**
     * Links existing defects to an item after rejecting null and repeated ids. The reply becomes a
     * one-message Status.
     */
    protected Status linkDefects(String workspaceName, String reqId, String[] defectIds, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Requirement Id"));
            throwErrorIfNull(defectIds, "Defect Ids");
            
            ArrayList<String> defectIdList = new ArrayList<String>();
            // Each element is checked in order, so the first null entry stops the call and its
            // index appears in the message, for example "defectIds[2]".
            for (int i=0;i<defectIds.length;i++)
            {
                throwErrorIfNull(defectIds[i], "defectIds[" + i + "]");
                
                // Duplicates are compared after trimming, so "D1" and " D1 " count as the same id
                // and the call fails before any request is sent.
                if (defectIdList.contains(defectIds[i].trim()))
                    throw new Exception("duplicate Defect Id '" + defectIds[i].trim() + "' found.");
                else
                    defectIdList.add(defectIds[i].trim());
            }
            
            String connectUrl = getRequirementManagerBaseUrl("linkDefects");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("reqId", reqId);
            map.put("isFromBacklogManager", isFromBacklogManager);
            // defectIdList serves only the duplicate check; the request carries the caller's array
            // as given.
            map.put("defectIds", defectIds);
            
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());

            List<String> msgs = new ArrayList();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }        
        return status;        
    }

    
    /**
     * Unlinks defects from an item, with the same null and duplicate checks as linkDefects.
     */
    protected Status deleteLinkedDefects(String workspaceName, String reqId, String[] defectIds, boolean isFromBacklogManager) throws MasterCraftBSException
    {
        Status status = null;
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId, (isFromBacklogManager ? "Backlog Id" : "Requirement Id"));
            throwErrorIfNull(defectIds, "Defects Ids");
            
            // Ids are trimmed for the duplicate check only, so untrimmed ids reach the server.
            ArrayList<String> defectIdList = new ArrayList<String>();
            for (int i=0;i<defectIds.length;i++)
            {
                throwErrorIfNull(defectIds[i], "defectIds[" + i + "]");
                
                if (defectIdList.contains(defectIds[i].trim()))
                    throw new Exception("duplicate Defect Id '" + defectIds[i].trim() + "' found.");
                else
                    defectIdList.add(defectIds[i].trim());
            }
            
            String connectUrl = getRequirementManagerBaseUrl("deleteLinkedDefects");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("reqId", reqId);
            map.put("defectIds", defectIds);
            map.put("isFromBacklogManager", isFromBacklogManager);
            
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());

            List<String> msgs = new ArrayList();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        return status;
    }        
    
    
    /**
     * Adds or removes test coverage for an item, with isDeleteCoverage choosing which. One
     * endpoint handles both directions.
     */
    protected Status addOrDeleteTestCoverage(String workspaceName,String reqId,String[] testIds,boolean isFromBacklogManager, boolean isDeleteCoverage) throws MasterCraftBSException
    {
        Status status = null;
        
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId,  (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            throwErrorIfNull(testIds,  "Test Ids");
            
            // Unlike the defect methods, the trimmed and de-duplicated list is what gets sent.
            ArrayList<String> testList = new ArrayList();
            
            for(int i=0; i< testIds.length; i++)
            {
                throwErrorIfNull(testIds[i], "testIds["+i+"]");
                
                // A repeat such as "T1" after " T1" fails the whole call before the request.
                if(testList.contains(testIds[i].trim()))
                    throw new Exception("duplicate Test Id '"+testIds[i].trim() +"' found.");
                testList.add(testIds[i].trim());
            }
            
            ObjectMapper mapper = new ObjectMapper();
            
            String connectUrl = getRequirementManagerBaseUrl("addOrDeleteTestCoverage");
            
            Map map = new HashMap();
            // Workspace and id are trimmed for this endpoint, while most other operations send
            // them as given.
            map.put("workspaceName", workspaceName.trim());
            map.put("reqId", reqId.trim());
            map.put("testList", testList);
            map.put("isFromBacklogManager",isFromBacklogManager);
            // false adds the listed tests as coverage and true removes them.
            map.put("isDeleteCoverage",isDeleteCoverage);
            
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());

            List<String> msgs = new ArrayList();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            
            
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        return status;
    }
    
    
    /**
     * Lists the tests covering an item. Each test's fixed attributes, active custom fields and
     * deleted custom fields are merged into one Field map. It returns null, not an empty list,
     * when the server reports no coverage.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected ArrayList<Test> getTestCoverage(String workspaceName,String reqId,boolean isFromBacklogManager) throws MasterCraftBSException
    {
        ArrayList<Test> tests = null;
        List testCaseVOList = null;
        TestCaseVO testCaseVO = null;
        try
        {
            throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            throwErrorIfNull(reqId,  (isFromBacklogManager ? "Backlog Id" : "Req Id"));
            
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getRequirementManagerBaseUrl("getTestCoverage");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName.trim() );
            map.put("reqId", reqId.trim());
            map.put("isFromBacklogManager",isFromBacklogManager);
            
            testCaseVOList = requestServiceAndGetList(connectUrl, map);
            
            // tests is created only inside this branch, which is why an empty reply returns null.
            if(testCaseVOList != null && !testCaseVOList.isEmpty())
            {
                tests = new ArrayList<Test>();
                Test test = null;
                int length = testCaseVOList.size(); 
                for(int i=0;i<length;i++)
                {
                    // List elements and every nested object below arrive untyped, so each is
                    // converted separately with convertValue before its getters are used.
                    testCaseVO = mapper.convertValue(testCaseVOList.get(i), TestCaseVO.class);
                    
                    // A missing status, case type, priority, type, automation type or creator
                    // makes the matching getDomainValue or getter call throw, and the whole call
                    // fails wrapped.
                    DomainValueVO statusVO = mapper.convertValue(testCaseVO.getStatus(), DomainValueVO.class);
                    DomainValueVO caseTypeVO = mapper.convertValue(testCaseVO.getCaseType(), DomainValueVO.class);
                    
                    DomainValueVO priorityVO = mapper.convertValue(testCaseVO.getCasePriority(), DomainValueVO.class);
                    DomainValueVO typeVO = mapper.convertValue(testCaseVO.getType(), DomainValueVO.class);
                    DomainValueVO autoTypeVO = mapper.convertValue(testCaseVO.getAutoType(), DomainValueVO.class);
                     
                    AppUserVO createdByVO = mapper.convertValue(testCaseVO.getCreatedByVO(), AppUserVO.class);

                    test = new Test();
                    test.setCaseId(testCaseVO.getCaseId());
                    
                    Map<String, Field> fieldValues = new HashMap<String, Field>();
                    
                    fieldValues.put("name", new Field(testCaseVO.getName()));
                    fieldValues.put("status", new Field(statusVO.getDomainValue()));
                    fieldValues.put("runMode", new Field(caseTypeVO.getDomainValue()));
                    
                    fieldValues.put("priority", new Field(priorityVO.getDomainValue()));
                    fieldValues.put("testType", new Field(typeVO.getDomainValue()));
                    fieldValues.put("automationEngine", new Field(autoTypeVO.getDomainValue()));
                    
                    User linkedBy = new User();
                    linkedBy.setUserId(createdByVO.getUserId());
                    linkedBy.setUserName(createdByVO.getName());
                    
                    test.setLinkedBy(linkedBy);
                    test.setLinkedOn(testCaseVO.getCreatedOnFormattedStr());
                    
                    // A test without custom-field data makes the map access below throw
                    // NullPointerException, which aborts the listing.
                    EntityCustomFieldVO entityCustomFieldVO = mapper.convertValue(testCaseVO.getEntityCustomFieldVO(), EntityCustomFieldVO.class);
                    
                    Map customFieldDataVOMap = entityCustomFieldVO.getCustomFieldDataVOMap();
                    Iterator iter = customFieldDataVOMap.keySet().iterator();
                    CustomFieldDataVO customFieldDataVO = null;                    
                    // Custom fields are keyed by their field name rather than by the reply's map
                    // key, so a name such as "name" or "status" overwrites the fixed value stored
                    // above.
                    while(iter.hasNext())
                    {
                        customFieldDataVO = mapper.convertValue(customFieldDataVOMap.get(iter.next()), CustomFieldDataVO.class);
                        fieldValues.put(customFieldDataVO.getFieldName(),new Field(customFieldDataVO.getDomainValue()));
                    }
                    
                    // Deleted custom fields are merged after the active ones, so when both hold
                    // the same field name the deleted value wins.
                    customFieldDataVOMap = entityCustomFieldVO.getDeletedCustomFieldDataVOMap();
                    iter = customFieldDataVOMap.keySet().iterator();
                    while(iter.hasNext())
                    {
                        customFieldDataVO = mapper.convertValue(customFieldDataVOMap.get(iter.next()), CustomFieldDataVO.class);
                        fieldValues.put(customFieldDataVO.getFieldName(), new Field(customFieldDataVO.getDomainValue()));                        
                    }                                        

                    test.setFieldValues(fieldValues);
                    
                    tests.add(test);
                }
            }
            
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
        }
        // Null signals no coverage, so callers must check before iterating.
        return tests;
    }
    
    /**
     * Returns the version history of an item as BacklogVersion objects for backlogs or
     * RequirementVersion objects for requirements, converting each element from ReqDetailsCrudVO.
     * It returns null when the server sends no history. The raw List return type reflects that its
     * element type depends on the flag.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected List getRevisionHistory(String workspaceName, String reqId,boolean isFromBacklogManager) throws MasterCraftBSException
    {
        List revisionHistory = null;
        List versionHistoryList=null;
                
        try
        {
           throwErrorIfConnIdProNameNull(connectionId, workspaceName);
           throwErrorIfNull(reqId,  "Backlog Id");

           // The flag is not sent; the server gets only workspace and id, and the flag only
           // chooses how the reply is mapped.
           Map map = new HashMap();
           map.put("workspaceName", workspaceName);
           map.put("reqId", reqId);
           
           String connectUrl = getRequirementManagerBaseUrl("getRevisionHistory");
           versionHistoryList=requestServiceAndGetList(connectUrl,map);
           
           ObjectMapper mapper = new ObjectMapper();
           
           // revisionHistory stays null for a null or empty reply and is returned that way at the
           // end.
           if (versionHistoryList != null && !versionHistoryList.isEmpty())
           {
               revisionHistory = new ArrayList();
               ReqDetailsCrudVO reqDetailsVO = null;
               Iterator itr = null;
               
               if (isFromBacklogManager)
               {
                   BacklogVersion backlogVersion = null;
                   
                   itr = versionHistoryList.iterator();
                   while (itr.hasNext())
                   {
                       reqDetailsVO = mapper.convertValue(itr.next(), ReqDetailsCrudVO.class);
                       backlogVersion = new BacklogVersion();
                       // For backlogs the version's name becomes the summary, and createdBy and
                       // createdByUserId are used directly as the check-in user.
                       backlogVersion.setSummary(reqDetailsVO.getName());
                       backlogVersion.setRevisionNo(reqDetailsVO.getVersionNo());

                       User checkedInBy = new User();
                       // The last-updated time below stands in for the check-in time of each
                       // version.
                       checkedInBy.setUserId(reqDetailsVO.getCreatedByUserId());
                       checkedInBy.setUserName(reqDetailsVO.getCreatedBy());
                       backlogVersion.setCheckedInBy(checkedInBy);

                       backlogVersion.setCheckedInTime(reqDetailsVO.getLastUpdatedOnString());
                       backlogVersion.setStatus(reqDetailsVO.getStatus().getDomainValue());
                       backlogVersion.setPriority(reqDetailsVO.getReqPriority().getDomainValue());
                       backlogVersion.setCheckInComments(reqDetailsVO.getComments());
                       
                       revisionHistory.add(backlogVersion);
                   }
                   // Returning here skips the requirement branch; the result is the same list the
                   // final return would give.
                   return revisionHistory;
               }
               else
               {
                   RequirementVersion reqVersion = null;

                   // The list is created a second time here; the empty list from above is dropped
                   // unused.
                   revisionHistory = new ArrayList();
                   itr = versionHistoryList.iterator();
                   while (itr.hasNext())
                   {
                       reqDetailsVO = mapper.convertValue(itr.next(), ReqDetailsCrudVO.class);
                       reqVersion = new RequirementVersion();
                       reqVersion.setName(reqDetailsVO.getName());
                       reqVersion.setRevisionNo(reqDetailsVO.getVersionNo());

                       // createdBy has the form "userName (userId)"
                       String checkedInByStr = reqDetailsVO.getCreatedBy();
                       // Cutting at indexOf("(") - 1 also drops the space before the bracket. "QA
                       // Lead (u42)" has "(" at index 8, so the name is substring(0, 7) = "QA
                       // Lead" and the id is substring(9, 12) = "u42". A value without "(" gives
                       // substring(0, -2), which throws and fails the whole history.
                       String checkedInUserName = checkedInByStr.substring(0, checkedInByStr.indexOf("(")-1);
                       String checkedInUserId = checkedInByStr.substring(checkedInByStr.indexOf("(")+1, checkedInByStr.indexOf(")"));
                       User checkedInBy = new User();
                       checkedInBy.setUserId(checkedInUserId);
                       checkedInBy.setUserName(checkedInUserName);

                       reqVersion.setCheckedInBy(checkedInBy);

                       reqVersion.setCheckedInTime(reqDetailsVO.getLastUpdatedOnString());
                       reqVersion.setStatus(reqDetailsVO.getStatus().getDomainValue());
                       // A state type of "B" sets the baselined flag. Any other value leaves the
                       // flag at whatever RequirementVersion starts with, and a null state type
                       // throws here.
                       if (reqDetailsVO.getStatus().getStateType().equals("B"))
                           reqVersion.setIsBaselined(true);

                       reqVersion.setPriority(reqDetailsVO.getReqPriority().getDomainValue());
                       reqVersion.setIsSigned(reqDetailsVO.getIsSigned());
                       reqVersion.setSignedOn(reqDetailsVO.getSignedOn());
                       
                       // A signer User is always attached, even for unsigned versions, in which
                       // case its id and name are whatever the reply holds, possibly null.
                       User signedBy = new User();
                       signedBy.setUserId(reqDetailsVO.getSignedByUserId());
                       signedBy.setUserName(reqDetailsVO.getSignedBy());

                       reqVersion.setSignedBy(signedBy);

                       reqVersion.setCheckInComments(reqDetailsVO.getComments());
                       revisionHistory.add(reqVersion);
                   }
               }
           }
        }
        catch(Exception e)
        {
            throw new MasterCraftBSException(e.getMessage());
            
        }
        // Reached for requirement histories and for empty replies, the latter returning null.
        return revisionHistory;
    }
    
}
