/*
 * Builds a home screen with an image slider, navigation tiles and a short alarm list inside a
 * swipe-to-refresh layout. The view is inflated once and reused; each onCreateView call sets con
 * and appMain again and then calls setListData. setListData reads appMain's alarm list and
 * switches between the list panel and a no-alarm panel. A swipe calls refresh, which runs
 * SearchMsgThread and calls setListData again from its callback, also stopping the spinner. Tiles
 * either ask acMain, supplied through setAcMain, to switch screens by index or start other
 * activities.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.adapter.AlarmEventSimpleAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.entity.MessageInfo;
import com.ixnevex.intergration.R;
import com.utils.SearchMsgThread;
import com.utils.ShowMsgNumberListener;
import com.lorviVik.AcAlarmManage;
import com.lorviVik.AcLocalFile;
import com.lorviVik.AcMain;
import com.lorviVik.AppMain;

import java.util.HashMap;
import java.util.List;

public class FgHomePage extends Fragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,
	CompoundButton.OnCheckedChangeListener,BaseSliderView.OnSliderClickListener,SwipeRefreshLayout.OnRefreshListener{
	ListView listview;  
	LayoutInflater inflater;
	ViewGroup container;
	Activity context;
	AcMain acMain;
	TextView tvTitle;
	
	
	public AcMain getAcMain() {
		return acMain;
	}

	public void setAcMain(AcMain acMain) {
		this.acMain = acMain;
	}


	private View view;
	
	 private SliderLayout mDemoSlider;
	 private SwipeRefreshLayout swipeLayout;
	 
	 public AppMain appMain;
	 AlarmEventSimpleAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		Log.i("slide", "ActivityFragment-->onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("slide", "ActivityFragment->onCreateView");
		this.inflater = inflater;
		this.container = container;
		// con and appMain are set before initeView because the adapter and slides are built with
		// con and setListData reads appMain.
		con = getActivity();
		appMain = (AppMain)con.getApplicationContext();
		if(view == null){
			initeView(inflater,container);
		}
		// Runs on every view creation and after initeView, because it needs swipeLayout, adapter
		// and view to exist.
		setListData();
		
		Log.i("ActivityFragment", "ActivityFragment-->onCreateView");
		ViewGroup parent = (ViewGroup) view.getParent();
        if(parent !=null){
            parent.removeView(view);
        }
        return view;
	}

	 private void startShakeAnimation(View v){
		 // CycleInterpolator(3) feeds progress through a sine of three cycles, so the 0-to-15
		 // rotation swings between -15 and +15 degrees three times in each 1000 ms pass, around
		 // the view's centre.
		 CycleInterpolator cycleInterpolator=new CycleInterpolator(3);
		 RotateAnimation ro=new RotateAnimation(0, 15,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		 // Each pass waits 2000 ms before moving and repeats until onPause cancels it.
		 ro.setStartOffset(2000);
		 ro.setDuration(1000);
		 ro.setRepeatCount(Animation.INFINITE);
		 ro.setInterpolator(cycleInterpolator);
		 v.startAnimation(ro);
	 }
	private void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fg_home_page, container,false);
		
		mDemoSlider = (SliderLayout)view.findViewById(R.id.slider);
		
		view.findViewById(R.id.menu_live).setOnClickListener(this);
		view.findViewById(R.id.menu_playback).setOnClickListener(this);
		view.findViewById(R.id.menu_map).setOnClickListener(this);
		view.findViewById(R.id.menu_file).setOnClickListener(this);
		view.findViewById(R.id.menu_alarm_event).setOnClickListener(this);
		view.findViewById(R.id.menu_manage).setOnClickListener(this);
		
		view.findViewById(R.id.main_alarm_nomsg_txt).setOnClickListener(this);
		swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		adapter = new AlarmEventSimpleAdapter(con);
		
		listview = (ListView)view.findViewById(R.id.home_eventlist);
		
		listview.setAdapter(adapter);
		
		
		// HashMap iteration does not follow insertion order, so the three slides may appear in any
		// order of their keys.
		HashMap<String,Integer> file_maps = new HashMap<String, Integer>();
		file_maps.put("1", R.drawable.home_intro_viewpager_bg);
		file_maps.put("2", R.drawable.home_facedetector_viewpager_bg);
		file_maps.put("3", R.drawable.home_alarm_viewpager_bg);
		
		 for(String name : file_maps.keySet()){
		      TextSliderView textSliderView = new TextSliderView(con);
		      textSliderView
		          .description(name)
		          .image(file_maps.get(name))
		          .setScaleType(BaseSliderView.ScaleType.Fit)
		          .setOnSliderClickListener(this);
		      
		      mDemoSlider.addSlider(textSliderView);
		  }
	}
	
	
	public void setListData(){
		// The spinner is stopped whenever data is applied, including calls that did not come from
		// a swipe.
		if(swipeLayout.isRefreshing()){
			swipeLayout.setRefreshing(false);
		}
		if(adapter != null){
			List<MessageInfo> listmessage = appMain.getAlarmList();
			
			View alarmListLayout = view.findViewById(R.id.alarm_layout);
			
			// With at least one alarm the list panel is shown, and with a null or empty list the
			// no-alarm panel is shown instead; for example, 3 alarms while alarm_layout is GONE
			// make it VISIBLE and hide the no-alarm panel. Each switch happens only from the
			// opposite state, and on an empty list the adapter keeps its previous rows while its
			// panel is hidden.
			if (listmessage != null && listmessage.size() > 0) {
				adapter.setNodeList(appMain.getAlarmList());
				
				if(alarmListLayout.getVisibility() == View.GONE){
					alarmListLayout.setVisibility(View.VISIBLE);
					view.findViewById(R.id.alarm_nomsg_relLay).setVisibility(View.GONE);
				}
			}else{
				
				if(alarmListLayout.getVisibility() == View.VISIBLE){
					view.findViewById(R.id.alarm_nomsg_relLay).setVisibility(View.VISIBLE);
					alarmListLayout.setVisibility(View.GONE);
				}
			}
		}
		
		
	}
	
	
	public void refresh(){
		
		// The listener runs when SearchMsgThread finishes; its counts are only logged, and
		// setListData reads the results back from appMain.
		new SearchMsgThread(con,new ShowMsgNumberListener() {
			
			@Override
			public void showNumber(int msg, int alarm) {
				Log.i("showNumber", "msg:"+msg+",   alarm="+alarm);
				
				
				setListData();
			}
		}).execute();
	}
	
	
	final String TAG="FgHomePage--->";
	
	private Activity con;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.main_alarm_nomsg_txt:
			con.startActivity(new Intent(con,AcAlarmManage.class));
			break;
			
		case R.id.menu_live:
			// Indexes 1, 2 and 3 are passed to AcMain for the live, playback and alarm-event
			// tiles; acMain must already have been set through setAcMain.
			acMain.fragmentTransaction(1);
			break;
		case R.id.menu_playback:
			acMain.fragmentTransaction(2);
			break;
		case R.id.menu_file:
			con.startActivity(new Intent(con,AcLocalFile.class));
			break;
		case R.id.menu_alarm_event:
			acMain.fragmentTransaction(3);
			break;
		case R.id.menu_manage:
			con.startActivity(new Intent(con,AcAlarmManage.class));
			break;
			
		}
		
	}
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", "ActivityFragment-->onStop");
	}

	@Override
	public void onResume() {
		Log.i("ActivityFragment", "ActivityFragment-->onResume");
		
		// mDemoSlider is non-null only after initeView, and this check guards both the shake
		// animation and the auto cycle.
		if(mDemoSlider!=null){
			startShakeAnimation(view.findViewById(R.id.home_eventlist_nomsg_img));
			mDemoSlider.startAutoCycle();
		}
		
		super.onResume();
	}

	@Override
	public void onPause() {
		// Paired with onResume: the slider cycle and the icon animation started there are stopped
		// here.
		if(mDemoSlider!=null){
			mDemoSlider.stopAutoCycle();
			view.findViewById(R.id.home_eventlist_nomsg_img).getAnimation().cancel();
		}
		super.onPause();
		Log.i("ActivityFragment", "ActivityFragment-->onPause");
	}

	@Override
	public void onStart() {
		Log.i("ActivityFragment", "ActivityFragment-->onStart");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		Log.i("ActivityFragment", "ActivityFragment-->onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i("ActivityFragment", "ActivityFragment-->onDestroyView");
		super.onDestroyView();
	}

	@Override
	public View getView() {
		Log.i("ActivityFragment", "ActivityFragment-->getView");
		return super.getView();
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		
	}

	@Override
	public void onSliderClick(BaseSliderView arg0) {
		
	}

	@Override
	public void onRefresh() {
		// The swipe gesture reaches the same refresh path that other callers can use directly.
		refresh();
	}

	

}
