/*
 * Logs a user in to a server through PlayerClient. onCreate loads the last saved server, user and
 * password from a config XML in the app's data folder into StreamData. Unless the screen was
 * opened from logout, it starts a login at once when the LOGIN_AUTO preference is 1. A login
 * checks input and network, splits StreamData.ServerAddress into host and port, and runs
 * LoginThread, which logs in on a worker thread, loads node data into AppMain and reports through
 * Uihandler. After success the settings are saved to preferences and the XML file, and AcMain
 * opens.
 */
package com.lorviVik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.Player.Core.PlayerClient;
import com.Player.Source.TLoginParam;
import com.entity.Config;
import com.entity.ConfigXml;
import com.entity.LoginStateCode;
import com.entity.Show;
import com.entity.UserInfo;
import com.ixnevex.intergration.R;
import com.ui.component.ShowProgress;
import com.utils.ApplicationUtils;
import com.utils.CommonData;
import com.utils.StreamData;
import com.utils.Utility;
import com.utils.Utils;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 系统登陆页面
 * 
 */
public class AcLogin extends Activity implements View.OnClickListener {
	private static final String LOGININFO = "loginInfo";// 日志标签
	private static final String LOCALUSER = "nologinuser";// 默认用户名
	private static final String LOCALPASSWORD = "nologinuser";// 默认密码
	public EditText editPassword;
	public EditText editUser;
	/**
	 * PUSHSERVICE_ISRUN, OK and PlayerClient.NO_INTERNET are the codes Uihandler handles by name;
	 * it treats any other code as a login error code.
	 */
	protected static final int PUSHSERVICE_ISRUN = 1;
	protected static final int UPDATA = 0;
	/** 登陆成功 */
	protected static final int OK = -555;
	boolean isAutoLogin;
	private ShowProgress progressDialog;

	private AppMain appMain;// 定一个应用全局的变量

	protected String imsi;
	private String mUserID;
	private String mPassword;
	protected Dialog dialog;
	ImageView img;
	ScaleGestureDetector detector;
	@SuppressLint("HandlerLeak")
	private Handler Uihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == PUSHSERVICE_ISRUN) {
				Intent it = new Intent(AcLogin.this, PushService.class);
				startService(it);
			} else if (msg.what == OK) // 可以直接登录,就登录
			{
				// The fields' text becomes the session credentials; for example, AcChangPassword
				// checks its current password against this value.
				StreamData.UserName = editUser.getText().toString();
				StreamData.Password = editPassword.getText().toString();
				Intent intent = new Intent(AcLogin.this, AcMain.class);
				AcLogin.this.startActivity(intent);
				finish();
			} else if (msg.what == PlayerClient.NO_INTERNET) {
				Show.toast(AcLogin.this, R.string.net_error);
			} else {
				// Turns the error code from GetLastErrorEx into a message text.
				String des = LoginStateCode.GetDes(msg.what, AcLogin.this);
				System.out.println("\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd:" + des);
				Show.toast(AcLogin.this, des);
			}
		}
	};
	private View server_btn;

	// 创建
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		appMain = (AppMain) getApplicationContext();
		editUser = (EditText) findViewById(R.id.user_edit);
		editPassword = (EditText) findViewById(R.id.password_edit);
		findViewById(R.id.login_btn).setOnClickListener(this);
		server_btn = findViewById(R.id.Login_config_setting);
		server_btn.setOnClickListener(this);
		// initeDate may start an auto-login, which runs before the address defaults below are
		// applied, so it uses the address read from the config file.
		initeDate();
		Utility.isDayOrMonthFirstStart(this);
		if (TextUtils.isEmpty(StreamData.ServerAddress)) {
			StreamData.ServerAddress = "server.example:8300";
		}
		// Without a colon, there would be no port part for LoginServer to parse.
		if (!StreamData.ServerAddress.contains(":")) {
			StreamData.ServerAddress = "server.example:8300";
		}
		try {
			appMain.getWriteLogThread().start();// 初始化日志
		} catch (Exception e) {
		}
	}

	/**
	 * 数据初始化
	 */
	void initeDate() {
		StreamData.CustomName = getString(R.string.custom_name);
		StreamData.ConfigXmlname = "//data//data//" + getPackageName() + "//"
				+ StreamData.ConfigXmlname_1;// 保存登陆用户名和密码

		StreamData.NodelistXmlname = "//data//data//" + getPackageName() + "//"
				+ StreamData.NodelistXmlname_1;// 保存节点列表
		ConfigXml tmpXml = new ConfigXml();
		try {
			File file = new File(StreamData.ConfigXmlname);
			// With no file, the StreamData values stay as they were, and the user field shows
			// whatever they already held.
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
		mUserID = StreamData.UserName;
		mPassword = StreamData.Password;
		editUser.setText(mUserID);
		// 登录时，输入数据至框内
		CharSequence etusere = editUser.getText();
		// Moves the cursor to the end of the filled-in user name.
		if (etusere instanceof Spannable) {
			Spannable spanText = (Spannable) etusere;
			Selection.setSelection(spanText, etusere.length());
		}
		// 如果是自动登录就设置密码框
		if (isAutoLogin) {
			editPassword.setText(mPassword);
		}
		// 获取设备
		imsi = Utils.getImsi(this);
		StreamData.imsi = imsi;
		// 获取版本
		try {
			String versionName = Utils.getVersionName(this);
			StreamData.Version = versionName;
			Log.i(LOGININFO, "versionName:" + versionName + ",imsi:" + imsi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences sp = null;
		// A screen opened from logout or from a password change skips auto-login, so the user
		// signs in by hand.
		if (getIntent().getBooleanExtra("isFromLogout", false)) {

		} else {// 获取存入的数据
			sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
			int isAuto = sp.getInt("LOGIN_AUTO", 0);
			// LOGIN_AUTO is written as 1 after each successful login, so every later start logs in
			// with the saved password.
			if (isAuto == 1) {
				isAutoLogin = true;
				editPassword.setText(mPassword);
				LoginServer(false);
			}
		}
	}

	// 重新回到这个页面
	protected void onResume() {
		super.onResume();
	}

	// 活动返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String user;
		if (requestCode == 1) {
			if (data != null) {
				user = data.getStringExtra("name");
				// String concatenation turns a missing "name" extra into the text "null".
				editUser.setText("" + user + "");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			LoginServer(false);
			break;
		case R.id.Login_config_setting:
			startActivity(new Intent(AcLogin.this, AcServerConfig.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 登录操作
	 * 
	 * @param isLoginLocal
	 */
	public void LoginServer(boolean isLoginLocal) {
		if (CheckInput(isLoginLocal)) {
			if (!ApplicationUtils.netState(this))// 监测连接网络
			{
				Show.toast(AcLogin.this, R.string.net_error);
			} else {
				if (progressDialog == null) {
					progressDialog = new ShowProgress(this);
					progressDialog.setMessage(R.string.loging);
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.show();
				// Needs the form host:port: "host:8300" gives address "host" and port 8300. A
				// non-numeric port makes parseInt throw NumberFormatException.
				String[] temp = StreamData.ServerAddress.split(":");
				String address = temp[0];
				int port = Integer.parseInt(temp[1]);

				// A local login uses the fixed LOCALUSER and LOCALPASSWORD values instead of the
				// fields.
				String userName = isLoginLocal ? LOCALUSER : editUser.getText()
						.toString();
				String password = isLoginLocal ? LOCALPASSWORD : editPassword
						.getText().toString();
				LoginThread(address, port, userName, password, isLoginLocal);
			}
		}
	}

	/**
	 * 登录线程登录
	 */
	void LoginThread(final String address, final int port,
			final String userName, final String password,
			final boolean isLoginLocal) {
		new Thread() {
			@Override
			public void run() {
				TLoginParam tmpLoginParam = Utility.initeLogin(AcLogin.this);
				String sDevVendorFlag = "def";
				// Two custom names switch the vendor flag sent to the client from "def" to
				// "qianming".
				if ("cawdview_custom".equals(StreamData.CustomName)
						|| "qmeye_custom".equals(StreamData.CustomName)) {
					sDevVendorFlag = "qianming";
				}

				int iRet;
				PlayerClient playerclient = appMain.getPlayerclient();
				// Reuses the client stored in AppMain and makes a new one only when none is
				// stored.
				if (playerclient == null) {
					playerclient = new PlayerClient();
				}
				// Existing user info means a previous session. Its client is released and its push
				// service is stopped before the new login.
				if (appMain.getUserInfo() != null) {
					playerclient.RealseClient();
				}
				stopService(new Intent(AcLogin.this, PushService.class));
				playerclient.InitParam(address, port, userName, password, imsi,
						tmpLoginParam);
				// Save mode is 1 for a local login and 0 for a server login.
				playerclient.SetSaveMode(isLoginLocal ? 1 : 0);
				playerclient.SetVendorClientFlag(sDevVendorFlag,
						StreamData.CustomName);
				Log.e("initplayclient",
						"userName:" + userName + ",address:" + address + "\ufffd\ufffd\u00bc\u0123\u02bd\ufffd\ufffd"
								+ (isLoginLocal ? "\ufffd\ufffd\ufffd\ufffd" : "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
				playerclient.SetSaveDirName(StreamData.NodelistXmlname);
				iRet = playerclient.LoginEx();
				// A positive result is success; PlayerClient.NO_INTERNET and every other value are
				// failures.
				if (iRet > 0) {
					playerclient.SetCharset(0);
					UserInfo userInfo = new UserInfo(address, userName,
							password, imsi, port, isLoginLocal);
					appMain.setUserInfo(userInfo);
					Uihandler.sendEmptyMessage(PUSHSERVICE_ISRUN);
					// Fills AppMain with the server's data, sorts the node list, builds the level
					// data, then makes the "0" entry of chMap the current node list. The client is
					// stored in AppMain only after all of this.
					CommonData.GetDataFromServer(playerclient, appMain);
					Utils.sortList(appMain, appMain.getNodeList());
					CommonData.getlevel(appMain);
					appMain.setNodeList(appMain.chMap.get("0"));
					Config.InitUserDir(userInfo.getAddress(),
							userInfo.getUserName(), "");
					appMain.setPlayerclient(playerclient);
					// OK is posted before SaveLoginInfotoXml runs, so the main screen may open
					// while the login info is still being written.
					Uihandler.sendEmptyMessage(OK);
				} else if (iRet == PlayerClient.NO_INTERNET) {
					Uihandler
							.sendEmptyMessage(PlayerClient.NO_INTERNET);
					return;
				} else {
					// The detailed error is read before the client is released, then sent as the
					// message code.
					int erroRet = playerclient.GetLastErrorEx();

					if (playerclient != null) {
						playerclient.RealseClient();
					}
					Uihandler.sendEmptyMessage(erroRet);
					return;
				}
				// Reached only on success, because both failure branches return first.
				SaveLoginInfotoXml(isLoginLocal);
			};
		}.start();
	}

	/**
	 * 检查输入项
	 * 
	 */
	public boolean CheckInput(boolean isLoginLocal) {
		// A local login needs no typed user name or password.
		if (!isLoginLocal) {
			if (TextUtils.isEmpty(editUser.getText().toString())) {
				Show.toast(this, R.string.startup_hint_input_user_name);
				return false;
			} else if (TextUtils.isEmpty(editPassword.getText().toString())) {
				Show.toast(this, R.string.startup_hint_input_password);
				return false;
			}
		}
		return true;
	}

	/**
	 * 记录登录用户名密码
	 */
	private void SaveLoginInfotoXml(boolean isLocal) {
		StreamData.UserName = editUser.getText().toString();
		StreamData.Password = editPassword.getText().toString();
		// remember is always written as true, and LOGIN_ISLOCAL records which kind of login was
		// used.
		StreamData.isRemenber = true;
		SharedPreferences sp = getSharedPreferences("LOGIN_INFO",
				MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putInt("LOGIN_AUTO", 1);
		spEditor.putBoolean("LOGIN_ISLOCAL", isLocal);
		spEditor.commit();
		writeToXML();
	}

	/** 将服务器登录信息写入配置xml文件 */
	public static void writeToXML() {
		// Each attribute value is HTML-encoded, so quotes, ampersands and angle brackets are
		// written as entities. xmlAttr writes a null value as the text "null".
		String xmlStr = "<root>\n<Item server=\"" + xmlAttr(StreamData.ServerAddress)
				+ "\" username=\"" + xmlAttr(StreamData.UserName) + "\" password=\""
				+ xmlAttr(StreamData.Password) + "\" imsi=\"" + xmlAttr(StreamData.imsi)
				+ "\" remember=\"" + StreamData.isRemenber + "\"/>\n</root>";
		try {
			File file = new File(StreamData.ConfigXmlname);
			// The old file is deleted and recreated, so no bytes of a longer previous version
			// remain after the write.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
			try {
				// getBytes uses the platform's default charset.
				randomFile.write(xmlStr.getBytes(), 0, xmlStr.getBytes().length);
			} finally {
				randomFile.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String xmlAttr(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back stops the client on a worker thread and clears it from AppMain. The key still
			// goes on to the default handling, which closes the screen.
			new Thread() {
				public void run() {
					appMain.getPlayerclient().CLTStopClient();
					appMain.setPlayerclient(null);
					super.run();
				};
			}.start();
		}
		return super.onKeyDown(keyCode, event);
	}

}
