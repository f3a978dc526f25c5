/*
 * Holds one alert's message, content, type and time; only the message and the time can be read
 * back.
 */
package com.dratara.etsgroup.model;

/** One stored push alert, as NotificationList fills it. */
public class Notification_Model {
	/**
	 * content and alertType have setters only.
	 */
	private String message, content, alertType, currenttime;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
}
