/*
 * Holds one route point's time, latitude, longitude, heading, speed and status, plus a stopPoint
 * mark, each set and read through accessors.
 */
package com.dratara.etsgroup.model;

/** One point of a recorded route; stopPoint 1 marks a long stop, 2 an over-speed point. */
public class HistoryDetails {
	/**
	 * ic and ig can be set, but this class has no getters for them.
	 */
	private String dt, ic, ig;
	private double lt, ln, hd, sp;
	private int st;
	/**
	 * Starts at 0, which is neither a long stop nor over-speed, until setStopPoint or a direct
	 * write marks it.
	 */
	public int stopPoint;

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public double getLt() {
		return lt;
	}

	public void setLt(double lt) {
		this.lt = lt;
	}

	public double getLn() {
		return ln;
	}

	public void setLn(double ln) {
		this.ln = ln;
	}

	public double getHd() {
		return hd;
	}

	public void setHd(double hd) {
		this.hd = hd;
	}

	public double getSp() {
		return sp;
	}

	public void setSp(double sp) {
		this.sp = sp;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public void setIc(String ic) {
		this.ic = ic;
	}

	public void setIg(String ig) {
		this.ig = ig;
	}

	public int getStopPoint() {
		return stopPoint;
	}

	public void setStopPoint(int stopPoint) {
		this.stopPoint = stopPoint;
	}
}
