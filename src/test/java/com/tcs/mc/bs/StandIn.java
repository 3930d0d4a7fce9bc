package com.tcs.mc.bs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import alm.AlmServer;
import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.mc.bs.vo.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the stand-in ALM server once for all tests, on a free port of 127.0.0.1.
 */
public abstract class StandIn {

	protected static final String WS = "Demo";
	private static AlmServer server;

	protected static synchronized AlmServer server() {
		try {
			if (server == null)
				server = new AlmServer(0);
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected static String url() {
		return server().url();
	}

	protected static ConnectionManager admin() throws Exception {
		return new ConnectionManager(url(), "admin", "admin");
	}

	protected interface Call {
		void run() throws Exception;
	}

	/** Runs the call, which must fail with a message holding the expected text. */
	protected static void assertFails(String expected, Call call) throws Exception {
		try {
			call.run();
			fail("no error, expected: " + expected);
		} catch (MasterCraftBSException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(expected));
		}
	}

	/** Field values from key/value pairs. */
	protected static Map<String, Field> fields(String... keyValues) {
		Map<String, Field> fields = new HashMap<String, Field>();
		for (int i = 0; i < keyValues.length; i += 2)
			fields.put(keyValues[i], new Field(keyValues[i + 1]));
		return fields;
	}

	protected static String value(Map<String, Field> fields, String key) {
		return fields.get(key) == null ? null : fields.get(key).getFieldValue();
	}
}
