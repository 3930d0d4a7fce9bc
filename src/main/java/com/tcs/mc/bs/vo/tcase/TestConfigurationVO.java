/*
 * Mutable configuration id together with its list of revisions.
 */
package com.tcs.mc.bs.vo.tcase;


import java.util.List;

public class TestConfigurationVO {

	private String configId;
	/**
	 * The list reference is stored as given and is null until set.
	 */
	private List<TestConfigurationVersionVO> revisionsList;

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public List<TestConfigurationVersionVO> getRevisionsList() {
		return revisionsList;
	}

	public void setRevisionsList(List<TestConfigurationVersionVO> revisionsList) {
		this.revisionsList = revisionsList;
	}
}
