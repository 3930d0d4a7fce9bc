/*
 * Besides the flag it carries a message, the affected entity id, a Long version id, e-signature
 * text and a raw map of errors.
 */
package com.tcs.stest.vo;

import java.util.Map;

/**
 * The server's answer to a change. success and successful are one flag under two names.
 */
public class StatusVO {

	private boolean success;
	private String message;
	private String entityId;
	/**
	 * A Long, so null until set; unboxing it to long while null throws NullPointerException.
	 */
	private Long versionId;
	private String esignatureText;
	/**
	 * Raw Map, so key and value types are unchecked and readers cast what they take out.
	 */
	private Map errorMap;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Both pairs write the same field, so the last setter wins: setSuccess(true) then
	 * setSuccessful(false) leaves getSuccess() returning false.
	 */
	public boolean isSuccessful() {
		return success;
	}

	public void setSuccessful(boolean successful) {
		this.success = successful;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public Long getVersionId() {
		return versionId;
	}

	public void setVersionId(Long versionId) {
		this.versionId = versionId;
	}

	public String getEsignatureText() {
		return esignatureText;
	}

	public void setEsignatureText(String esignatureText) {
		this.esignatureText = esignatureText;
	}

	public Map getErrorMap() {
		return errorMap;
	}

	public void setErrorMap(Map errorMap) {
		this.errorMap = errorMap;
	}
}
