/*
 * Shows the DVRs and cameras from AppMain in a pull-to-refresh list and lets a tap on a DVR toggle
 * its expanded state. The GetList AsyncTask reloads the list by calling appMain.getDvrAndCamera()
 * in the background, then hands the result to the adapter and stops the spinner. Before each
 * reload the expanded state is copied onto the matching node in appMain.getNodeList().
 */
package com.lorviVik;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.DeviceManagerAdapterNew;
import com.entity.PlayNode;
import com.ixnevex.intergration.R;
import com.utils.CommonData;

import java.util.ArrayList;
import java.util.List;

public class AcAlarmManage extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,SwipeRefreshLayout.OnRefreshListener{
	public AppMain appMain;
	private ListView listView;
	private SwipeRefreshLayout swipeLayout;
	public List<PlayNode> nodeList = new ArrayList<PlayNode>();// 设置适配器的结点
	public int clickPosition = 0;
	public boolean isExanble = false;
	public DeviceManagerAdapterNew deviceManagerAdapter;
	private View view;
	private Activity con;
	private List<PlayNode> addToPlayNodeList = new ArrayList<PlayNode>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("slide", "liveFragment-onCreateView");
		// con must be set before initeView, since the adapter is built with it.
		con = this;
		appMain = (AppMain) con.getApplication();
		// Inflates the layout into view and wires the list and swipe layout; this has to happen
		// before setContentView(view) and before RefreshListView uses the adapter.
		initeView(LayoutInflater.from(this));
		
		  setContentView(view);
		RefreshListView();
		
		findViewById(R.id.menu_btn1).setOnClickListener(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.w("onResume", "onResume--------->FgListManagerNew");
		super.onResume();
	}


	public void initeView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.ac_alarm_manager,null, false);
	
		listView = (ListView) view.findViewById(R.id.lvLive);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		deviceManagerAdapter = new DeviceManagerAdapterNew(con);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(deviceManagerAdapter);
		
	}
	
	public void RefreshListView() {
		Log.d("RefreshListView", "RefreshListView---->");
		if (appMain != null) {
			// Each call starts a new GetList task; nothing happens while appMain is null.
			new GetList().execute();
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i("onPause", "onPause---->FgListManagerNew");
	}

	@Override
	public void onStop() {
		addToPlayNodeList.clear();
		super.onStop();
		Log.i("slide", "liveFragment--onStop");
		}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn1:
			finish();
			break;

		default:
			break;
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position indexes nodeList, the list GetList last gave the adapter.
		PlayNode node = nodeList.get(position);

			if (node.IsDvr()) {// 当前点击的结点是存储设备

				node.isExpand = !node.isExpand;
				// Nodes are matched by dwNodeId, and only the first match in the shared list is
				// updated.
				for (int i = 0; i < appMain.getNodeList().size(); i++) {
					if (node.getNode().dwNodeId == appMain.getNodeList().get(i).getNode().dwNodeId) {
						appMain.getNodeList().get(i).isExpand = node.isExpand;
						break;
					}
				}
				RefreshListView();
	    } 

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes long presses, so they trigger nothing else.
		return true;
	}
	@Override
	public void onRefresh() {
		
		new Thread() {
			public void run() {
				// Fetches from the server off the UI thread, waits a fixed second, then starts a
				// reload.
				CommonData.GetDataFromServer(appMain.getPlayerclient(), appMain);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RefreshListView();
			}

		}.start();
	}

	class GetList extends AsyncTask<Void, Void, Void> {
		boolean isRefresh = false;
		List<PlayNode> list;

		public GetList() {
			super();
		}

		public GetList(boolean isRefresh) {
			super();
			this.isRefresh = isRefresh;
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only the read happens in the background; the field swap and adapter update wait for
			// onPostExecute on the UI thread.
			list = appMain.getDvrAndCamera();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			nodeList = list;
			deviceManagerAdapter.setNodeList(nodeList);
			// Stops the spinner after every load, including loads not started by a swipe.
			swipeLayout.setRefreshing(false);
			super.onPostExecute(result);
		}
	}
	
}
