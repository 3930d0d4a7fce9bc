/* Stand-in ALM server (tests and tries only): endpoints still to be served. */
package alm;

public class DefectEndpoints {

	private final AlmServer server;

	DefectEndpoints(AlmServer server) {
		this.server = server;
	}
}
