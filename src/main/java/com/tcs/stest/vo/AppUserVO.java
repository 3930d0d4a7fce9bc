/*
 * Mutable bean for an application user: an id, a display name and a password, all strings.
 */
package com.tcs.stest.vo;

public class AppUserVO {

	private String userId;
	private String name;
	/**
	 * Held as a plain string and returned by getPassword exactly as it was set.
	 */
	private String password;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
