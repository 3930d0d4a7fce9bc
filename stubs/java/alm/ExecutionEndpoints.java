/* Stand-in ALM server (tests and tries only): endpoints still to be served. */
package alm;

public class ExecutionEndpoints {

	private final AlmServer server;

	ExecutionEndpoints(AlmServer server) {
		this.server = server;
	}
}
