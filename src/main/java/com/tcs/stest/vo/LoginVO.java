/*
 * Mutable bean pairing the AppUserVO logging in with the client IP address, kept as a string.
 */
package com.tcs.stest.vo;

public class LoginVO {

	private AppUserVO appUserVO;
	private String clientIp;

	public AppUserVO getAppUserVO() {
		return appUserVO;
	}

	public void setAppUserVO(AppUserVO appUserVO) {
		this.appUserVO = appUserVO;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
}
