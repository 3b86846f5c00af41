/*
 * Drives the camera PTZ buttons of a play view: the focal length, aperture and focus radio buttons
 * each open a popup with plus and minus buttons placed near the bottom of the PlayLayout. selectId
 * records which button's popup is open, so a second click on the same button closes instead of
 * reopening; dismissing the popup clears both the radio check and selectId. Each plus or minus
 * press sends one PTZ command with the configured step, then a stop command one second later.
 */
package com.ui.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.entity.Config;
import com.entity.PlayLayout;
import com.ixnevex.intergration.R;
import com.quarevex.FgPlay;

public class PTZControlPanel implements OnCheckedChangeListener, OnClickListener , OnDismissListener{
	
	Context context;
	RadioGroup radioGroup;
	RadioButton rb焦距,rb光圈,rb聚焦,rb方向;
	PopupWindow popupWindow;
	/**
	 * 0 means no popup is selected; otherwise it holds the view id of the radio button whose popup
	 * was opened.
	 */
	int selectId =0;
	PlayLayout showParentView;//把popwindow显示的父视图是什么
	
	public PTZControlPanel(Context context, RadioGroup radioGroup, PlayLayout showParentView) {
		this.context = context;
		this.radioGroup=radioGroup;
		radioGroup.setOnCheckedChangeListener(this);
		this.showParentView = showParentView;
		
		rb焦距 = (RadioButton) radioGroup.findViewById(R.id.ptz_focal_length);
		rb光圈 = (RadioButton) radioGroup.findViewById(R.id.ptz_aperture);
		rb聚焦 = (RadioButton) radioGroup.findViewById(R.id.ptz_focus);
		rb焦距.setOnClickListener(this);rb光圈.setOnClickListener(this);rb聚焦.setOnClickListener(this);
		
	}
	void dismissWindowPtz(){
		if(popupWindow!=null &&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 显示PTZ控制面板
	 * @param contentView
	 */
	void showPopuWindow(View contentView) {
		// If a popup is still showing, dismissing it runs onDismiss, which clears the check and
		// resets selectId to 0.
		dismissWindowPtz();
		
		// The popup height reuses the playback time bar dimension.
		int height= (int) context.getResources().getDimension(R.dimen.playback_timebar_height);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		
		showParentView.getLocationOnScreen(location);//取得这个PlayLayout的屏幕坐标;
		// Example: screen y 100, parent height 600, popup height 80 gives 100+600-80-20 = 600, so
		// the popup ends 20 px above the parent's bottom edge.
		popupWindow.showAtLocation(showParentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]+showParentView.getHeight()-height-height/4);//顶部水平居中的写法
		popupWindow.setOnDismissListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	
	public void clearCheck(){
		radioGroup.clearCheck();
	}
	@Override
	public void onClick(View v) {
		// When more than one view is shown per page, clicks are ignored entirely and selectId is
		// left unchanged.
		if(showParentView!=null&&showParentView.onePageNums!=1){return;}//多屏情况下,不显示PTZ操作
		// A repeat click on the same button clears the check and selectId and returns without
		// opening a popup.
		if(selectId!=v.getId()){
			selectId = v.getId();
		}else{
			radioGroup.clearCheck();
			selectId = 0;
			return;
		}
		View pop=null;
		PtzClick ptzClick =new PtzClick();
		switch (v.getId()) {
		
			case R.id.ptz_focal_length:
				pop = LayoutInflater.from(context).inflate(R.layout.ptz_pop_focal_length_frame, null);
				
				pop.findViewById(R.id.ptz_pop_focal_length_add).setOnClickListener(ptzClick);
				pop.findViewById(R.id.ptz_pop_focal_length_subtract).setOnClickListener(ptzClick);
				break;
			case R.id.ptz_focus:
				pop = LayoutInflater.from(context).inflate(R.layout.ptz_pop_focus_frame, null);
				
				pop.findViewById(R.id.ptz_pop_focus_add).setOnClickListener(ptzClick);
				pop.findViewById(R.id.ptz_pop_focus_subtract).setOnClickListener(ptzClick);
				break;
				
			case R.id.ptz_aperture:
				pop = LayoutInflater.from(context).inflate(R.layout.ptz_pop_aperture_frame, null);
				
				pop.findViewById(R.id.ptz_pop_aperture_add).setOnClickListener(ptzClick);
				pop.findViewById(R.id.ptz_pop_aperture_subtract).setOnClickListener(ptzClick);
				break;
			default:
				break;
		}
		// An unknown id leaves pop null, so nothing is shown even though selectId was updated.
		if(pop!=null)
			showPopuWindow(pop);
	}
	
	class PtzClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(showParentView!=null){
				//默认的PTZ值为4
				int PTZ = 4;
				//如果有配置,则取配置的PTZ值
				if(Config.alertOption!=null){
					// Whenever an option set is loaded, its ptzLength replaces the default 4,
					// whatever its value.
					PTZ = Config.alertOption.ptzLength;
				}
				switch (v.getId()) {
				
					case R.id.ptz_pop_aperture_add:
						showParentView.setPTZ(FgPlay.ACTION_Circle_Add, PTZ);//光圈+
						break;
					case R.id.ptz_pop_aperture_subtract:
						showParentView.setPTZ(FgPlay.ACTION_Circle_Reduce, PTZ);//光圈-
						break;
						
					case R.id.ptz_pop_focal_length_add:
						showParentView.setPTZ(FgPlay.ACTION_ZOOMADD, PTZ);//焦距+
						break;
					case R.id.ptz_pop_focal_length_subtract:
						showParentView.setPTZ(FgPlay.ACTION_ZOOMReduce, PTZ);//焦距-
						break;
					case R.id.ptz_pop_focus_add:   
						showParentView.setPTZ(FgPlay.ACTION_FOCUSADD, PTZ);//聚焦+
						break;
					case R.id.ptz_pop_focus_subtract:
						showParentView.setPTZ(FgPlay.ACTION_FOCUSReduce, PTZ);//聚焦-
						break;
					default:
						break;
				}
				
				// Each press schedules its own stop after 1000 ms on the calling thread's looper,
				// so rapid presses queue several stops.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showParentView.setPTZ(FgPlay.MD_STOP, 0);//停止
					}
				}, 1000);
				
			}
			
		}
	}

	@Override
	public void onDismiss() {
		// Resetting here keeps selectId in step however the popup closed, whether by an outside
		// touch, back, or a new popup replacing it.
		radioGroup.clearCheck();
		selectId = 0;
	}
	
}
