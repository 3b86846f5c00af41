/*
 * Maps each touch on a direction button to one PlayLayout.setPTZ call, so every press is paired
 * with a stop on release or cancel. getCommand turns the view id into the command. The step is
 * read from the settings at each press, so a changed setting applies from the next press.
 */
package com.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.entity.PlayLayout;
import com.ixnevex.intergration.R;
import com.quarevex.FgPlay;

/**
 * Touch listener of the eight PTZ direction buttons: pressing sends the button's direction with
 * the step from the settings ("progresslength", 3 by default), releasing sends stop.
 */
public class CloudControl implements View.OnTouchListener {

	private Activity activity;
	private PlayLayout playLayout;

	public CloudControl(Activity activity, PlayLayout playLayout) {
		this.activity = activity;
		this.playLayout = playLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setPressed(true);
			playLayout.setPTZ(getCommand(v.getId()),
					SharedPrefsUtil.getValue(activity, "progresslength", 3));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setPressed(false);
			playLayout.setPTZ(FgPlay.MD_STOP, 0);
			break;
		default:
			break;
		}
		// Consuming every event keeps the later ACTION_UP or ACTION_CANCEL coming to this
		// listener, so the stop is sent.
		return true;
	}

	private int getCommand(int id) {
		switch (id) {
		case R.id.btn_up:
			return FgPlay.MD_UP;
		case R.id.btn_down:
			return FgPlay.MD_DOWN;
		case R.id.btn_left:
			return FgPlay.MD_LEFT;
		case R.id.btn_right:
			return FgPlay.MD_RIGHT;
		case R.id.btn_left_up:
			return FgPlay.CORE_UP_LEFT;
		case R.id.btn_right_up:
			return FgPlay.CORE_UP_RIGHT;
		case R.id.btn_left_down:
			return FgPlay.CORE_DOWN_LEFT;
		case R.id.btn_right_down:
			return FgPlay.CORE_DOWN_RIGHT;
		// An id that is not one of the eight buttons sends stop instead of a move.
		default:
			return FgPlay.MD_STOP;
		}
	}
}
