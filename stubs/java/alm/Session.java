/* Stand-in ALM server (tests and tries only): one connection made by connectManager/connect. */
package alm;

public class Session {

	public final String connectionId;
	public final String userId;
	public final String userName;

	Session(String connectionId, String userId, String userName) {
		this.connectionId = connectionId;
		this.userId = userId;
		this.userName = userName;
	}
}
