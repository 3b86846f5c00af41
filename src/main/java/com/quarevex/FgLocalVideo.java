/*
 * Lists the files matching the "MP4" extension in Config.UserVideoDir, grouped into one section
 * per year and month of last change. A busy dialog is shown when the view is first built. Each
 * resume starts a background thread that scans the directory, sorts newest first and posts the
 * sections to a main-thread handler. The handler puts them in data, refreshes the adapter and
 * closes the dialog; a failed directory check closes the dialog too. delete and selectAll edit the
 * same items and post a redraw through that handler, so they need onCreateView to have run.
 */
package com.quarevex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.adapter.LocalFileListViewAdapter;
import com.entity.Config;
import com.entity.MediaGridItem;
import com.entity.MediaListItem;
import com.ixnevex.intergration.R;
import com.ui.component.ShowProgress;
import com.utils.LocalFile;
import com.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FgLocalVideo extends Fragment {
	public  static Boolean isRefresh = true;
	public static Boolean isDelete = false;
	public EditText input;
	private View view;
	private ListView list;
	/**
	 * Made in onCreateView and given to the adapter; the handler refills this same list rather
	 * than replacing it.
	 */
	private List<MediaListItem> data = null;
	private final int INIT_LIST = 8888;
	private final int CREATE_FAILE = 8889;
	private final int REFRESH_FILE = 8887;
	private Handler handler;
	/**
	 * Shown on the first inflate and dismissed by an INIT_LIST or CREATE_FAILE message;
	 * REFRESH_FILE leaves it open or closed as it is.
	 */
	private ShowProgress dlgBusy;
	private LocalFileListViewAdapter mListViewAdapter;
	public static Boolean getIsRefresh() {
		return isRefresh;
	}

	private boolean isEdit = false;
	/**
	 * True selects the video directory and flags each section and item as video, so ImageLoadTask
	 * makes video thumbnails for them.
	 */
	private boolean isVideo=true;
	public static boolean[] isSelected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.video_list, container, false);
			data = new ArrayList<MediaListItem>();
			findView();

			mListViewAdapter = new LocalFileListViewAdapter(data, getActivity());
			list.setAdapter(mListViewAdapter);
			handler = new MyHandler();
			// The dialog is created once, with the activity current at that time, and stays up
			// until the first load message arrives.
			if (dlgBusy == null)
				dlgBusy = new ShowProgress(getActivity());
			dlgBusy.show();
		}
		// Detaches the kept view from its old container so it can be returned again without
		// already having a parent.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	@Override
	public void onStart() {
		Log.e("onStart", "onStart  FgLocalPhoto=======");
		super.onStart();
	}

	@Override
	public void onResume() {
		// Each resume starts a new scan; the synchronized LoadMediaData runs overlapping scans one
		// at a time.
		new LoadDataThread().start();
		Log.e("onResume", "LoadDataThread22222222");

		super.onResume();
	}

	@Override
	public void onDetach() {
		// After this, a CREATE_FAILE message skips the toast, which would need an activity.
		isAttach = false;
		super.onDetach();
	}

	boolean isAttach =false;

	@Override
	public void onAttach(Activity activity) {
		Log.e("onAttach","FgLocalVideo=======");
		isAttach = true;
		super.onAttach(activity);
	}

	public void findView() {
		list = (ListView) view.findViewById(R.id.listView);
	}

	/**
	 * Deletes selected files on the main thread, where the adapter reads data, and returns true
	 * once that is queued. Items leave the list only if their file was actually deleted.
	 */
	public boolean delete() {
		if (data == null) return false;
		handler.post(new Runnable() {
			@Override
			public void run() {
                Iterator<MediaListItem> sListIterator = data.iterator();
                while (sListIterator.hasNext()) {
                    MediaListItem e = sListIterator.next();
                    if (e.gridsItems != null) {
                        // Removal goes through the iterator because the list shrinks while it is
                        // being walked.
                        Iterator<MediaGridItem> gridIterator = e.gridsItems.iterator();
                        while (gridIterator.hasNext()) {
                        	MediaGridItem f = gridIterator.next();
                            if (f.isSelected == true) {
                                File file = new File(f.path);
                                boolean result = file.delete();
                                if (result) {
                                    gridIterator.remove();
                                }
                            }
                        }
                        // Drops a section once all of its items are deleted; a section with a
                        // failed delete stays.
                        if (e.gridsItems.size() == 0) {
                            sListIterator.remove();
                        }
                    }
                }
				handler.sendEmptyMessage(REFRESH_FILE);
			}
		});
		return true;
	}

	/**
	 * Marks every item selected or not in place, then posts a redraw. Returns false only when data
	 * is null, otherwise isEdit.
	 */
	public boolean selectAll(boolean isSelected) {
		if (data == null) return false;
		Iterator<MediaListItem> sListIterator = data.iterator();
		while (sListIterator.hasNext()) {
			MediaListItem e = sListIterator.next();
			if (e.gridsItems != null) {
				Iterator<MediaGridItem> gridIterator = e.gridsItems.iterator();
				while (gridIterator.hasNext()) {
					MediaGridItem f = gridIterator.next();
					f.isSelected = isSelected;
				}
			}
		}
		handler.sendEmptyMessage(REFRESH_FILE);
		return isEdit;
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

		}
	}

	class LoadDataThread extends Thread {
		@Override
		public void run() {
			LoadMediaData();
		}
	}

	/**
	 * Synchronized so overlapping loads run one at a time. The list is built apart and handed to
	 * the main thread, which alone puts it in data.
	 */
	synchronized public void LoadMediaData() {
		// A load that runs before onCreateView has made data does nothing.
		if (data == null) return;
		List<MediaListItem> items = new ArrayList<MediaListItem>();
		String path;
		if (isVideo)
			path = Config.UserVideoDir;
		else path = Config.UserImageDir;
		boolean has_dir = LocalFile.CreateDirectory(path);
		if (has_dir) {
			List<File> list = LocalFile.GetMatchExtFiles(path, "MP4");
			// Newest first keeps files of one month next to each other, so the loop below closes a
			// section as soon as the month changes.
			Collections.sort(list, new SortByTime());

			// files are grouped by the year and month they were last modified
			MediaListItem mediaListItem = null;
			for (int i = 0; i < list.size(); i++) {
				// The blank item is never added to items; it is only compared against the first
				// file.
				if (mediaListItem == null) {
					mediaListItem = new MediaListItem();
				}
				File file = list.get(i);
				String f = file.getPath();
				Date date = new Date(file.lastModified());
				// getMonth counts from 0 and getYear from 1900, hence the +1 and +1900.
				int mouth = date.getMonth() + 1;
				int year = date.getYear() + 1900;
				Log.d("MediaListItem", "year:" + year + ",mouth :" + mouth);
				// A new year or month opens a new section. Files from two different months give
				// two sections, in newest-first order.
				if (year 	!= mediaListItem.years || mouth != mediaListItem.months) {
					mediaListItem = new MediaListItem();
					mediaListItem.months = mouth;
					mediaListItem.years = year;
					mediaListItem.isVideo = isVideo;
					items.add(mediaListItem);
				}
				if (mediaListItem.gridsItems == null)
					mediaListItem.gridsItems = new ArrayList<MediaGridItem>();
				MediaGridItem e = new MediaGridItem();
				e.path = f;
				// The name after the last "/"; with no "/", -1 + 1 = 0 keeps the whole path.
				e.deviceName = f.substring(f.lastIndexOf("/") + 1);
				e.isVideo = isVideo;
				mediaListItem.gridsItems.add(e);
			}

			Message msg = Message.obtain();
			msg.what = INIT_LIST;
			msg.obj = items;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(CREATE_FAILE);
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT_LIST) {
				data.clear();
				data.addAll((List<MediaListItem>) msg.obj);
				mListViewAdapter.notifyDataSetChanged();
				// Closed only after data holds the new sections, so the list is filled when the
				// dialog goes away.
				dlgBusy.dismiss();
			} else if (msg.what == CREATE_FAILE) {
				if (isAttach)
					Toast.makeText(getActivity(), R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
							.show();
				// Closed whether or not the toast was shown.
				dlgBusy.dismiss();
			} else if (msg.what == REFRESH_FILE) {
				mListViewAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Builds each item's thumbnail in the background. A video gets a micro thumbnail, falling back
	 * to tempBitmap, and a missing video file leaves its bitmap unchanged. Any other item goes
	 * through Utility.GetThumbImage.
	 */
	public class ImageLoadTask extends AsyncTask<Void, Integer, Integer> {

		Bitmap tempBitmap;
		@Override
		protected Integer doInBackground(Void... arg0) {

			for(int i = 0; i < data.size(); i++){
				MediaListItem mediaListItem = data.get(i);
				if(mediaListItem.gridsItems!=null) {
					for(int j = 0; j < mediaListItem.gridsItems.size(); j++) {
						MediaGridItem item = mediaListItem.gridsItems.get(j);
						if (item.isVideo) {
							File file = new File(item.path);
							if (file.exists()) {
								Bitmap getThumbBmp = ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Images.Thumbnails.MICRO_KIND);
								if (getThumbBmp == null)
									item.bmp = tempBitmap;
								else
									item.bmp = getThumbBmp;
							}
						}else {
							item.bmp = Utility.GetThumbImage(item.path);
						}
						publishProgress(i);
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the section index published in doInBackground.
			mListViewAdapter.notifyDataSetChanged(values[0]);
		}

	}

	/**
	 * Sorts by lastModified, newest first; equal times compare as 0.
	 */
	class SortByTime implements Comparator{
		@Override
		public int compare(Object arg0, Object arg1) {
			File s0 = (File) arg0;
			File s1 = (File) arg1;
			if(s0.lastModified()>s1.lastModified()){
				return -1;
			}
			if(s0.lastModified()<s1.lastModified()){
				return 1;
			}
			return 0;
		}
	}
	/**
	 * Does nothing until onCreateView has created the adapter.
	 */
	public void showCheck(boolean b) {
		if (mListViewAdapter != null){
			mListViewAdapter.setShowCheck(b);
		}
	}

	public void AddPicture(Bitmap bmp,String name, String address, String time) {

	}
	/**
	 * Returns the text before the last "/", so "x/y.mp4" gives "x". With no "/", lastIndexOf gives
	 * -1 and substring throws.
	 */
	public String subDeviceName(String deviceName)
	{
		return deviceName.substring(0, deviceName.lastIndexOf("/"));
	}
}
