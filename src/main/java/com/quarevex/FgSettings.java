/*
 * Shows the settings screen: links to the password, PTZ sensitivity and version screens, a push
 * toggle stored in Config.alertOption, and logout. Logout clears the shared node list and user
 * info, releases the player client and turns off auto login on a worker thread, then through
 * handler dismisses the dialog, opens AcLogin with isFromLogout and finishes the activity.
 * Flipping the toggle starts SetClientPushThread and saves the option file.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Player.Core.PlayerClient;
import com.entity.Config;
import com.ixnevex.intergration.R;
import com.ui.component.ShowProgress;
import com.utils.Utils;
import com.lorviVik.AcChangPassword;
import com.lorviVik.AcLogin;
import com.lorviVik.AcPtzLength;
import com.lorviVik.AcVersion;
import com.lorviVik.AppMain;

public class FgSettings extends Fragment implements View.OnClickListener {

	private View view;
	private Activity con;
	private TextView btnLogout;

	private TextView tvPTZ;
	ShowProgress sp;

	ToggleButton toggleButton;
	public AppMain appMain;

	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity and application are captured here because the click handlers and worker
		// threads use them later.
		con = getActivity();
		appMain = (AppMain) con.getApplicationContext();
		super.onCreate(savedInstanceState);
		Log.i("FgMore", "FgMore--onCreate");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and reused; detaching from the old parent lets the same view be returned
		// to a new container.
		if (view == null) {
			initeView(inflater, container);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
			Log.i("FgMore", "FgMore-removeView");

		}
		return view;
	}

	private void initeView(LayoutInflater inflater, ViewGroup parent) {
		view = inflater.inflate(R.layout.fg_settings, parent, false);
		btnLogout = (TextView) view.findViewById(R.id.settings_logout);
		// 更改密码
		view.findViewById(R.id.settings_change_password).setOnClickListener(
				this);

		// 云台长按灵敏度
		tvPTZ = (TextView) view.findViewById(R.id.settings_ptz);
		view.findViewById(R.id.settings_change_ptz)
				.setOnClickListener(this);
		// 原始视角
		view.findViewById(R.id.settings_change_orgview)
				.setOnClickListener(this);

		// push 按钮
		toggleButton = (ToggleButton) view
				.findViewById(R.id.settings_push_switcher);
		toggleButton.setOnCheckedChangeListener(new Listener());

		// 版本
		view.findViewById(R.id.about_version).setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		Log.w("FgMore", "onResume--------->FgMore");
		// Loaded from SETTING_PATH the first time only; later resumes reuse the in-memory object.
		if (Config.alertOption == null)
			Config.alertOption = Utils.readAlertOption(Config.SETTING_PATH);

		tvPTZ.setText(String.valueOf(Config.alertOption.ptzLength));

		// A stored value of 0 shows as checked. If this changes the button's state, Listener
		// fires, starting a push thread and rewriting the file.
		toggleButton.setChecked(Config.alertOption.ckwurao == 0 ? true : false);

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.w("FgMore", "onPause----->FgMore");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("FgMore", "FgMore--onStop");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_change_password:
			startActivity(new Intent(con, AcChangPassword.class));
			break;
		case R.id.settings_change_ptz:
			startActivity(new Intent(con, AcPtzLength.class));
			break;
		case R.id.about_version:
			startActivity(new Intent(con, AcVersion.class));
			break;
		case R.id.settings_logout:
			// Player client release and preference writing run on a worker thread while the dialog
			// shows.
			sp = new ShowProgress(con);
			sp.setMessage(R.string.settings_logout);
			sp.show();

			new Thread() {
				@Override
				public void run() {
					final PlayerClient playCilent = appMain.getPlayerclient();
					appMain.getNodeList().clear();
					appMain.setUserInfo(null);//删除用户信息

					playCilent.setWriteLocal(false);
					playCilent.RealseClient();

					// 登出的时候不要在登录
					SharedPreferences.Editor spEditor = getActivity()
							.getSharedPreferences("LOGIN_INFO",
									Activity.MODE_PRIVATE).edit();
					// Auto login is turned off, so the login screen opens without logging back in.
					spEditor.putInt("LOGIN_AUTO", 0);
					spEditor.commit();
					// Dismissing the dialog, starting AcLogin and finishing the activity must run
					// on the thread that owns handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							sp.dismiss();
							startActivity(new Intent(con,
									AcLogin.class).putExtra(
									"isFromLogout", true));
							con.finish();
						}
					});
				}
			}.start();
			break;

		}

	}

	class Listener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The push thread starts every time; the option is saved only when alertOption has
			// been loaded.
			new SetClientPushThread(isChecked).start();
			if (Config.alertOption != null) {
				if (isChecked) {
					Config.alertOption.ckwurao = 0;
				} else {
					Config.alertOption.ckwurao = 1;
				}
				Utils.writeAlertOption(Config.alertOption, Config.SETTING_PATH);

			}
		}

	}

	/**
	 * 客户端推送设置线程
	 * 
	 */
	class SetClientPushThread extends Thread {
		/**
		 * Whether the client should receive pushes, passed to SetClientPush.
		 */
		boolean bIfReciveMessage;

		public SetClientPushThread(boolean bIfReciveMessage) {
			super();
			this.bIfReciveMessage = bIfReciveMessage;
		}

		public boolean isbIfReciveMessage() {
			return bIfReciveMessage;
		}

		public void setbIfReciveMessage(boolean bIfReciveMessage) {
			this.bIfReciveMessage = bIfReciveMessage;
		}

		@Override
		public void run() {
			// Skips the call when the application has no player client.
			PlayerClient playerClient = appMain.getPlayerclient();
			if (playerClient != null) {
				playerClient.SetClientPush(bIfReciveMessage);
			}
			super.run();
		}
	}

}
