/*
 * Calls CommonData.SetAlarmEx with the fixed list "1,2,3,4,5" and then SetAlarmPush with the
 * caller's parameters on a background thread. The && skips the push call when the first call
 * fails. Only when both succeed does it call GetDataFromServer and send NOTIFY_SAVE_OK; otherwise
 * it sends NOTIFY_SAVE_ERROE.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.lorviVik.AppMain;

public class SetAlarmPushThread extends Thread {
	AppMain appMain;
	PlayerClient pc;
	String deviceId;
	String parameters;
	Handler handler;
	public static final int NOTIFY_SAVE_ERROE = 1;
	public static final int NOTIFY_SAVE_OK = 0;

	public SetAlarmPushThread(Context context, PlayerClient pc,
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
		if (CommonData.SetAlarmEx(pc, deviceId, alarm) && CommonData.SetAlarmPush(pc, deviceId, parameters)) {
			CommonData.GetDataFromServer(pc, appMain);
			handler.sendEmptyMessage(NOTIFY_SAVE_OK);
		}
		else {
			
			handler.sendEmptyMessage(NOTIFY_SAVE_ERROE);
		}
	}

}
