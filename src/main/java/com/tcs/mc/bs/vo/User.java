/*
 * Holds one user's identity, contact details and admin flags as a mutable JavaBean. Each accessor
 * reads or writes its field directly with no validation, so null strings and the default false
 * flags pass through unchanged.
 */
package com.tcs.mc.bs.vo;

@SuppressWarnings("unused")
public class User {

	private String userId;
	private String userName;
	private String emailId;
	private String pwd;
	/**
	 * Bean introspection exposes this field and isWorkspaceAdmin as the properties domainAdmin and
	 * workspaceAdmin, because the accessors drop the "is" prefix of the field name.
	 */
	private boolean isDomainAdmin;
	private boolean isWorkspaceAdmin;
	private String ldapId;
	/**
	 * Kept as one string; this class never splits the comma-separated roles or checks them.
	 */
	private String roleNameCSV;

	public String getRoleNameCSV() {
		return roleNameCSV;
	}

	public void setRoleNameCSV(String roleNameCSV) {
		this.roleNameCSV = roleNameCSV;
	}

	public String getLdapId() {
		return ldapId;
	}

	public void setLdapId(String ldapId) {
		this.ldapId = ldapId;
	}

	public boolean isWorkspaceAdmin() {
		return isWorkspaceAdmin;
	}

	public void setWorkspaceAdmin(boolean isWorkspaceAdmin) {
		this.isWorkspaceAdmin = isWorkspaceAdmin;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isDomainAdmin() {
		return isDomainAdmin;
	}

	public void setDomainAdmin(boolean isDomainAdmin) {
		this.isDomainAdmin = isDomainAdmin;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	
}
