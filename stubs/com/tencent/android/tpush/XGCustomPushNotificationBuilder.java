/*
 * Stand-in for the push SDK (com.tencent.android.tpush): the style of the notifications that a
 * push shows. It keeps what it is given, and the getters read it back. Written from the app's
 * calls; the real SDK is not available.
 */
package com.tencent.android.tpush;

import android.net.Uri;

public class XGCustomPushNotificationBuilder {

	private Uri sound;
	private int defaults;
	private int flags;
	private int layoutId;
	private int layoutTextId;
	private int layoutTitleId;
	private int layoutIconId;
	private int layoutIconDrawableId;
	private int icon;
	private int notificationLargeIcon;
	private int smallIcon;

	public XGCustomPushNotificationBuilder() {
	}

	public void setSound(Uri sound) {
		this.sound = sound;
	}

	public void setDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setLayoutTextId(int layoutTextId) {
		this.layoutTextId = layoutTextId;
	}

	public void setLayoutTitleId(int layoutTitleId) {
		this.layoutTitleId = layoutTitleId;
	}

	public void setLayoutIconId(int layoutIconId) {
		this.layoutIconId = layoutIconId;
	}

	public void setLayoutIconDrawableId(int layoutIconDrawableId) {
		this.layoutIconDrawableId = layoutIconDrawableId;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setNotificationLargeIcon(int notificationLargeIcon) {
		this.notificationLargeIcon = notificationLargeIcon;
	}

	public void setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
	}

	public Uri getSound() {
		return sound;
	}

	public int getLayoutId() {
		return layoutId;
	}
}
