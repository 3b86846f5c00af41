/*
 * Groups a list of alarm intervals with a seven-slot weeks array of int flags, where 1 marks a
 * selected slot. The no-argument constructor starts both empty, and the factory fills a sample
 * schedule.
 */
package com.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间信息的列表
 */
public class AlarmTimeListInfo implements Serializable{

	private static final long serialVersionUID = 4924294123193985037L;
	public List<AlarmTimeInfo> timeList;
	public int[] weeks;

	public AlarmTimeListInfo() {
		timeList = new ArrayList<AlarmTimeInfo>();
		// Seven slots, each 0 until set to 1.
		weeks = new int[7];
	}

	/**
	 * Keeps the caller's list and array themselves, so later changes made by the caller show
	 * through here.
	 */
	public AlarmTimeListInfo(List<AlarmTimeInfo> timeList, int[] weeks) {
		super();
		this.timeList = timeList;
		this.weeks = weeks;
	}


	/**
	 * Each of the two loop passes adds both sample intervals, so timeList ends with four entries
	 * (morning, afternoon, morning, afternoon); weeks[0] to weeks[3] become 1, and weeks[4] to
	 * weeks[6] stay 0.
	 */
	public static AlarmTimeListInfo createAlarmTimeListInfo() {
		AlarmTimeListInfo alarmTimeListInfo = new AlarmTimeListInfo();
		for (int i = 0; i < 2; i++) {
			alarmTimeListInfo.timeList.add(AlarmTimeInfo.createAlarmTimeInfo1());
			alarmTimeListInfo.timeList.add(AlarmTimeInfo.createAlarmTimeInfo2());
			alarmTimeListInfo.weeks[i] = 1;
		}
		alarmTimeListInfo.weeks[2] = 1;
		alarmTimeListInfo.weeks[3] = 1;
		return alarmTimeListInfo;
	}

	public List<AlarmTimeInfo> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<AlarmTimeInfo> timeList) {
		this.timeList = timeList;
	}

	public int[] getWeeks() {
		return weeks;
	}

	public void setWeeks(int[] weeks) {
		this.weeks = weeks;
	}

}
