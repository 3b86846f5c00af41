/*
 * Lets the signed-in user change the password. onClick checks the typed current password against
 * StreamData.Password and checks that the new value is non-blank and typed the same twice, then
 * runs PlayerClient.ModifyUserPwd on a worker thread. The worker reports SAVE_OK or SAVE_ERROE
 * through handler, which shows the result. On success the client is released, the stored user info
 * gets the new password, and the app returns to AcLogin marked as coming from logout.
 */
package com.lorviVik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.entity.Show;
import com.ixnevex.intergration.R;
import com.ui.component.ShowProgress;
import com.utils.StreamData;

public class AcChangPassword extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	public static final int SAVE_OK = 2;// 保存成功
	public static final int SAVE_ERROE = 3;// 保存失败

	private EditText oldPass;
	private EditText newPass;
	private EditText againPass;
	private Button btnBack,btnEdit;
	AppMain appMain;
	ShowProgress showProgress;
	/**
	 * Built on the main thread with the activity, so messages posted by the worker thread are
	 * handled on the UI thread. Every message first dismisses the progress dialog that was shown
	 * before the thread started.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showProgress.dismiss();
			if (msg.what == SAVE_ERROE) {
				Toast.makeText(
						AcChangPassword.this,
						AcChangPassword.this.getResources().getString(
								R.string.settings_pwd_modify_faild),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						AcChangPassword.this,
						AcChangPassword.this.getResources().getString(
								R.string.modify_success), Toast.LENGTH_SHORT)
						.show();
				appMain = (AppMain) getApplicationContext();
				// Navigation happens only when user info exists; with none, the success toast
				// appears and this screen stays open.
				if(appMain.getUserInfo()!=null){
					appMain.getUserInfo().setPassword(againPass.getText().toString());
					Intent intent = new Intent(AcChangPassword.this, AcLogin.class);
					// isFromLogout makes AcLogin skip its LOGIN_AUTO check, so it does not log
					// straight back in with the old saved password.
					intent.putExtra("isFromLogout", true);
					AcChangPassword.this
							.startActivity(intent);
					stopService(new Intent(AcChangPassword.this,
							PushService.class));
					AcChangPassword.this.finish();
					// Closes the main screen as well, leaving AcLogin as the only screen in front.
					if (AcMain.mContext != null) {
						((Activity) AcMain.mContext).finish();
					}
				}
				
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appMain = (AppMain) getApplicationContext();
		setContentView(R.layout.ac_change_password);
		btnBack = (Button) findViewById(R.id.back_btn);
		oldPass = (EditText) findViewById(R.id.old_password);
		newPass = (EditText) findViewById(R.id.new_password);
		againPass = (EditText) findViewById(R.id.again_password);
		btnBack.setOnClickListener(this);
		oldPass.setOnFocusChangeListener(this);
		newPass.setOnFocusChangeListener(this);
		againPass.setOnFocusChangeListener(this);
		btnEdit = (Button) findViewById(R.id.btnSave);
		btnEdit.setOnClickListener(this);
		showProgress = new ShowProgress(this);
		showProgress.setMessage(R.string.settings_change_password);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.btnSave:
			// The current password must match StreamData.Password exactly, without trimming.
			if (oldPass.getText().toString().equals(StreamData.Password)) {
				// Trimming only serves this empty check: "   " is rejected, but " abc " passes and
				// is sent with its spaces.
				if (TextUtils.isEmpty(newPass.getText().toString().trim())) {
					Show.toast(this, R.string.settings_pwd_latest_empty_fail);
				} else if (newPass.getText().toString()
						.equals(againPass.getText().toString())) {
					 showProgress.show();
					new Thread() {
						@Override
						public void run() {
							PlayerClient playerclient = appMain
									.getPlayerclient();
							// Sends the user name, the current password and the confirmation
							// field; both new fields are equal here. A result above zero counts as
							// success, and zero or below as failure.
							int ret = playerclient.ModifyUserPwd(
									StreamData.UserName, StreamData.Password,
									againPass.getText().toString());
							
							if (ret > 0) {
								// Releases the current client session before the handler sends the
								// user back to log in again.
								appMain.getPlayerclient().RealseClient();
								handler.sendEmptyMessage(SAVE_OK);
							} else {
								handler.sendEmptyMessage(SAVE_ERROE);
							}

						}
					}.start();
				} else {
					Show.toast(this, R.string.settings_pwd_confirm_fail);
				}
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.settings_pwd_repeat_current_false),
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
}
