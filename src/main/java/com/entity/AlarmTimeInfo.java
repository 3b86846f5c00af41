/*
 * Holds one alarm interval as a start and an end time of day, each a Time whose hour, minute and
 * second fields are written directly by the factory methods. It is Serializable, so the Time
 * objects it holds must serialize too.
 */
package com.entity;

import java.io.Serializable;

/**
 * 报警间隔信息时间段
 * 
 */
public class AlarmTimeInfo implements Serializable {

	private static final long serialVersionUID = 1079062005313550256L;
	public Time startTime;
	public Time endTime;

	/**
	 * Both ends start as fresh Time objects, so the factory methods can assign their fields right
	 * away.
	 */
	public AlarmTimeInfo() {
		startTime = new Time();
		endTime = new Time();
	}

	public Time getStartTime() {
		return startTime;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	public Time getEndTime() {
		return endTime;
	}

	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}


	/**
	 * Builds the 9:00:00 to 12:30:00 interval.
	 */
	public static AlarmTimeInfo createAlarmTimeInfo1() {
		AlarmTimeInfo alarmTimeInfo = new AlarmTimeInfo();
		alarmTimeInfo.startTime.hour = 9;
		alarmTimeInfo.startTime.minute = 0;
		alarmTimeInfo.startTime.second = 0;
		alarmTimeInfo.endTime.hour = 12;
		alarmTimeInfo.endTime.minute = 30;
		alarmTimeInfo.endTime.second = 0;
		return alarmTimeInfo;
	}

	/**
	 * Builds the 14:00:00 to 18:00:00 interval; each call returns new Time objects, so intervals
	 * never share an end.
	 */
	public static AlarmTimeInfo createAlarmTimeInfo2() {
		AlarmTimeInfo alarmTimeInfo = new AlarmTimeInfo();
		alarmTimeInfo.startTime.hour = 14;
		alarmTimeInfo.startTime.minute = 0;
		alarmTimeInfo.startTime.second = 0;
		alarmTimeInfo.endTime.hour = 18;
		alarmTimeInfo.endTime.minute = 0;
		alarmTimeInfo.endTime.second = 0;
		return alarmTimeInfo;
	}
}
