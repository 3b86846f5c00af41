/*
 * Lists the recorded video files found by a search, one row per TVideoFile, and opens a playback
 * screen when a row's play area is tapped. getView inflates a new row or recycles an old one,
 * keeps the row's views in a ViewHolder stored as the view tag, and then calls setData to fill the
 * row from the file at that position. The click listener holds only the row index and reads the
 * file from the list at click time, so the list and device id given to the constructor serve both
 * display and playback.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Source.TVideoFile;
import com.ixnevex.intergration.R;
import com.lorviVik.AcRemotePlay;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private List<TVideoFile> data;
	private Context context;
	private LayoutInflater inflater;
	private String devID;
	
	/**
	 * The list is kept by reference, not copied, so changes made to it by the caller appear after
	 * notifyDataSetChanged.
	 */
	public SearchResultAdapter(Context context,List<TVideoFile> data,String devID){
		this.context = context;
		this.devID = devID;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a fresh row is inflated; recycled rows get them back from
		// the tag without calling findViewById.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_search_result, parent,
					false);
			holder = new ViewHolder();
			holder.tv_lineNumber = (TextView) convertView
					.findViewById(R.id.tv_linenumber);
			holder.tv_startDate = (TextView) convertView
					.findViewById(R.id.tv_startdate);
			holder.tv_startTime = (TextView) convertView
					.findViewById(R.id.tv_startTime);
			holder.tv_endDate = (TextView) convertView
					.findViewById(R.id.tv_enddate);
			holder.tv_endTime = (TextView) convertView
					.findViewById(R.id.tv_endTime);
			holder.divider = (TextView) convertView.findViewById(R.id.divider);
			holder.rl_play = (RelativeLayout) convertView
					.findViewById(R.id.rl_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}
	void setData(ViewHolder holder,int position){
		TVideoFile file = data.get(position);
		// Rows are numbered from 1, so position 0 shows "1".
		holder.tv_lineNumber.setText((position+1)+"");
		// Month and day are padded to two digits, so month 3 and day 7 end in "/03/07".
		holder.tv_startDate.setText(file.syear +"/"+
				StringComplete(file.smonth+"")+
				"/"+StringComplete(file.sday+""));
		// Each time field is padded, so hour 9, minute 5 and second 30 show as 09:05:30.
		holder.tv_startTime.setText(StringComplete(file.shour+"")+":"
				+StringComplete(file.sminute+"")+
				":"+StringComplete(file.ssecond+""));
		holder.tv_endDate.setText(file.eyear +"/"+
				StringComplete(file.emonth+"")+
				"/"+StringComplete(file.eday+""));
		holder.tv_endTime.setText(StringComplete(file
				.ehour+"")+":"+StringComplete(file.eminute+"")+
				":"+StringComplete(file.esecond+""));
		// Only every third row shows a divider: positions 2, 5 and 8 (rows 3, 6 and 9). All other
		// rows hide it explicitly, so a recycled row does not keep a divider from its old
		// position.
		if ((position + 1)%3 == 0) {
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			holder.divider.setVisibility(View.GONE);
		}
		// A new listener is set on each bind and replaces the one left from the row's previous
		// position.
		holder.rl_play.setOnClickListener(new onPlayListener(position));
	}
	
	class onPlayListener implements View.OnClickListener{
		int index;
		public onPlayListener(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,AcRemotePlay.class);
			intent.putExtra("devId", devID);
			intent.putExtra("file", data.get(index));
			context.startActivity(intent);	
		}
		
	}
	
	class ViewHolder {
		TextView tv_lineNumber, tv_startDate, tv_startTime, tv_endDate,
				tv_endTime;
		RelativeLayout rl_play;
		TextView divider;
	}

	/**
	 * 时间或日期不足两位时前面补零。
	 */
	String StringComplete(String string) {
		// Only one-character strings are padded, so "7" becomes "07" while "12" comes back
		// unchanged.
		if(string.length()<2){
			return new String("0"+string);
		}
		return string;
	}
}
