package com.lorviVik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.Player.Core.PlayerClient;
import com.Player.Source.TLoginParam;
import com.entity.Config;
import com.entity.LoginStateCode;
import com.entity.Show;
import com.entity.UserInfo;
import com.qq.xgdemo.receiver.AlarmUtils;
import com.ixnevex.intergration.R;
import com.ui.component.ShowProgress;
import com.utils.ApplicationUtils;
import com.utils.CommonData;
import com.utils.StreamData;
import com.utils.Utility;
import com.utils.Utils;

public class AcLogo extends Activity {
	protected static final int OK = -555;
	protected static final int PUSHSERVICE_ISRUN = 1;

	ImageView anim;
	AppMain appMain;
	String imsi;

	String server;
	String sPort;
	String user;
	String password;
	int port;
	private ShowProgress progressDialog;

	private Handler Uihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();// 关闭加载条
			Log.e("Uihandler", "loginResult:" + msg.what);
			// PUSHSERVICE_ISRUN is sent after a successful login and before OK. It only starts the
			// push service and must not finish the activity, because the OK message still has to
			// arrive and open AcMain.
			if (msg.what == PUSHSERVICE_ISRUN) {
				Intent it = new Intent(AcLogo.this, PushService.class);
				startService(it);
			} else {
				if (msg.what == OK) {
					// 登录成功 1.进入app
					Intent intent = new Intent(AcLogo.this, AcMain.class);
					startActivity(intent);
					finish();
				} else if (msg.what == PlayerClient.NO_INTERNET) {
					// 无网络
					Show.toast(AcLogo.this, R.string.net_error);
				} 
				else {
					// 显示登录错误日志 
					String des = LoginStateCode.GetDes(msg.what, AcLogo.this);
					Show.toast(AcLogo.this, des);
				}
				// Every result except PUSHSERVICE_ISRUN closes this screen, so a failed login
				// leaves only the toast behind.
				finish();
			}
		}
	};
	AnimationDrawable animDrawable;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_logo);
		anim = (ImageView) findViewById(R.id.loading_img);
		appMain = (AppMain) getApplicationContext();
		init();
		handler = new Handler();

		// 启动本地文件写日志线程
		appMain.getWriteLogThread().start();
		PlayerClient playclient = appMain.getPlayerclient();
		// A client that is already logged in skips the login flow and goes straight to AcMain.
		if (playclient != null && playclient.IsLogin()) {
			startActivity(new Intent(this, AcMain.class));
			finish();
		} else {
			AlarmUtils.openPush(this);
			// 启动初始化线程，初始化播放服务器
			// InitThread starts the login when it is done.
			new InitThread().start();
		}
	}

	void init() {
		imsi = Utils.getImsi(this);
		Intent it = getIntent();
		server = it.getStringExtra("server");
		sPort = it.getStringExtra("port");
		user = it.getStringExtra("user");
		password = it.getStringExtra("password");

		// port stays 0 when no "port" extra is given. A non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		if (!TextUtils.isEmpty(sPort)) {
			port = Integer.valueOf(sPort);
		}
		StreamData.CustomName = this.getString(R.string.custom_name);// 客户端自定义名称
	}

	/**
	 * 登录服务器
	 */
	public void LoginServer() {

		if (!ApplicationUtils.netState(this)) {
			Show.toast(this, R.string.net_error);
		} else {
			if (progressDialog == null) {
				progressDialog = new ShowProgress(this);
				progressDialog.setMessage(R.string.loging);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.show();
			LoginThread(server, port, user, password);
		}

	}

	/** 向服务器发送登入请求 **/
	void LoginThread(final String address, final int port,
			final String userName, final String password) {
		new Thread() {
			public void run() {
				TLoginParam tmpLoginParam = Utility.initeLogin(AcLogo.this);
				// 版本标识：cawdview_custom 与 qmeye_custom 使用 "qianming"，其余使用 "def"
				String sDevVendorFlag;
				if ("cawdview_custom".equals(StreamData.CustomName)
						|| "qmeye_custom".equals(StreamData.CustomName)) {
					sDevVendorFlag = "qianming";
				} else {
					sDevVendorFlag = "def";
				}
				PlayerClient playerclient = appMain.getPlayerclient();
				if (playerclient == null) {
					playerclient = new PlayerClient();
				}
				// A stored UserInfo means the client was logged in before, so it is released
				// before it is initialised with the new credentials.
				if(appMain.getUserInfo()!= null){
					playerclient.RealseClient();
				}
				// 登录前停止已经运行的推送服务
				stopService(new Intent(AcLogo.this, PushService.class));

				playerclient.InitParam(address, port, userName, password, imsi,
						tmpLoginParam);
				playerclient.SetSaveMode(0);
				playerclient.SetVendorClientFlag(sDevVendorFlag,
						StreamData.CustomName);
				playerclient.SetSaveDirName(StreamData.NodelistXmlname);

				int result = playerclient.LoginEx();
				// A positive result from LoginEx means success. NO_INTERNET is reported on its
				// own, and any other value reports GetLastErrorEx.
				if (result > 0) {
					playerclient.SetCharset(0);
					UserInfo userInfo = new UserInfo(address, userName, password,
							imsi, port, false);
					appMain.setUserInfo(userInfo);
					Uihandler.sendEmptyMessage(PUSHSERVICE_ISRUN);

					// 从服务器获取数据
					CommonData.GetDataFromServer(playerclient, appMain);
					Utils.sortList(appMain, appMain.getNodeList());

					CommonData.getlevel(appMain);
					// The node list is replaced by the chMap entry under key "0", after getlevel
					// has run on the fetched data.
					appMain.setNodeList(appMain.chMap.get("0"));
					
					Config.InitUserDir(userInfo.getAddress(),
							userInfo.getUserName(), "");

					// The client is stored on appMain only after all data has loaded, just before
					// OK is posted.
					appMain.setPlayerclient(playerclient);
					Uihandler.sendEmptyMessage(OK);

				} else if (result == PlayerClient.NO_INTERNET) {
					Uihandler.sendEmptyMessage(PlayerClient.NO_INTERNET);
				} else {
					// The error code is read before RealseClient is called, since releasing the
					// client comes afterwards.
					int erroRet = playerclient.GetLastErrorEx();
					if (playerclient != null)
						playerclient.RealseClient(); // 释放

					Uihandler.sendEmptyMessage(erroRet);
				}

			}

		}.start();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class InitThread extends Thread {

		@Override
		public void run() {

			Log.e("StreamData.ServerAddress ", "StreamData.ServerAddress is "
					+ server + " port:" + port);

			if (TextUtils.isEmpty(server)) {
				// ServerAddress must have the form "host:port". For example, "host:8300" gives
				// server "host" and port 8300. Without a colon, temp[1] throws
				// ArrayIndexOutOfBoundsException.
				String[] temp = StreamData.ServerAddress.split(":");
				server = temp[0];
				port = Integer.parseInt(temp[1]);
			}
			// A PlayerClient is created on the application if none exists, so later code that asks
			// appMain gets this same instance.
			if (appMain.getPlayerclient() != null) {
				appMain.getPlayerclient().CLTStartClient(server, port);
			} else {
				appMain.setPlayerclient(new PlayerClient());
				appMain.getPlayerclient().CLTStartClient(server, port);
			}
			// Only now are server and port known and the client stored, so the login uses them.
			handler.post(new Runnable() {
				public void run() {
					LoginServer();
				}
			});
		}
	}

}
