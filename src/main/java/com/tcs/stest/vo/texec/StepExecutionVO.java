/*
 * Records one step's execution: step numbers, actual result, status as both a string and a
 * DomainValueVO, execution time and user as strings, defect text, attachment and screenshot lists,
 * and a TestStepCrudVO. Setters store references directly and getters return them unchanged.
 */
package com.tcs.stest.vo.texec;

import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.tcase.TestStepCrudVO;

import java.util.List;

public class StepExecutionVO {

	/**
	 * The step number is a String here but an Integer in TestStepCrudVO, so comparing the two
	 * needs a conversion.
	 */
	private String stepNo;
	private String actualResult;
	/**
	 * statusDV and status are separate fields, and setting one leaves the other unchanged, so
	 * callers must keep them in step.
	 */
	private String statusDV;
	private DomainValueVO status;
	private boolean updated;
	private TestStepCrudVO testStepVO;
	private String executedOn;
	private String executedBy;
	/**
	 * Defects are held as a single string rather than a list, and any splitting is left to
	 * callers.
	 */
	private String defectsCSV;
	/**
	 * These are raw Lists, so their element types are not fixed by this class.
	 */
	private List attachments;
	private List screenShots;
	/**
	 * The getIsCalledStep/setIsCalledStep pair exposes a JavaBeans property named isCalledStep.
	 * The flag defaults to false.
	 */
	private boolean isCalledStep;
	private String calledStepNo;
	private String automationType;

	public String getStepNo() {
		return stepNo;
	}

	public void setStepNo(String stepNo) {
		this.stepNo = stepNo;
	}

	public String getActualResult() {
		return actualResult;
	}

	public void setActualResult(String actualResult) {
		this.actualResult = actualResult;
	}

	public String getStatusDV() {
		return statusDV;
	}

	public void setStatusDV(String statusDV) {
		this.statusDV = statusDV;
	}

	public DomainValueVO getStatus() {
		return status;
	}

	public void setStatus(DomainValueVO status) {
		this.status = status;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public TestStepCrudVO getTestStepVO() {
		return testStepVO;
	}

	public void setTestStepVO(TestStepCrudVO testStepVO) {
		this.testStepVO = testStepVO;
	}

	public String getExecutedOn() {
		return executedOn;
	}

	public void setExecutedOn(String executedOn) {
		this.executedOn = executedOn;
	}

	public String getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(String executedBy) {
		this.executedBy = executedBy;
	}

	public String getDefectsCSV() {
		return defectsCSV;
	}

	public void setDefectsCSV(String defectsCSV) {
		this.defectsCSV = defectsCSV;
	}

	public List getAttachments() {
		return attachments;
	}

	public void setAttachments(List attachments) {
		this.attachments = attachments;
	}

	public List getScreenShots() {
		return screenShots;
	}

	public void setScreenShots(List screenShots) {
		this.screenShots = screenShots;
	}

	public boolean getIsCalledStep() {
		return isCalledStep;
	}

	public void setIsCalledStep(boolean isCalledStep) {
		this.isCalledStep = isCalledStep;
	}

	public String getCalledStepNo() {
		return calledStepNo;
	}

	public void setCalledStepNo(String calledStepNo) {
		this.calledStepNo = calledStepNo;
	}

	public String getAutomationType() {
		return automationType;
	}

	public void setAutomationType(String automationType) {
		this.automationType = automationType;
	}
}
