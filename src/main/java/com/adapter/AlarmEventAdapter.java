/*
 * Feeds alarm messages into a list view. Each row shows the device name and alarm type, each with
 * a localized prefix, plus the alarm time and a marker for unread entries. Tapping the marker or
 * the play icon runs PlayItem. PlayItem clears the unread flag in the application-wide alarm list,
 * writes that list to an XML file in the app's data directory, and rebinds the adapter to it. When
 * the application theme style is 0, the play icon also finds the device's channel node by id and
 * asks the hosting AcMain activity to play it, so the Activity passed in must then be an AcMain.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.entity.MessageInfo;
import com.entity.PlayNode;
import com.ixnevex.intergration.R;
import com.utils.SaveRecord;
import com.utils.SearchMsgThread;
import com.lorviVik.AcMain;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.List;

public class AlarmEventAdapter extends BaseAdapter {

	private List<MessageInfo> nodeList = new ArrayList<MessageInfo>();
	/**
	 * One shared holder field, reassigned on every getView call; it only carries the current row's
	 * views for the duration of that call.
	 */
	ViewHolder vh = null;
	private AppMain appMain;
	private LayoutInflater inflater;
	Activity context;
	String namePrefix;
	String typePrefix;

	public AlarmEventAdapter(Activity context) {
		this.context = context;
		// The cast assumes the application object is an AppMain. PlayItem relies on it for the
		// alarm list, the theme style and the channel nodes.
		this.appMain = (AppMain) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		namePrefix = context.getString(R.string.modify_device_name);
		typePrefix = context.getString(R.string.alarm_type);
	}

	public List<MessageInfo> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<MessageInfo> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the MessageInfo; callers that need the data must
		// read getNodeList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.layout_alarm_event_item, null);
			vh.view = (FrameLayout) convertView.findViewById(R.id.layout_view);
			vh.tv = (TextView) convertView.findViewById(R.id.show_name);
			vh.img = (ImageView) convertView.findViewById(R.id.item_play);
			vh.tvTime = (TextView) convertView.findViewById(R.id.show_time);
			vh.newIcon = (ImageView) convertView.findViewById(R.id.item_new);
			vh.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MessageInfo node = nodeList.get(position);
		if (node.isNew()) {
			vh.newIcon.setVisibility(View.VISIBLE);
			// Tapping the unread marker passes isPlay false, so it only marks the entry read and
			// saves; it never starts playback.
			vh.newIcon.setOnClickListener(new PlayItem(position, node.getId(),
					false));
		} else {
			vh.newIcon.setVisibility(View.GONE);
		}
		vh.img.setOnClickListener(new PlayItem(position, node.getId(), true));
		vh.tv.setText(namePrefix + node.getName());
		vh.tvMessage.setText(typePrefix + node.getMessage());
		vh.tvTime.setText(node.getTime());

		return convertView;
	}

	class PlayItem implements View.OnClickListener {
		int position;
		String deviceId;
		boolean isPlay;

		public PlayItem(int position, String deviceId, boolean isPlay) {
			super();
			this.isPlay = isPlay;
			this.position = position;
			this.deviceId = deviceId;

		}

		@Override
		public void onClick(View v) {
			// Indexes the application's alarm list by row position, so the adapter's list must
			// match it entry for entry. The setNodeList call below makes the adapter share that
			// same list from then on.
			appMain.getAlarmList().get(position).setNew(false);
			SearchMsgThread.ALARM_FILE_PATH = "//data//data//"
					+ context.getPackageName() + "//AlarmList.xml";
			SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH,
					appMain.getAlarmList());
			setNodeList(appMain.getAlarmList());
			if (isPlay) {
				if (appMain.getThemeStyle() == 0) {
					AcMain acMain = (AcMain) context;
					List<PlayNode> list = appMain.getAllChildNodeList();
					String deviceId = nodeList.get(position).getId();
					// Linear scan over every channel node. The first node whose device id matches
					// is played and the loop stops; if none matches, nothing plays.
					for (int i = 0; i < list.size(); i++) {
						PlayNode node = list.get(i);
						if (deviceId.equals(node.getDeviceId())) {
							acMain.toPlay(node);
							break;
						}
					}
				}
			}

		}

	}

	class ViewHolder {
		TextView tv, tvTime, tvMessage;
		FrameLayout view;
		ImageView img, newIcon;
	}

}
