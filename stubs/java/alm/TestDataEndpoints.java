/* Stand-in ALM server (tests and tries only): endpoints still to be served. */
package alm;

public class TestDataEndpoints {

	private final AlmServer server;

	TestDataEndpoints(AlmServer server) {
		this.server = server;
	}
}
