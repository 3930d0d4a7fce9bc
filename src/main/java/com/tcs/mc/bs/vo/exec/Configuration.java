/*
 * Mutable id, name and version number of one configuration, referenced by Execution and TSTest.
 */
package com.tcs.mc.bs.vo.exec;

public class Configuration {

	private String configId;
	private String name;
	/**
	 * Held as text, not parsed as a number.
	 */
	private String versionNo;

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
}
