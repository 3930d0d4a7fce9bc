/* Stand-in ALM server (tests and tries only): endpoints still to be served. */
package alm;

public class BacklogEndpoints {

	private final AlmServer server;

	BacklogEndpoints(AlmServer server) {
		this.server = server;
	}
}
