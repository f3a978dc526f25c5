package com.dratara.etsgroup.model;

/** One stored push alert, as NotificationList fills it. */
public class Notification_Model {
	private String date, time, money, currenttime;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
}
