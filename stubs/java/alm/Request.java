/* Stand-in ALM server (tests and tries only): the JSON map one request posted, with readers. */
package alm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

	public final AlmServer server;
	public final Map<String, Object> body;

	Request(AlmServer server, Map<String, Object> body) {
		this.server = server;
		this.body = body;
	}

	/** The live session named by the request's connectionId, or a refusal. */
	public Session session() {
		Session session = server.sessions.get(body.get("connectionId"));
		if (session == null)
			throw new AlmServer.Refusal("Invalid connection id '" + body.get("connectionId") + "'.");
		return session;
	}

	public String str(String key) {
		Object value = body.get(key);
		return value == null ? null : value.toString();
	}

	/** A value that must be there and not blank. */
	public String required(String key) {
		String value = str(key);
		if (value == null || value.trim().isEmpty())
			throw new AlmServer.Refusal("'" + key + "' is required.");
		return value.trim();
	}

	public int integer(String key) {
		return Integer.parseInt(required(key));
	}

	public boolean bool(String key) {
		return Boolean.parseBoolean(str(key));
	}

	/** The value under key, read as the given type (a DTO, a List, a Map). */
	public <T> T as(String key, Class<T> type) {
		return AlmServer.MAPPER.convertValue(body.get(key), type);
	}

	/** The domainValue of each entry of the posted "customFieldDataVOMap", by key (none if absent). */
	public Map<String, String> fieldValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		Map<String, Map<String, Object>> given = (Map<String, Map<String, Object>>) body.get("customFieldDataVOMap");
		if (given != null)
			for (Map.Entry<String, Map<String, Object>> e : given.entrySet()) {
				Object value = e.getValue() == null ? null : e.getValue().get("domainValue");
				values.put(e.getKey(), value == null ? null : value.toString());
			}
		return values;
	}

	/** The slice of all that "startIndex" and "pageSize" ask for (empty past the end). */
	public <T> List<T> page(List<T> all) {
		int start = Math.min(integer("startIndex"), all.size());
		int end = (int) Math.min((long) start + integer("pageSize"), all.size());
		return new ArrayList<T>(all.subList(start, end));
	}

	/** The workspace named by the key (checks the session first). */
	public Workspace workspace(String key) {
		session();
		return server.workspace(str(key));
	}
}
