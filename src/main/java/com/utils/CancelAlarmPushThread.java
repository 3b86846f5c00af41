/*
 * Runs two CommonData calls in order on a background thread, CancelAlarmPush and then CancelAlarm
 * for the same device, and reports the outcome to the caller's Handler as an empty message. Only
 * when both return true does it call GetDataFromServer and then send NOTIFY_SAVE_OK; any false
 * result sends NOTIFY_SAVE_ERROE.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.Player.Core.PlayerClient;
import com.lorviVik.AppMain;

public class CancelAlarmPushThread extends Thread {
	AppMain appMain;
	PlayerClient pc;
	String deviceId;
	String parameters;
	Handler handler;
	public static final int NOTIFY_SAVE_ERROE = 1;
	public static final int NOTIFY_SAVE_OK = 0;

	public CancelAlarmPushThread(Context context, PlayerClient pc,
			String deviceId, String parameters, Handler handler) {
		
		appMain=(AppMain)context.getApplicationContext();
		this.deviceId = deviceId;
		this.handler = handler;
		this.parameters = parameters;
		this.pc = pc;
		
	}
	@Override
	public void run() {
		// CancelAlarm is tried only after CancelAlarmPush returns true, so a first failure skips
		// it.
		if (CommonData.CancelAlarmPush(pc, deviceId, parameters)) {
			if(CommonData.CancelAlarm(pc, deviceId))
			{
				Log.d("CancelAlarm", "CancelAlarm:取消布防失败");
				CommonData.GetDataFromServer(pc, appMain);
				handler.sendEmptyMessage(NOTIFY_SAVE_OK);
			}
			else {
				
				handler.sendEmptyMessage(NOTIFY_SAVE_ERROE);
			}
		} else {
			
			Log.d("CancelAlarm", "CancelAlarm:取消通知失败");
			handler.sendEmptyMessage(NOTIFY_SAVE_ERROE);
		}
	}

}
