/* Stand-in ALM server (tests and tries only): endpoints still to be served. */
package alm;

public class TestEndpoints {

	private final AlmServer server;

	TestEndpoints(AlmServer server) {
		this.server = server;
	}
}
