/* Stand-in ALM server (tests and tries only): endpoints still to be served. */
package alm;

public class RequirementEndpoints {

	private final AlmServer server;

	RequirementEndpoints(AlmServer server) {
		this.server = server;
	}
}
