package com.dratara.etsgroup.model;

import java.util.List;

/** The device list answer; fields carry the JSON keys. */
public class DeviceListResponseWrapper {
	/**
	 * The field names are the JSON keys, so renaming one stops that key from being read.
	 */
	public ResultStatus ResultStatus;
	public List<Result> Result;

	public ResultStatus getResultStatus() {
		return ResultStatus;
	}

	public List<Result> getResult() {
		return Result;
	}
}
