/*
 * Describes a configuration by two id strings, a name and a version string, plus a list of
 * TestConfigurationVersionVO revisions.
 */
package com.tcs.stest.vo.tcase;

import java.util.ArrayList;

public class TestConfigurationVO {

	private String configId;
	private String testConfigId;
	private String name;
	private String versionNo;
	/**
	 * The field is declared as a concrete ArrayList, so the setter accepts only ArrayList or its
	 * subclasses, not other List types. The list is stored and returned by reference.
	 */
	private ArrayList<TestConfigurationVersionVO> revisionsList;

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public String getTestConfigId() {
		return testConfigId;
	}

	public void setTestConfigId(String testConfigId) {
		this.testConfigId = testConfigId;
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

	public ArrayList<TestConfigurationVersionVO> getRevisionsList() {
		return revisionsList;
	}

	public void setRevisionsList(ArrayList<TestConfigurationVersionVO> revisionsList) {
		this.revisionsList = revisionsList;
	}
}
