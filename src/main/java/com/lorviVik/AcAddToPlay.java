/*
 * Lets the user pick cameras from the device tree held by AppMain and hands them back to the
 * caller through setResult, either for live view or, when isPlayBack is set, for recording
 * playback. Tapping a DVR or directory expands or collapses it in place in appMain.getNodeList(),
 * which the adapter shows directly. In playback mode the user picks a range into the static
 * startTime and endTime. Each chosen device is then searched for recordings on a worker thread
 * through PlayerSearchCore, and the node or nodes, both times and the file lists are returned
 * before the activity finishes. The handler turns search failures and empty results into a toast.
 */
package com.lorviVik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.adapter.SelectChannelAdapter;
import com.entity.PlayNode;
import com.entity.Show;
import com.entity.VideoListResult;
import com.ixnevex.intergration.R;
import com.ui.component.TimePickerView;
import com.utils.CommonData;
import com.utils.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 添加到播放列表
 */
public class AcAddToPlay extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	/** 结束查找 */
	private static final int SEARCH_FINISH = 2;
	/** 查找失败 */
	private static final int SEARCH_FAILED = 3;
	/** 没有录像 */
	private static final int SEARCH_NODATA = 4;
	/** 查找录像的开始时间 */
	public static TDateTime startTime;
	/** 查找录像的结束时间 */
	public static TDateTime endTime;
	/** 时间的毫秒数 */
	public static long timeMills = 0l;

	private AppMain appMain;
	private TextView btnAdd;// 去播放
	private ListView listView;
	private SelectChannelAdapter selectChannelAdapter;
	public LinkedList<PlayNode> nodeList = new LinkedList<PlayNode>();
	// 是否单选
	boolean isSingleSelect = false;
	/**
	 * One VideoListResult per searched device in multi-device playback; cleared by multiSearch and
	 * filled by the StartSearchRecorde threads while they hold the activity's monitor.
	 */
	private List<VideoListResult> multiData;
	// 是否回放
	boolean isPlayBack = false;
	/**
	 * Camera chosen in single-select playback, kept so Search can return it once its recordings
	 * are found.
	 */
	PlayNode selectNode;

	/**
	 * （有关日历的布局） 开始时间 结束时间
	 */
	CheckBox cbox_time_start, cbox_time_end;
	TimePickerView timePickerView;
	/**
	 * Files found by Search for that one camera; the same list is reused between searches and
	 * handed out as the result's multiData.
	 */
	private ArrayList<TVideoFile> singleData;


	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_add_to_play);
		// Both modes come from the starting intent and default to false, which gives multi-select
		// live view.
		isSingleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
		isPlayBack = getIntent().getBooleanExtra("isPlayBack", false);
		appMain = (AppMain) this.getApplication();
		
		btnAdd = (TextView) findViewById(R.id.start_liveview);
		btnAdd.setOnClickListener(this);
		// In single-select mode a camera tap ends the selection by itself, so the confirm button
		// is hidden.
		if(isSingleSelect)
		{
			btnAdd.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.lvLive);
		selectChannelAdapter = new SelectChannelAdapter(this,isSingleSelect);
		selectChannelAdapter.setBtnAdd(btnAdd);
		listView.setOnItemClickListener(this);
		listView.setAdapter(selectChannelAdapter);
		((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setOnRefreshListener(this);
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		if (isPlayBack) {
			cbox_time_start = (CheckBox) findViewById(R.id.cbox_time_start);
			cbox_time_end = (CheckBox) findViewById(R.id.cbox_time_end);
			cbox_time_start.setOnCheckedChangeListener(this);
			cbox_time_end.setOnCheckedChangeListener(this);

			timePickerView = (TimePickerView) findViewById(R.id.time_picker);
			// Each picked value overwrites whichever of startTime or endTime has its checkbox
			// ticked; both objects exist by then because initeDate runs below.
			timePickerView.setmCallBack(new TimePickerView.OnDateTimeSetListener() {
				@Override
				public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
					String text = new StringBuilder().append(year).append("-").append(String.format("%02d", monthOfYear)).append("-").append(String.format("%02d", dayOfMonth)).append(" ")
							.append(String.format("%02d", hourOfDay)).append(":").append(String.format("%02d", minute)).toString();

					// The two checkboxes are kept mutually exclusive, so an unticked end box means
					// the start time is being edited; seconds are always reset to 0.
					if (cbox_time_end.isChecked()) {
						cbox_time_end.setText(new StringBuilder().append(getString(R.string.kEndTime)).append("  ").append(text).toString());
						endTime.iYear = (short) year;
						endTime.iMonth = (short) monthOfYear;
						endTime.iDay = (byte) dayOfMonth;
						endTime.iHour = (byte) hourOfDay;
						endTime.iMinute = (byte) minute;
						endTime.iSecond = 0;
					} else {
						cbox_time_start.setText(new StringBuilder().append(getString(R.string.kStartTime)).append("  ").append(text).toString());
						startTime.iYear = (short) year;
						startTime.iMonth = (short) monthOfYear;
						startTime.iDay = (byte) dayOfMonth;
						startTime.iHour = (byte) hourOfDay;
						startTime.iMinute = (byte) minute;
						startTime.iSecond = 0;
					}
				}
			});
			// Fills startTime, endTime and timeMills and labels both checkboxes; it runs only in
			// playback mode, so otherwise those static fields keep whatever value they already
			// held.
			initeDate();
		} else {
			findViewById(R.id.selectTime).setVisibility(View.GONE);
		}

		// Binds the adapter to the shared node list, so list positions equal appMain.getNodeList()
		// indexes, which onItemClick relies on.
		RefreshListView();
	}

	@Override
	protected void onResume() {
		
		// Recomputes the label count and enabled state from the adapter's selection each time the
		// screen comes to the foreground.
		refreshBtnAdd();
		super.onResume();
	}

	/** 返回所有被选择的设备 */
	ArrayList<PlayNode> getSelectedList() {
		ArrayList<PlayNode> result = new ArrayList<PlayNode>();
		// Walks every channel list in appMain.chMap rather than the visible rows, so cameras under
		// collapsed nodes still count; only camera nodes with selectState 1 are kept.
		for (Map.Entry<String, LinkedList<PlayNode>> entry : appMain.chMap.entrySet()) {
			List<PlayNode> tempList = entry.getValue();
			for (PlayNode tempNode : tempList) {
				if (tempNode.isCamera() && tempNode.selectState == 1)
					result.add(tempNode);
			}
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_liveview: {
			ArrayList<PlayNode> playList = getSelectedList();
			// With nothing selected the tap does nothing.
			if (playList.size() > 0) {// 【添加到直播界面】【添加到回放界面】
					Intent intent = new Intent();
					if (!isPlayBack) {// 直播
						setResult(RESULT_OK, intent.putExtra("playList", playList));
						finish();
					} else {// 回放(最多支持4路同时播放录像)
						// Playback allows at most four devices; five or more only shows a toast
						// and keeps the screen open.
						if (playList.size() > 4) {
							Show.toast(AcAddToPlay.this, R.string.Maximum_Support);
						} else {
							multiSearch(playList);// 多路搜索录像
						}
					}
				}
		}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position indexes appMain.getNodeList() directly because RefreshListView gives the
		// adapter that same list.
		PlayNode node = appMain.getNodeList().get(position);

		if (node.IsDvr() || node.IsDirectory()) {// 当前点击的结点是存储设备或目录
			node.isExpand = !node.isExpand;
			Log.e("onItemClick", "childCount:" + Utils.getChildCount(node, appMain.chMap));

			if (node.isExpand) {
				// Direct children are inserted right after the tapped row, e.g. a DVR at position
				// 3 with two channels puts them at 4 and 5 and shifts later rows down.
				if (node.channels != null)
					appMain.getNodeList().addAll(position + 1, node.channels);// 将子集添加进列表
			} else {
				// Collapsing removes every visible descendant, not only the direct children.
				removeChildren(node, appMain.getNodeList());
			}
			
			RefreshListView();
		} else {// 点了单独摄像机
			
			// Taps in multi-select mode, or on nodes that are not cameras, do nothing here.
			if(isSingleSelect&&node.isCamera())// 选择单个视频源
			{
				if (isPlayBack){// 单个点播回放，跳转播放界面
					
					selectNode=node;
					// The search runs off the UI thread and, when files are found, returns this
					// node and finishes.
					startSearch(node.getDeviceId());
				}else{
					
					setResult(RESULT_OK, new Intent(this, AcMain.class).putExtra("playNode", node));
					finish();
				}
			}
		}
	}

	void getAllChildCamera(PlayNode node) {

	}

	/** 当点击的结点是父结点，将所有的子结点移除 */
	void removeChildren(PlayNode node, LinkedList<PlayNode> list) {
		if (node.channels != null) {
			for (PlayNode tempNode : node.channels) {
				// Each child copies the parent's isExpand, which is false on collapse, so nested
				// expanded folders reset too and the next expand shows only direct children;
				// recursion removes grandchildren as well.
				tempNode.isExpand = node.isExpand;
				list.remove(tempNode);
				if (tempNode.channels != null) {
					removeChildren(tempNode, list);
				}
			}
		}
	}

	public void RefreshListView() {
		selectChannelAdapter.setNodeList(appMain.getNodeList());
	}

	@Override
	public void onRefresh() {
		// The label loses its selection count while data reloads.
		btnAdd.setText(getResources().getString(
				R.string.kStartLiveView));

		// Server data is fetched on a worker thread; after a fixed one-second pause the list is
		// rebound and the spinner stopped on the UI thread.
		new Thread() {
			public void run() {
				CommonData.GetDataFromServer(appMain.getPlayerclient(),
						appMain);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						RefreshListView();
						((SwipeRefreshLayout) findViewById(R.id.swipe_container)).setRefreshing(false);
					}
				});
			};
		}.start();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.cbox_time_end) {
			if (isChecked) {
				// Ticking one box unticks the other, which re-enters this method with isChecked
				// false; since this box is then ticked, the picker stays visible.
				cbox_time_start.setChecked(false);
			}
		} else if (buttonView.getId() == R.id.cbox_time_start) {
			if (isChecked) {
				cbox_time_end.setChecked(false);
			}
		}

		if (isChecked) {
			if (timePickerView.getVisibility() == View.GONE) {
				timePickerView.setVisibility(View.VISIBLE);
			}
		} else {
			// The picker hides only once both boxes are unticked.
			if ((!cbox_time_start.isChecked() && !cbox_time_end.isChecked())) {
				timePickerView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 初始化时间
	 */
	void initeDate() {
		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = mCalendar.get(Calendar.MINUTE);

		startTime = new TDateTime();
		endTime = new TDateTime();

		endTime.iYear = (short) year;
		endTime.iMonth = (short) month;
		endTime.iDay = (byte) day;
		endTime.iHour = (byte) hour;
		endTime.iMinute = (byte) minute;
		endTime.iSecond = (byte) mCalendar.get(Calendar.SECOND);

		// Stepping back one hour picks the day for startTime: just after midnight, e.g. at 00:30,
		// it lands on the previous day, otherwise on today.
		mCalendar.add(Calendar.HOUR_OF_DAY, -1);

		startTime.iYear = (short) mCalendar.get(Calendar.YEAR);
		startTime.iMonth = (short) (mCalendar.get(Calendar.MONTH) + 1);
		startTime.iDay = (byte) mCalendar.get(Calendar.DATE);
		// The start is the beginning of that day, so the default range runs from that midnight up
		// to now.
		startTime.iHour = 0;
		startTime.iMinute = 0;
		startTime.iSecond = 0;

		/** 查找录像的开始时间 */
		try {
			// Rebuilds startTime as a yyyyMMddHHmmss string and parses it in the default time zone
			// to keep its epoch milliseconds in timeMills.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar c = Calendar.getInstance();
			String time = new StringBuilder().append(startTime.iYear).append(String.format("%02d", startTime.iMonth)).append(String.format("%02d", startTime.iDay))
					.append(String.format("%02d", startTime.iHour)).append(String.format("%02d", startTime.iMinute)).append("00").toString();
			c.setTime(simpleDateFormat.parse(time));
			timeMills = c.getTimeInMillis();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		cbox_time_end.setText(new StringBuilder().append(getString(R.string.kEndTime)).append("  ").append(formatTime(AcAddToPlay.endTime)).toString());
		cbox_time_start.setText(new StringBuilder().append(getString(R.string.kStartTime)).append("  ").append(formatTime(AcAddToPlay.startTime)).toString());
	}

	/**
	 * 时间补0 的格式化方法
	 * 
	 * @param startTime
	 *            2016-02-23 14:10
	 */
	public String formatTime(TDateTime time) {
		// Pads month, day, hour and minute to two digits, e.g. hour 9 and minute 5 give 09:05;
		// seconds are left out.
		return new StringBuilder().append(time.iYear).append("-").append(String.format("%02d", time.iMonth)).append("-").append(String.format("%02d", time.iDay))
				.append(" ").append(String.format("%02d", time.iHour)).append(":").append(String.format("%02d", time.iMinute)).toString();
	}

	/** 将TDateTime类型转成jni使用的DateTime类型 */
	public Date_Time changevalue(TDateTime time) {
		// Field-by-field copy with narrowing casts into the Date_Time type that the
		// PlayerSearchCore search takes.
		Date_Time sTime = new Date_Time();
		sTime.year = (short) time.iYear;
		sTime.month = (short) time.iMonth;
		sTime.day = (byte) time.iDay;
		sTime.hour = (byte) time.iHour;
		sTime.minute = (byte) time.iMinute;
		sTime.second = (byte) time.iSecond;

		return sTime;
	}

	/** 查找录像 */
	private void startSearch(final String deviceID) {
		// Search blocks on the device query, so each call gets a new thread.
		new Thread() {
			public void run() {
				Search(deviceID);
			};
		}.start();

	}

	// 查找指定设备的录像文件
	public synchronized void Search(String deviceId) {
		// Runs on a search thread, one search at a time, since all fill singleData. With ret <= 0
		// it reports a failure and returns without setting any result.
		if (singleData == null) {
			singleData = new ArrayList<TVideoFile>();
		} else {
			singleData.clear();
		}
		CommonData.VideoDeviceId = deviceId;

		// Each search uses its own PlayerSearchCore, which is released on both paths below.
		PlayerSearchCore searchCore = new PlayerSearchCore(this);
		Date_Time sTime = changevalue(startTime);
		Date_Time eTime = changevalue(endTime);
		int ret = searchCore.SearchRecFileEx(deviceId, sTime, eTime, PlayerSearchCore.NPC_D_MON_REC_FILE_TYPE_ALL);
		System.out.println("查找设备号：" + deviceId + "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":" + eTime.minute + ")" + ",ret=" + ret);

		if (ret > 0) {
			while (true) {
				// GetNextRecFile returns null after the last file, which ends the loop.
				TVideoFile videofile = searchCore.GetNextRecFile();
				if (videofile == null) {
					System.out.println("查找结点结束");
					break;
				}
				singleData.add(videofile);
				String starttime = new StringBuilder().append(videofile.shour).append(":").append(videofile.sminute).append(":").append(videofile.ssecond).toString();

				String endtime = new StringBuilder().append(videofile.ehour).append(":").append(videofile.eminute).append(":").append(videofile.esecond).toString();
				System.out.println("videofilename is:" + videofile.FileName + " " + videofile.nFileSize + " " + starttime + "--" + endtime + "  时长：" + GetLen(videofile));
			}
			searchCore.Release();
		} else {
			handler.sendEmptyMessage(SEARCH_FAILED);
			searchCore.Release();
			return;
		}
		if (singleData.size() == 0) {
			handler.sendEmptyMessage(SEARCH_NODATA);
		} else {
			// The single list is wrapped in a VideoListResult and returned with the node and both
			// times, then the activity finishes from this worker thread.
			VideoListResult vedioListResult = new VideoListResult();
			vedioListResult.multiData = singleData;
			handler.sendEmptyMessage(SEARCH_FINISH);

			Intent intent = new Intent(AcAddToPlay.this, AcMain.class);
			setResult(RESULT_OK, intent.putExtra("playNode", selectNode).putExtra("startDateTime", startTime).putExtra("endTDateTime", endTime).putExtra("vedioList", vedioListResult));

			finish();
		}
	}

	/** 同时查找n台设备的录像 */
	public void multiSearch(List<PlayNode> nodeList) {
		// Results from an earlier round are dropped before the new threads start.
		if (multiData == null) {
			multiData = new ArrayList<VideoListResult>();
		} else {
			multiData.clear();
		}
		for (int i = 0; i < nodeList.size(); i++) {
			// One thread per device, each given its index into the same list.
			new StartSearchRecorde(i, nodeList).start();
		}
	}

	private void refreshBtnAdd()
	{
		int selectedCount=selectChannelAdapter.getSelectedCount();
		btnAdd.setText(new StringBuilder().append(getResources().getString(R.string.kStartLiveView))
				.append("(").append(selectedCount).append(")").toString());
		// The button is enabled only while at least one camera is selected.
		btnAdd.setEnabled(selectedCount==0?false:true);
	}
	
	
	/**
	 * Created with the activity on the main thread, so messages posted from search threads show
	 * their toast there; failure and no data give the same message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_FAILED:
			case SEARCH_NODATA://没有录像
				Show.toast(AcAddToPlay.this, R.string.not_found_record);
				break;
			}
		}
	};

	/**
	 * Searches one device, chosen by index, and adds its outcome to multiData; whichever thread
	 * adds the last entry returns all results.
	 */
	class StartSearchRecorde extends Thread {
		List<PlayNode> nodeList;
		int index;

		public StartSearchRecorde(int index, List<PlayNode> nodeList) {
			this.nodeList = nodeList;
			this.index = index;
		}

		@Override
		public void run() {
			PlayerSearchCore searchCore = new PlayerSearchCore(AcAddToPlay.this);
			List<TVideoFile> list = new ArrayList<TVideoFile>();
			Date_Time sTime = changevalue(startTime);
			Date_Time eTime = changevalue(endTime);
			int ret = searchCore.SearchRecFileEx(nodeList.get(index).getDeviceId(), sTime, eTime, PlayerSearchCore.NPC_D_MON_REC_FILE_TYPE_ALL);
			System.out.println("查找设备号：" + nodeList.get(index).getDeviceId() + "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":" + eTime.minute + ")" + ",ret="
					+ ret);
			if (ret > 0) {
				while (true) {
					TVideoFile videofile = searchCore.GetNextRecFile();
					if (videofile == null) {
						System.out.println("查找结点结束");
						// Each device posts its own no-data or finish message, so several empty
						// devices can each raise a toast.
						if (list.size() == 0) {
							handler.sendEmptyMessage(SEARCH_NODATA);
						} else {
							handler.sendEmptyMessage(SEARCH_FINISH);
						}
						break;
					}
					list.add(videofile);
					String starttime = new StringBuilder().append(videofile.shour).append(":").append(videofile.sminute).append(":").append(videofile.ssecond).toString();

					String endtime = new StringBuilder().append(videofile.ehour).append(":").append(videofile.eminute).append(":").append(videofile.esecond).toString();
					System.out.println("videofilename is:" + videofile.FileName + " " + videofile.nFileSize + " " + starttime + "--" + endtime + "  时长：" + GetLen(videofile));
				}
				searchCore.Release();
			} else {
				handler.sendEmptyMessage(SEARCH_FAILED);
				searchCore.Release();
			}
			// A result is added even after a failed search, with an empty list, so each thread
			// adds exactly one entry and the count can reach nodeList.size().
			VideoListResult vedioListResult = new VideoListResult();
			vedioListResult.multiData = list;
			// Entries go in by completion order, so multiData need not line up with nodeList by
			// index. The threads add one at a time.
			synchronized (AcAddToPlay.this) {
				multiData.add(vedioListResult);
				// With three devices, for example, the third add makes the size 3 and triggers the
				// result.
				if (multiData.size() == nodeList.size() && multiData.size() > 0) {

					Intent intent = new Intent(AcAddToPlay.this, AcMain.class);
					setResult(RESULT_OK, intent.putExtra("playNode", (Serializable) nodeList).putExtra("startDateTime", startTime).putExtra("endTDateTime", endTime)
							.putExtra("vedioList", (Serializable) multiData));

					finish();
				}
			}
			super.run();
		}
	}

	/** 计算录像的时长 */
	public int GetLen(TVideoFile t) {
		int day, hour, minute, second;
		// Subtracts each field on its own and sums the seconds, so borrows cancel out: 10:59:50 to
		// 11:00:10 gives 3600 - 3540 - 40 = 20; month and year are not used.
		day = ((t.eday - t.sday) * 24 * 3600);
		hour = ((t.ehour - t.shour) * 3600);
		minute = ((t.eminute - t.sminute) * 60);
		second = (t.esecond - t.ssecond);
		return (day + hour + minute + second);
	}

}
