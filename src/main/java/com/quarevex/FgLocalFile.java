/*
 * Hosts a video tab and a photo tab, each shown as a child fragment in the content area, with a
 * shared edit bar for selecting and deleting items. isSelectVideo records the active tab and sends
 * every edit, delete and select-all action to fgLocalVideo or fgLocalPhoto. visibility_Flag tracks
 * whether edit mode is on. setDefault switches edit mode off on the active tab and has to run
 * before isSelectVideo changes, so that it reaches the tab being left. The view and both child
 * fragments are created once, in the first onCreateView call.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.intergration.R;

public class FgLocalFile extends Fragment implements View.OnClickListener {
    /**
     * Video 选中
     */
    private boolean isSelectVideo = true;
    /**
     * Edit处于被按下状态的标识
     */
    private boolean visibility_Flag;
    Fragment tempFragment;
    FgLocalVideo fgLocalVideo;
    FgLocalPhoto fgLocalPhoto;

    /**
     * 全选
     */
    private boolean isSelectAll;
    private Context context;

    private TextView tvPhoto;
    private TextView tvVideo;
    private Button btnEdit;
    private View localfile_menu;
    private ImageView ivDelete;
    private ImageView ivSelect;
    View v = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and reused; detaching it from any old parent lets Android
        // attach it again.
        if (v == null) {
            v = (ViewGroup) inflater.inflate(R.layout.ac_local_file, container, false);
            Log.e("onCreateView","onCreateView=========");
            init(v);
        }
        if (v.getParent() != null)
            ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }

    private void init(View v) {
        tvPhoto = (TextView) v.findViewById(R.id.tv_photo);
        tvVideo = (TextView) v.findViewById(R.id.tv_video);
        btnEdit = (Button) v.findViewById(R.id.btnEdit);
        localfile_menu = v.findViewById(R.id.ll_menu);
        ivDelete = (ImageView) v.findViewById(R.id.delete);
        ivSelect = (ImageView) v.findViewById(R.id.all);
        View lt = v.findViewById(R.id.back_btn);
        lt.setVisibility(View.GONE);
        // Video starts selected, matching the initial value of isSelectVideo and the video
        // fragment placed below.
        tvVideo.setSelected(true);

        tvPhoto.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivSelect.setOnClickListener(this);

        // Both child fragments are created once and reused, so switching tabs puts the same
        // instances back into the content area.
        fgLocalVideo = new FgLocalVideo();
        fgLocalPhoto = new FgLocalPhoto();
        fragmentTransaction(fgLocalVideo);
    }

    /**
     * Replaces the content area with the given fragment.
     */
    public void fragmentTransaction(Fragment fragment) {
        // The fragment manager returned by getFragmentManager replaces whatever sits in
        // fragmet_content; commit schedules the change rather than applying it at once.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragmet_content, fragment);
        ft.commit();
    }

    @Override
    public void onResume() {

        // onResume is passed on directly to the active child, which exists because init ran during
        // onCreateView before resume.
        if (isSelectVideo) {
            fgLocalVideo.onResume();
        } else {
            fgLocalPhoto.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("onAttach","FgLocalFile   onPause=======");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_video:
                // setDefault runs while isSelectVideo still names the old tab, so edit mode is
                // switched off on the tab being left.
                setDefault();
                tvPhoto.setSelected(false);
                tvVideo.setSelected(true);
                isSelectVideo = true;
                fragmentTransaction(fgLocalVideo);
                break;
            case R.id.tv_photo:
                setDefault();
                tvPhoto.setSelected(true);
                tvVideo.setSelected(false);
                isSelectVideo = false;
                fragmentTransaction(fgLocalPhoto);
                break;
            case R.id.btnEdit:
                // Edit toggles: from off it shows the menu and the cancel icon, from on it
                // restores the edit icon and hides the menu; the new state then goes to the active
                // child's showCheck.
                if (visibility_Flag) {
                    btnEdit.setBackgroundResource(R.drawable.common_title_edit);
                    localfile_menu.setVisibility(View.GONE);
                    visibility_Flag = false;
                } else {
                    btnEdit.setBackgroundResource(R.drawable.common_title_cencel_selector);
                    localfile_menu.setVisibility(View.VISIBLE);
                    visibility_Flag = true;
                }
                if (isSelectVideo) {
                    fgLocalVideo.showCheck(visibility_Flag);
                } else
                    fgLocalPhoto.showCheck(visibility_Flag);
                break;
            case R.id.delete:
                if (isSelectVideo) {
                    fgLocalVideo.delete();
                } else {
                    fgLocalPhoto.delete();
                }
                break;
            case R.id.all:
                // Select-all toggles on each tap, so the first tap sends true and the second sends
                // false; setDefault does not reset isSelectAll, so the value carries across tab
                // switches.
                if (!isSelectAll) {
                    isSelectAll = true;
                } else {
                    isSelectAll = false;
                }
                if (isSelectVideo) {
                    fgLocalVideo.selectAll(isSelectAll);
                } else
                    fgLocalPhoto.selectAll(isSelectAll);
                break;
        }
    }

    /**
     * Returns the edit bar to its closed state and hides the check boxes on whichever tab
     * isSelectVideo names at call time.
     */
    void setDefault() {
        btnEdit.setBackgroundResource(R.drawable.common_title_edit);
        localfile_menu.setVisibility(View.GONE);
        visibility_Flag = false;
        if (isSelectVideo) {
            fgLocalVideo.showCheck(visibility_Flag);
        } else {
            fgLocalPhoto.showCheck(visibility_Flag);
        }
    }
}
