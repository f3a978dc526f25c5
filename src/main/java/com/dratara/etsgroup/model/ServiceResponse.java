package com.dratara.etsgroup.model;

/** A server call's outcome: the answer's text or an error message, and the parsed answer. */
public class ServiceResponse {
	/**
	 * Holds the answer text on success, or the message to show when havingException is true.
	 */
	private String responseMessage;
	private boolean havingException;
	/**
	 * Only filled in by code that parses the answer; a plain ServiceTask leaves it null.
	 */
	private Object responseObject;

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public boolean isHavingException() {
		return havingException;
	}

	public void setHavingException(boolean havingException) {
		this.havingException = havingException;
	}

	public Object getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}
}
