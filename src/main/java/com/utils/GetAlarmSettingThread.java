/*
 * Fetches one device's alarm settings on a background thread through CommonData.GetAlarm and hands
 * the TAlarmSetInfor to the Handler as the message object. The message's what is 1 when
 * bIfSetAlarm is 1 and 2 for any other value.
 */
package com.utils;

import android.os.Handler;
import android.os.Message;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;

public class GetAlarmSettingThread extends Thread {

	PlayerClient pc;
	String deviceId;
	Handler handler;
	private TAlarmSetInfor alarmInfo;
	int alarmSet=1;
	int alarmNotSet=2;
	public GetAlarmSettingThread(String deviceId, PlayerClient pc,
			Handler handler){
		
		this.deviceId = deviceId;
		this.handler = handler;
		this.pc = pc;
	}
	
	@Override
	public void run() {
		alarmInfo = CommonData.GetAlarm(pc, deviceId);
		// A null result sends no message at all.
		if(alarmInfo != null)
		{
			if(alarmInfo.bIfSetAlarm == 1){
				handler.sendMessage(Message.obtain(handler, alarmSet,alarmInfo));
			}else {
				handler.sendMessage(Message.obtain(handler,alarmNotSet,alarmInfo));
			}
		}
	}

}
