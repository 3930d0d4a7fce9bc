/* Stand-in ALM server (tests and tries only): endpoints still to be served. */
package alm;

public class ReleaseEndpoints {

	private final AlmServer server;

	ReleaseEndpoints(AlmServer server) {
		this.server = server;
	}
}
