/*
 * Stand-in of the ALM server, for tests and tries of the integration API only: not the real
 * server. It answers POST /<context>/rest/<prefix>/<method> with HTTP 201 and what the client
 * parses, or 410 and a message for an error the server would report. Its fixed data (domain,
 * users, workspaces, field definitions, statuses, automation types, adapters, date pattern) comes
 * from alm-stub-data.json; everything else lives in memory, made from what requests send.
 */
package alm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tcs.stest.vo.StatusVO;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AlmServer {

	/** One endpoint: turns the posted JSON map into the reply (a String is sent as bare text). */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** An error the server reports: answered with 410 and the message. */
	public static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public Refusal(String message) {
			super(message);
		}
	}

	public static final ObjectMapper MAPPER = new ObjectMapper();

	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();
	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	final Map<String, Workspace> workspaces = new LinkedHashMap<String, Workspace>();
	private final AtomicInteger ids = new AtomicInteger();
	public final Map<String, Object> data;

	public AlmServer(int port) throws Exception {
		InputStream in = AlmServer.class.getResourceAsStream("/alm-stub-data.json");
		data = MAPPER.readValue(in, Map.class);
		in.close();
		for (Object w : (Iterable<?>) data.get("workspaces")) {
			Map<String, Object> ws = (Map<String, Object>) w;
			workspaces.put((String) ws.get("name"), new Workspace(this, ws));
		}
		part(new ConnectEndpoints(this));
		part(new RequirementEndpoints(this));
		part(new TestEndpoints(this));
		part(new TestDataEndpoints(this));
		part(new DefectEndpoints(this));
		part(new BacklogEndpoints(this));
		part(new ReleaseEndpoints(this));
		part(new ExecutionEndpoints(this));
		part(new AutomationEndpoints(this));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts the stand-in alone on 127.0.0.1 (port 8081, or the first argument). */
	public static void main(String[] args) throws Exception {
		AlmServer server = new AlmServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("Stand-in ALM server at " + server.url());
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The server URL a client is given, e.g. http://127.0.0.1:8081/alm/demo.domain. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/alm/" + data.get("domainCode") + ".domain";
	}

	/** The server's answer to a change. */
	public static StatusVO status(boolean success, String message, String entityId) {
		StatusVO status = new StatusVO();
		status.setSuccess(success);
		status.setMessage(message);
		status.setEntityId(entityId);
		return status;
	}

	public void register(String prefix, String method, Endpoint endpoint) {
		endpoints.put(prefix + "/" + method, endpoint);
	}

	private void part(Object part) {
		parts.put(part.getClass(), part);
	}

	/** Another group of endpoints, for the stores it keeps. */
	public <T> T part(Class<T> type) {
		return type.cast(parts.get(type));
	}

	/** A new id with the given prefix, unique on this server. */
	public String newId(String prefix) {
		return prefix + ids.incrementAndGet();
	}

	public Workspace workspace(String name) {
		Workspace ws = name == null ? null : workspaces.get(name.trim());
		if (ws == null)
			throw new Refusal("Workspace '" + name + "' does not exist.");
		return ws;
	}

	private void serve(HttpExchange exchange) {
		int status = 201;
		String reply;
		try {
			String path = exchange.getRequestURI().getPath();
			int rest = path.indexOf("/rest/");
			Endpoint endpoint = rest < 0 ? null : endpoints.get(path.substring(rest + 6));
			if (endpoint == null) {
				status = 404;
				reply = "No such resource: " + path;
			} else {
				Map<String, Object> body = MAPPER.readValue(exchange.getRequestBody(), Map.class);
				Object result;
				synchronized (this) {
					result = endpoint.handle(new Request(this, body));
				}
				reply = result instanceof String ? (String) result : MAPPER.writeValueAsString(result);
			}
		} catch (Exception e) {
			status = 410;
			reply = e.getMessage() != null ? e.getMessage() : e.toString();
		}
		try {
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}
}
