/*
 * Hosts two fragments, local videos and local photos, in one container and swaps between them from
 * two tabs with a replace transaction. An edit button toggles edit mode (visibility_Flag), which
 * shows a delete/select-all menu and tells the active fragment to show check boxes. Delete and
 * select-all are forwarded to whichever fragment isSelectVideo names. Switching tabs, or pressing
 * back while in edit mode, leaves edit mode first.
 */
package com.lorviVik;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevex.FgLocalPhoto;
import com.quarevex.FgLocalVideo;
import com.ixnevex.intergration.R;

public class AcLocalFile extends FragmentActivity implements View.OnClickListener {
	private TextView tvVideo; // 视频按钮
	private TextView tvPhoto; // 图片按钮
	private Button btnEdit; // 编辑按钮
	private View localfile_menu;
	private ImageView ivDelete; // 删除按钮
	private ImageView ivSelect; // 全选按钮
	FgLocalVideo fgLocalVideo; // 视频碎片
	FgLocalPhoto fgLocalPhoto; // 图片碎片
	/**
	 * True while the edit menu is visible and the current fragment shows its check boxes.
	 */
	private boolean visibility_Flag; // 编辑模式标志
	private boolean isSelectVideo = true; //是否在视频模式
	/**
	 * Flipped by each select-all press. It is not reset on a tab change or on leaving edit mode,
	 * so the next press starts from its last value.
	 */
	private boolean isSelectAll; // 全选模式
	Fragment tempFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_local_file);
		init();

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		tvPhoto = (TextView) findViewById(R.id.tv_photo);
		tvVideo = (TextView) findViewById(R.id.tv_video);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		localfile_menu = findViewById(R.id.ll_menu);
		ivDelete = (ImageView) findViewById(R.id.delete);
		ivSelect = (ImageView) findViewById(R.id.all);
		
		// Matches the video fragment shown at start and the initial true of isSelectVideo.
		tvVideo.setSelected(true);

		tvPhoto.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		tvVideo.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		ivSelect.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AcLocalFile.this.finish();
			}
		});

		// 初始化碎片
		fgLocalVideo = new FgLocalVideo();
		// Both fragments are created once and reused, so each keeps its own fields between tab
		// switches.
		fgLocalPhoto = new FgLocalPhoto();
		
		// 启动就显示视频的碎片
		fragmentTransaction(fgLocalVideo);
	}

	/**
	 * 碎片事务管理器
	 * 
	 * @param fragment
	 */
	public void fragmentTransaction(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// replace removes whatever fragment is in the container before adding the given one.
		transaction.replace(R.id.fragmet_content, fragment);
		transaction.commit();
	}
	/**
	 * 按下硬件返回键触发的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuper = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// In edit mode, the back key only closes the menu and check boxes and returns true,
			// which consumes the key. A second press falls through to the default handling, which
			// closes the screen.
			if (visibility_Flag) {
				btnEdit.setBackgroundResource(R.drawable.common_title_edit);
				localfile_menu.setVisibility(View.GONE);
				visibility_Flag = false;
				if(isSelectVideo){
					fgLocalVideo.showCheck(visibility_Flag);
				}
				else {
					fgLocalPhoto.showCheck(visibility_Flag);
				}
				isSuper = true;
			} else {
				isSuper = super.onKeyDown(keyCode, event);
			}
		} else {
			isSuper = super.onKeyDown(keyCode, event);
		}
		return isSuper;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_video: // 视频按钮
			// setDefault runs before isSelectVideo changes, so it hides the check boxes of the tab
			// being left, not the one being opened.
			setDefault();
			tvPhoto.setSelected(false);
			tvVideo.setSelected(true);
			isSelectVideo = true;
			fragmentTransaction(fgLocalVideo);
			break;
		case R.id.tv_photo: // 照片按钮
			setDefault();
			tvPhoto.setSelected(true);
			tvVideo.setSelected(false);
			isSelectVideo = false;
			fragmentTransaction(fgLocalPhoto);
			break;
		case R.id.btnEdit: // 编辑按钮
			if (visibility_Flag) {
				btnEdit.setBackgroundResource(R.drawable.common_title_edit);
				localfile_menu.setVisibility(View.GONE);
				visibility_Flag = false;
			} else {
				btnEdit.setBackgroundResource(R.drawable.common_title_cencel_selector);
				localfile_menu.setVisibility(View.VISIBLE);
				visibility_Flag = true;
			}
			if(isSelectVideo){
				fgLocalVideo.showCheck(visibility_Flag);
			}
			else {
				fgLocalPhoto.showCheck(visibility_Flag);
			}
			break;
		case R.id.delete: // 删除按钮
			if(isSelectVideo){
				fgLocalVideo.delete();
			}else {
				fgLocalPhoto.delete();
			}
			break;
		case R.id.all: // 全选
			// Toggles the value: the first press selects all, the second clears, and so on.
			if(!isSelectAll){
				isSelectAll = true;
			}else {
				isSelectAll = false;
			}
			if(isSelectVideo){
				fgLocalVideo.selectAll(isSelectAll);
			}else {
				fgLocalPhoto.selectAll(isSelectAll);
			}
			break;
		default:
			break;
		}
	}
	void setDefault(){
		btnEdit.setBackgroundResource(R.drawable.common_title_edit);
		localfile_menu.setVisibility(View.GONE);
		visibility_Flag = false;
		if(isSelectVideo){
			fgLocalVideo.showCheck(visibility_Flag);
		}
		else {
			fgLocalPhoto.showCheck(visibility_Flag);
		}
	}
}
