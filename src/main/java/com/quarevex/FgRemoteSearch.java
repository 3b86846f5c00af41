/*
 * Shows the app's device and channel tree and searches a chosen device for recorded video files
 * within a start and end time the user picks. Tapping a DVR or directory expands or collapses its
 * children in appMain's shared node list, while tapping a camera runs Search on a worker thread.
 * Search fills the static data list and posts a result code to handler, which dismisses the
 * progress dialog and then opens AcSearchResult or shows a toast. The static startTime and endTime
 * are created by initeDate, edited by the time picker callback and read by every search.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ui.component.ShowProgress;
import com.ui.component.TimePickerView;
import com.utils.CommonData;
import com.lorviVik.AcSearchResult;
import com.lorviVik.AppMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements four listener interfaces so the fragment itself handles the play button,
 * pull-to-refresh, list taps and the two time checkboxes.
 */
public class FgRemoteSearch extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Result codes posted to handler by Search and StartSearchRecorde; handleMessage dismisses the
	 * progress dialog before acting on any of them.
	 */
	private static final int SEARCH_FINISH = 2;
	private static final int SEARCH_FAILED = 3;
	private static final int SEARCH_NODATA = 4;

	/**
	 * Filled by Search with each record the device returns and cleared at the start of every
	 * search, so it holds only the latest device's results.
	 */
	public static ArrayList<TVideoFile> data;
	/**
	 * Gets one VideoListResult per StartSearchRecorde thread, holding that device's files or an
	 * empty list.
	 */
	private List<VideoListResult> multiData;
	private SelectChannelAdapter selectChannelAdapter;
	public LinkedList<PlayNode> nodeList = new LinkedList<PlayNode>();
	private ListView listView;
	View v;
	private AppMain appMain;

	private TextView btnAdd;
	ShowProgress progress;

	/**
	 * Both flags are set to true in initViews, so the add button is hidden and the time-picker
	 * branch is always taken.
	 */
	boolean isSingleSelect = false;
	boolean isPlayBack = false;

	/**
	 * Created by initeDate, overwritten field by field by the picker callback, and converted with
	 * changevalue before each search.
	 */
	public static TDateTime startTime;// 开始时间
	public static TDateTime endTime;// 结束时间

	// 时间选择控件
	CheckBox cbox_time_start, cbox_time_end;
	TimePickerView timePickerView;
	// 显示时间
	public static long timeMills = 0;

	PlayNode selectNode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and cached; on later calls it must be detached from its old
		// parent, since a view can have only one parent and adding it to the new container would
		// otherwise throw.
		if (v == null) {
			v = inflater.inflate(R.layout.ac_add_to_play, null, false);
			initViews();
		}
		// Runs on every call, so a recreated view still shows the current contents of appMain's
		// node list.
		RefreshListView();
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	};

	void initViews() {
		isSingleSelect = true;
		isPlayBack = true;// 默认是回看

		appMain = (AppMain) getActivity().getApplication();
		btnAdd = (TextView) v.findViewById(R.id.start_liveview);
		btnAdd.setOnClickListener(this);
		if (isSingleSelect) {
			btnAdd.setVisibility(View.GONE);
		}
		listView = (ListView) v.findViewById(R.id.lvLive);
		selectChannelAdapter = new SelectChannelAdapter(getActivity(),
				isSingleSelect);
		selectChannelAdapter.setBtnAdd(btnAdd);
		listView.setOnItemClickListener(this);
		listView.setAdapter(selectChannelAdapter);
		((SwipeRefreshLayout) v.findViewById(R.id.swipe_container)).setOnRefreshListener(this);

		if (isPlayBack) {
			cbox_time_start = (CheckBox) v.findViewById(R.id.cbox_time_start);
			cbox_time_end = (CheckBox) v.findViewById(R.id.cbox_time_end);
			cbox_time_start.setOnCheckedChangeListener(this);
			cbox_time_end.setOnCheckedChangeListener(this);
			timePickerView = (TimePickerView) v.findViewById(R.id.time_picker);
			timePickerView
					.setmCallBack(new TimePickerView.OnDateTimeSetListener() {

						@Override
						public void onDateTimeSet(int year, int monthOfYear,
								int dayOfMonth, int hour, int minute) {
							// Builds the label with zero padding, e.g. month 3, day 7, hour 9,
							// minute 5 give "-03-07 09:05" after the year.
							String text = year + "-"
									+ String.format("%02d", monthOfYear) + "-"
									+ String.format("%02d", dayOfMonth) + " "
									+ String.format("%02d", hour) + ":"
									+ String.format("%02d", minute);
							// The end box takes the value only while it is checked; in every other
							// case the start time is updated.
							if (cbox_time_end.isChecked()) {
								cbox_time_end.setText(getString(R.string.kEndTime)
										+ "  " + text);
								endTime.iYear = (short) year;
								endTime.iMonth = (short) monthOfYear;
								endTime.iDay = (byte) dayOfMonth;
								endTime.iHour = (byte) hour;
								endTime.iMinute = (byte) minute;
								endTime.iSecond = 0;
							} else {
								cbox_time_start
										.setText(getString(R.string.kStartTime)
												+ "  " + text);
								startTime.iYear = (short) year;
								startTime.iMonth = (short) monthOfYear;
								startTime.iDay = (byte) dayOfMonth;
								startTime.iHour = (byte) hour;
								startTime.iMinute = (byte) minute;
								startTime.iSecond = 0;
							}
						}
					});

			// Must come after the checkbox lookups above, because initeDate writes the initial
			// times into their labels.
			initeDate();

		} else {
			v.findViewById(R.id.selectTime).setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		// Updates the button's count before the base class resumes.
		refreshBtnAdd();
		super.onResume();
	}

	/**
	 * Walks every list in appMain.chMap and keeps camera nodes whose selectState is 1; a node
	 * stored under several keys is added once per key.
	 */
	ArrayList<PlayNode> getSelectedList() {
		ArrayList<PlayNode> result = new ArrayList<PlayNode>();

		Set<Map.Entry<String, LinkedList<PlayNode>>> entrySet = appMain.chMap
				.entrySet();
		// 迭代
		for (Iterator it = entrySet.iterator(); it.hasNext();) {

			// 获取迭代的数据
			Map.Entry entry = (Map.Entry) it.next();
			List<PlayNode> tempList = (List<PlayNode>) entry.getValue();
			for (PlayNode tempNode : tempList) {
				if (tempNode.isCamera()) {
					if (tempNode.selectState == 1) {
						result.add(tempNode);
					}
				}
			}

		}// end for
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_liveview://开始回看
			ArrayList<PlayNode> playList = getSelectedList();

			// An empty selection does nothing, and more than four cameras only shows a toast
			// without searching.
			if (playList.size() > 0) {
				if (isPlayBack) {
					if (playList.size() > 4) {
						Show.toast(getActivity(), R.string.Maximum_Support);
					} else {
						multiSearch(playList);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes appMain's node list directly. This only holds because RefreshListView gives
		// the adapter that same list.
		PlayNode node = appMain.getNodeList().get(position);
		if (node.IsDvr() || node.IsDirectory()) {
			node.isExpand = !node.isExpand;
			if (node.isExpand) {
				if (node.channels != null) {
					// Expanding inserts only the direct children right after the parent.
					// Collapsing removes every descendant through removeChildren.
					appMain.getNodeList().addAll(position + 1, node.channels);
				}
			} else {
				removeChildren(node, appMain.getNodeList());
			}
			RefreshListView();
		} else if (isSingleSelect) {
			if (node.isCamera()) {
				if (isPlayBack) {
					selectNode = node;
					startSearch(node.getDeviceId());
				}
			}
		}
	}

	/**
	 * Removes every descendant recursively, copying the parent's isExpand (false on collapse) to
	 * each one, so re-expanding later shows nested nodes collapsed. LinkedList.remove drops the
	 * first equal element.
	 */
	void removeChildren(PlayNode node, LinkedList<PlayNode> list) {
		if (node.channels != null) {
			for (PlayNode tempNode : node.channels) {
				tempNode.isExpand = node.isExpand;
				list.remove(tempNode);
				if (tempNode.channels != null) {
					removeChildren(tempNode, list);
				}
			}
		}
	}

	/** 刷新UI */
	public void RefreshListView() {
		// Passes appMain's list itself, not a copy of its items, which is what lets onItemClick
		// index that list by adapter position.
		selectChannelAdapter.setNodeList(appMain.getNodeList());
	}

	@Override
	public void onRefresh() {
		// Resets the label without the selected count while the server data is reloaded.
		btnAdd.setText(getResources().getString(R.string.kStartLiveView));
		// The server fetch runs off the UI thread; after it and a one second pause, the list
		// refresh and stopping the spinner go back to the UI thread.
		new Thread() {
			public void run() {
				CommonData
						.GetDataFromServer(appMain.getPlayerclient(), appMain);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						RefreshListView();
						((SwipeRefreshLayout) v.findViewById(R.id.swipe_container)).setRefreshing(false);
					}
				});
			};
		}.start();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other, so the picker edits only one bound at a time.
		if (buttonView.getId() == R.id.cbox_time_end) {
			if (isChecked) {
				cbox_time_start.setChecked(false);
			}
		} else if (buttonView.getId() == R.id.cbox_time_start) {
			if (isChecked) {
				cbox_time_end.setChecked(false);
			}
		}
		// The picker stays visible while either box is checked and hides only when both are
		// unchecked.
		if (isChecked) {
			if (timePickerView.getVisibility() == View.GONE) {
				timePickerView.setVisibility(View.VISIBLE);
			}
		} else {
			if (!cbox_time_start.isChecked() && !cbox_time_end.isChecked()) {
				timePickerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化时间
	 */
	void initeDate() {
		// End becomes the current time to the second; start is midnight of the day one hour ago.
		// At 14:20 start is today 00:00; at 00:30 one hour back is the previous day, so start is
		// that day's 00:00 and the window spans 24.5 hours.
		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1 here and for the start month.
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DATE);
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

		mCalendar.add(Calendar.HOUR_OF_DAY, -1);// 开始时间取一小时前所在日期的零点
		startTime.iYear = mCalendar.get(Calendar.YEAR);
		startTime.iMonth = mCalendar.get(Calendar.MONTH) + 1;
		startTime.iDay = mCalendar.get(Calendar.DATE);
		startTime.iHour = 0;
		startTime.iMinute = 0;
		startTime.iSecond = 0;
		try {
			Calendar c = Calendar.getInstance();
			// Rebuilds the start as a yyyyMMddHHmmss string and parses it in the default time
			// zone; on a ParseException only the trace is printed and timeMills keeps its old
			// value.
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = sf.parse(startTime.iYear
					+ String.format("%02d", startTime.iMonth)
					+ String.format("%02d", startTime.iDay)
					+ String.format("%02d", startTime.iHour)
					+ String.format("%02d", startTime.iMinute) + "00");
			c.setTime(date);
			timeMills = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		cbox_time_end.setText(getString(R.string.kEndTime) + "  "
				+ formatTime(endTime));
		cbox_time_start.setText(getString(R.string.kStartTime) + "  "
				+ formatTime(startTime));
	}

	/**
	 * Drops seconds; used for both the start and the end label despite the parameter name.
	 */
	public String formatTime(TDateTime startTime) {
		return startTime.iYear + "-"
				+ String.format("%02d", startTime.iMonth) + "-"
				+ String.format("%02d", startTime.iDay) + " "
				+ String.format("%02d", startTime.iHour) + ":"
				+ String.format("%02d", startTime.iMinute);
	}

	/**
	 * Copies each field into the Date_Time type that SearchRecFileEx takes, narrowing to short and
	 * byte.
	 */
	public Date_Time changevalue(TDateTime startTime) {
		Date_Time sTime = new Date_Time();
		sTime.year = (short) startTime.iYear;
		sTime.month = (short) startTime.iMonth;
		sTime.day = (byte) startTime.iDay;
		sTime.hour = (byte) startTime.iHour;
		sTime.minute = (byte) startTime.iMinute;
		sTime.second = (byte) startTime.iSecond;
		return sTime;
	}

	/**
	 * The dialog cannot be cancelled by the user; it closes only when handler receives a result
	 * code from Search.
	 */
	private void startSearch(final String deviceID) {
		progress = new ShowProgress(getActivity());
		progress.setCancelable(false);
		progress.show();
		new Thread() {
			@Override
			public void run() {
				FgRemoteSearch.this.Search(deviceID);
			};
		}.start();
	}

	/**
	 * Built without a Looper argument, so it delivers on the looper of the thread that constructs
	 * the fragment; the search threads post to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress.dismiss();
			switch (msg.what) {
			// Search sets obj to the device id passed to the result screen; StartSearchRecorde
			// sends an empty message, so obj is null on that path.
			case SEARCH_FINISH:
				startActivity(new Intent(getActivity(),
						AcSearchResult.class).putExtra("devId", (String) msg.obj));
				break;
			case SEARCH_FAILED:
				Show.toast(getActivity(), R.string.not_found_record);
				break;
			case SEARCH_NODATA:
				Show.toast(getActivity(), R.string.not_found_record);
				break;
			}
		}
	};

	public void Search(String deviceId) {
		if (data == null) {
			data = new ArrayList<TVideoFile>();
		} else {
			data.clear();
		}

		// Stores the searched device id in the shared CommonData field before the search starts.
		CommonData.VideoDeviceId = deviceId;
		PlayerSearchCore searchCore = new PlayerSearchCore(getActivity());
		Date_Time sTime = changevalue(startTime);
		Date_Time eTime = changevalue(endTime);
		int ret = searchCore.SearchRecFileEx(deviceId, sTime, eTime,
				PlayerSearchCore.NPC_D_MON_REC_FILE_TYPE_ALL);

		System.out.println("查找设备号：" + deviceId + "(" + sTime.hour + ":"
				+ sTime.minute + "--" + eTime.hour + ":" + eTime.minute
				+ "),ret=" + ret);
		// A positive return means the search started; records are then pulled with GetNextRecFile
		// until it returns null.
		if (ret > 0) {
			while (true) {
				TVideoFile videofile = searchCore.GetNextRecFile();
				if (videofile != null) {
					data.add(videofile);
					String starttime = videofile.shour + ":"
							+ videofile.sminute + ":" + videofile.ssecond;
					String endtime = videofile.ehour + ":" + videofile.eminute
							+ ":" + videofile.esecond;
					System.out.println("videofilename is:"
							+ videofile.FileName + " " + videofile.nFileSize
							+ " " + starttime + "--" + endtime + "  时长："
							+ GetLen(videofile));
				} else {
					System.out.println("查找结点结束");
					break;
				}
			}
			// The core is released once the records are drained; the failure branch releases it
			// too.
			searchCore.Release();
			// A search that started but returned no files is reported as SEARCH_NODATA, not
			// SEARCH_FAILED.
			if (data.size() == 0) {
				handler.sendEmptyMessage(SEARCH_NODATA);
				return;
			}
			Message msg = Message.obtain();
			msg.what = SEARCH_FINISH;
			msg.obj = deviceId;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(SEARCH_FAILED);
			searchCore.Release();
		}
	}

	/**
	 * Starts one thread per selected node; all of them read the same startTime and endTime and
	 * append to multiData.
	 */
	public void multiSearch(List<PlayNode> nodeList) {
		if (multiData == null) {
			multiData = new ArrayList<VideoListResult>();
		} else {
			multiData.clear();
		}
		for (int i = 0; i < nodeList.size(); i++) {
			new StartSearchRecorde(i, nodeList).start();
		}
	}

	/**
	 * Searches the node at index in its own PlayerSearchCore and posts exactly one result code to
	 * handler per device.
	 */
	class StartSearchRecorde extends Thread {
		List<PlayNode> nodeList;
		int index = 0;

		public StartSearchRecorde(int index, List<PlayNode> nodeList) {
			this.nodeList = nodeList;
			this.index = index;
		}

		@Override
		public void run() {
			PlayerSearchCore searchCore = new PlayerSearchCore(getActivity());
			List<TVideoFile> list = new ArrayList<TVideoFile>();
			Date_Time sTime = changevalue(startTime);
			Date_Time eTime = changevalue(endTime);
			int ret = searchCore.SearchRecFileEx(nodeList.get(index).getDeviceId(), sTime,
					eTime, PlayerSearchCore.NPC_D_MON_REC_FILE_TYPE_ALL);

			System.out.println("查找设备号：" + nodeList.get(index).getDeviceId() + "(" + sTime.hour + ":"
					+ sTime.minute + "--" + eTime.hour + ":" + eTime.minute
					+ "),ret=" + ret);
			if (ret > 0) {
				while (true) {
					TVideoFile videofile = searchCore.GetNextRecFile();
					if (videofile != null) {
						list.add(videofile);
						String starttime = videofile.shour + ":"
								+ videofile.sminute + ":" + videofile.ssecond;
						String endtime = videofile.ehour + ":"
								+ videofile.eminute + ":" + videofile.esecond;
						System.out.println("videofilename is:"
								+ videofile.FileName + " "
								+ videofile.nFileSize + " " + starttime + "--"
								+ endtime + "  时长：" + GetLen(videofile));
					} else {
						System.out.println("查找结点结束");
						// The outcome is posted per thread, so a search over several cameras sends
						// several messages to handler.
						if (list.size() == 0) {
							handler.sendEmptyMessage(SEARCH_NODATA);
						} else {
							handler.sendEmptyMessage(SEARCH_FINISH);
						}
						break;
					}
				}

			} else {
				handler.sendEmptyMessage(SEARCH_FAILED);
				searchCore.Release();
			}

			// Added whatever the outcome, so multiData gets an entry per thread, with an empty
			// list after a failure.
			VideoListResult vedioListResult = new VideoListResult();
			vedioListResult.multiData = list;
			multiData.add(vedioListResult);
			super.run();
		}
	}

	private void refreshBtnAdd() {
		int selectedCount = selectChannelAdapter.getSelectedCount();
		btnAdd.setText(getResources().getString(R.string.kStartLiveView) + "("
				+ selectedCount + ")");
		// The button is enabled only while at least one channel is selected.
		btnAdd.setEnabled(selectedCount == 0 ? false : true);
	}

	/**
	 * Subtracts field by field and lets negative parts cancel out: 10:59:50 to 11:00:10 gives 3600
	 * - 3540 - 40 = 20 seconds. Days come from the day-of-month fields only.
	 */
	public int GetLen(TVideoFile t) {
		int day = (t.eday - t.sday) * 24 * 3600;
		int h = (t.ehour - t.shour) * 3600;
		int m = (t.eminute - t.sminute) * 60;
		int s = t.esecond - t.ssecond;
		return day + h + m + s;
	}

}
