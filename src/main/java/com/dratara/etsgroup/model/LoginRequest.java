package com.dratara.etsgroup.model;

/** The login request; the ignition and parking requests also name a vehicle and what is asked for it. */
public class LoginRequest extends GetDeviceRequest {
	/**
	 * An int here, while Result.DeviceID is a string.
	 */
	private int deviceID, requestFor;

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getRequestFor() {
		return requestFor;
	}

	public void setRequestFor(int requestFor) {
		this.requestFor = requestFor;
	}
}
