package com.tcs.mc.bs;

import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Attachment;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Status;
import com.tcs.mc.bs.vo.User;
import com.tcs.mc.bs.vo.backlog.Backlog;
import com.tcs.mc.bs.vo.backlog.BacklogVersion;
import com.tcs.mc.bs.vo.backlog.Dependency;
import com.tcs.mc.bs.vo.defect.Defect;
import com.tcs.mc.bs.vo.tcase.Test;
import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.backlog.BacklogListVO;
import com.tcs.stest.vo.backlog.BacklogVO;
import com.tcs.stest.vo.req.AccepCriteriaTcaseMappingVO;
import com.tcs.stest.vo.req.RequirementVO;
import com.tcs.stest.vo.tplan.ReleaseVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * This class supports Backlog management and other activities related to the
 * backlog.
 */
public class BacklogManager extends RequirementManagerBase {

    /**
     * Path segment placed between the connection URL and the server method name by
     * getBacklogManagerUrl. It keeps its trailing "/" so the method name can be appended directly.
     */
    private String backlogManagerRest = "backlogManager/";

    /**
     * BacklogManager Constructor.
     *
     * @param serverUrl
     *            Connection URL.
     * @param userId
     *            Application user Id.
     * @param pwd
     *            Application user password.
     * @throws MasterCraftBSException
     *             when invalid connection URL/ invalid user details.
     */
    public BacklogManager(String serverUrl, String userId, String pwd) throws MasterCraftBSException {
        // Passes the credentials to the base class, which validates them and sets up the
        // connection.
        super(serverUrl, userId, pwd);
    }

    /**
     * BacklogManager Constructor.
     *
     * @param connectionId
     *            User session connection Id.
     * @param serverUrl
     *            Connection URL.
     * @throws MasterCraftBSException
     */
    public BacklogManager(String connectionId, String serverUrl) throws MasterCraftBSException {
        // Reuses an existing session through its connection id instead of logging in again.
        super(connectionId, serverUrl);
    }

    /**
     * BacklogManager Constructor.
     *
     * @param connectionManager
     *            Connection manager instance.
     * @throws MasterCraftBSException
     */
    public BacklogManager(ConnectionManager connectionManager) throws MasterCraftBSException {
        // Shares the given connection manager's session with this manager.
        super(connectionManager);
    }

    /* BACKLOG SECTION */

    private String getBacklogManagerUrl(String methodName) {
        // The URL is the plain concatenation connectionUrl + "backlogManager/" + methodName. No
        // separator is added, so connectionUrl must already end with one. A null connectionUrl
        // becomes the text "null" through String.valueOf.
        return new StringBuilder(String.valueOf(connectionUrl)).append(backlogManagerRest).append(methodName)
                .toString();
    }

    /**
     * This method is to fetch backlog fields.
     *
     * @param workspaceName
     *            Workspace name.
     * @return Backlog fields.
     * @throws MasterCraftBSException
     */
    public Map<String, Field> getBacklogFields(String workspaceName) throws MasterCraftBSException {
        // The catch keeps only the message of the failure. The original exception type and stack
        // trace are not carried into the MasterCraftBSException. The same pattern is used
        // throughout this class.
        Map<String, Field> fieldsToReturn = null;
        try {
            // The final true argument selects backlog mode in the shared requirement code. A null
            // second argument is passed for the parameter between them.
            fieldsToReturn = getRequirementFields(workspaceName, null, true);
            return fieldsToReturn;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to fetch backlog details.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @return Backlog details if found else null.
     * @throws MasterCraftBSException
     */
    public Backlog getBacklogDetails(String workspaceName, String backlogId) throws MasterCraftBSException {
        Backlog backlog = null;
        try {
            // The cast assumes the base lookup returns a Backlog when called with the backlog flag
            // set to true.
            backlog = (Backlog) getRequirementDetails(workspaceName, backlogId, true);
            return backlog;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * Add a new backlog in the specified workspace.
     *
     * @param workspaceName
     *            Workspace name.
     * @param oBacklog
     *            Backlog instance.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status addBacklog(String workspaceName, Backlog oBacklog) throws MasterCraftBSException {
        Status status = null;
        try {
            // The fifth argument, false, means no parent is involved, so the last argument is
            // null. Compare addChildBacklog, which passes true and the parent id.
            status = addRequirement(workspaceName, null, oBacklog, true, false, null);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * Add a new backlog in the specified workspace, as a child of the backlog
     * identified by the given backlog Id.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param oBacklog
     *            Backlog instance.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status addChildBacklog(String workspaceName, String backlogId, Backlog oBacklog)
            throws MasterCraftBSException {
        Status status = null;
        try {
            // true plus the parent backlogId make the new backlog a child. This is the only
            // difference from addBacklog.
            status = addRequirement(workspaceName, null, oBacklog, true, true, backlogId);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * Update an existing backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param oBacklog
     *            Backlog instance.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status updateBacklog(String workspaceName, Backlog oBacklog) throws MasterCraftBSException {
        Status status = null;
        try {
            status = updateRequirement(workspaceName, oBacklog, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * Delete an backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status deleteBacklog(String workspaceName, String backlogId) throws MasterCraftBSException {
        Status status = null;
        try {
            status = deleteRequirement(workspaceName, backlogId, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to change status of the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param newStatus
     *            Status to which the backlog needs to be set.
     * @param comments
     *            Comments
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status changeBacklogStatus(String workspaceName, String backlogId, String newStatus, String comments)
            throws MasterCraftBSException {
        Status statusVO = null;
        try {
            // The null argument takes the same position as in checkInRequirement below. Comments
            // are passed through unchanged.
            statusVO = changeRequirementStatus(workspaceName, backlogId, newStatus, comments, null, true);
            return statusVO;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * Check out a backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status checkOutBacklog(String workspaceName, String backlogId) throws MasterCraftBSException {
        Status status = null;
        try {
            status = checkOutRequirement(workspaceName, backlogId, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to check in an already checked out backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status checkInBacklog(String workspaceName, String backlogId, String comments)
            throws MasterCraftBSException {
        Status status = null;
        try {
            // Passes the comments and a null fifth argument, with the backlog flag set to true.
            status = checkInRequirement(workspaceName, backlogId, comments, null, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to get the backlog's revision history.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @return Revision history.
     * @throws MasterCraftBSException
     */
    public List<BacklogVersion> getRevisionHistory(String workspaceName, String backlogId)
            throws MasterCraftBSException {
        List<BacklogVersion> revisionHistory = new ArrayList<BacklogVersion>();
        try {
            // Resolves to the three-argument base overload. The empty list created above is
            // replaced by whatever that overload returns.
            revisionHistory = getRevisionHistory(workspaceName, backlogId, true);
            return revisionHistory;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is for fetching backlogs from server on each time, which is
     * helpful in the usecases where the size of backlog list can be anything
     * from thousands to millions and we cannot fetch all in single shot.
     *
     * @param workspaceName
     *            Workspace name.
     * @param startIndex
     *            This parameter is used when we need to fetch the backlogs from
     *            server part by part. So For the first fetch this value would be
     *            '0', for second fetch this can be some positive integer, or
     *            say <code>pageSize+1</code> as below. This entirely depends
     *            upon the user as to what he is trying to achieve with this
     *            method.
     * @param pageSize
     *            This parameter is used when required size of the backlogs list
     *            to be fetched is known. For example: we want backlogs with
     *            some known filters and the filtered list is bigger.
     * @return Backlog list based on the provided filters.
     */
    public List<Backlog> getAllBacklogs(String workspaceName, int startIndex, int pageSize)
            throws MasterCraftBSException {
        List<Backlog> backlogList = new ArrayList<Backlog>();
        try {
            // The connection id and workspace are checked first, then startIndex and pageSize.
            // Both checks run before the URL is built, so invalid paging never causes a request.
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.validateStartIndexAndPageSize(startIndex, pageSize);
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("getAllBacklogs");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("startIndex", startIndex);
            map.put("pageSize", pageSize);
            String backlogListVOStr = clientRequestForRestService(connectUrl, map);
            // The server reply is converted to a BacklogListVO. A null result leaves backlogList
            // as the empty list created above.
            BacklogListVO backlogListVO = mapper.readValue(backlogListVOStr, BacklogListVO.class);
            if (backlogListVO != null) {
                // Flags (false, false) select the plain listing, which includes rank, release and
                // sprint.
                backlogList = getBacklogList(backlogListVO, false, false);
            }
            return backlogList;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is to get all parent backlogs from server on each time, which is
     * helpful in the usecases where the size of backlog list can be anything
     * from thousands to millions and we can not fetch all in single shot.
     *
     * @param workspaceName
     *            Workspace name.
     * @param startIndex
     *            This parameter is used when we need to fetch the backlogs from
     *            server part by part. So For the first fetch this value would be
     *            '0', for second fetch this can be some positive integer, or
     *            say <code>pageSize+1</code> as below. This entirely depends
     *            upon the user as to what he is trying to achieve with this
     *            method.
     * @param pageSize
     *            This parameter is used when required size of the backlogs list
     *            to be fetched is known. For example: we want backlogs with
     *            some known filters and the filtered list is bigger.
     * @return Backlog list based on the provided filters.
     * @exception MasterCraftBSException
     */
    public List<Backlog> getAllParentBacklogs(String workspaceName, int startIndex, int pageSize)
            throws MasterCraftBSException {
        List<Backlog> backlogList = new ArrayList<Backlog>();
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.validateStartIndexAndPageSize(startIndex, pageSize);
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("getAllParentBacklogs");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("startIndex", startIndex);
            map.put("pageSize", pageSize);
            String backlogListVOStr = clientRequestForRestService(connectUrl, map);
            BacklogListVO backlogListVO = mapper.readValue(backlogListVOStr, BacklogListVO.class);
            if (backlogListVO != null) {
                // Flags (true, false) select the parent listing, which leaves out rank, release
                // and sprint.
                backlogList = getBacklogList(backlogListVO, true, false);
            }
            return backlogList;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is for fetching completed backlogs from server on each time,
     * which is helpful in the usecases where the size of backlog list can be
     * anything from thousands to millions and we can not fetch all in single
     * shot.
     *
     * @param workspaceName
     *            Workspace name.
     * @param startIndex
     *            This parameter is used when we need to fetch the backlogs from
     *            server part by part. So For the first fetch this value would be
     *            '0', for second fetch this can be some positive integer, or
     *            say <code>pageSize+1</code> as below. This entirely depends
     *            upon the user as to what he is trying to achieve with this
     *            method.
     * @param pageSize
     *            This parameter is used when required size of the backlogs list
     *            to be fetched is known. For example: we want backlogs with
     *            some known filters and the filtered list is bigger.
     * @return Backlog list based on the provided filters.
     */
    public List<Backlog> getAllCompletedBacklogs(String workspaceName, int startIndex, int pageSize)
            throws MasterCraftBSException {
        List<Backlog> backlogList = new ArrayList<Backlog>();
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.validateStartIndexAndPageSize(startIndex, pageSize);
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("getAllCompletedBacklogs");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("startIndex", startIndex);
            map.put("pageSize", pageSize);
            String backlogListVOStr = clientRequestForRestService(connectUrl, map);
            BacklogListVO backlogListVO = mapper.readValue(backlogListVOStr, BacklogListVO.class);
            if (backlogListVO != null) {
                // Flags (false, true) select the completed listing, which includes release and
                // sprint but no rank.
                backlogList = getBacklogList(backlogListVO, false, true);
            }
            return backlogList;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * Converts the raw list inside a BacklogListVO into Backlog objects. The two flags decide
     * which derived fields each entry gets. A plain listing (false, false) gets rank, release and
     * sprint. A parent listing (true, false) gets none of the three. A completed listing (false,
     * true) gets release and sprint but no rank. Returns an empty list, never null, when the
     * server list is null or empty.
     */
    private List<Backlog> getBacklogList(BacklogListVO backlogListVO, boolean isGetAllParentBacklogs,
            boolean isGetAllCompletedBacklogs) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        List<Backlog> backlogList = new ArrayList<Backlog>();
        List blogList = backlogListVO.getBacklogVOs();
        if (blogList != null && !blogList.isEmpty()) {
            BacklogVO backlogVO = null;
            Backlog backlog = null;
            Iterator itr = blogList.iterator();
            while (itr.hasNext()) {
                backlogVO = mapper.convertValue(itr.next(), BacklogVO.class);
                backlog = new Backlog();
                backlog.setBacklogId(backlogVO.getReqId());
                backlog.setBaselined(backlogVO.isBaselineState());
                // A missing lock flag from the server is read as false, so isCheckedOutByMe is
                // never left unset.
                backlog
                        .setCheckedOutByMe(backlogVO.getLockedByMe() != null ? backlogVO.getLockedByMe() : false);
                // The entry counts as checked out by another user when either the lock user id or
                // the lock user name is non-blank after trimming. Either value alone is enough, so
                // the User built here may carry a null id or a null name.
                if ((backlogVO.getLockedByUserId() != null && !backlogVO.getLockedByUserId().trim().isEmpty())
                        || (backlogVO.getLockedByUserName() != null && !backlogVO.getLockedByUserName().trim()
                        .isEmpty())) {
                    User checkedOutBy = new User();
                    checkedOutBy.setUserId(backlogVO.getLockedByUserId());
                    checkedOutBy.setUserName(backlogVO.getLockedByUserName());
                    backlog.setCheckedOutBy(checkedOutBy);
                    backlog.setCheckedOutByOther(true);
                }
                ReleaseVO plannedReleaseVO = null;
                ReleaseVO plannedReleaseLevel2VO = null;
                // Task totals come only from the level-2 planned release. When the server sends no
                // level-2 release, the totals are not set at all. When it sends one with a missing
                // count, that count defaults to 0.
                if (backlogVO.getPlannedReleaseLevel2() != null) {
                    plannedReleaseLevel2VO = mapper.convertValue(backlogVO.getPlannedReleaseLevel2(),
                            ReleaseVO.class);
                    backlog.setTotalTasks(plannedReleaseLevel2VO.getTotalTasks() != null ? plannedReleaseLevel2VO
                            .getTotalTasks() : 0);
                    backlog.setTotalClosedTasks(plannedReleaseLevel2VO.getTotalClosedTasks() != null ? plannedReleaseLevel2VO
                            .getTotalClosedTasks() : 0);
                }
                if (backlogVO.getPlannedRelease() != null) {
                    plannedReleaseVO = mapper.convertValue(backlogVO.getPlannedRelease(), ReleaseVO.class);
                }
                Map<String, Field> fieldsMap = new HashMap<String, Field>();
                DomainValueVO statusVO = mapper.convertValue(backlogVO.getStatus(), DomainValueVO.class);
                DomainValueVO priorityVO = mapper.convertValue(backlogVO.getReqPriority(), DomainValueVO.class);
                fieldsMap.put("summary", new Field(backlogVO.getName()));
                fieldsMap.put("status", new Field(statusVO.getDomainValue()));
                fieldsMap.put("priority", new Field(priorityVO.getDomainValue()));
                fieldsMap.put("type", new Field(backlogVO.getrType()));
                fieldsMap.put("estimate", new Field(
                        backlogVO.getEstimate() != null ? backlogVO.getEstimate().toString() : null));
                // Builds the owner as "name(id)". For example, owner name "Lead" and id "u7" give
                // "Lead(u7)". String.valueOf turns a null name into the text "null", and append
                // does the same for a null id.
                fieldsMap.put("owner", new Field(new StringBuilder(String.valueOf(backlogVO.getOwnerName()))
                        .append("(").append(backlogVO.getOwnerId()).append(")").toString()));
                fieldsMap.put("parentBacklogId", new Field(backlogVO.getParentBlogId()));
                fieldsMap.put("description", new Field(backlogVO.getDescription()));
                fieldsMap.put("acceptanceCriteria", new Field(backlogVO.getAcceptanceCriteria()));
                // Rank is only filled for the plain listing. Parent and completed listings leave
                // the "rank" key absent, not mapped to a null Field.
                if (!isGetAllParentBacklogs && !isGetAllCompletedBacklogs) {
                    fieldsMap.put("rank", new Field(
                            backlogVO.getRank() != null ? backlogVO.getRank().toString() : null));
                }
                // Release and sprint are skipped for parent listings. For the other two listings
                // the keys are always present, holding a null-valued Field when the backlog is
                // unplanned.
                if (!isGetAllParentBacklogs) {
                    fieldsMap.put("release", new Field(plannedReleaseVO != null ? plannedReleaseVO.getName()
                            : null));
                    fieldsMap.put("sprint", new Field(plannedReleaseLevel2VO != null ? plannedReleaseLevel2VO
                            .getName() : null));
                }
                // Custom fields are added after the built-in ones. A custom field whose key equals
                // a built-in key such as "status" therefore replaces the built-in value in
                // fieldsMap. Keys are taken via toString, and null values become a null-valued
                // Field.
                Map backlogFields = backlogVO.getCustomFieldDataVOMap();
                if (backlogFields != null) {
                    Set keysSet = backlogFields.keySet();
                    Iterator iterator = keysSet.iterator();
                    String key = null;
                    while (iterator.hasNext()) {
                        key = iterator.next().toString();
                        fieldsMap.put(key, new Field(backlogFields.get(key) != null ? backlogFields.get(key)
                                .toString() : null));
                    } // end of while loop.
                }
                backlog.setFieldValues(fieldsMap);
                backlogList.add(backlog);
            }
            return backlogList;
        }
        return backlogList;
    }

    /**
     * This method is to add attachments to an backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param attachmentMap
     *            Map object containing file names as Keys and file paths as
     *            Values to be attached.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status addAttachments(String workspaceName, String backlogId, HashMap<String, String> attachmentMap)
            throws MasterCraftBSException {
        Status status = null;
        try {
            // Resolves to the four-argument base overload. The map keys are file names and the
            // values are file paths.
            status = addAttachments(workspaceName, backlogId, attachmentMap, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to add screenshots to an backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param screenshotMap
     *            Map object containing screenshot names as Keys and screenshot
     *            paths as Values to be attached.
     * @return Status of the operation.
     * @exception MasterCraftBSException
     */
    public Status addScreenshots(String workspaceName, String backlogId, HashMap<String, String> screenshotMap)
            throws MasterCraftBSException {
        Status status = null;
        try {
            // Same pattern as addAttachments, with screenshot names and paths instead of file
            // names and paths.
            status = addScreenshots(workspaceName, backlogId, screenshotMap, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to fetch attachment details of an backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @return Attachment details of an requirement if found, else null.
     * @throws MasterCraftBSException
     */
    public List<Attachment> getAttachmentDetails(String workspaceName, String backlogId)
            throws MasterCraftBSException {
        List<Attachment> attachments = new ArrayList<Attachment>();
        try {
            // The empty list created above is replaced by the base result, which may be null.
            attachments = getAttachmentDetails(workspaceName, backlogId, true);
            return attachments;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to fetch screenshots of an backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @return Attachment details of an requirement if found else null.
     * @throws MasterCraftBSException
     */
    public List<Attachment> getScreenShotDetails(String workspaceName, String backlogId)
            throws MasterCraftBSException {
        List<Attachment> attachments = new ArrayList<Attachment>();
        try {
            // The empty list created above is replaced by the base result, which may be null.
            attachments = getScreenShotDetails(workspaceName, backlogId, true);
            return attachments;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is to plan the backlog on to the specified RELEASE and SPRINT.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param releaseName
     *            Release name.
     * @param sprintName
     *            Sprint name.
     * @return Status of the operation.
     * @exception MasterCraftBSException
     */
    public Status planBacklog(String workspaceName, String backlogId, String releaseName, String sprintName)
            throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("planBacklog");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("releaseName", releaseName);
            map.put("sprintName", sprintName);
            // releaseName and sprintName are sent as given, null included; only the workspace and
            // backlog id are checked here. The single server message becomes a one-element message
            // list.
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /* BACKLOG-DEFECT SECTION */

    /**
     * This method is to fetch the defects linked to the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param startIndex
     *            Start index.
     * @param pageSize
     *            Page size.
     * @return Linked defects.
     * @exception MasterCraftBSException
     */
    public List<Defect> getLinkedDefects(String workspaceName, String backlogId, int startIndex, int pageSize)
            throws MasterCraftBSException {
        List<Defect> defectList = new ArrayList<Defect>();
        try {
            // The backlog flag comes before the paging values in the base overload's argument
            // order.
            defectList = getLinkedDefects(workspaceName, backlogId, true, startIndex, pageSize);
            return defectList;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is to add defect links to backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param defectIds
     *            Defect Ids corresponding to the defects.
     * @return Status of the operation.
     * @exception MasterCraftBSException
     */
    public Status linkDefects(String workspaceName, String backlogId, String[] defectIds)
            throws MasterCraftBSException {
        Status status = null;
        try {
            // Resolves to the base overload with the backlog flag set to true.
            status = linkDefects(workspaceName, backlogId, defectIds, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is to delete linked defect linkages to backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param defectIds
     *            Defect Ids corresponding to the defects.
     * @return Status of the operation.
     * @exception MasterCraftBSException
     */
    public Status deleteLinkedDefects(String workspaceName, String backlogId, String[] defectIds)
            throws MasterCraftBSException {
        Status status = null;
        try {
            // Resolves to the base overload with the backlog flag set to true.
            status = deleteLinkedDefects(workspaceName, backlogId, defectIds, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /* DEPENDENCY SECTION */

    /**
     * This API is to fetch the list of dependencies between the specified
     * backlog and other backlogs.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id. (The backlog for which the call is been made)
     * @param isReverseDependency
     *            Reverse dependency of the dependency chain, for which the
     *            reverse dependencies need to be fetched.
     * @return Dependencies of the backlog.
     * @exception MasterCraftBSException
     */
    public List<Dependency> getDependencies(String workspaceName, String backlogId, boolean isReverseDependency)
            throws MasterCraftBSException {
        List<Dependency> dependenciesList = new ArrayList<Dependency>();
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("getDependencies");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("isReverseDependency", isReverseDependency);
            // Each result entry is converted to a RequirementVO and turned into one Dependency.
            // The status, priority and creator objects are converted separately because they
            // arrive as untyped values.
            Collection results = requestServiceAndGetList(connectUrl, map);
            if (results != null && !results.isEmpty()) {
                Iterator itr = results.iterator();
                RequirementVO requirementVO = null;
                Dependency dependency = null;
                while (itr.hasNext()) {
                    requirementVO = mapper.convertValue(itr.next(), RequirementVO.class);
                    dependency = new Dependency(requirementVO.getReqId());
                    Collection onConditionColl = requirementVO.getOnCondition();
                    Iterator onConditionCollItr = onConditionColl.iterator();
                    String onConditionValueCSV = null;
                    // Joins the on-condition values with " , ". For example, ["Done", "Tested"]
                    // gives "Done , Tested". While the accumulated text is still empty, the next
                    // value replaces it instead of being appended, so leading empty values leave
                    // no separator behind. With no values, the CSV stays null.
                    while (onConditionCollItr.hasNext()) {
                        if (onConditionValueCSV == null || "".equals(onConditionValueCSV)) {
                            onConditionValueCSV = (String) onConditionCollItr.next();
                        } else {
                            onConditionValueCSV = new StringBuilder(onConditionValueCSV).append(" , ")
                                    .append((String) onConditionCollItr.next()).toString();
                        }
                    }
                    dependency.setOnConditionCSV(onConditionValueCSV);
                    dependency.setSummary(requirementVO.getName());
                    DomainValueVO statusVO = mapper.convertValue(requirementVO.getStatus(), DomainValueVO.class);
                    DomainValueVO priorityVO = mapper.convertValue(requirementVO.getReqPriority(),
                            DomainValueVO.class);
                    AppUserVO createdByVO = mapper.convertValue(requirementVO.getCreatedBy(), AppUserVO.class);
                    dependency.setStatus(statusVO.getDomainValue());
                    dependency.setPriority(priorityVO.getDomainValue());
                    User linkedBy = new User();
                    linkedBy.setUserId(createdByVO.getUserId());
                    linkedBy.setUserName(createdByVO.getName());
                    dependency.setLinkedBy(linkedBy);
                    // The link date is taken as the server's preformatted string, not parsed into
                    // a date.
                    dependency.setLinkedOn(requirementVO.getCreatedOnFormattedStr());
                    dependency.setType(requirementVO.getrType());
                    dependenciesList.add(dependency);
                } // end of while loop.
                return dependenciesList;
            } else {
                return dependenciesList;
            }
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * To add the dependencies to the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param dependencies
     *            Backlog dependencies, which is an {@link ArrayList}.
     * @param isReverseDependency
     *            Reverse dependency of the dependency chain, for which the
     *            reverse dependencies need to be fetched.
     * @return Status of the operation.
     * @exception MasterCraftBSException
     */
    public Status addDependencies(String workspaceName, String backlogId, ArrayList<Dependency> dependencies,
            boolean isReverseDependency) throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(dependencies, "Dependencies list");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("addDependencies");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("isReverseDependency", isReverseDependency);
            // An empty list is rejected before any BacklogVO is built or any request is sent. A
            // null list is already rejected by the throwErrorIfNull call above.
            if (dependencies.isEmpty()) {
                throw new Exception("Dependencies list cannot be empty.");
            }
            List<BacklogVO> backlogList = new ArrayList<BacklogVO>();
            BacklogVO backlogVO = new BacklogVO();
            Dependency dependency = null;
            Iterator<Dependency> itr = dependencies.iterator();
            String dependencyId = null;
            String onConditionCSV = null;
            while (itr.hasNext()) {
                List<String> onConditionColl = null;
                // A fresh BacklogVO and a fresh condition list are created for each dependency.
                // Reusing them would make every list entry share the last dependency's data.
                backlogVO = new BacklogVO();
                dependency = itr.next();
                dependencyId = dependency.getBlogId();
                // The dependency id is trimmed before it is sent, so " B-12 " and "B-12" reach the
                // server as the same id.
                backlogVO.setReqId(dependencyId.trim());
                onConditionCSV = dependency.getOnConditionCSV();
                // Splits the on-condition CSV on commas, trims each piece and drops blank pieces.
                // For example, "Done, ,Tested" gives ["Done", "Tested"]. When no non-blank piece
                // remains, onCondition is sent as null rather than as an empty list.
                if (onConditionCSV != null && !"".equals(onConditionCSV)) {
                    String[] onConditions = onConditionCSV.split(",");
                    String onConditionStr = null;
                    for (int i = 0; i < onConditions.length; i++) {
                        onConditionStr = onConditions[i];
                        if (onConditionStr != null && !"".equals(onConditionStr.trim())) {
                            if (onConditionColl == null) {
                                onConditionColl = new ArrayList<String>();
                            }
                            onConditionColl.add(onConditionStr.trim());
                        }
                    } // end of for loop.
                }
                backlogVO.setOnCondition(onConditionColl);
                backlogList.add(backlogVO);
            } // end of while loop.
            map.put("backlogList", backlogList);
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            String message = e.getMessage();
            StringBuffer editedMsg = new StringBuffer();
            // A null message produces an exception with an empty message instead of the text
            // "null". This handler is the only one in the class that rewrites the server text; the
            // other methods pass e.getMessage() through unchanged.
            if (message != null) {
                // strip markup tags from the server message
                while (message.indexOf("<") >= 0 && message.indexOf(">", message.indexOf("<")) >= 0) {
                    editedMsg.append(message.substring(0, message.indexOf("<")));
                    message = message.substring(message.indexOf(">", message.indexOf("<")) + 1);
                } // end of while loop.
                editedMsg.append(message);
            }
            throw new MasterCraftBSException(editedMsg.toString());
        }
    }

    /**
     * This API is to update the dependencies between the specified backlog and
     * other backlogs.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id. (The backlog for which the call is been made)
     * @param dependencies
     *            Backlog dependencies, which is an {@link ArrayList}.
     * @param isReverseDependency
     *            Reverse dependency of the dependency chain, for which the
     *            reverse dependencies need to be fetched.
     * @return Status of the operation.
     * @exception MasterCraftBSException
     */
    public Status updateDependencies(String workspaceName, String backlogId, ArrayList<Dependency> dependencies,
            boolean isReverseDependency) throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(dependencies, "Dependencies list");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("updateDependencies");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("isReverseDependency", isReverseDependency);
            if (dependencies.isEmpty()) {
                throw new Exception("Dependencies List cannot be empty.");
            }
            List<BacklogVO> backlogList = new ArrayList<BacklogVO>();
            BacklogVO backlogVO = new BacklogVO();
            Dependency dependency = null;
            Iterator<Dependency> itr = dependencies.iterator();
            String dependencyId = null;
            String onConditionCSV = null;
            while (itr.hasNext()) {
                List<String> onConditionColl = null;
                backlogVO = new BacklogVO();
                dependency = itr.next();
                dependencyId = dependency.getBlogId();
                backlogVO.setReqId(dependencyId.trim());
                onConditionCSV = dependency.getOnConditionCSV();
                // Same CSV handling as addDependencies: split on commas, trim, drop blanks, and
                // send null when nothing remains. For example, "A,,B " becomes ["A", "B"].
                if (onConditionCSV != null && !"".equals(onConditionCSV)) {
                    String[] onConditions = onConditionCSV.split(",");
                    String onConditionStr = null;
                    for (int i = 0; i < onConditions.length; i++) {
                        onConditionStr = onConditions[i];
                        if (onConditionStr != null && !"".equals(onConditionStr.trim())) {
                            if (onConditionColl == null) {
                                onConditionColl = new ArrayList<String>();
                            }
                            onConditionColl.add(onConditionStr.trim());
                        }
                    } // end of for loop.
                }
                backlogVO.setOnCondition(onConditionColl);
                backlogList.add(backlogVO);
            } // end of while loop.
            map.put("backlogList", backlogList);
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * To delete the dependencies from the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param backlogIds
     *            Backlog Ids which needs to be disassociated from the backlog.
     * @param isReverseDependency
     *            Reverse dependency of the dependency chain, for which the
     *            reverse dependencies need to be fetched.
     * @return Status of the operation.
     * @exception MasterCraftBSException
     */
    public Status deleteDependencies(String workspaceName, String backlogId, String[] backlogIds,
            boolean isReverseDependency) throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(backlogIds, "Backlog Ids list");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("deleteDependencies");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("isReverseDependency", isReverseDependency);
            // An empty array is rejected first. After that, every element must be non-null and
            // non-blank after trimming, or nothing is sent. The ids themselves are sent untrimmed.
            if (backlogIds.length < 1) {
                throw new Exception("Backlog Ids List cannot be empty.");
            }
            for (int i = 0; i < backlogIds.length; i++) {
                if (backlogIds[i] == null || "".equals(backlogIds[i].trim())) {
                    throw new Exception("Backlog Ids list cannot have empty or null values.");
                }
            }
            map.put("backlogIds", backlogIds);
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /* ACCEPTANCE CRITERIA SECTION */

    /**
     * This method is to fetch all acceptance criteria of the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @return Acceptance Criteria list of the backlog if found, else null.
     * @throws MasterCraftBSException
     */
    public Collection getAllAcceptanceCriteria(String workspaceName, String backlogId)
            throws MasterCraftBSException {
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("getAllAcceptanceCriteria");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            // Returns the server list as is, without converting it to a typed collection.
            return requestServiceAndGetList(connectUrl, map);
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * To add an acceptance criteria to the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param acceptanceCriteria
     *            Acceptance Criteria.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status addAcceptanceCriteria(String workspaceName, String backlogId, String acceptanceCriteria)
            throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(acceptanceCriteria, "Acceptance Criteria");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("addAcceptanceCriteria");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("acceptanceCriteria", acceptanceCriteria);
            // The blank check runs before the request, so a whitespace-only criterion never
            // reaches the server. A null criterion is already rejected by throwErrorIfNull above.
            if ("".equals(acceptanceCriteria.trim())) {
                throw new Exception("Acceptance Criteria cannot be empty.");
            }
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * To update the acceptance criteria of the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param oldAcceptanceCriteria
     *            Old Acceptance Criteria.
     * @param newAcceptanceCriteria
     *            New Acceptance Criteria.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status updateAcceptanceCriteria(String workspaceName, String backlogId,
            String oldAcceptanceCriteria, String newAcceptanceCriteria) throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(oldAcceptanceCriteria, "Old Acceptance Criteria");
            ConnectionManager.throwErrorIfNull(newAcceptanceCriteria, "New Acceptance Criteria");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("updateAcceptanceCriteria");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("oldAcceptanceCriteria", oldAcceptanceCriteria);
            map.put("newAcceptanceCriteria", newAcceptanceCriteria);
            // Only the new text must be non-blank. The old text only has to be non-null and is
            // sent as given.
            if ("".equals(newAcceptanceCriteria.trim())) {
                throw new Exception("Acceptance Criteria cannot be updated to empty.");
            }
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * To delete an acceptance criteria of the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param acceptanceCriteria
     *            Acceptance Criteria.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status deleteAcceptanceCriteria(String workspaceName, String backlogId, String acceptanceCriteria)
            throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(acceptanceCriteria, "Acceptance Criteria");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("deleteAcceptanceCriteria");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("acceptanceCriteria", acceptanceCriteria);
            // A whitespace-only criterion is rejected here, before any request is made.
            if ("".equals(acceptanceCriteria.trim())) {
                throw new Exception("Acceptance Criteria cannot be empty.");
            }
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to map test cases to the acceptance criteria of the
     * backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param testCaseIdCSV
     *            Test Ids. Must be a CSV string of test Ids, as per the
     *            following format:
     *            <code><b>testId1, testId2, testId3</b></code>
     * @param acceptanceCriteria
     *            Acceptance Criteria to which the test cases needs to be
     *            linked.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status addTCaseMappingForAccpCriteria(String workspaceName, String backlogId, String testCaseIdCSV,
            String acceptanceCriteria) throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(acceptanceCriteria, "Acceptance Criteria");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("addTCaseMappingForAccpCriteria");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("testCaseIdCSV", testCaseIdCSV);
            map.put("acceptanceCriteria", acceptanceCriteria);
            // Only the criterion is checked for blankness. testCaseIdCSV is not checked at all and
            // may be null or empty when it is sent.
            if ("".equals(acceptanceCriteria.trim())) {
                throw new Exception("Acceptance Criteria cannot be empty.");
            }
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to unlink test cases of the test coverage of an acceptance
     * criteria to the given acceptance criteria.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param testCaseIdCSV
     *            Test Ids. Must be a CSV string of test Ids, as per the
     *            following format:
     *            <code><b>testId1, testId2, testId3</b></code>
     * @param acceptanceCriteria
     *            Acceptance criteria, whose test coverage needs to be modified.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status deleteTestCoverageOfAcceptanceCriteria(String workspaceName, String backlogId,
            String testCaseIdCSV, String acceptanceCriteria) throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(acceptanceCriteria, "Acceptance Criteria");
            ConnectionManager.throwErrorIfNull(testCaseIdCSV, "Test Ids");
            // The ids are checked for duplicates after trimming. For example, "t1, t2,t1" fails
            // with "duplicate Test Id 't1' found." The checked list is used only for this
            // validation; the CSV sent to the server is testCaseIdCSV exactly as given.
            ArrayList<String> testList = new ArrayList<String>();
            String testIds[] = testCaseIdCSV.split(",");
            // split never yields null elements, so each element here is at least an empty string.
            // Two empty pieces, such as in "t1,,,t2", count as a duplicate of ''.
            for (int i = 0; i < testIds.length; i++) {
                RequirementManagerBase.throwErrorIfNull(testIds[i],
                        new StringBuilder("testIds[").append(i).append("]").toString());
                if (testList.contains(testIds[i].trim())) {
                    throw new Exception(new StringBuilder("duplicate Test Id '").append(testIds[i].trim())
                            .append("' found.").toString());
                } else {
                    testList.add(testIds[i].trim());
                }
            }
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("deleteTestCoverageOfAcceptanceCriteria");
            Map map = new HashMap();
            // Unlike most methods here, this one sends the workspace name and backlog id trimmed.
            map.put("workspaceName", workspaceName.trim());
            map.put("backlogId", backlogId.trim());
            map.put("testCaseIdCSV", testCaseIdCSV);
            map.put("acceptanceCriteria", acceptanceCriteria);
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This method is to fetch the test cases linked to an acceptance criteria
     * of their backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param acceptanceCriteria
     *            Acceptance criteria, whose test coverage needs to be fetched.
     * @return Test cases list.
     * @throws MasterCraftBSException
     */
    public ArrayList<Test> getAllTestCoverageOfAcceptanceCriteria(String workspaceName, String backlogId,
            String acceptanceCriteria) throws MasterCraftBSException {
        ArrayList<Test> tests = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("getAllTestCoverageOfAcceptanceCriteria");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("acceptanceCriteria", acceptanceCriteria);
            List testCaseVOList = requestServiceAndGetList(connectUrl, map);
            // When the server returns no mappings, tests stays null and is returned as null rather
            // than as an empty list.
            if (testCaseVOList != null && !testCaseVOList.isEmpty()) {
                tests = new ArrayList<Test>();
                AccepCriteriaTcaseMappingVO acTcaseMapVO = null;
                Test test = null;
                int length = testCaseVOList.size();
                // Each mapping becomes a Test with its case id set directly. The seven other
                // values go into fieldValues under fixed keys such as "runMode" and
                // "lastRunStatus".
                for (int i = 0; i < length; i++) {
                    acTcaseMapVO = mapper.convertValue(testCaseVOList.get(i),
                            AccepCriteriaTcaseMappingVO.class);
                    test = new Test();
                    test.setCaseId(acTcaseMapVO.getCaseId());
                    Map<String, Field> fieldValues = new HashMap<String, Field>();
                    fieldValues.put("name", new Field(acTcaseMapVO.getName()));
                    fieldValues.put("status", new Field(acTcaseMapVO.getStatus()));
                    fieldValues.put("runMode", new Field(acTcaseMapVO.getTcaseRunMode()));
                    fieldValues.put("priority", new Field(acTcaseMapVO.getPriority()));
                    fieldValues.put("lastRunStatus", new Field(acTcaseMapVO.getLastRunStatus()));
                    fieldValues.put("linkedBy", new Field(acTcaseMapVO.getLinkedBy()));
                    fieldValues.put("linkedOn", new Field(acTcaseMapVO.getLinkedOn()));
                    test.setFieldValues(fieldValues);
                    tests.add(test);
                }
                return tests;
            } else {
                return tests;
            }
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /* DEFECT - BACKLOG SECTION */

    /**
     * This API fetches the backlog-Defect field mappings from the application
     * if they are configured.
     *
     * @param workspaceName
     *            Workspace name.
     * @return Backlog-Defect field mappings.
     * @throws MasterCraftBSException
     */
    public HashMap<String, String> getBacklogFieldToDefectFieldMapping(String workspaceName)
            throws MasterCraftBSException {
        HashMap<String, String> mappedFields = new HashMap<String, String>();
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            String connectUrl = getBacklogManagerUrl("getBacklogFieldToDefectFieldMapping");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName.trim());
            ObjectMapper mapper = new ObjectMapper();
            String result = clientRequestForRestService(connectUrl, map);
            // The server reply is parsed as a JSON object into a HashMap. Each key and value is
            // then converted to String, so non-string JSON values reach the caller as strings. An
            // empty or null map gives an empty HashMap, never null.
            HashMap mappedFieldsInObjectForm = mapper.readValue(result, HashMap.class);
            if (mappedFieldsInObjectForm != null && !mappedFieldsInObjectForm.isEmpty()) {
                Set keys = mappedFieldsInObjectForm.keySet();
                Iterator iterator = keys.iterator();
                String key = null;
                while (iterator.hasNext()) {
                    key = mapper.convertValue(iterator.next(), String.class);
                    mappedFields.put(key,
                            mapper.convertValue(mappedFieldsInObjectForm.get(key), String.class));
                }
                return mappedFields;
            } else {
                return mappedFields;
            }
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API fetches the backlog-Defect status mappings from the application
     * if they are configured.
     *
     * @param workspaceName
     *            Workspace name.
     * @return Backlog-Defect status mappings.
     * @throws MasterCraftBSException
     */
    public HashMap<String, ArrayList<String>> getBacklogStatusToDefectStatusMapping(String workspaceName)
            throws MasterCraftBSException {
        HashMap<String, ArrayList<String>> mappedFields = new HashMap<String, ArrayList<String>>();
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            String connectUrl = getBacklogManagerUrl("getBacklogStatusToDefectStatusMapping");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName.trim());
            ObjectMapper mapper = new ObjectMapper();
            String result = clientRequestForRestService(connectUrl, map);
            // Each value of the parsed object is converted to an ArrayList, so the server must
            // send a JSON array for every backlog status. An empty or null map gives an empty
            // HashMap.
            HashMap mappedStatusesInObjectForm = mapper.readValue(result, HashMap.class);
            if (mappedStatusesInObjectForm != null && !mappedStatusesInObjectForm.isEmpty()) {
                Set keys = mappedStatusesInObjectForm.keySet();
                Iterator iterator = keys.iterator();
                String key = null;
                while (iterator.hasNext()) {
                    key = mapper.convertValue(iterator.next(), String.class);
                    mappedFields.put(key, mapper.convertValue(mappedStatusesInObjectForm.get(key),
                            ArrayList.class));
                }
                return mappedFields;
            } else {
                return mappedFields;
            }
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This is the API to change status of the defects.
     *
     * @param workspaceName
     *            Workspace name.
     * @param defectStoryId
     *            Defect Story Id.
     * @param newStatus
     *            Status to which the defect needs to be set.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status changeDefectStatus(String workspaceName, String defectStoryId, String newStatus)
            throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(defectStoryId, "Defect Story Id");
            ConnectionManager.throwErrorIfNull(newStatus, "New Status");
            String connectUrl = getBacklogManagerUrl("changeDefectStatus");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName.trim());
            map.put("defectStoryId", defectStoryId.trim());
            map.put("newStatus", newStatus.trim());
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            // The message list always holds this fixed text, whatever the server returned. Callers
            // must read the success flag to learn the outcome.
            msgs.add("Status of the defect changed successfully.");
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * Shared by linkDefectStory (flag false) and linkBacklog (flag true). The flag is the only
     * thing telling the two directions apart. In the true case, the id passed as backlogId is the
     * defect story id.
     */
    private Status linkBacklogs(String workspaceName, String backlogId, ArrayList<String> defectStoryIds,
            boolean isDefectStory) throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(defectStoryIds, "Defect Story Ids list");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("saveBacklogLinkage");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("isDefectStory", isDefectStory);
            if (defectStoryIds.size() < 1) {
                throw new Exception("Defect Story Ids list cannot be empty.");
            }
            // The first pass rejects the whole call if any id is null or blank, before anything is
            // sent. That guarantees the trim in the second pass never sees a null.
            Iterator<String> itr = defectStoryIds.iterator();
            String defectStoryId = null;
            while (itr.hasNext()) {
                defectStoryId = itr.next();
                if (defectStoryId == null || defectStoryId.trim().isEmpty()) {
                    throw new Exception("Defect Story Ids list cannot have empty or null values.");
                }
            } // end of while loop.
            // The second pass trims the ids and drops duplicates, keeping first-seen order. For
            // example, [" d1", "d2", "d1 "] gives ["d1", "d2"]. contains makes this quadratic in
            // the list size.
            ArrayList<String> defectStoryIdsList = new ArrayList<String>();
            itr = defectStoryIds.iterator();
            while (itr.hasNext()) {
                defectStoryId = itr.next().trim();
                if (!defectStoryIdsList.contains(defectStoryId)) {
                    defectStoryIdsList.add(defectStoryId);
                }
            } // end of while loop.
            map.put("defectStoryIdsList", defectStoryIdsList);
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * Returns only the ids of the linked items; no other Backlog field is filled. Returns null,
     * not an empty list, when the server returns nothing.
     */
    private List fetchLinkedBacklogs(String workspaceName, String backlogId, boolean isDefectStory)
            throws MasterCraftBSException {
        ArrayList<Backlog> defectStories = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("fetchBacklogLinkage");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("isDefectStory", isDefectStory);
            Collection results = requestServiceAndGetList(connectUrl, map);
            // A null or empty server result leaves defectStories null, so callers must check for
            // null before iterating.
            if (results != null && !results.isEmpty()) {
                defectStories = new ArrayList<Backlog>();
                RequirementVO requirementVO = null;
                Backlog backlog = null;
                Iterator itr = results.iterator();
                while (itr.hasNext()) {
                    backlog = new Backlog();
                    requirementVO = mapper.convertValue(itr.next(), RequirementVO.class);
                    backlog.setBacklogId(requirementVO.getReqId());
                    defectStories.add(backlog);
                } // end of while loop.
                return defectStories;
            } else {
                return defectStories;
            }
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    private Status removeLinkedBacklogs(String workspaceName, String backlogId,
            ArrayList<String> defectStoryIds, boolean isDefectStory) throws MasterCraftBSException {
        Status status = null;
        try {
            ConnectionManager.throwErrorIfConnIdProNameNull(connectionId, workspaceName);
            ConnectionManager.throwErrorIfNull(backlogId, "Backlog Id");
            ConnectionManager.throwErrorIfNull(defectStoryIds, "Defect Story Ids list");
            ObjectMapper mapper = new ObjectMapper();
            String connectUrl = getBacklogManagerUrl("deleteBacklogLinkage");
            Map map = new HashMap();
            map.put("workspaceName", workspaceName);
            map.put("backlogId", backlogId);
            map.put("isDefectStory", isDefectStory);
            if (defectStoryIds.size() < 1) {
                throw new Exception("Defect Story Ids list cannot be empty.");
            }
            Iterator<String> itr = defectStoryIds.iterator();
            String defectStoryId = null;
            while (itr.hasNext()) {
                defectStoryId = itr.next();
                if (defectStoryId == null || defectStoryId.trim().isEmpty()) {
                    throw new Exception("Defect Story Ids list cannot have empty or null values.");
                }
            } // end of while loop.
            // Same validate-then-deduplicate sequence as linkBacklogs: any null or blank id
            // rejects the call, and the remaining ids are trimmed and made unique in first-seen
            // order.
            ArrayList<String> defectStoryIdsList = new ArrayList<String>();
            itr = defectStoryIds.iterator();
            while (itr.hasNext()) {
                defectStoryId = itr.next().trim();
                if (!defectStoryIdsList.contains(defectStoryId)) {
                    defectStoryIdsList.add(defectStoryId);
                }
            } // end of while loop.
            map.put("defectStoryIdsList", defectStoryIdsList);
            StatusVO statusVO = requestServiceAndGetStatusVO(connectUrl, map);
            status = new Status();
            status.setSuccess(statusVO.isSuccessful());
            List<String> msgs = new ArrayList<String>();
            msgs.add(statusVO.getMessage());
            status.setMessages(msgs);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is to link one or more defect stories to the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param defectStoryIds
     *            Defect Story Ids which needs to be linked to the backlog.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status linkDefectStory(String workspaceName, String backlogId, ArrayList<String> defectStoryIds)
            throws MasterCraftBSException {
        Status status = null;
        try {
            // false selects the defect-story direction in linkBacklogs; the same id list is
            // validated and deduplicated there.
            status = linkBacklogs(workspaceName, backlogId, defectStoryIds, false);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is to fetch all the linked defect stories to the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @return Linked defect stories of the backlog.
     * @throws MasterCraftBSException
     */
    public List fetchLinkedDefectStories(String workspaceName, String backlogId)
            throws MasterCraftBSException {
        ArrayList<Backlog> defectStories = null;
        try {
            // The cast is safe for both outcomes, since fetchLinkedBacklogs returns an ArrayList
            // or null.
            defectStories = (ArrayList) fetchLinkedBacklogs(workspaceName, backlogId, false);
            return defectStories;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is to delete the linked defect stories of the backlog.
     *
     * @param workspaceName
     *            Workspace name.
     * @param backlogId
     *            Backlog Id.
     * @param defectStoryIds
     *            Defect Story Ids which needs to be unlinked from the backlog.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status removeLinkedDefectStory(String workspaceName, String backlogId,
            ArrayList<String> defectStoryIds) throws MasterCraftBSException {
        Status status = null;
        try {
            // false selects the defect-story direction; the ids go through the same validation and
            // deduplication as linking.
            status = removeLinkedBacklogs(workspaceName, backlogId, defectStoryIds, false);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /* DEFECT-BACKLOG LINKAGE SECTION */

    /**
     * This API is to link one or more backlogs to the defect.
     *
     * @param workspaceName
     *            Workspace name.
     * @param defectStoryId
     *            Defect Story Id.
     * @param backlogIds
     *            Backlog Ids which needs to be linked to the defect.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status linkBacklog(String workspaceName, String defectStoryId, ArrayList<String> backlogIds)
            throws MasterCraftBSException {
        Status status = null;
        try {
            // The defect story id goes in the backlogId slot, and true selects this direction in
            // linkBacklogs.
            status = linkBacklogs(workspaceName, defectStoryId, backlogIds, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is to fetch all the linked backlogs to the defect.
     *
     * @param workspaceName
     *            Workspace name.
     * @param defectStoryId
     *            Defect Story Id.
     * @return Linked backlogs of the defect.
     * @throws MasterCraftBSException
     */
    public List fetchLinkedBacklogs(String workspaceName, String defectStoryId)
            throws MasterCraftBSException {
        ArrayList<Backlog> defectStories = null;
        try {
            // true fetches the backlogs linked to the defect story. The result may be null when
            // nothing is linked.
            defectStories = (ArrayList) fetchLinkedBacklogs(workspaceName, defectStoryId, true);
            return defectStories;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }

    /**
     * This API is to delete the linked backlogs of the defect.
     *
     * @param workspaceName
     *            Workspace name.
     * @param defectStoryId
     *            Defect Story Id.
     * @param backlogIds
     *            Backlog Ids which needs to be unlinked from the defect.
     * @return Status of the operation.
     * @throws MasterCraftBSException
     */
    public Status removeLinkedBacklogs(String workspaceName, String defectStoryId,
            ArrayList<String> backlogIds) throws MasterCraftBSException {
        Status status = null;
        try {
            // true selects the defect-to-backlog direction of the shared removal method.
            status = removeLinkedBacklogs(workspaceName, defectStoryId, backlogIds, true);
            return status;
        } catch (Exception e) {
            throw new MasterCraftBSException(e.getMessage());
        }
    }
}
