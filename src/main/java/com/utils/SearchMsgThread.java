/*
 * AsyncTask that reads the cached alarm list from AlarmList.xml in the app's data directory and
 * shows it early through a progress update. It then fetches the full list with getAllAlarmList and
 * copies each cached record's New flag onto the fetched entry with the same AlarmId. The merged
 * list is saved back to the file, stored in AppMain on the UI thread and reported to the listener.
 * isGetData is true from the start of doInBackground until onPostExecute.
 */
package com.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.Player.Core.PlayerClient;
import com.entity.MessageInfo;
import com.ixnevex.intergration.R;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.List;

public class SearchMsgThread extends AsyncTask<Void, Void, List<MessageInfo>> {

	private AppMain appMain;
	private ArrayList<MessageInfo> alarmlist;
	public static String ALARM_FILE_PATH = "AlarmList.xml";
	ShowMsgNumberListener showNumber = null;
	int newMsgNumber = 0;
	int newAlarmNumber = 0;
	List<MessageInfo> alarmRecord;// 读取记录显示记录
	public static boolean isGetData = false;
	String customID;
	Context context;

	public SearchMsgThread(Context context, ShowMsgNumberListener showNumber) {

		appMain = (AppMain) context.getApplicationContext();
		this.showNumber = showNumber;
		ALARM_FILE_PATH = "//data//data//" + context.getPackageName()
				+ "//AlarmList.xml";
		this.context = context;
		customID = context.getResources().getString(R.string.custom_name);
	}

	@Override
	protected synchronized List<MessageInfo> doInBackground(Void... params) {
		isGetData = true;
		alarmlist = new ArrayList<MessageInfo>();
		PlayerClient playerclient;
		playerclient = appMain.getPlayerclient();
		alarmRecord = ReadRecord.readEventRecord(ALARM_FILE_PATH);
		// Triggers onProgressUpdate on the UI thread, so the cached records can appear before the
		// fetch below runs.
		publishProgress();
		alarmlist.addAll(CommonData.getAllAlarmList(context, playerclient, ""));
		// Only the first match by AlarmId is updated. If two fetched entries share id "A", only
		// the earlier one gets the cached flag.
		for (int i = 0; i < alarmRecord.size(); i++) {
			MessageInfo cached = alarmRecord.get(i);
			for (int j = 0; j < alarmlist.size(); j++) {
				MessageInfo info = alarmlist.get(j);
				if (cached.getAlarmId().equals(info.getAlarmId())) {
					info.setNew(cached.isNew());
					break;
				}
			}
		}
		if (newMsgNumber > 0) {
			newMsgNumber = 0;
		}
		if (newAlarmNumber > 0) {
			newAlarmNumber = 0;
		}
		ALARM_FILE_PATH = "//data//data//" + context.getPackageName()
				+ "//AlarmList.xml";
		SaveRecord.saveEventXml(ALARM_FILE_PATH, alarmlist);
		return alarmlist;
	}

	@Override
	protected void onPostExecute(List<MessageInfo> flist) {
		isGetData = false;
		appMain.setAlarmList(alarmlist);
		alarmlist.size();
		if (showNumber != null) {
			showNumber.showNumber(newMsgNumber, newAlarmNumber);
		}
		super.onPostExecute(flist);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		// The cached records replace AppMain's list only when the file held at least one. An empty
		// cache leaves the list as it is and skips the listener.
		if (alarmRecord != null && alarmRecord.size() > 0) {
			appMain.setAlarmList(alarmRecord);
			if (showNumber != null) {
				showNumber.showNumber(newMsgNumber, newAlarmNumber);
			}
		}

		super.onProgressUpdate(values);
	}
}
