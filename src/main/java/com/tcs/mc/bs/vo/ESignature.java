package com.tcs.mc.bs.vo;

/**
 * The user id and password that sign a check-in or a status change.
 */
public class ESignature {

	private String userId;
	private String pwd;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
