/*
 * Mutable bean holding a single tenant code string.
 */
package com.tcs.stest.vo;

public class TenantVO {

	private String tenantCode;

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
