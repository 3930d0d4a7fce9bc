/*
 * Wraps a single raw List, so its elements come back as Object and readers must cast them.
 */
package com.tcs.stest.vo.tcase;

import java.util.List;

public class TestCaseListVO {

	private List testCaseList;

	public List getTestCaseList() {
		return testCaseList;
	}

	public void setTestCaseList(List testCaseList) {
		this.testCaseList = testCaseList;
	}
}
