/*
 * Stand-in for the vendor player SDK (com.Player.Source): a camera's alarm setting on the
 * platform. bIfSetAlarm is 1 when the alarm is set; the six notify slots each hold a notify type
 * (0 for a free slot, PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH for a phone push) and its
 * parameter (for a phone push, the phone's id). Written from the app's calls; the real SDK is not
 * available.
 */
package com.Player.Source;

public class TAlarmSetInfor {

	public int bIfSetAlarm;
	public int iNotifyType_1;
	public int iNotifyType_2;
	public int iNotifyType_3;
	public int iNotifyType_4;
	public int iNotifyType_5;
	public int iNotifyType_6;
	public String sNotifyParam_1 = "";
	public String sNotifyParam_2 = "";
	public String sNotifyParam_3 = "";
	public String sNotifyParam_4 = "";
	public String sNotifyParam_5 = "";
	public String sNotifyParam_6 = "";

	public TAlarmSetInfor() {
	}
}
