/*
 * Edits the server address kept in StreamData.ServerAddress as "host:port". On creation the value
 * is split into the host and port fields, and a default replaces it when it is empty or has no
 * colon. The confirm button writes the two fields back in the same form.
 */
package com.lorviVik;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.ixnevex.intergration.R;
import com.utils.StreamData;

public class AcServerConfig extends Activity implements View.OnClickListener {

	AppMain appMain;

	AutoCompleteTextView etServer;
	EditText etPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login_config);
		appMain = (AppMain) getApplicationContext();
		
		
		findViewById(R.id.menu_btn1).setOnClickListener(this);
		findViewById(R.id.menu_btn2).setOnClickListener(this);

		etServer = (AutoCompleteTextView) findViewById(R.id.ip_edit);
		etPort = (EditText) findViewById(R.id.port_edit);

		// Both fallbacks write the default into StreamData itself, not only into the fields, so
		// the shared value changes even if the user cancels.
		if (TextUtils.isEmpty(StreamData.ServerAddress)) {
			StreamData.ServerAddress = "app.vendor.example:8300";
		}
		
		if(!StreamData.ServerAddress.contains(":"))
		{
			StreamData.ServerAddress = "app.vendor.example:8300";
		}
		// Only the first two pieces are used: "host:8300" gives address "host" and port 8300.
		String[] temp = StreamData.ServerAddress.split(":");
		String address = temp[0];
		int port = Integer.parseInt(temp[1]);
		etServer.setText(address);
		etPort.setText(String.valueOf(port));
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// menu_btn1 closes without saving; menu_btn2 saves only on valid input.
		case R.id.menu_btn1:
			finish();
			break;

		case R.id.menu_btn2:
			String server = etServer.getText().toString().trim();
			String port = etPort.getText().toString().trim();
			// The value is saved and the screen closed only when both fields are non-empty and the
			// port is a number of up to five digits, which every reader parses as an int.
			if (!TextUtils.isEmpty(server) && port.matches("\\d{1,5}")) {
				StreamData.ServerAddress = server + ":" + port;
				finish();
			}
			break;
		default:
			break;
		}
	}
}
