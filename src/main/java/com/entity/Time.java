package com.entity;

import java.io.Serializable;

/**
 * A time of day, used by AlarmTimeInfo.
 */
public class Time implements Serializable {

	private static final long serialVersionUID = 6338203817431620575L;

	public int hour;
	public int minute;
	public int second;

	public Time() {
	}
}
