package com.tcs.mc.bs;

import alm.AlmServer;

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
}
