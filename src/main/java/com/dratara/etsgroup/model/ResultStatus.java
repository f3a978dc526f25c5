package com.dratara.etsgroup.model;

/** The server's status of an answer; fields carry the JSON keys. */
public class ResultStatus {
	/**
	 * The field names are the JSON keys, so renaming one leaves it unset.
	 */
	public int StatusCode;
	public String StatusMessage;

	public int getStatusCode() {
		return StatusCode;
	}

	public String getStatusMessage() {
		return StatusMessage;
	}
}
