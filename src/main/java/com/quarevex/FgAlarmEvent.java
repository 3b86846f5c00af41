/*
 * Shows the application-wide alarm list in a pull-to-refresh list and lets the user mark alarms as
 * read, delete one alarm or delete them all. Pulling the list starts SearchMsgThread, whose
 * callback ends the refresh and rebinds the adapter to appMain's alarm list; every method here
 * reads or changes that shared list. A deletion is confirmed in a dialog, runs the client call on
 * a worker thread, updates and saves the list, then posts OK or ERROR to the handler. The handler
 * closes the progress dialog and rebinds the list on success.
 */
package com.quarevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.adapter.AlarmEventAdapter;
import com.entity.MessageInfo;
import com.entity.Show;
import com.ixnevex.intergration.R;
import com.ui.component.PullListView;
import com.ui.component.ShowProgress;
import com.utils.CommonData;
import com.utils.SaveRecord;
import com.utils.SearchMsgThread;
import com.utils.ShowMsgNumberListener;
import com.lorviVik.AppMain;

import java.util.List;

public class FgAlarmEvent extends Fragment implements View.OnClickListener{
	private Activity con;
	private View view;
	AlarmEventAdapter adapter;
	public AppMain appMain;

	List<MessageInfo> nodeList;
	
	public PullListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The application object is taken from the host activity here, so every later method
		// relies on onCreate having run first.
		con = getActivity();
		appMain = (AppMain)con.getApplication();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across view recreations; detaching it from its old parent
		// below is needed because Android refuses to add a view that already has a parent.
		if(view == null){
			initeView(inflater,container);
		}
		
		ViewGroup parent = (ViewGroup) view.getParent();
        if(parent !=null){
            parent.removeView(view);
        }
        return view;
	}

	
	private void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fg_alarm_event, container,false);
		
		listview = (PullListView)view.findViewById(R.id.lvLive);
		
		view.findViewById(R.id.menu_btn1).setOnClickListener(this);
		adapter = new AlarmEventAdapter(con);
		listview.setAdapter(adapter);
		listview.setonRefreshListener(new PullListView.OnRefreshListener() {
			public void onRefresh() {
				Log.d("setonRefreshListener", "setonRefreshListener:onRefresh");
				// When the search finishes, the callback stops the pull indicator and rebinds the
				// adapter to the updated shared list; the two counts are only logged.
				new SearchMsgThread(con,new ShowMsgNumberListener() {
					
					@Override
					public void showNumber(int msg, int alarm) {
						Log.i("showNumber", "msg:"+msg+",   alarm="+alarm);
						
						listview.onRefreshComplete();
						setListData();
					}
				}).execute();
			}
		});
		// Starts the first load at once, so the list fills without the user pulling.
		listview.refresh();
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				Log.w("onItemLongClick", "onItemLongClick:"+position +"删除报警");
				// List position 1 is mapped to alarm index 0, so a long press at position 3 asks
				// to delete the alarm at index 2.
				showDeleteDialog(appMain.getAlarmList().get(position-1).getAlarmId());
				return true;
			}
		});
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// The same position-1 mapping applies; the changed read flag is written to the
				// alarm file and the adapter is rebound so it sees the change.
				appMain.getAlarmList().get(position-1).setNew(false);
				SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH, appMain.getAlarmList());
				adapter.setNodeList(appMain.getAlarmList());
			}
		});
		
	}
	
	
	
	public void setListData(){
		
		if(adapter != null)
			adapter.setNodeList(appMain.getAlarmList());
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){

		case R.id.menu_btn1:
			List<MessageInfo> listMessage = appMain.getAlarmList(); 
			if (listMessage != null && listMessage.size() > 0) {
				// An empty id signals delete-all to both showDeleteDialog and deleteAlarm; the
				// dialog is offered only when the list holds at least one alarm.
				showDeleteDialog("");//删除全部
				
			}
			
			break;
		
		default:
			break;
		}
		
	}
	
	public void showDeleteDialog(final String alarmId) {
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		
		// An empty or null id selects the delete-all title and message; any other id selects the
		// single-delete texts.
		if(TextUtils.isEmpty(alarmId)){
			ab.setTitle(R.string.delete_all);
			ab.setMessage(getString(R.string.delete_all_tips));
		}else{
			ab.setTitle(R.string.delete);
			ab.setMessage(getString(R.string.delete_tips));
		}
		ab.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 删除报警
						
						deleteAlarm(alarmId);
					}
				});
		ab.setNegativeButton(R.string.negative, null);
		ab.show();
	}
	
	protected static final int OK = 1;
	protected static final int ERROR = 2;

	ShowProgress progressDialog;
	ShowProgress sp;
	/**
	 * 删除报警
	 */
	void deleteAlarm(final String alarmId){

		// The progress dialog is created once and reused; the handler dismisses it for both
		// outcomes.
		if (progressDialog == null) {
			progressDialog = new ShowProgress(con);
		}
		progressDialog.show();
		new Thread() {

			@Override
			public void run() {
				boolean ret = false;
				Log.w("delete", "delete:"+alarmId);
				if(TextUtils.isEmpty(alarmId)){
					// For delete-all, any result of zero or more counts as success, so 0 leads to
					// OK and -1 to ERROR; the local list is cleared and saved only after success.
					int ivalue = appMain.getPlayerclient().Client_AlarmRecordDeleteAll(0,"");
					if (ivalue >= 0)
					{
						ret = true;
					}
					
					if (ret == true) {
						appMain.getAlarmList().clear();
						
						SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH,appMain.getAlarmList() );
						handler.sendEmptyMessage(OK);
					} else {
						handler.sendEmptyMessage(ERROR);
					}	
				}else{
					
					// For one id, only the first list entry with a matching id is removed, and the
					// list is saved only when CommonData reports success.
					ret = CommonData.deleteAlarm(appMain.getPlayerclient(),alarmId);
					if (ret == true) {
						
						for (int i = 0; i < appMain.getAlarmList().size(); i++) {
							if(alarmId.equals(appMain.getAlarmList().get(i).getAlarmId())){
								appMain.getAlarmList().remove(i);
								break;
							}
						}
						
						SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH,appMain.getAlarmList() );
						handler.sendEmptyMessage(OK);
					} else {
						handler.sendEmptyMessage(ERROR);
					}
					
				}
				
				
			};
		}.start();
	}
	
	/**
	 * A Handler built without a Looper argument is bound to the thread that constructs the
	 * fragment, so messages from the worker thread are handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the progress dialog closes for OK, ERROR and any
			// other message.
			progressDialog.dismiss();
			switch (msg.what) {
			case OK:
				
				setListData();
				Show.toast(con, R.string.delete_success);
				break;
			case ERROR:
				Show.toast(con, R.string.delete_failed);
				break;
			default:
				break;
			}
		};
	};
	
	
}
