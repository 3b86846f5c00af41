/*
 * Runs a playback screen inside a fragment: it inflates one layout, wires its menu icons to a
 * PlayBackLayout, and sends their clicks to that layout's audio, snapshot, record, play and stop
 * calls. Callers either set one node with addNode and start it with initePlaybackDataAndPlay, or
 * set a list with setNodeList and start it with initePlaybackListAndPlay, passing a time range and
 * search results. A StateChange listener feeds player state back into the pause and sound icons
 * and the static playerState. Orientation changes switch the title and menu bars, the window's
 * fullscreen flags and the host's switcher, and lifecycle callbacks call the layout's stopDelayed
 * with different arguments.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.entity.PlayBackLayout;
import com.entity.PlayLayout;
import com.entity.PlayNode;
import com.entity.StateChangeListener;
import com.entity.VideoListResult;
import com.ixnevex.intergration.R;
import com.ui.component.SeekTimeBar;
import com.lorviVik.AcAddToPlay;
import com.lorviVik.AcMain;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.List;

public class FgPlayBack extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	public final static int requestCode = 4;
	/**
	 * Static, so it is shared by every instance; only configuration writes it.
	 */
	public static boolean isLand = false;
	private Activity con;
	Activity context;
	AcMain acMain;
	private String titleName;
	public PlayBackLayout playLayout;
	private Button btnList,btnMenu;

	TextView tvTitle;

	public AcMain getAcMain() {
		return acMain;
	}

	public void setAcMain(AcMain acMain) {
		this.acMain = acMain;
	}

	private SharedPreferences sp;
	private View view;
	public AppMain appMain;

	final String TAG = "FgPlayBack--->";
	/**
	 * setNodeList refills this same object rather than replacing it, so the list passed to
	 * playLayout.initeData in initePlayLayout is the object that gets refilled.
	 */
	private List<PlayNode> nodeList = new ArrayList<PlayNode>(1);
	private View layoutTitle, layoutMenu;
	private static final String ROW_TOTAL = "ROW_TOTAL";

	/**
	 * Clears first and then copies every element, so duplicates from earlier calls do not pile up;
	 * an empty argument leaves the list empty.
	 */
	public void setNodeList(List<PlayNode> nodeList){
		if (this.nodeList ==null) {
			this.nodeList = new ArrayList<PlayNode>();
		}
		this.nodeList.clear();
		this.nodeList.addAll(nodeList);
		
	}
	/**
	 * Replaces the single playNode rather than appending; initePlaybackDataAndPlay reads only this
	 * field.
	 */
	public void addNode(PlayNode node){
		playNode =node;
	}
	private PlayNode playNode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		titleName = getString(R.string.main_category_live);
		// The sensor orientation set here stays until onDestroy sets portrait again.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// The preferences file is named after the class and holds ROW_TOTAL.
		sp = context.getSharedPreferences(getClass().getName(),
				Context.MODE_PRIVATE);
		Log.i("slide", TAG + "--->onCreate");
	}

	LayoutInflater inflater;
	ViewGroup container;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("slide", "ActivityFragment->onCreateView");
		this.inflater = inflater;
		this.container = container;
		con = getActivity();
		appMain = (AppMain) con.getApplicationContext();
		// The view is built once and reused on later onCreateView calls, so playLayout and the
		// listeners are set up only once.
		if (view == null) {
			initeView(inflater, container);
		}
		Log.i("ActivityFragment", TAG + "--->onCreateView");
		// The cached view may still be attached to a previous parent
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initeView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		view = inflater.inflate(R.layout.fg_playback, container, false);
		view.findViewById(R.id.menu_btn1).setOnClickListener(this);
		layoutTitle = view.findViewById(R.id.title_layout);
		layoutMenu = view.findViewById(R.id.menu_layout);
		seekTimeBar = (SeekTimeBar) view.findViewById(R.id.seekbar);
		btnPause = (ImageView) view.findViewById(R.id.play);
		btnSound = (ImageView) view.findViewById(R.id.menu_sound_iv);
		btnStop = (ImageView) view.findViewById(R.id.menu_close_iv);
		btnRecord = (ImageView) view.findViewById(R.id.menu_record_iv);
		
		btnSound.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		view.findViewById(R.id.menu_capture_iv).setOnClickListener(this);
		// Must come after the lookups above, because configuration uses layoutTitle, layoutMenu
		// and playLayout.
		initePlayLayout();
	}

	class StateChange implements StateChangeListener{
		@Override
		public void stateChange(int Channel, int state, String showStr,
				String fileName, int fileSize) {
			// Stored in a static field, so the last state reported by any instance is the one
			// kept.
			playerState = state;
			// Every state other than PLAYING clears the selection on the pause button.
			if (state == PlayLayout.PLAYING) {
				btnPause.setSelected(true);
			}else{
				btnPause.setSelected(false);
			}
		}
		/**
		 * Maps a state code to a string resource; any code not matched falls back to the same
		 * connect_fail text as CONNECTTING_FAIL.
		 */
		String showState(int state) {
			String ret = "";
			if (state == PlayLayout.CONNECTTING) {
				ret = context.getString(R.string.connecting);
			} else if (state == PlayLayout.PLAYING) {
				ret = context.getString(R.string.playing);
			} else if (state == PlayLayout.CONNECTTING_FAIL) {
				ret = context.getString(R.string.connect_fail);
			} else if (state == PlayLayout.STOP) {
				ret = context.getString(R.string.stop);
			} else if (state == -102) {
				ret = context.getString(R.string.passworderro);
			} else if (state == -101) {
				ret = context.getString(R.string.usererro);
			} else if (state == -111) {
				ret = context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			} else if (state == PlayLayout.READY) {
				ret = context.getString(R.string.ready);
			} else if (state == 10) {
				ret = context.getString(R.string.buffering);
			} else {
				ret = context.getString(R.string.connect_fail);
			}
			return ret;
		}
		@Override
		public void isRecord(int chn, boolean result) {
			
		}
		@Override
		public void showControlBtn(int chn, boolean isShow) {
			Log.w(TAG+"isShow", "isShow :---->"+isShow);
		}
		@Override
		public void isMainStream(int chn, int stream) {
			
		}
		@Override
		public void isPlaying(int chn, boolean play) {
			
		}
		@Override
		public void isAudio(int chn, boolean isAudio) {
			// Swaps the sound icon between the on and off selectors to match the reported audio
			// flag.
			if(isAudio){
				btnSound.setImageResource(R.drawable.livepreview_soundon_selector);
			}else{
				btnSound.setImageResource(R.drawable.livepreview_soundoff_selector);
			}
		}
		@Override
		public void isTalk(int chn, boolean play) {
			
		}
		
	}	
	public void refreshIMG(){
		
	}
	TextView tvState;
	TextView tvState1;

	/**
	 * Does nothing when addNode has not been called; otherwise it starts playback and then turns
	 * audio off.
	 */
	public void initePlaybackDataAndPlay(TDateTime startDateTime, TDateTime endTDateTime, VideoListResult data){
		if(playNode!=null){
			playLayout.initeData(playNode, startDateTime, endTDateTime, seekTimeBar, data);
			playLayout.playBack();
			playLayout.setIsAudio(false);
		}
	}
	/**
	 * Uses the list filled by setNodeList and plays the current page rather than one node.
	 */
	public void initePlaybackListAndPlay(TDateTime startDateTime, TDateTime endTDateTime, List<VideoListResult> videoListResults){
		if(nodeList!=null){
			playLayout.initeData(nodeList, startDateTime, endTDateTime, seekTimeBar, videoListResults);
			playLayout.playCurrentPage();
		}
	}
	
	public void initePlayLayout() {
		playLayout = (PlayBackLayout)view.findViewById(R.id.play_layout);
		playLayout.setStateChangeListener(new StateChange());
		playLayout.initeData(con,nodeList,false);
		// Rows per page come from setSharedSharedPreferences, defaulting to 1 when nothing is
		// stored.
		int OnePageNum = sp.getInt(ROW_TOTAL, 1);
		playLayout.setOnePageNum(OnePageNum);
		// Applies the orientation in force at creation, so the bars and fullscreen state are right
		// before any configuration change arrives.
		configuration(getResources().getConfiguration());
		
	}
	
	public static int playerState = 0;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configuration(newConfig);
	}
	public void configuration(Configuration newConfig) {
		// Only landscape hides the bars and goes fullscreen; portrait and any other value take the
		// else branch.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLand = true;
			layoutTitle.setVisibility(View.GONE);
			layoutMenu.setVisibility(View.GONE);
			fullScreenChange(isLand);
			playLayout.setLand(isLand);
		} else {
			isLand = false;
			layoutTitle.setVisibility(View.VISIBLE);
			layoutMenu.setVisibility(View.VISIBLE);
			fullScreenChange(isLand);
			playLayout.setLand(isLand);
		}
	}
	


	/**
	 * Changes FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS through add
	 * or clear, and shows or hides the host's switcher only when acMain was set.
	 */
	public void fullScreenChange(boolean fullScreen) {
		Window window = context.getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (!fullScreen) {
			if (acMain != null){
				acMain.getHome_switcher().setVisibility(View.VISIBLE);
			}
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(attrs);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			if (acMain != null){
				acMain.getHome_switcher().setVisibility(View.GONE);
			}
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(attrs);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

	}
	
	@Override
	public void onPause() {
		if (playLayout != null) {
			// Same call as in onDestroy; stopAll uses a 100 delay and onResume passes false with
			// 0.
			playLayout.stopDelayed(true, 5000);
		}
		super.onPause();
		Log.i("ActivityFragment", TAG + "--->onPause");
	}

	private ImageView btnPause, btnSound, btnStop;
	ImageView btnRecord, btnSnap;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn1: 
			// Started from the activity with request code 3, so the result reaches the activity's
			// onActivityResult, not this fragment's.
			getActivity().startActivityForResult(new Intent(con,AcAddToPlay.class).putExtra("isPlayBack", true), 3);
			break;
		case R.id.menu_sound_iv:
			// Flips audio from the layout's current getAudio value, not from the icon state.
			if (!playLayout.getAudio()) {
				playLayout.setIsAudio(true);
			}else{
				playLayout.setIsAudio(false);
			}
			break;
		case R.id.menu_capture_iv:
			playLayout.snap();
			break;
		case R.id.menu_record_iv:
			playLayout.record();
			break;
		case R.id.play:
			playLayout.playAndStop();
			break;
		case R.id.menu_close_iv:
			playLayout.StopAll();
			break;
		}
	}
	@Override public void onCheckedChanged(RadioGroup group, int checkedId) {}

	/**
	 * commit writes at once; the stored value is read the next time initePlayLayout runs.
	 */
	public void setSharedSharedPreferences(int rowTotal) {
		SharedPreferences.Editor sedit = sp.edit();
		sedit.putInt(ROW_TOTAL, rowTotal);
		sedit.commit();
	}

	public void Stop() {
		playLayout.stopRun();
		if (this.isVisible() && tvTitle != null) {
			tvTitle.setText(titleName);
		}
	}

	SeekTimeBar seekTimeBar;
	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", TAG + "--->onStop");
	}

	public long getDataCount() {
		// Returns 0 when the view was never created, so onDestroy can call it safely.
		return playLayout==null?0:playLayout.getDataCount();
	}
	
	public void stopAll() {
		// setRun(false) is called before stopDelayed, which here gets a short 100 delay.
		playLayout.setRun(false);
		playLayout.stopDelayed(true, 100);
	}

	
	@Override
	public void onResume() {
		Log.i("ActivityFragment", TAG + "--->onResume");
		if (playLayout != null) {
			// The same method as in onPause, called with false and 0 before state polling starts
			// again.
			playLayout.stopDelayed(false, 0);
			playLayout.startGetState();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i("ActivityFragment", TAG + "--->onStart");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Undoes the sensor orientation set in onCreate.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// playLayout and appMain exist only if onCreateView ran.
		if (playLayout != null)
			playLayout.stopDelayed(true, 5000);
		Log.i("ActivityFragment", TAG + "--->onDestroy");
		super.onDestroy();
		// Read after super.onDestroy and stored in the application object, so the count stays
		// after the fragment is gone.
		long count = getDataCount();
		if (appMain != null)
			appMain.setDataCount(count);
	}

	@Override
	public void onDestroyView() {
		Log.i("ActivityFragment", TAG + "--->onDestroyView");
		super.onDestroyView();
	}

	@Override
	public View getView() {
		Log.i("ActivityFragment", TAG + "--->getView");
		return super.getView();
	}
}
