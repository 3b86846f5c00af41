package com.entity;

import android.content.Context;

import com.Player.Core.PlayerClient;
import com.ixnevex.intergration.R;

/**
 * Text for a login error of the platform (PlayerClient.GetLastErrorEx).
 */
public class LoginStateCode {

	public static String GetDes(int errorCode, Context context) {
		switch (errorCode) {
		case PlayerClient.LOGIN_ERROR_USER:
			return context.getString(R.string.usererro);
		case PlayerClient.LOGIN_ERROR_PASSWORD:
			return context.getString(R.string.passworderro);
		case PlayerClient.LOGIN_ERROR_SERVER:
			return "The server does not answer: check its address and port";
		case PlayerClient.NO_INTERNET:
			return context.getString(R.string.net_error);
		default:
			return "Login failed (error " + errorCode + ")";
		}
	}
}
