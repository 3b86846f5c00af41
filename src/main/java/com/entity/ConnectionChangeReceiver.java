/*
 * Re-checks the network state on each broadcast it receives, stores the result in netOK, and shows
 * a long toast when the network is reported down.
 */
package com.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixnevex.intergration.R;
import com.utils.ApplicationUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	
	private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();
	/** 网络状态 */
	public boolean netOK = false;
	public String address;
	public int mPort;
	public String username;
	public String password;
	public String port;
	public String xml;
	public String imsi;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// netOK keeps its last value between broadcasts and stays false until the first one
		// arrives.
		netOK = ApplicationUtils.netState(context);
		if (!netOK) {
			Toast.makeText(context, context.getString(
					R.string.your_network_has_disconnected), Toast.LENGTH_LONG)
					.show();
		}
	}

}
