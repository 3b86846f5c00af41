/*
 * Lists the files matching the "jpeg" extension in Config.UserImageDir, grouped into one section
 * per year and month of last change. Each resume starts a background thread that scans the
 * directory, sorts the files newest first, builds the sections and posts them to a main-thread
 * handler. The handler swaps them into the shared data list and refreshes the adapter that reads
 * that list. delete and selectAll change the same items and post a redraw through that handler, so
 * they need onCreateView to have run first.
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
import com.utils.LocalFile;
import com.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FgLocalPhoto extends Fragment {
    /**
     * Static, so it is shared by every instance; this class only reads it, through getIsRefresh.
     */
    public  static Boolean isRefresh = true;
    public static Boolean isDelete = false;
    public EditText input;
    private View view;
    private ListView list;
    /**
     * Static, so every instance and outside code see one list. Each onCreateView that inflates a
     * new view replaces it with a fresh list and gives that list to its adapter. The handler
     * refills it in place, so the adapter keeps seeing the same object.
     */
    public static List<MediaListItem> data = null;
    /**
     * Message codes for MyHandler: INIT_LIST carries a newly built section list, CREATE_FAILE
     * reports that the directory check failed, and REFRESH_FILE only redraws.
     */
    private final int INIT_LIST = 8888;
    private final int CREATE_FAILE = 8889;
    private final int REFRESH_FILE = 8887;
    private Handler handler;
    private LocalFileListViewAdapter mListViewAdapter;
    public static Boolean getIsRefresh() {
        return isRefresh;
    }

    /**
     * Returned by selectAll; nothing in this class sets it.
     */
    private boolean isEdit = false;
    /**
     * False selects the image directory and marks each item as not video, so ImageLoadTask takes
     * the Utility.GetThumbImage branch for it.
     */
    private boolean isVideo=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls, so the list, adapter and handler are built only on the
        // first inflate.
        if (view == null) {
            view = inflater.inflate(R.layout.video_list, container, false);
            data = new ArrayList<MediaListItem>();
            findView();

            mListViewAdapter = new LocalFileListViewAdapter(data, getActivity());
            list.setAdapter(mListViewAdapter);
            handler = new MyHandler();
        }
        // A kept view may still sit in the container it was last returned to. Detaching it stops
        // the framework from adding a view that already has a parent, which would throw.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }

    boolean isAttach =false;
    @Override
    public void onAttach(Activity activity) {
        Log.e("onStart", "onStart  FgLocalPhoto=======");
        // Lets the handler show its toast only while getActivity has an activity to give.
        isAttach = true;
        super.onAttach(activity);
    }
    @Override
    public void onResume() {
        // Every resume starts a new scan; the synchronized LoadMediaData makes overlapping scans
        // run one after another.
        new LoadDataThread().start();
        super.onResume();
    }
    @Override
    public void onStart() {
        Log.e("onAttach","FgLocalPhoto=======");
        super.onStart();
    }
    @Override
    public void onDetach() {
        isAttach = false;
        super.onDetach();
    }


    public void findView() {
        list = (ListView) view.findViewById(R.id.listView);
    }


    /**
     * Deletes the selected files on the main thread, where the adapter reads data, and returns true
     * as soon as that is queued, not when deletion ends. An item leaves the list only if its file
     * was actually deleted, so failed deletions stay listed and selected. Returns false only when
     * data is null.
     */
    public boolean delete() {
        if (data == null) return false;
        // Items are removed through the iterators so the lists can shrink while being walked.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<MediaListItem> sListIterator = data.iterator();
                while (sListIterator.hasNext()) {
                    MediaListItem e = sListIterator.next();
                    if (e.gridsItems != null) {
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
                        // An emptied section is dropped. A month whose two items were both deleted
                        // disappears, while one with a failed delete stays.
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
     * Sets the flag of every item in place on the calling thread, then posts a redraw. Returns
     * false if data is null, otherwise isEdit.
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
        // Sections whose gridsItems is null are skipped, but the redraw is still posted.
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
     * Synchronized so overlapping loads, such as from quick repeated resumes, run one at a time.
     * The list is built apart and handed to the main thread, which alone puts it in data.
     */
    synchronized public void LoadMediaData() {
        // data stays null until onCreateView has run, so a load before then does nothing.
        if (data == null) return;
        List<MediaListItem> items = new ArrayList<MediaListItem>();
        String path;
        if (isVideo)
            path = Config.UserVideoDir;
        else path = Config.UserImageDir;
        // A false result leads to the else branch, which posts CREATE_FAILE instead of a list.
        boolean has_dir = LocalFile.CreateDirectory(path);
        if (has_dir) {
            List<File> list = LocalFile.GetMatchExtFiles(path, "jpeg");
            // Newest first puts files of the same month next to each other, which the single-pass
            // grouping below relies on.
            Collections.sort(list, new SortByTime());

            // files are grouped by the year and month they were last modified
            MediaListItem mediaListItem = null;
            for (int i = 0; i < list.size(); i++) {
                // This blank item is never added to items; it only gives the first file something
                // to compare against.
                if (mediaListItem == null) {
                    mediaListItem = new MediaListItem();
                }
                File file = list.get(i);
                String f = file.getPath();
                Date date = new Date(file.lastModified());
                // Date.getMonth counts from 0 and getYear counts from 1900, so these give months 1
                // to 12 and the full year.
                int mouth = date.getMonth() + 1;
                int year = date.getYear() + 1900;
                Log.d("MediaListItem", "year:" + year + ",mouth :" + mouth);
                // Each change of year or month opens a new section and adds it at once, so later
                // files of that month fill it. Three files, two from one month and one from the
                // month before, give two sections of sizes 2 and 1.
                if (year 	!= mediaListItem.years || mouth != mediaListItem.months) {
                    mediaListItem = new MediaListItem();
                    mediaListItem.months = mouth;
                    mediaListItem.years = year;
                    items.add(mediaListItem);
                }
                if (mediaListItem.gridsItems == null)
                    mediaListItem.gridsItems = new ArrayList<MediaGridItem>();
                MediaGridItem e = new MediaGridItem();
                e.path = f;
                // The text after the last "/". A path with no "/" gives index -1 + 1 = 0, which
                // keeps the whole path.
                e.deviceName = f.substring(f.lastIndexOf("/") + 1);
                e.isVideo = isVideo;
                // This is the position in the whole sorted list, not within the section: the first
                // item of the second section gets the size of the first section.
                e.index = i;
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
            // Clearing and refilling keeps the list object that the adapter holds.
            if (msg.what == INIT_LIST) {
                data.clear();
                data.addAll((List<MediaListItem>) msg.obj);
                mListViewAdapter.notifyDataSetChanged();
            } else if (msg.what == CREATE_FAILE) {
                if (isAttach)
                    Toast.makeText(getActivity(), R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
                            .show();
            } else if (msg.what == REFRESH_FILE) {
                mListViewAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Fills each item's thumbnail off the main thread. A video item gets a micro thumbnail, or
     * tempBitmap if none is made. A video whose file is missing keeps its old bitmap. Any other
     * item gets Utility.GetThumbImage.
     */
    public class ImageLoadTask extends AsyncTask<Void, Integer, Integer> {
        Bitmap tempBitmap;
        @Override
        protected Integer doInBackground(Void... arg0) {

            for (int i = 0; i < data.size(); i++) {
                MediaListItem mediaListItem = data.get(i);
                if(mediaListItem.gridsItems!=null){
                    for(int j = 0; j < mediaListItem.gridsItems.size(); j++){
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
                        }
                        else {
                            item.bmp = Utility.GetThumbImage(item.path);
                        }
                        // Passes the section index i, not the item index, so the adapter is told
                        // which section changed.
                        publishProgress(i);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mListViewAdapter.notifyDataSetChanged(values[0]);
        }

    }

    /**
     * Orders files by lastModified, larger first, and returns 0 for equal times.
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
     * Does nothing before onCreateView, when the adapter is still null.
     */
    public void showCheck(boolean b) {
        if (mListViewAdapter != null){
            mListViewAdapter.setShowCheck(b);
        }
    }

    public void AddPicture(Bitmap bmp,String name, String address, String time) {

    }
    /**
     * Returns the text before the last "/", so "a/b/c" gives "a/b". A name with no "/" makes
     * lastIndexOf return -1, and substring throws.
     */
    public String subDeviceName(String deviceName)
    {
        return deviceName.substring(0, deviceName.lastIndexOf("/"));
    }
}
