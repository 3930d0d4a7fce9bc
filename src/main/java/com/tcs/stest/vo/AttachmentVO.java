/*
 * Mutable bean describing one attachment: its name, the uploader as an id and a user name kept
 * separately, the upload time as a string, and the file contents.
 */
package com.tcs.stest.vo;

public class AttachmentVO {

	private String attachmentName;
	private String uploadedBy;
	private String uploadedByUserName;
	private String uploadedOnStr;
	/**
	 * The contents travel as a String, so any binary payload has to be text-encoded by whoever
	 * fills it; nothing here encodes or decodes it.
	 */
	private String fileData;

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getUploadedBy() {
		return uploadedBy;
	}

	public void setUploadedBy(String uploadedBy) {
		this.uploadedBy = uploadedBy;
	}

	public String getUploadedByUserName() {
		return uploadedByUserName;
	}

	public void setUploadedByUserName(String uploadedByUserName) {
		this.uploadedByUserName = uploadedByUserName;
	}

	public String getUploadedOnStr() {
		return uploadedOnStr;
	}

	public void setUploadedOnStr(String uploadedOnStr) {
		this.uploadedOnStr = uploadedOnStr;
	}

	public String getFileData() {
		return fileData;
	}

	public void setFileData(String fileData) {
		this.fileData = fileData;
	}
}
