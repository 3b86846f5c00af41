/*
 * Stand-in for the push SDK (com.tencent.android.tpush): registration with the push service and
 * the notification styles. There is no push server: a registration succeeds at once with a token
 * made from the device's ANDROID_ID, and the styles are kept per style id for the run. Written
 * from the app's calls; the real SDK is not available.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class XGPushManager {

	private static final Map<Integer, XGCustomPushNotificationBuilder> builders = new HashMap<Integer, XGCustomPushNotificationBuilder>();

	/**
	 * Answers onSuccess(token, 0) on the calling thread. The token is the SHA-1 (hex) of the
	 * device's ANDROID_ID, so one device always gets the same token.
	 */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String token;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(
					String.valueOf(androidId).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			token = sb.toString();
		} catch (Exception e) {
			callback.onFail(null, -1, e.toString());
			return;
		}
		callback.onSuccess(token, 0);
	}

	public static synchronized void setPushNotificationBuilder(Context context, int styleId,
			XGCustomPushNotificationBuilder builder) {
		builders.put(styleId, builder);
	}

	/** The style kept for styleId, or null. */
	public static synchronized XGCustomPushNotificationBuilder getPushNotificationBuilder(int styleId) {
		return builders.get(styleId);
	}
}
