/*
 * Calls CommonData.CancelAlarm for one device on a background thread and posts ALARM_SAVE_OK or
 * ALARM_SAVE_ERROE to the given Handler. On success GetDataFromServer runs first, so it has
 * finished before the OK message is sent.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.lorviVik.AppMain;

public class CancelAlarmThread extends Thread {
	AppMain appMain;
	PlayerClient pc;
	String deviceId;
	Handler handler;
	/**
	 * These codes, 2 and 3, differ from the 0 and 1 used by the push threads.
	 */
	public static final int ALARM_SAVE_OK = 2;
	public static final int ALARM_SAVE_ERROE = 3;

	public CancelAlarmThread(Context context, PlayerClient pc,
			String deviceId, Handler handler) {
		
		appMain=(AppMain)context.getApplicationContext();
		this.deviceId = deviceId;
		this.handler = handler;
		this.pc = pc;
		
	}
	@Override
	public void run() {
		if(CommonData.CancelAlarm(pc, deviceId))
		{
			CommonData.GetDataFromServer(pc, appMain);
			handler.sendEmptyMessage( ALARM_SAVE_OK);
		}
		else {
			handler.sendEmptyMessage(ALARM_SAVE_ERROE);
		}
	}

}
