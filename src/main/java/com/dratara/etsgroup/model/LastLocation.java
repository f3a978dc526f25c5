/*
 * Holds the last fix as public fields with getters: position, time, heading, speed, distance,
 * ignition, status, AC fields and temperature text.
 */
package com.dratara.etsgroup.model;

/** A vehicle's last reported location; fields carry the JSON keys. */
public class LastLocation {
	public double Latitude;
	public double Longitude;
	public String DateTime;
	public double Heading;
	public double SpeedKPH;
	public double TotalDistance;
	public int Ignition;
	/**
	 * Status and Heading together pick the map icon through PickVehicleHistory.forStatus.
	 */
	public int Status;
	public boolean ACStatus;
	public String ACStatus1;
	public String Temp1;

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public String getDateTime() {
		return DateTime;
	}

	public double getHeading() {
		return Heading;
	}

	public double getSpeedKPH() {
		return SpeedKPH;
	}

	public double getTotalDistance() {
		return TotalDistance;
	}

	public int getIgnition() {
		return Ignition;
	}

	public int getStatus() {
		return Status;
	}

	public boolean isACStatus() {
		return ACStatus;
	}

	public String getACStatus1() {
		return ACStatus1;
	}

	public String getTemp1() {
		return Temp1;
	}
}
