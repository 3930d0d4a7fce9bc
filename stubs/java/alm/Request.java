/* Stand-in ALM server (tests and tries only): the JSON map one request posted, with readers. */
package alm;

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

	/** The workspace named by the key (checks the session first). */
	public Workspace workspace(String key) {
		session();
		return server.workspace(str(key));
	}
}
