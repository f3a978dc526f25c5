package com.dratara.etsgroup.model;

/** The login answer; fields carry the JSON keys. */
public class LoginResponseWrapper {
	/**
	 * The field names are the JSON keys, so renaming one leaves it null.
	 */
	public ResultStatus ResultStatus;
	public LoginResult Result;

	public ResultStatus getResultStatus() {
		return ResultStatus;
	}

	public LoginResult getResult() {
		return Result;
	}
}
