/* Stand-in ALM server (tests and tries only): endpoints still to be served. */
package alm;

public class AutomationEndpoints {

	private final AlmServer server;

	AutomationEndpoints(AlmServer server) {
		this.server = server;
	}
}
