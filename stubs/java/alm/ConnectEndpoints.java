/* Stand-in ALM server (tests and tries only): connectManager/*, sessions and the fixed catalogues. */
package alm;

import com.tcs.stest.vo.AppUserVO;
import com.tcs.stest.vo.AttachmentVO;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.LoginVO;
import com.tcs.stest.vo.ProjectVO;
import com.tcs.stest.vo.TestAdapterVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConnectEndpoints {

	private final AlmServer server;

	ConnectEndpoints(final AlmServer server) {
		this.server = server;
		String p = "connectManager";
		server.register(p, "connect", r -> {
			Map<String, Object> user = login(r);
			if (user == null)
				throw new AlmServer.Refusal("Invalid user id or password.");
			Session session = new Session(server.newId("CONN-"), (String) user.get("userId"), (String) user.get("name"));
			server.sessions.put(session.connectionId, session);
			return Arrays.asList(session.connectionId, server.data.get("tenant"));
		});
		server.register(p, "validate", r -> String.valueOf(login(r) != null));
		server.register(p, "getConnection", r -> {
			Session session = server.sessions.get(r.str("connectionId"));
			return session == null || !domainOk(r) ? new ArrayList<Object>()
					: Arrays.asList(session.connectionId, server.data.get("tenant"));
		});
		server.register(p, "disconnect", r -> String.valueOf(server.sessions.remove(r.session().connectionId) != null));
		server.register(p, "getDateFormat", r -> {
			r.session();
			return datePattern();
		});
		server.register(p, "getProjectList", r -> {
			r.session();
			List<ProjectVO> projects = new ArrayList<ProjectVO>();
			for (Workspace ws : server.workspaces.values()) {
				ProjectVO project = new ProjectVO();
				project.setName(ws.name);
				project.setProId(ws.proId);
				projects.add(project);
			}
			return projects;
		});
		server.register(p, "getAutomationTypes", r -> {
			r.session();
			return server.data.get("automationTypes");
		});
		server.register(p, "getTestAdapters", r -> {
			r.session();
			List<TestAdapterVO> adapters = new ArrayList<TestAdapterVO>();
			Map<String, List<String>> byType = (Map<String, List<String>>) server.data.get("adapters");
			List<String> names = byType.get(r.str("automationType"));
			if (names != null)
				for (String name : names) {
					TestAdapterVO adapter = new TestAdapterVO();
					adapter.setAdapterName(name);
					adapters.add(adapter);
				}
			return adapters;
		});
		server.register(p, "getCustomFields", r -> {
			Workspace ws = r.workspace("projectName");
			Map<String, ?> fields = ws.fields.get(r.required("entityType"));
			if (fields == null)
				throw new AlmServer.Refusal("Unknown entity type '" + r.str("entityType") + "'.");
			return fields;
		});
	}

	private boolean domainOk(Request r) {
		return server.data.get("domainCode").equals(r.str("domainCode"));
	}

	/** The user whose id and password the request's loginVO carries, or null. */
	private Map<String, Object> login(Request r) {
		if (!domainOk(r))
			throw new AlmServer.Refusal("Unknown domain '" + r.str("domainCode") + "'.");
		AppUserVO given = r.as("loginVO", LoginVO.class).getAppUserVO();
		Map<String, Object> user = user(given.getUserId());
		return user != null && user.get("password").equals(given.getPassword()) ? user : null;
	}

	/** The user with this id from the data file, or null. */
	public Map<String, Object> user(String userId) {
		for (Object u : (List<?>) server.data.get("users"))
			if (((Map<?, ?>) u).get("userId").equals(userId))
				return (Map<String, Object>) u;
		return null;
	}

	/** The name of a user of the data file (the id itself for an unknown one). */
	public String userName(Object userId) {
		if (userId == null)
			return null;
		Map<String, Object> user = user(userId.toString());
		return user == null ? userId.toString() : (String) user.get("name");
	}

	/** A user of the data file by id, with its name (null for no id). */
	public AppUserVO appUser(Object userId) {
		if (userId == null)
			return null;
		AppUserVO user = new AppUserVO();
		user.setUserId(userId.toString());
		user.setName(userName(userId));
		return user;
	}

	/** What a stored file is listed as. */
	public AttachmentVO attachmentVO(Object name, Object userId, Object uploadedOn) {
		AttachmentVO vo = new AttachmentVO();
		vo.setAttachmentName((String) name);
		vo.setUploadedBy((String) userId);
		vo.setUploadedByUserName(userName(userId));
		vo.setUploadedOnStr((String) uploadedOn);
		return vo;
	}

	/** A domain value holding the text of value. */
	public static DomainValueVO dv(Object value) {
		DomainValueVO dv = new DomainValueVO();
		dv.setDomainValue(value == null ? null : value.toString());
		return dv;
	}

	public String datePattern() {
		return (String) server.data.get("datePattern");
	}

	/** Today in the server's date pattern. */
	public String today() {
		return new SimpleDateFormat(datePattern(), Locale.US).format(new Date());
	}

	/** Now in the server's date pattern followed by hours and minutes. */
	public String now() {
		return new SimpleDateFormat(datePattern() + " HH:mm", Locale.US).format(new Date());
	}
}
