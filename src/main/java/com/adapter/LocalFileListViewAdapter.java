/*
 * Lists local media grouped by period. Each row has a header built from the group's years and
 * months and a GridView of that group's items. Each MediaListItem lazily gets its own
 * LocalFileGridViewAdapter, which is stored on the item so its grid state persists when rows are
 * recycled. setShowCheck and setDefault change the selection mode; on the next bind, each row's
 * grid adapter receives the new flag and is refreshed if its own flag differs.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.entity.MediaGridItem;
import com.entity.MediaListItem;
import com.ixnevex.intergration.R;

import java.util.List;

public class LocalFileListViewAdapter extends BaseAdapter {

	public List<MediaListItem> mList;
	
	private Context mContext;

	boolean isShowCheck;

	public boolean isShowCheck() {
		return isShowCheck;
	}
	
	public void setDefault() {
		isShowCheck = false;
		notifyDataSetChanged();
	}

	public void setShowCheck(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}

	public LocalFileListViewAdapter(List<MediaListItem> list, Context context) {
		mList = list;
		mContext = context;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Refreshes only the nested grid of one row, without rebinding the list. It does nothing if
	 * that row's grid adapter has not been built yet.
	 */
	public void notifyDataSetChanged(int position) {
		MediaListItem mediaListItem = mList.get(position);

		if (mediaListItem.gridViewAdapter != null) {
			mediaListItem.gridViewAdapter.notifyDataSetChanged();

		}

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		MediaListItem mediaListItem = mList.get(position);
		// The layout depends on the group's isVideo only at first inflation; recycled rows keep
		// the layout they were created with.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (mediaListItem.isVideo) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.localfile_listview_item, null, false);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.localfile_listview_photo_item, null, false);
			}
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.listview_item_imageview);
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.listview_item_gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			if (viewHolder.tvDate != null) {
				// The format resource receives years and then months, as its two format arguments
				// in that order.
				String date = mContext.getString(
						R.string.file_manager_grid_header_format,
						mediaListItem.years, mediaListItem.months);

				viewHolder.tvDate.setText(date);
			}
			if (viewHolder.gridView != null) {
				List<MediaGridItem> arrayListForEveryGridView = mediaListItem.gridsItems;
				if (arrayListForEveryGridView != null) {
					if (mediaListItem.gridViewAdapter == null) {
						mediaListItem.gridViewAdapter = new LocalFileGridViewAdapter(
								mContext, arrayListForEveryGridView);
					}
					// Setting the adapter on every bind points a recycled GridView at the current
					// row's items rather than the previous row's.
					viewHolder.gridView.setAdapter(mediaListItem.gridViewAdapter);
					// Pushes the flag and redraws the grid only when the values differ, which
					// avoids refreshing every grid on every bind.
					if (isShowCheck != mediaListItem.gridViewAdapter.isShowCheck) {
						mediaListItem.gridViewAdapter.isShowCheck = isShowCheck;
						mediaListItem.gridViewAdapter.notifyDataSetChanged();
					}

				}
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvDate;
		GridView gridView;
	}
}
