/*
 * Calls CommonData.SetAlarmEx for one device with the fixed string "1,2,3,4,5" on a background
 * thread. It posts ALARM_SAVE_OK or ALARM_SAVE_ERROE to the Handler based on the boolean result,
 * with no server refresh in between.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.lorviVik.AppMain;

public class SetAlarmThread extends Thread {

	AppMain appMain;
	PlayerClient pc;
	String deviceId;
	String parameters;
	Handler handler;
	/**
	 * These values match CancelAlarmThread's ALARM_SAVE_OK and ALARM_SAVE_ERROE.
	 */
	public static final int ALARM_SAVE_OK = 2;
	public static final int ALARM_SAVE_ERROE = 3;

	public SetAlarmThread(Context context, PlayerClient pc,
			String deviceId, String parameters, Handler handler) {
	
		appMain=(AppMain)context.getApplicationContext();
		this.deviceId = deviceId;
		this.handler = handler;
		this.parameters = parameters;
		this.pc = pc;
		
	}
	@Override
	public void run() {
		String alarm = "1,2,3,4,5";
		if (CommonData.SetAlarmEx(pc, deviceId, alarm)){
			handler.sendEmptyMessage( ALARM_SAVE_OK);
		}
		else {
			handler.sendEmptyMessage(ALARM_SAVE_ERROE);
		}
	}

}
