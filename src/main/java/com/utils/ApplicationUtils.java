package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ApplicationUtils {

	/** Network state of the last netState call; PlayLayout's poller works only while it is true. */
	public static boolean netOK = false;

	/**
	 * True when a network is connected. The result is also kept in netOK.
	 */
	public static boolean netState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		netOK = info != null && info.isConnected();
		return netOK;
	}
}
