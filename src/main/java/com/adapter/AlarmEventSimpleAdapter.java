/*
 * Read-only variant of the alarm list adapter. Each row shows the device name and alarm type, each
 * after a localized prefix, plus the alarm time, with no click handling and no unread marker.
 * Callers swap the data through setNodeList, which triggers a redraw.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.entity.MessageInfo;
import com.ixnevex.intergration.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmEventSimpleAdapter extends BaseAdapter {

	private List<MessageInfo> nodeList = new ArrayList<MessageInfo>();
	ViewHolder vh = null;
	Activity context;
	private LayoutInflater inflater;
	String namePrefix;
	String typePrefix;

	public AlarmEventSimpleAdapter(Activity context) {
		this.context = context;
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
		// Returns the position, not the MessageInfo; use getNodeList() to reach the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates the row and looks up its three text views only for new rows; recycled rows
		// reuse the holder stored as the view's tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.layout_alarm_event_simple_item, null);
			vh.tv = (TextView) convertView.findViewById(R.id.show_name);
			vh.tvTime = (TextView) convertView.findViewById(R.id.show_time);
			vh.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MessageInfo node = nodeList.get(position);
		// The prefix strings are resolved once in the constructor and joined directly, so each
		// node value appears right after its prefix text.
		vh.tv.setText(namePrefix + node.getName());
		vh.tvMessage.setText(typePrefix + node.getMessage());
		vh.tvTime.setText(node.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView tv, tvTime, tvMessage;
	}

}
