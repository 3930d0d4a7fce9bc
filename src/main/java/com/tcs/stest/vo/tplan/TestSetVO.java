/*
 * Holds one test set and links it to its TestCycleVO, which in turn links to a ReleaseVO, giving a
 * chain from set to cycle to release. Accessors store and return fields unchanged, and the
 * previous set is named by text only.
 */
package com.tcs.stest.vo.tplan;

import com.tcs.stest.vo.DomainValueVO;

public class TestSetVO {

	private String name;
	private String previousTestSetName;
	private String description;
	private DomainValueVO testSetType;
	private TestCycleVO testCycleVO;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreviousTestSetName() {
		return previousTestSetName;
	}

	public void setPreviousTestSetName(String previousTestSetName) {
		this.previousTestSetName = previousTestSetName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DomainValueVO getTestSetType() {
		return testSetType;
	}

	public void setTestSetType(DomainValueVO testSetType) {
		this.testSetType = testSetType;
	}

	public TestCycleVO getTestCycleVO() {
		return testCycleVO;
	}

	public void setTestCycleVO(TestCycleVO testCycleVO) {
		this.testCycleVO = testCycleVO;
	}
}
