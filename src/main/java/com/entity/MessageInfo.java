package com.entity;

import java.io.Serializable;

/**
 * One alarm message. The id is the device id of the alarm. A type of -1 marks a missing type, as
 * ReadXML does; an alarm is new (unread) until it is read.
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = -3296813370742219855L;

	private String id = "";
	private String alarmId = "";
	private String name = "";
	private int type = -1;
	private String message = "";
	private String time = "";
	private boolean isNew = true;

	public MessageInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
