/*
 * Mutable bean reporting one entity from a bulk update: its id, its name and an error message.
 */
package com.tcs.stest.vo;

public class BulkUpdateMessageVO {

	private String entityId;
	private String entityName;
	/**
	 * Null until set; the class has no separate success flag, so callers read the outcome from
	 * this text.
	 */
	private String errorMessage;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
