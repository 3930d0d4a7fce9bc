/*
 * Mutable holder for one uploaded file: its name, uploader, upload time, contents and a screenshot
 * flag, each returned exactly as its setter last stored it.
 */
package com.tcs.mc.bs.vo;

public class Attachment {

	private String name;
	/**
	 * Defaults to false; read with isScreenShot and written with setScreenShot.
	 */
	private boolean isScreenShot;
	private User uploadedBy;
	/**
	 * Kept as text; nothing here parses or checks the time.
	 */
	private String uploadedOn;
	/**
	 * Contents kept as one String; no encoding is applied or checked here.
	 */
	private String fileData;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isScreenShot() {
		return isScreenShot;
	}

	public void setScreenShot(boolean screenShot) {
		this.isScreenShot = screenShot;
	}

	public User getUploadedBy() {
		return uploadedBy;
	}

	public void setUploadedBy(User uploadedBy) {
		this.uploadedBy = uploadedBy;
	}

	public String getUploadedOn() {
		return uploadedOn;
	}

	public void setUploadedOn(String uploadedOn) {
		this.uploadedOn = uploadedOn;
	}

	public String getFileData() {
		return fileData;
	}

	public void setFileData(String fileData) {
		this.fileData = fileData;
	}
}
