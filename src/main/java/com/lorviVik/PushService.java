/*
 * Runs a background polling loop that keeps the player client's network state current, drains its
 * push messages and reacts to each kind. Device alarms get a name from the node list, are
 * broadcast and are handed to the main-thread handler, which puts them at the head of the shared
 * alarm list. Node update or delete pushes open a two-second window, after which the device list
 * is fetched again and a refresh broadcast goes out; a refresh request does this at once. When no
 * client exists, the loop builds and logs in a new one from the stored config. User or password
 * rejections go through the handler to a login-screen redirect and stop the service.
 */
package com.lorviVik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.Player.Source.TLoginParam;
import com.entity.Config;
import com.entity.ConfigXml;
import com.entity.MessageInfo;
import com.entity.PlayNode;
import com.entity.UserInfo;
import com.ixnevex.intergration.R;
import com.utils.ApplicationUtils;
import com.utils.CommonData;
import com.utils.StreamData;
import com.utils.Utility;
import com.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PushService extends Service {

	private AppMain appMain;

	public static int ret;
	/**
	 * Run flag for the polling thread. onStart sets it and onDestroy clears it, and the thread
	 * checks it before each pass.
	 */
	public static boolean isrun = true;
	/**
	 * Gates updataAndSendBroadcast and is set back to true on every onStart.
	 */
	public static boolean isRefreshList = true;

	/**
	 * Handler code for a new alarm. It must differ from RELOGIN_PASS_ERROR (1) and
	 * RELOGIN_USERID_ERROR (2), since all three are matched against msg.what.
	 */
	public static int HaveData = 0;

	public static int RELOGIN_PASS_ERROR = 1;
	public static int RELOGIN_USERID_ERROR = 2;
	public static final int DEVLIST_DEL_NODE = 7;
	public static final int ALARMLIST_UPDATA_NODE = 8;
	public static final int SERVICE_ALARM = 9;

	public String devName;
	int m;
	int n;
	public boolean netOK;
	NotificationManager nm;
	long reconnectTime = 0;
	int reconnectTimes = 0;
	MediaPlayer mediaPlayerAlarm;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("message", "service start playerclient:");
		appMain = (AppMain) getApplicationContext();
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onDestroy() {

		// Clearing the flag ends the polling loop at its next check; the notification manager and
		// alarm player are released only if present.
		isrun = false;
		if (nm != null) {
			nm.cancelAll();
		}
		if (mediaPlayerAlarm != null) {
			mediaPlayerAlarm.release();
		}
		Log.e("message", "service stop");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Both flags are reset before the thread starts, so a restart after onDestroy polls again.
		isrun = true;
		isRefreshList = true;
		new Thread() {
			public void run() {
				try {
					long lPushTimerBeginTime = 0;
					while (isrun) {
						final PlayerClient playerclient = appMain.getPlayerclient();
						if (null != playerclient) {

							{
								// Pushes the device's current connectivity to the client on every
								// pass, about once per second.
								netOK = ApplicationUtils.netState(PushService.this);
								playerclient.CLTSetNetState(netOK ? 1 : 0);
							}

							// Refresh the list 2 seconds after the first node update/delete push
							if (lPushTimerBeginTime > 0 && System.currentTimeMillis() - lPushTimerBeginTime >= 2000) {
								// Cleared before refreshing so a later update push opens a fresh
								// window. For example, pushes at 0 s and 1.5 s give one refresh,
								// on the first pass at or after 2 s.
								lPushTimerBeginTime = 0;
								updataAndSendBroadcast();
							}
							// Drains every queued push in this pass; a negative return means the
							// queue is empty.
							while ((ret = playerclient.GetPushMsg()) >= 0) {
								if (ret == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEV_ALARM) {
									MessageInfo message = CommonData.getAlarmMsg(PushService.this, playerclient);
									if (message != null) {
										List<PlayNode> nodelist = appMain.getNodeList();
										// Linear search by device id. When no node matches, the
										// message keeps the name it arrived with.
										for (int i = 0; i < nodelist.size(); i++) {
											PlayNode playNode = nodelist.get(i);
											if (message.getId().equals(playNode.getDeviceId())) {
												message.setName(playNode.getName());
												break;
											}
										}
										send(message);
										// The handler was created on the service's main thread, so
										// the alarm list is changed there and not on this polling
										// thread.
										hander.sendMessage(Message.obtain(hander, HaveData, message));
										Log.e("messagepush", "name:" + message.getName() + ",message:" + message.getMessage());
									}
								} else if ((ret == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE) || (ret == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_DEVN_DEL_NODE)) {
									// Only the first push starts the timer; later ones inside the
									// window join the same refresh.
									if (lPushTimerBeginTime == 0)
										lPushTimerBeginTime = System.currentTimeMillis();
								} else if (ret == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_REQU_REFRESH_DEVLIST) {
									updataAndSendBroadcast();
								} else if (ret == PlayerClient.NPC_D_MPI_MON_PUSH_TYPE_PWD_MODIFYED) {
									hander.sendEmptyMessage(RELOGIN_PASS_ERROR);
								}
							}
						} else {
							// recreateClient stores the new client in appMain even when login
							// fails, so the next pass finds a non-null client.
							recreateClient(appMain);
						}
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends the loop and the thread.
					e.printStackTrace();
				}
			}
		}.start();

		super.onStart(intent, startId);
	}

	@SuppressLint("HandlerLeak")
	public Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == HaveData) {
				MessageInfo message = (MessageInfo) msg.obj;
				devName = message.getName();
				if (appMain.getAlarmList() != null) {
					// Builds a copy with the new alarm first and the older ones after it, then
					// swaps it in, so the stored list is newest-first. If no list is set, the
					// alarm is not stored.
					ArrayList<MessageInfo> newList = new ArrayList<MessageInfo>(appMain.getAlarmList().size() + 1);
					newList.add(message);
					newList.addAll(appMain.getAlarmList());
					appMain.setAlarmList(newList);
				}
			} else if (msg.what == RELOGIN_PASS_ERROR) {
				reLoginPassErrorNotify();
				// The service stops; clearing isrun in its onDestroy makes the polling thread exit
				// after its current pass.
				stopSelf();
			} else if (msg.what == RELOGIN_USERID_ERROR) {
				// A rejected user id is handled the same way as a bad password.
				reLoginPassErrorNotify();
				stopSelf();
			}
		}
	};

	public void updataAndSendBroadcast() {
		if (isRefreshList) {
			CommonData.GetDataFromServer(appMain.getPlayerclient(), appMain);
			Intent intent = new Intent();
			// Listeners of this action reload after GetDataFromServer has refreshed appMain's
			// data.
			intent.setAction("android.intent.action.MY_RECEIVER");
			sendBroadcast(intent);
		}
	}

	public PlayerClient recreateClient(AppMain appMain) {
		PlayerClient playerClient = new PlayerClient();
		LinkedList<PlayNode> list = new LinkedList<PlayNode>();
		// Empties the shared node list before logging in again.
		appMain.setNodeList(list);
		initeDate(this, appMain);
		UserInfo userIfo = appMain.getUserInfo();

		// Login settings come from the UserInfo that initeDate has just stored, plus the identity
		// from initeLogin.
		playerClient.InitParam(userIfo.getAddress(), userIfo.getPort(), userIfo.getUserName(), userIfo.getPassword(), userIfo.getImsi(), initeLogin(PushService.this));
		playerClient.SetSaveMode(appMain.getUserInfo().isLocalMode() ? 1 : 0);
		playerClient.SetVendorClientFlag("def", getString(R.string.custom_name));
		playerClient.SetSaveDirName(StreamData.NodelistXmlname);

		// A positive LoginEx result means success. Otherwise the last error decides which handler
		// message is sent, and any other error sends none.
		int ret = playerClient.LoginEx();
		if (ret > 0) {
			CommonData.GetDataFromServer(playerClient, appMain);
		} else {
			int error = playerClient.GetLastErrorEx();
			if (error == PlayerClient.LOGIN_ERROR_USER) {// 重新登录鉴权失败
				hander.sendEmptyMessage(RELOGIN_USERID_ERROR);
			} else if (error == PlayerClient.LOGIN_ERROR_PASSWORD) {// 重新登录鉴权失败
				hander.sendEmptyMessage(RELOGIN_PASS_ERROR);
			}
		}
		appMain.setPlayerclient(playerClient);
		return playerClient;
	}

	void initeDate(Context con, AppMain appMain) {
		// Both paths are built under the app's private data directory from the package name.
		StreamData.ConfigXmlname = "//data//data//" + con.getPackageName() + "//" + StreamData.ConfigXmlname_1;
		StreamData.NodelistXmlname = "//data//data//" + con.getPackageName() + "//" + StreamData.NodelistXmlname_1;
		ConfigXml tmpXml = new ConfigXml();
		try {
			File file = new File(StreamData.ConfigXmlname);
			// When the saved config file exists, its values override the StreamData fields; a read
			// or parse failure leaves them as they were.
			if (file.exists()) {
				String xml = tmpXml.getXml(StreamData.ConfigXmlname);
				tmpXml.parseXml(xml);
				Log.d("tmpXml.username", tmpXml.username);
				StreamData.ServerAddress = tmpXml.server;
				StreamData.UserName = tmpXml.username;
				StreamData.Password = tmpXml.password;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ServerAddress must be host:port with a numeric port; for example, "example.org:6800"
		// gives the address example.org and the port 6800.
		String[] temp = StreamData.ServerAddress.split(":");
		String address = temp[0];
		int port = Integer.parseInt(temp[1]);
		SharedPreferences sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
		// The LOGIN_ISLOCAL preference, false by default, is passed as UserInfo's last argument.
		boolean isAuto = sp.getBoolean("LOGIN_ISLOCAL", false);
		UserInfo userInfo = new UserInfo(address, StreamData.UserName, StreamData.Password, Utils.getImsi(this), port, isAuto);
		appMain.setUserInfo(userInfo);
		Config.InitUserDir(userInfo.getAddress(), userInfo.getUserName(), "");
	}

	public void reconnetClient(PlayerClient playerclient) {
		// Recreates the client only when no user info is stored; otherwise the call does nothing.
		if (appMain.getUserInfo() == null)
			recreateClient(appMain);

	}

	public TLoginParam initeLogin(Context con) {
		TLoginParam tmpLoginParam = new TLoginParam();
		// Fixed client identity sent at login. Only the language varies, chosen by Utility.isZh.
		tmpLoginParam.iClientType = 3;
		tmpLoginParam.sDevModel = "Android";
		tmpLoginParam.sDevVersion = "v1.0.1";
		tmpLoginParam.sClientOwner = StreamData.CustomName;
		tmpLoginParam.sClientCustomFlag = StreamData.CustomName;
		tmpLoginParam.sClientLanguage = Utility.isZh(con) ? "SimpChinese" : "English";
		return tmpLoginParam;
	}

	/**
	 * The platform no longer takes this session's login: tells the user, releases the client and
	 * goes back to the login screen, as a password change in AcChangPassword does, without logging
	 * in again by itself.
	 */
	public void reLoginPassErrorNotify() {
		Toast.makeText(this, R.string.passworderro, Toast.LENGTH_LONG).show();
		PlayerClient playerclient = appMain.getPlayerclient();
		if (playerclient != null) {
			playerclient.RealseClient();
		}
		Intent intent = new Intent(this, AcLogin.class);
		intent.putExtra("isFromLogout", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		if (AcMain.mContext != null) {
			((Activity) AcMain.mContext).finish();
		}
	}

	public void vibrateAndSound(String devName, String strJson, MessageInfo message) {
	}

	public void send(MessageInfo message) {
		Intent intent = new Intent("android.intent.action.MY_BROADCAST");
		// Receivers of MY_BROADCAST read the alarm from the "msg" extra.
		intent.putExtra("msg", message);
		PushService.this.sendBroadcast(intent);
	}

	public boolean isAppOnForeground() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Looks only at the top task and returns true only when its top activity is AcMain.
		List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			Log.i("top Activity", "top Activity = " + tasksInfo.get(0).topActivity.getClassName());
			if (AcMain.class.getName().equals(tasksInfo.get(0).topActivity.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void Vibrate(Service service, long milliseconds) {
		Vibrator vib = (Vibrator) service.getSystemService(Service.VIBRATOR_SERVICE);
		// Vibrates once for the given number of milliseconds, using the vibrator of the service
		// passed in.
		vib.vibrate(milliseconds);
	}

}
