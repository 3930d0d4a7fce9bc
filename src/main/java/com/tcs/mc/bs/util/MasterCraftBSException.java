/*
 * Checked exception that carries either its own message or the message and cause of another
 * throwable.
 */
package com.tcs.mc.bs.util;

public class MasterCraftBSException extends Exception {

	private static final long serialVersionUID = 1L;

	public MasterCraftBSException(String message) {
		super(message);
	}

	public MasterCraftBSException(Throwable cause) {
		// Copies the cause's message as this exception's message; a null cause throws
		// NullPointerException here.
		super(cause.getMessage(), cause);
	}
}
