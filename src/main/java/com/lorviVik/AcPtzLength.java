package com.lorviVik;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.entity.Config;
import com.ixnevex.intergration.R;
import com.utils.SharedPrefsUtil;
import com.utils.Utils;

/**
 * Shows the PTZ step and lets the user pick another, from 1 to 10. Saving stores it in both places
 * the app reads it: the settings file (Config.alertOption.ptzLength, shown by FgSettings) and
 * SharedPrefsUtil "progresslength" (used by the live view's direction pad).
 */
public class AcPtzLength extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private static final int MIN_STEP = 1;
	private static final int MAX_STEP = 10;

	private SeekBar seekBar;
	private TextView tvStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ptz_length);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		tvStep = (TextView) findViewById(R.id.ptz_length_value);
		seekBar = (SeekBar) findViewById(R.id.ptz_length_seek);
		seekBar.setMax(MAX_STEP - MIN_STEP);
		seekBar.setOnSeekBarChangeListener(this);

		// Read from the settings file as FgSettings does, if no screen has read it yet.
		if (Config.alertOption == null)
			Config.alertOption = Utils.readAlertOption(Config.SETTING_PATH);
		int step = Config.alertOption.ptzLength;
		seekBar.setProgress(step - MIN_STEP);
		tvStep.setText(String.valueOf(step));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btnSave:
			int step = seekBar.getProgress() + MIN_STEP;
			Config.alertOption.ptzLength = step;
			Utils.writeAlertOption(Config.alertOption, Config.SETTING_PATH);
			SharedPrefsUtil.putValue(this, "progresslength", step);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		tvStep.setText(String.valueOf(progress + MIN_STEP));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
