/*
 * Bundles a TestCaseDetailsCrudVO, a boolean flag and an AppUserVO so they travel together as one
 * object. The two references start null and the flag starts false.
 */
package com.tcs.stest.vo.tcase;

import com.tcs.stest.vo.AppUserVO;

public class TestCaseCrudVO {

	private TestCaseDetailsCrudVO testCaseDetails;
	private boolean updateCallStep;
	private AppUserVO signedUserVO;

	public TestCaseDetailsCrudVO getTestCaseDetails() {
		return testCaseDetails;
	}

	public void setTestCaseDetails(TestCaseDetailsCrudVO testCaseDetails) {
		this.testCaseDetails = testCaseDetails;
	}

	public boolean isUpdateCallStep() {
		return updateCallStep;
	}

	public void setUpdateCallStep(boolean updateCallStep) {
		this.updateCallStep = updateCallStep;
	}

	public AppUserVO getSignedUserVO() {
		return signedUserVO;
	}

	public void setSignedUserVO(AppUserVO signedUserVO) {
		this.signedUserVO = signedUserVO;
	}
}
