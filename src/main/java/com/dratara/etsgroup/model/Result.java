/*
 * Holds a vehicle's id, name, device and vehicle types, AC flag and last location, each returned
 * by a getter.
 */
package com.dratara.etsgroup.model;

/** One vehicle of the device list; fields carry the JSON keys. */
public class Result {
	public String DeviceID;
	public String DisplayName;
	public String DeviceType;
	public String Vehicletype;
	public boolean Acstatus;
	/**
	 * May be null; DeviceListAdapter then shows a blank time and the red car icon.
	 */
	public LastLocation LastLocation;

	public String getDeviceID() {
		return DeviceID;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public String getVehicletype() {
		return Vehicletype;
	}

	public boolean isAcstatus() {
		return Acstatus;
	}

	public LastLocation getLastLocation() {
		return LastLocation;
	}
}
