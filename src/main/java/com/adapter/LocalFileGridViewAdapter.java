/*
 * Shows a grid of locally saved media items, picking a video or photo cell layout per item. Photo
 * thumbnails are loaded from disk through Picasso; video thumbnails come from an in-memory bitmap
 * or a placeholder. A public isShowCheck flag, set by the owning list adapter, switches the grid
 * into selection mode, where tapping an item's check overlay toggles its isSelected flag and
 * redraws. Tapping the image opens photos in AcImageViewer by the item's index, and videos in an
 * external viewer for video/mp4.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.entity.MediaGridItem;
import com.ixnevex.intergration.R;
import com.squareup.picasso.Picasso;
import com.lorviVik.AcImageViewer;

import java.io.File;
import java.util.List;

public class LocalFileGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<MediaGridItem> mList;
	public boolean isShowCheck;

	public LocalFileGridViewAdapter(Context context, List<MediaGridItem> list) {
		mContext = context;
		mList = list;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		MediaGridItem item = mList.get(position);
		// The layout is chosen from the item only when a row is first inflated; a recycled view
		// keeps whichever layout it was created with.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (item.isVideo) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.localfile_gridview_item, null, false);

			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.localfile_gridview_photo_item, null, false);
			}
			viewHolder.check_view = convertView.findViewById(R.id.check_view);
			viewHolder.check_view_1 = convertView
					.findViewById(R.id.check_view_1);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.gridview_item_img);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Skips binding when the layout has no image view or the item is null, and returns the row
		// as it is.
		if (viewHolder.img != null && item != null) {
			viewHolder.tvName.setText(item.deviceName + "");
			if (item.isVideo) {
				if (item.bmp != null)
					viewHolder.img.setImageBitmap(item.bmp);
				else
					Picasso.with(mContext)
							.load(R.drawable.localfile_body_dav_n)
							.into(viewHolder.img);
			} else {
				// Decodes the file scaled to 200x200 pixels; a file that cannot be loaded shows
				// the no-files drawable instead.
				Picasso.with(mContext).load(new File(item.path))
						.resize(200, 200)
						.error(R.drawable.localfile_body_nofiles_n)
						.into(viewHolder.img);
			}
			viewHolder.img.setOnClickListener(new OnGridViewItemClickListener(
					item));
			// In selection mode the overlay becomes tappable and gets a translucent background;
			// otherwise it is made transparent and hidden.
			if (isShowCheck) {
				viewHolder.check_view
						.setOnClickListener(new OnGridViewItemCheckListener(
								item));
				viewHolder.check_view.setVisibility(View.VISIBLE);
				viewHolder.check_view
						.setBackgroundResource(R.color.transparent_background_w);
				viewHolder.check_view_1.setVisibility(View.VISIBLE);
			} else {
				viewHolder.check_view
						.setBackgroundResource(R.color.transparent);
				viewHolder.check_view.setVisibility(View.GONE);
				viewHolder.check_view_1.setVisibility(View.GONE);
			}
			// check_view_1 tracks the selection even while hidden. The name is highlighted only
			// when the item is selected and selection mode is on.
			if (item.isSelected) {
				viewHolder.check_view_1.setSelected(true);
				if (isShowCheck) {
					viewHolder.tvName.setSelected(true);
				} else {
					viewHolder.tvName.setSelected(false);
				}
			} else {
				viewHolder.check_view_1.setSelected(false);
				viewHolder.tvName.setSelected(false);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tvName;
		View check_view, check_view_1;
	}

	public class OnGridViewItemCheckListener implements View.OnClickListener {
		MediaGridItem item;

		public OnGridViewItemCheckListener(MediaGridItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View arg0) {
			// Toggles the flag on the shared item object, so the selection survives view recycling
			// and is seen by any holder of the list.
			item.isSelected = !item.isSelected;
			notifyDataSetChanged();
		}

	}

	public class OnGridViewItemClickListener implements View.OnClickListener {

		MediaGridItem item;

		public OnGridViewItemClickListener(MediaGridItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View arg0) {
			if (item.isVideo) {
				OpenMp4(item.path);
			} else {
				OpenImage(item);
			}
		}

	}

	public void OpenImage(MediaGridItem item) {
		// Only the item's index is passed to the viewer; no path is sent.
		mContext.startActivity(new Intent(mContext, AcImageViewer.class)
				.putExtra("position", item.index));
	}

	public void OpenMp4(String fileName) {
		System.out.println("\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd" + fileName);
		Intent it = new Intent(Intent.ACTION_VIEW);
		// Builds a file Uri and tags it video/mp4 whatever the file's extension, so any installed
		// player that accepts that type can open it.
		Uri uri = Uri.fromFile(new File(fileName));

		it.setDataAndType(uri, "video/mp4");

		mContext.startActivity(it);
	}
}
