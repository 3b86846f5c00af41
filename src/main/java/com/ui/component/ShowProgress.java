/*
 * A ProgressDialog that can also take its message as a string resource id.
 */
package com.ui.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Busy dialog with a message.
 */
public class ShowProgress extends ProgressDialog {

	public ShowProgress(Context context) {
		super(context);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}
}
