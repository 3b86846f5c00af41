package com.lorviVik;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.intergration.R;
import com.utils.Utils;

/**
 * Shows the app's version name.
 */
public class AcVersion extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_version);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.version_name)).setText(Utils.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
