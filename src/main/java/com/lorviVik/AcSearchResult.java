/*
 * Lists the search results held in the static FgRemoteSearch.data through a SearchResultAdapter
 * built with the "devId" extra; the back button closes the screen.
 */
package com.lorviVik;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.adapter.SearchResultAdapter;
import com.quarevex.FgRemoteSearch;
import com.ixnevex.intergration.R;

public class AcSearchResult extends Activity implements View.OnClickListener {
	private String deviceId = "";
	private ListView lv_searchresult;
	private SearchResultAdapter adapter;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_searchresult);
		initViews();
		setData();
	}

	void initViews() {
		btn_back = (Button) findViewById(R.id.btnExit);
		btn_back.setOnClickListener(this);

		lv_searchresult = (ListView) findViewById(R.id.lv_searchresult);
	}

	void setData() {
		deviceId = getIntent().getStringExtra("devId");
		// The static list itself is handed to the adapter, read as it stands when the screen is
		// created.
		adapter = new SearchResultAdapter(this, FgRemoteSearch.data, deviceId);
		lv_searchresult.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		// Only btn_back registers this listener, so any click here closes the screen.
		finish();
	}
}
