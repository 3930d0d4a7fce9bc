/*
 * Holds a session with a REST server. One constructor logs in with credentials and the other
 * adopts an existing connection id; both first split the server URL into a REST base URL and a
 * domain code. Each later call builds "<base>rest/connectManager/<method>", and
 * clientRequestForRestService adds the stored connectionId and tenantVO to a JSON request map,
 * POSTs it and returns the body only on status 201. The public getters turn that JSON into
 * projects, dates, automation types, adapter names or Field maps, and the protected helpers are
 * open to subclasses for other endpoints. The state set while connecting (connectionUrl,
 * domainCode, connectionId, tenantVO) must be in place before any other call, while dateFormat is
 * fetched on first use and then cached.
 */
package com.tcs.mc.bs;

import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Project;
import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.CustomFieldDataVO;
import com.tcs.stest.vo.LoginVO;
import com.tcs.stest.vo.ProjectVO;
import com.tcs.stest.vo.StatusVO;
import com.tcs.stest.vo.TenantVO;
import com.tcs.stest.vo.TestAdapterVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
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
import java.util.Properties;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.resteasy.client.ClientExecutor;
import org.jboss.resteasy.client.ClientRequest;
import org.jboss.resteasy.client.ClientResponse;
import org.jboss.resteasy.client.core.executors.ApacheHttpClientExecutor;

/**
 * &lt;code&gt;ConnectionManager&lt;/code&gt; is used to connect to the
 * MasterCraft server with user credentials
 * (&lt;i&gt;serverUrl,userId,password&lt;i&gt;) but provides functionalities other
 * than connection.
 */
public class ConnectionManager {

	/**
	 * Session id taken from the connect or getConnection reply and sent with every instance
	 * request; it is null until one of those succeeds, and it is reset to null when getConnection
	 * returns an empty list.
	 */
	protected String connectionId = null;

	protected String connectionUrl = null;

	protected String serverUrl = null;

	/**
	 * Static path segment shared by all instances and placed between connectionUrl and the
	 * endpoint name.
	 */
	protected static String connectManagerRest = "connectManager/";

	protected String domainCode = null;

	/**
	 * Tenant object taken from the second element of the connect or getConnection reply and sent
	 * with every later instance request.
	 */
	protected TenantVO tenantVO = null;

	/**
	 * Pattern string for SimpleDateFormat as returned by the server; it is fetched lazily by the
	 * date methods and kept for the life of the instance.
	 */
	protected String dateFormat = null;

	/**
	 * <p>
	 * Creates an instance of {@code ConnectionManager} using user entered
	 * credentials.
	 * </p>
	 * 
	 * @param serverUrl
	 *            The IP of the server.Format should be like :
	 *            http://203.0.113.10:8081/MasterCraftALM/domainCode.domain.
	 * @param userId
	 * 
	 * @param pwd
	 * 
	 * @throws IllegalArgumentException
	 *             if the userId or server URL is empty or password is
	 *             <code>null</code>.
	 * 
	 * @throws MasterCraftBSException
	 *             if anything goes wrong, we need to present that to the user.
	 */
	public ConnectionManager(String serverUrl, String userId, String pwd)
			throws MasterCraftBSException {
		// Logs in at once, so a constructed instance already holds connectionId and tenantVO; any
		// failure surfaces here as MasterCraftBSException.
		this.connect(serverUrl, userId, pwd);
	}

	/**
	 * Adopts an existing session; if the server replies with an empty list, the instance is built
	 * anyway with connectionId and tenantVO set to null.
	 */
	public ConnectionManager(String connectionId, String serverUrl)
			throws MasterCraftBSException {
		this.validate(connectionId, serverUrl);
	}

	public String getConnectionId() {
		return connectionId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Lazy fetch; getDateFormatRest already wraps every failure, including the blank-field checks,
	 * so callers only ever see MasterCraftBSException.
	 */
	public String getDateFormat() throws MasterCraftBSException {
		try {
			if (dateFormat == null)
				dateFormat = getDateFormatRest();
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
		return dateFormat;
	}

	/**
	 * Overloads are chosen at compile time by the static type of the argument: a String goes to
	 * the String version, which also rejects whitespace-only text, a Collection or an array is
	 * rejected when empty, and any other object only when null.
	 */
	protected static void throwErrorIfNull(Object obj, String objName) {
		if (obj == null)
			throw new IllegalArgumentException("'" + objName
					+ "' must not be null");
	}

	protected static void throwErrorIfNull(Collection obj, String objName) {
		if (obj == null || obj.isEmpty())
			throw new IllegalArgumentException("'" + objName
					+ "' must not be null");
	}

	protected static void throwErrorIfNull(String obj, String objName) {
		if (obj == null || "".equals(obj.trim()))
			throw new IllegalArgumentException("'" + objName
					+ "' must not be null or empty");
	}

	protected static void throwErrorIfConnIdProNameNull(String connectionId,
			String projectName) {
		throwErrorIfNull(connectionId, "Connection Id");
		throwErrorIfNull(projectName, "Workspace Name");
	}

	protected static void throwErrorIfNull(Object[] obj, String objName) {
		if (obj == null || obj.length == 0)
			throw new IllegalArgumentException("'" + objName
					+ "' must not be null or empty.");
	}

	/**
	 * Copies the field value into domainValue only; every other property of the new VO keeps its
	 * default.
	 */
	protected CustomFieldDataVO formCustomFieldDataVO(Field defectField) {
		CustomFieldDataVO customFieldDataVO = new CustomFieldDataVO();
		customFieldDataVO.setDomainValue(defectField.getFieldValue());
		return customFieldDataVO;
	}

	/**
	 * Returns null for a null VO. Any runtime failure while reading the value rows becomes a
	 * MasterCraftBSException carrying only the message.
	 */
	protected static Field formField(CustomFieldDataVO fieldDataVO)
			throws MasterCraftBSException {

		Field field = null;
		try {
			boolean isMandatory = false;
			if (fieldDataVO == null)
				return null;
			// Case-sensitive match, so "yes", "YES" or null all give a non-mandatory field.
			if ("Yes".equals(fieldDataVO.getMandatory()))
				isMandatory = true;
			else
				isMandatory = false;
			ArrayList<Object[]> values = fieldDataVO.getValues();
			Collection<String> modifiedList = null;
			Object[] objArray = null;
			// With no value rows the allowed-value list stays null rather than empty, and Field
			// receives that null.
			if (values != null) {
				modifiedList = new ArrayList<String>();
				for (int i = 0; i < values.size(); i++) {
					objArray = values.get(i);
					// The first column of each row is taken as the value text; rows {"High",1} and
					// {"Low",2} give ["High","Low"].
					modifiedList.add(objArray[0].toString());
				}
			}
			field = new Field(fieldDataVO.getFieldName(),
					fieldDataVO.getDomainValue(), fieldDataVO.getFieldType(),
					isMandatory, fieldDataVO.getDefaultValue(), modifiedList,
					fieldDataVO.isDeleted(), fieldDataVO.getKeyNo());
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
		return field;

	}

	/**
	 * <p>
	 * This method sends connection credentials to the MasterCraft server.When
	 * credentials are valid ,a unique connectionId is returned from server
	 * which can be used for further operations.
	 * </p>
	 * 
	 * @return connection Id
	 * 
	 * @throws IllegalArgumentException
	 *             if the userName or serverUrl or password is empty or
	 *             <code>null</code>.
	 * @throws MasterCraftBSException
	 *             if anything goes wrong,find error message from the server
	 *             and display it to the user.
	 */
	private String connect(String serverUrl, String userId, String pwd)
			throws MasterCraftBSException {
		try {
			// Checks run before any network use; the String overload also rejects a password made
			// only of spaces.
			throwErrorIfNull(serverUrl, "Server Url");
			throwErrorIfNull(userId, "User Id");
			throwErrorIfNull(pwd, "Password");

			LoginVO loginVO = new LoginVO();
			AppUserVO appUserVO = new AppUserVO();
			appUserVO.setUserId(userId);
			appUserVO.setPassword(pwd);
			loginVO.setAppUserVO(appUserVO);
			// Sends this machine's local address as the client IP; a failure to resolve the local
			// host ends up as MasterCraftBSException.
			loginVO.setClientIp((InetAddress.getLocalHost())
					.getHostAddress());
			// validateServerUrl must run before getConnectionManagerUrl, because it sets
			// connectionUrl and domainCode; without it the endpoint URL would start with "null".
			this.serverUrl = serverUrl;
			validateServerUrl(serverUrl);
			String connectUrl = getConnectionManagerUrl("connect");
			Map map = new HashMap();
			map.put("loginVO", loginVO);
			map.put("domainCode", domainCode);
			// For a new instance connectionId and tenantVO are still null here, and the helper
			// puts them into the map as nulls.
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// The reply must be a JSON array whose first element is the id and second the tenant
			// object; a shorter array makes next() throw, which is wrapped below.
			List connectIdAndTenantVO = mapper.readValue(output,
					List.class);
			Iterator itr = connectIdAndTenantVO.iterator();
			connectionId = mapper
					.convertValue(itr.next(), String.class);
			Map imapTenantVO = (Map) itr.next();
			tenantVO = mapper.convertValue(imapTenantVO,
					TenantVO.class);
		} catch (MasterCraftBSException e) {
			// Server-side errors pass through unchanged, while the IllegalArgumentException from
			// the checks or from validateServerUrl reaches the caller as a MasterCraftBSException
			// with the same message.
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
		return connectionId;
	}

	private void validateServerUrl(String serverUrl)
			throws MasterCraftBSException {
		String domainCode = null;
		String url = null;
		try {
			String domainUrl = serverUrl.substring(0,
					serverUrl.indexOf(".domain"));
			String[] tempArray = domainUrl.split("/");
			domainCode = tempArray[tempArray.length - 1];
			url = serverUrl.substring(0,
					serverUrl.indexOf(domainCode + ".domain"));
		} catch (Exception e) {
			// Any parse failure is replaced by this format hint, so the original exception text is
			// not kept.
			String errorMsg = "Please enter valid ServerUrl .It shud be in the format "
					+ "http://ip:8080/MasterCraftALM/domainCode.domain.";
			throw new IllegalArgumentException(errorMsg);
		}
		// Fields are written only after parsing succeeds, so a rejected URL leaves earlier values
		// unchanged.
		connectionUrl = url + "rest/";
		this.domainCode = domainCode;

	}

	/**
	 * removes the connection id from the container.While delete connection,need
	 * to pass valid connecttionId else Exception will throws that show
	 * disconnect failed due to invalid connection Id
	 * 
	 * @return <code>true</code> or <code>false</code>.
	 * 
	 * @throws IllegalArgumentException
	 *             if the connectionId is empty or <code>null</code>.
	 * @throws MasterCraftBSException
	 *             if anything goes wrong,find error message from the server
	 *             and display it to the user.
	 */
	public boolean disconnect() throws MasterCraftBSException {
		try {
			throwErrorIfNull(connectionId, "Connection Id");
			boolean disconnect = false;
			// The request body holds only the connectionId and tenantVO that the helper adds.
			String connectUrl = getConnectionManagerUrl("disconnect");
			Map map = new HashMap();
			String output = clientRequestForRestService(connectUrl, map);
			// parseBoolean is true only for "true" in any letter case, so any other body gives
			// false; the local connectionId is left as it was.
			disconnect = Boolean.parseBoolean(output);
			return disconnect;
		} catch (MasterCraftBSException e) {
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	private String validate(String connectionId, String serverUrl)
			throws MasterCraftBSException {
		try {
			throwErrorIfNull(serverUrl, "Server Url");
			throwErrorIfNull(connectionId, "Connection Id");

			// Both fields are set before the request so the helper sends the given id and, for
			// now, a null tenant.
			this.serverUrl = serverUrl;
			this.connectionId = connectionId;
			validateServerUrl(serverUrl);
			String connectUrl = getConnectionManagerUrl("getConnection");
			Map map = new HashMap();
			map.put("domainCode", domainCode);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			List connectIdAndTenantVO = mapper.readValue(output,
					List.class);

			// A non-empty reply replaces the id with the server's value and loads the tenant; an
			// empty reply clears both, so later getters fail their connection-id check.
			if (connectIdAndTenantVO.size() != 0) {
				Iterator itr = connectIdAndTenantVO.iterator();
				this.connectionId = mapper.convertValue(itr.next(),
						String.class);
				// The parameter is kept equal to the field because it is the value returned.
				connectionId = this.connectionId;
				Map imapTenantVO = (Map) itr.next();
				tenantVO = mapper.convertValue(imapTenantVO,
						TenantVO.class);
			} else {
				this.connectionId = null;
				connectionId = this.connectionId;
				tenantVO = null;
			}
		} catch (MasterCraftBSException e) {
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
		return connectionId;
	}

	/**
	 * <p>
	 * This method validate the user credentials
	 * </p>
	 * 
	 * 
	 * @param userId
	 *            pwd
	 * 
	 *            return boolean status
	 * 
	 * @throws IllegalArgumentException
	 *             if the userId is empty or password is <code>null</code> or
	 *             invalid userCred.
	 */
	public static boolean validate(String serverUrl, String userId, String pwd)
			throws MasterCraftBSException {
		boolean isValid = false;
		try {
			throwErrorIfNull(serverUrl, "Server Url");
			throwErrorIfNull(userId, "User Id");
			throwErrorIfNull(pwd, "Password");
			LoginVO loginVO = new LoginVO();
			AppUserVO appUserVO = new AppUserVO();
			appUserVO.setUserId(userId);
			appUserVO.setPassword(pwd);
			loginVO.setAppUserVO(appUserVO);
			loginVO.setClientIp((InetAddress.getLocalHost())
					.getHostAddress());
			String domainCode = null;
			String url = null;
			// The URL is parsed inline because validateServerUrl writes instance fields and this
			// method is static; the same trace and format message apply.
			try {
				String domainUrl = serverUrl.substring(0,
						serverUrl.indexOf(".domain"));
				String[] tempArray = domainUrl.split("/");
				domainCode = tempArray[tempArray.length - 1];
				url = serverUrl.substring(0,
						serverUrl.indexOf(domainCode + ".domain"));
			} catch (Exception e) {
				String errorMsg = "Please enter valid ServerUrl .It shud be in the format "
						+ "http://ip:8080/MasterCraftALM/domainCode.domain.";
				throw new IllegalArgumentException(errorMsg);
			}
			String connectUrl = url + "rest/" + connectManagerRest + "validate";
			Map map = new HashMap();
			map.put("loginVO", loginVO);
			map.put("domainCode", domainCode);
			// The static helper sends null connectionId and tenantVO, so no session is needed or
			// created.
			String output = clientRequestForRestServiceToValidateDetails(
					connectUrl, map);
			// true only when the body reads "true" in any letter case; every other reply counts as
			// invalid credentials.
			isValid = Boolean.parseBoolean(output);
		} catch (MasterCraftBSException e) {
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
		return isValid;
	}

	/**
	 * <p>
	 * Returns the list of {@link Project}s .
	 * </p>
	 * 
	 * @return Collection of {@link Project}s.
	 * 
	 * @throws IllegalArgumentException
	 *             if the connectionId is empty or <code>null</code>.
	 * 
	 * @throws MasterCraftBSException
	 *             if anything goes wrong,we need to present that to the user.
	 */
	public Collection<Project> getProjectList() throws MasterCraftBSException {
		try {
			throwErrorIfNull(connectionId, "Connection Id");
			throwErrorIfNull(domainCode, "Domain Code");

			String connectUrl = getConnectionManagerUrl("getProjectList");
			Map map = new HashMap();
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// Jackson reads untyped JSON here, so each element is really a Map and must be
			// converted to ProjectVO one by one.
			Collection<ProjectVO> projectsListFromServer = mapper
					.readValue(output, Collection.class);
			Project project = null;
			Collection<Project> projectsList = new ArrayList<Project>();
			Iterator itr = projectsListFromServer.iterator();
			ProjectVO projectVO = null;
			while (itr.hasNext()) {
				Map imap = (Map) itr.next();
				projectVO = mapper
						.convertValue(imap, ProjectVO.class);
				project = new Project();
				// Only the name and the id are copied; an empty JSON array gives an empty
				// collection.
				project.setName(projectVO.getName());
				project.setProjectId(projectVO.getProId());
				projectsList.add(project);
			}
			return projectsList;

		} catch (MasterCraftBSException e) {
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

	}

	/**
	 * <p>
	 * Returns a Date which is having a format used in MCALM.
	 * </p>
	 * 
	 * @param dateStr
	 *            date string
	 * 
	 * @return Date
	 * 
	 * @throws IllegalArgumentException
	 *             if the dateStr is empty or <code>null</code>.
	 * @throws MasterCraftBSException
	 *             if anything goes wrong,find error message from the server
	 *             and display it to the user.
	 */
	public Date getDate(String dateStr) throws MasterCraftBSException {
		try {
			throwErrorIfNull(connectionId, "Connection Id");
			throwErrorIfNull(dateStr, "date String");
			// The pattern is fetched once and then reused for every parse and format.
			if (this.dateFormat == null)
				this.dateFormat = getDateFormatRest();
			// A new formatter is made per call, so no formatter state is shared between callers;
			// US locale fixes month and day names whatever the default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat,
					Locale.US);

			return dateFormat.parse(dateStr);
		} catch (ParseException e) {
			// Here dateFormat is the pattern field, since the local formatter is scoped to the try
			// block, so the message shows the expected pattern.
			throw new MasterCraftBSException("Date " + dateStr
					+ " must be in the format " + dateFormat);

		} catch (MasterCraftBSException e) {
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

	}

	/**
	 * <p>
	 * Returns a date String which is having a format used in MCALM.
	 * </p>
	 * 
	 * @param Date
	 * 
	 * @return Date String
	 * 
	 * @throws IllegalArgumentException
	 *             if the date is empty or <code>null</code>.
	 * @throws MasterCraftBSException
	 *             if anything goes wrong,find error message from the server
	 *             and display it to the user.
	 */
	public String getDateStr(Date date) throws MasterCraftBSException {
		try {
			throwErrorIfNull(connectionId, "Connection Id");
			throwErrorIfNull(date, "Date");

			// Same lazy fetch as getDate; an invalid server pattern makes the SimpleDateFormat
			// constructor throw, which is wrapped below.
			if (this.dateFormat == null)
				this.dateFormat = getDateFormatRest();
			SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat,
					Locale.US);
			return dateFormat.format(date);
		} catch (MasterCraftBSException e) {
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

	}

	private String getDateFormatRest() throws MasterCraftBSException {
		try {
			throwErrorIfNull(domainCode, "Domain Code");
			throwErrorIfNull(connectionId, "ConnectionId");
			String dateFormat = null;
			String connectUrl = getConnectionManagerUrl("getDateFormat");
			Map map = new HashMap();
			// The response body is used as the pattern exactly as received.
			dateFormat = clientRequestForRestService(connectUrl, map);
			return dateFormat;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * <p>
	 * Returns the List of Automation Types.
	 * </p>
	 * 
	 * @return List
	 * 
	 * @throws IllegalArgumentException
	 *             if the connectionId is empty or <code>null</code>.
	 * @throws MasterCraftBSException
	 *             if anything goes wrong,find error message from the server
	 *             and display it to the user.
	 */
	public List<String> getAutomationTypes() throws MasterCraftBSException {
		try {
			throwErrorIfNull(connectionId, "Connection Id");
			throwErrorIfNull(domainCode, "Domain Code");
			String connectUrl = getConnectionManagerUrl("getAutomationTypes");
			Map map = new HashMap();
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			List<String> automationTypes = new ArrayList<String>();
			List autoTypesFromServer = mapper
					.readValue(output, List.class);
			Iterator itr = autoTypesFromServer.iterator();
			while (itr.hasNext()) {
				// Each element is itself a JSON array and index 1 holds the type name;
				// [[7,"UI"],[8,"API"]] gives ["UI","API"], and a shorter row throws and is
				// wrapped.
				List list = (List) itr.next();
				automationTypes.add((String) list.get(1));

			}
			return automationTypes;

		} catch (MasterCraftBSException e) {
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * <p>
	 * Returns the List of Adapter(s) for a given automation type.
	 * </p>
	 * 
	 * @return List
	 * 
	 * @param automationType
	 * 
	 * @throws IllegalArgumentException
	 *             if the connectionId is empty or <code>null</code>.
	 * @throws IllegalArgumentException
	 *             if the automation type is empty or <code>null</code>.
	 * @throws MasterCraftBSException
	 *             if anything goes wrong,find error message from the server
	 *             and display it to the user.
	 */
	public List<String> getTestAdapters(String automationType)
			throws MasterCraftBSException {
		try {
			throwErrorIfNull(connectionId, "Connection Id");
			throwErrorIfNull(automationType, "Automation Type");
			throwErrorIfNull(domainCode, "Domain Code");
			String connectUrl = getConnectionManagerUrl("getTestAdapters");
			Map map = new HashMap();
			// The server filters by this type; names are collected in reply order, and an empty
			// array gives an empty list.
			map.put("automationType", automationType);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			List<String> adaptersList = new ArrayList<String>();
			List adapterVoList = mapper.readValue(output, List.class);
			Iterator itr = adapterVoList.iterator();
			TestAdapterVO testAdapterVO = null;
			while (itr.hasNext()) {
				Map imap = (Map) itr.next();
				testAdapterVO = mapper.convertValue(imap,
						TestAdapterVO.class);
				adaptersList.add(testAdapterVO.getAdapterName());
			}
			return adaptersList;

		} catch (MasterCraftBSException e) {
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	/**
	 * <p>
	 * Returns the {@link Field}(s) for a given entity type, keyed by field
	 * name.
	 * </p>
	 * 
	 * @param projectName
	 *            name of the test workspace, entityType
	 * @return map of field name to {@link Field}
	 * 
	 * @throws IllegalArgumentException
	 *             if the projectName or entityType is empty or
	 *             <code>null</code>.
	 * 
	 * @throws MasterCraftBSException
	 *             if anything goes wrong,find error message from the server
	 *             and display it to the user.
	 */
	public Map<String, Field> getCustomFields(String entityType,
			String projectName) throws MasterCraftBSException {
		try {
			throwErrorIfConnIdProNameNull(connectionId, projectName);
			throwErrorIfNull(entityType, "Entity Type");
			throwErrorIfNull(domainCode, "Domain Code");
			String connectUrl = getConnectionManagerUrl("getCustomFields");
			Map map = new HashMap();
			map.put("entityType", entityType);
			map.put("projectName", projectName);
			String output = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// The reply is a JSON object whose values are field objects; its keys are used only to
			// look those values up.
			Map customFieldsMap = mapper.readValue(output, Map.class);
			Map<String, Field> fieldsMap = new HashMap<String, Field>();
			// A JSON null or empty object gives an empty map, never null.
			if (customFieldsMap == null || customFieldsMap.isEmpty())
				return fieldsMap;

			Iterator itr = customFieldsMap.keySet().iterator();
			CustomFieldDataVO customFieldDataVO = null;
			Field field = null;
			while (itr.hasNext()) {
				Map imap = ((Map) customFieldsMap.get(itr.next().toString()));
				customFieldDataVO = mapper.convertValue(
						imap, CustomFieldDataVO.class);
				field = formField(customFieldDataVO);
				// The result is keyed by each VO's own fieldName, so two entries with the same
				// name keep only the one met last in iteration.
				fieldsMap.put(customFieldDataVO.getFieldName(), field);
			}
			return fieldsMap;

		} catch (MasterCraftBSException e) {
			throw e;
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	protected static void validateStartIndexAndPageSize(int startIndex,
			int pageSize) {
		// startIndex 0 is accepted and pageSize must be at least 1; startIndex is checked first,
		// so when both are bad its message wins.
		if (startIndex < 0) {
			throw new IllegalArgumentException(
					"'startIndex' must not be a negative number.");
		} else if (pageSize <= 0) {
			throw new IllegalArgumentException(
					"'pageSize' must be a positive number.");
		}
	}

	private String getConnectionManagerUrl(String methodName) {
		return connectionUrl + connectManagerRest + methodName;
	}

	protected static String clientRequestForRestServiceToValidateDetails(
			String connectUrl, Map map) throws MasterCraftBSException {

		try {
			// Changes the caller's map, forcing both session keys to null so the server sees no
			// session.
			map.put("connectionId", null);
			map.put("tenantVO", null);

			HttpClient httpClient = new HttpClient();
			// Looks first at the classpath root, then in the working directory; with neither
			// present the call fails before sending, and the file is read again on every request.
			InputStream fis = ConnectionManager.class
					.getResourceAsStream("/IntegrationAPI.properties");
			if (fis == null) {
				File propsFile = new File("IntegrationAPI.properties");
				if (propsFile.exists()) {
					fis = new FileInputStream(propsFile);
				} else {
					throw new MasterCraftBSException(
							"Unable to locate 'IntegrationAPI.properties' file");
				}
			}

			Properties configProps = new Properties();
			configProps.load(fis);
			fis.close();

			String proxyAddress = configProps
					.getProperty("proxy.server.address");
			// A proxy is set only for a non-blank address; the port must then be present and
			// numeric or the call fails before sending.
			if (proxyAddress != null && !proxyAddress.trim().isEmpty()) {
				int proxyPort = Integer.parseInt(configProps.getProperty(
						"proxy.server.port").trim());
				httpClient.getHostConfiguration().setProxy(
						proxyAddress.trim(), proxyPort);
			}
			String proxyUsername = configProps.getProperty("proxy.username");
			// Proxy credentials are set only when both username and password are non-blank;
			// AuthScope.ANY applies them to any proxy host and realm.
			if (proxyUsername != null && !proxyUsername.trim().isEmpty()) {
				String proxyPassword = configProps
						.getProperty("proxy.password");
				if (proxyPassword != null && !proxyPassword.trim().isEmpty()) {
					Credentials cred = new UsernamePasswordCredentials(
							proxyUsername, proxyPassword);
					httpClient.getState().setProxyCredentials(AuthScope.ANY,
							cred);
				}
			}

			ClientExecutor executor = new ApacheHttpClientExecutor(httpClient);
			ClientRequest Connectrequest = new ClientRequest(connectUrl,
					executor);
			Connectrequest.accept("application/json");
			ObjectMapper mapper = new ObjectMapper();
			// The whole map becomes the JSON body, so every value in it must be serializable by
			// Jackson.
			String requestStr = mapper.writeValueAsString(map);
			Connectrequest.body("application/json", requestStr);

			ClientResponse<String> clientResponse = Connectrequest
					.post(String.class);

			String output = null;
			// Only 201 counts as success; any other status, 200 included, raises an exception.
			if (clientResponse.getStatus() != 201) {
				if (clientResponse.getStatus() == 410) {
					output = clientResponse.getEntity(String.class);
					throw new MasterCraftBSException(output);
				} else if (clientResponse.getStatus() == 404) {
					// For 404 a fixed message is used, while 410 and other codes carry the
					// server's body text.
					output = "A requested resource is not available.";
					throw new MasterCraftBSException(output);
				} else {
					output = clientResponse.getEntity(String.class);
					throw new MasterCraftBSException(output);
				}

			}

			output = clientResponse.getEntity(String.class);
			return output;
		} catch (Exception e) {
			// The whole exception is kept as cause here, so a status error raised above reaches
			// the caller wrapped in a second MasterCraftBSException.
			throw new MasterCraftBSException(e);
		}
	}

	protected String clientRequestForRestService(String connectUrl, Map map)
			throws MasterCraftBSException {

		try {
			// Overwrites any session keys the caller put in the map with this instance's current
			// values, and changes the caller's map.
			map.put("connectionId", this.connectionId);
			map.put("tenantVO", this.tenantVO);
			HttpClient httpClient = new HttpClient();
			// Same properties lookup, proxy setup and status handling as the static variant above.
			InputStream fis = ConnectionManager.class
					.getResourceAsStream("/IntegrationAPI.properties");
			if (fis == null) {
				File propsFile = new File("IntegrationAPI.properties");
				if (propsFile.exists()) {
					fis = new FileInputStream(propsFile);
				} else {
					throw new MasterCraftBSException(
							"Unable to locate 'IntegrationAPI.properties' file");
				}
			}

			Properties configProps = new Properties();
			configProps.load(fis);
			fis.close();

			String proxyAddress = configProps
					.getProperty("proxy.server.address");
			if (proxyAddress != null && !proxyAddress.trim().isEmpty()) {
				int proxyPort = Integer.parseInt(configProps.getProperty(
						"proxy.server.port").trim());
				httpClient.getHostConfiguration().setProxy(
						proxyAddress.trim(), proxyPort);
			}
			String proxyUsername = configProps.getProperty("proxy.username");
			if (proxyUsername != null && !proxyUsername.trim().isEmpty()) {
				String proxyPassword = configProps
						.getProperty("proxy.password");
				if (proxyPassword != null && !proxyPassword.trim().isEmpty()) {
					Credentials cred = new UsernamePasswordCredentials(
							proxyUsername, proxyPassword);
					httpClient.getState().setProxyCredentials(AuthScope.ANY,
							cred);
				}
			}

			ClientExecutor executor = new ApacheHttpClientExecutor(httpClient);
			ClientRequest Connectrequest = new ClientRequest(connectUrl,
					executor);
			Connectrequest.accept("application/json");
			ObjectMapper mapper = new ObjectMapper();
			String requestStr = mapper.writeValueAsString(map);
			Connectrequest.body("application/json", requestStr);

			ClientResponse<String> clientResponse = Connectrequest
					.post(String.class);

			String output = null;
			if (clientResponse.getStatus() != 201) {
				if (clientResponse.getStatus() == 410) {
					output = clientResponse.getEntity(String.class);
					throw new MasterCraftBSException(output);
				} else if (clientResponse.getStatus() == 404) {
					output = "A requested resource is not available.";
					throw new MasterCraftBSException(output);
				} else {
					output = clientResponse.getEntity(String.class);
					throw new MasterCraftBSException(output);
				}

			}

			output = clientResponse.getEntity(String.class);
			return output;

		} catch (Exception e) {
			// Only the message is kept, so a status error keeps the server's text and loses its
			// original stack.
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	protected Map requestServiceAndGetResultMap(String connectUrl, Map map)
			throws MasterCraftBSException {
		try {
			String result = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// The body must be a JSON object; other JSON fails to map and is wrapped as
			// MasterCraftBSException.
			return mapper.readValue(result, Map.class);
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	protected ArrayList requestServiceAndGetList(String connectUrl, Map map)
			throws MasterCraftBSException {
		try {
			String result = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// A null or empty body gives an empty list instead of a parse error.
			if (result != null && !result.isEmpty()) {
				return mapper.readValue(result, ArrayList.class);
			} else {
				return new ArrayList();
			}
		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}
	}

	protected StatusVO requestServiceAndGetStatusVO(String connectUrl, Map map)
			throws MasterCraftBSException {

		try {
			String result = clientRequestForRestService(connectUrl, map);
			ObjectMapper mapper = new ObjectMapper();
			// The body is bound straight to StatusVO, so its JSON names must match that class's
			// properties.
			return mapper.readValue(result, StatusVO.class);

		} catch (Exception e) {
			throw new MasterCraftBSException(e.getMessage());
		}

	}

}
