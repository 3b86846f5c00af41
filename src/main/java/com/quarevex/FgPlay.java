/*
 * Hosts a live-preview screen around a PlayLayout player view. It plays either a single node from
 * addNode or a list from setNodeList, with the per-page count kept in this class's
 * SharedPreferences. The view is inflated once and reused across onCreateView calls. Menu clicks
 * in onClick, the stream popup and the PTZ panel all act on the shared playLayout, and StateChange
 * receives its state callbacks to update the stream label and sound icon. Orientation changes go
 * through configuration, which swaps title and menu visibility and window fullscreen flags.
 * onPause and onDestroy schedule a delayed stop, and onResume calls stopDelayed(false, 0) and
 * restarts state polling.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Source.TAlarmSetInfor;
import com.entity.PlayLayout;
import com.entity.PlayNode;
import com.entity.StateChangeListener;
import com.ixnevex.intergration.R;
import com.ui.component.PTZControlPanel;
import com.ui.component.PageIndicatorView;
import com.utils.CloudControl;
import com.utils.SharedPrefsUtil;
import com.lorviVik.AcAddToPlay;
import com.lorviVik.AcMain;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.List;

public class FgPlay extends Fragment implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * 用于设置数据总列的key.
	 */
	private static final String ROW_TOTAL = "ROW_TOTAL";
	/**
	 * Single node stored by addNode; only initePlayDataAndPlay passes it to playLayout.
	 */
	private PlayNode playNode;
	/**
	 * setNodeList clears and refills this same list rather than replacing it, so the list
	 * reference handed to playLayout in initePlayLayout keeps the same instance.
	 */
	private List<PlayNode> nodeList = new ArrayList<PlayNode>(4);
	final String TAG = "FgPlay--->";
	private Button btnList;
	private View view;
	public AppMain appMain;
	private SharedPreferences sp;
	public PlayLayout playLayout;
	PageIndicatorView pageIndicatorView;
	private Button btnMenu;
	public boolean isPlaying;
	/**
	 * Set by the close button; StateChange clears it when any state other than READY or STOP
	 * arrives.
	 */
	private boolean isStopAll;
	ImageButton btnSnap;
	ImageView btnRecord;
	RelativeLayout rl_controlBtns;
	RadioGroup layoutPTZ;
	View layoutControl;
	private View layoutTitle;
	private View layoutMenu;
	AcMain acMain;
	TAlarmSetInfor alarmInfo;
	TextView tvState, tvState1;
	ImageButton btnPTZ;
	RadioButton radioButton1;
	RadioButton radioButton16;
	RadioButton radioButton4;
	RadioButton radioButton9;
	RadioButton rbMainStream;
	RadioButton rbSubStream;
	private boolean isShowControlBtn = false;
	/**
	 * addNode resets this to -1. showPopuWindow reads the stream type into a local variable of the
	 * same name rather than this field.
	 */
	public int currentStream = -1;
	public int currentChannel = 0;
	public static final int requestCode = 4;
	/**
	 * Passed to playLayout through setRefreshListhandler; any message it receives calls refreshIMG
	 * on the looper of the thread that built the fragment.
	 */
	Handler refreshListhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshIMG();
			super.handleMessage(msg);
		};
	};
	/**
	 * Created on the first PTZ open in onClick and kept afterwards; only the reference is held, so
	 * it is typed as Object.
	 */
	private Object ptzControlPanel;
	private Activity con;
	CloudControl cloudControlListener;
	/**
	 * Static, so every instance shares it; configuration writes it on each orientation pass.
	 */
	public static boolean isLand = false;
	/**
	 * Static copy of the latest state reported to StateChange.stateChange.
	 */
	public static int playerState = 0;
	private ImageView btnStop;
	private ImageView Talkbtn;
	private Button up;
	private Button rightUp;
	private Button right;
	private Button rightDown;
	private Button down;
	private Button leftDown;
	private Button left;
	private Button leftUp;
	private Button btnApertureAdd;
	private Button btnFocusSub;
	private Button btnApertureSub;
	private Button btnFocusAdd;
	TextView tvSub = null;
	TextView tvMain = null;
	private ImageView btnStopAll;
	private ImageView btnTalk;
	private ImageView btnSound;
	TextView btnStream;
	ViewGroup container;
	Activity context;
	/**
	 * PTZ step length for directional commands in ExcuteCommand, reloaded from "progresslength"
	 * (default 3) on every onResume.
	 */
	private int length;
	private PopupWindow popupWindow;

	private String titleName;
	LayoutInflater inflater;

	public AcMain getAcMain() {
		return acMain;
	}

	public void setAcMain(AcMain acMain) {
		this.acMain = acMain;
	}

	/**
	 * The nodes reach the player only when initePlayLayout or initeNodeListAndPlay runs
	 * afterwards. A null argument makes ArrayList.addAll throw NullPointerException.
	 */
	public void setNodeList(List<PlayNode> nodeList) {
		if (this.nodeList == null)
			this.nodeList = new ArrayList<PlayNode>();
		this.nodeList.clear();
		this.nodeList.addAll(nodeList);
	}

	/**
	 * Only records the node; playback starts when initePlayDataAndPlay is called.
	 */
	public void addNode(PlayNode node) {
		this.playNode = node;
		currentStream = -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sensor orientation lets rotation reach onConfigurationChanged; onDestroy puts the
		// activity back to portrait.
		context = getActivity();
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// Preference file is named after this class, so ROW_TOTAL is stored apart from other
		// preferences.
		sp = context.getSharedPreferences(this.getClass().getName(),
				Context.MODE_PRIVATE);
		Log.i("slide", "TAG-->onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("slide", "TAG->onCreateView");
		this.inflater = inflater;
		this.container = container;
		con = getActivity();
		appMain = (AppMain) con.getApplicationContext();
		// Inflation and listener wiring happen once per fragment instance; later calls reuse the
		// cached view.
		if (view == null)
			initeView(inflater, container);
		Log.i(TAG, "TAG-->onCreateView");
		initeListViewData();
		// The cached view can still be attached to the container from a previous onCreateView, and
		// returning a view that already has a parent makes the framework throw
		// IllegalStateException, so it is detached first.
		ViewGroup vp = (ViewGroup) view.getParent();
		if (vp != null) {
			vp.removeView(view);
		}
		return view;
	}

	private void initeView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment framework adds the returned view itself.
		view = inflater.inflate(R.layout.live_preivew_fragment, container,
				false);
		layoutTitle = view.findViewById(R.id.title_layout);
		layoutMenu = view.findViewById(R.id.menu_layout);
		btnList = (Button) view.findViewById(R.id.menu_btn1);
		btnSound = (ImageView) view.findViewById(R.id.menu_sound_iv);
		btnStream = (TextView) view.findViewById(R.id.menu_stream_iv);
		btnStopAll = (ImageView) view.findViewById(R.id.menu_close_iv);
		btnRecord = (ImageView) view.findViewById(R.id.menu_record_iv);
		btnSound.setOnClickListener(this);
		btnStream.setOnClickListener(this);
		btnStopAll.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		view.findViewById(R.id.menu_capture_iv).setOnClickListener(this);
		view.findViewById(R.id.menu_talk_iv).setOnClickListener(this);
		view.findViewById(R.id.menu_cloud_iv).setOnClickListener(this);
		btnList.setOnClickListener(this);
		layoutPTZ = (RadioGroup) view.findViewById(R.id.layoutPTZ);
		layoutControl = view.findViewById(R.id.menu_logic_layout);
		// playLayout must exist before initPTZView, because CloudControl receives it at
		// construction.
		initePlayLayout();
		initPTZView();
	}

	/**
	 * 云台控制
	 */
	private void initPTZView() {
		// One CloudControl instance serves as the touch listener for all eight direction buttons
		// below.
		cloudControlListener = new CloudControl(getActivity(), playLayout);
		rl_controlBtns = (RelativeLayout) view
				.findViewById(R.id.rl_controlBtns);
		rl_controlBtns.findViewById(R.id.btn_left).setOnTouchListener(
				cloudControlListener);
		rl_controlBtns.findViewById(R.id.btn_left_down).setOnTouchListener(
				cloudControlListener);
		rl_controlBtns.findViewById(R.id.btn_left_up).setOnTouchListener(
				cloudControlListener);
		rl_controlBtns.findViewById(R.id.btn_right).setOnTouchListener(
				cloudControlListener);
		rl_controlBtns.findViewById(R.id.btn_right_down).setOnTouchListener(
				cloudControlListener);
		rl_controlBtns.findViewById(R.id.btn_right_up).setOnTouchListener(
				cloudControlListener);
		rl_controlBtns.findViewById(R.id.btn_up).setOnTouchListener(
				cloudControlListener);
		rl_controlBtns.findViewById(R.id.btn_down).setOnTouchListener(
				cloudControlListener);
	}

	public void initeListViewData() {
	}

	public void refreshIMG() {
	}

	public void initePlayDataAndPlay() {
		// Does nothing until addNode has supplied a node; audio is switched off once play starts.
		if (playNode != null) {
			playLayout.initeData(playNode);
			playLayout.play();
			playLayout.setIsAudio(false);
		}

	}

	public void initeNodeListAndPlay() {
		if (nodeList != null) {
			// Reloads the list into the player and plays only the current page, with audio off.
			playLayout.initeData(con, nodeList, false);
			playLayout.playCurrentPage();
			playLayout.setIsAudio(false);
		}
	}

	/**
	 * Requires sp from onCreate and the inflated view. Callbacks are attached before initeData,
	 * the page size comes from ROW_TOTAL (default 4), and the current orientation is applied
	 * immediately.
	 */
	public void initePlayLayout() {
		playLayout = (PlayLayout) view.findViewById(R.id.play_layout);
		playLayout.isGuestToPage = false;
		pageIndicatorView = (PageIndicatorView) view
				.findViewById(R.id.pageindicator);
		playLayout.setFgPlay(this);
		playLayout.setPageIndicatorView(pageIndicatorView);
		playLayout.setRefreshListhandler(refreshListhandler);
		playLayout.setStateChangeListener(new StateChange());
		playLayout.initeData(con, nodeList, false);
		// Example: after setSharedSharedPreferences(9), the next inflation shows 9 per page; with
		// nothing saved it shows 4.
		int onePageNum = sp.getInt(ROW_TOTAL, 4);
		playLayout.setOnePageNum(onePageNum);
		configuration(getResources().getConfiguration());
	}

	public void setSelectPage(int onePageNum) {

	}

	/**
	 * Receives playLayout's callbacks; only stateChange and isAudio change anything on screen.
	 */
	class StateChange implements StateChangeListener {
		@Override
		public void stateChange(int type, int state, String ip, String devId,
								int onePageNums) {
			playerState = state;
			// Any state other than READY or STOP clears the stop-all flag that the close button
			// sets.
			if (state != PlayLayout.READY && state != PlayLayout.STOP) {// 连接中
				isStopAll = false;
			}
			// Stream type 0 gets the high-resolution label and any other value the low-resolution
			// one; each label string is loaded once and cached in mainStr or subStr.
			if (playLayout.getStreamType() == 0) {
				if (TextUtils.isEmpty(mainStr)) {
					mainStr = context.getString(R.string.live_stream_high_resolution);
				}
				btnStream.setText(mainStr);
			} else {
				if (TextUtils.isEmpty(subStr)) {
					subStr = context.getString(R.string.live_stream_low_resolution);
				}
				btnStream.setText(subStr);
			}
		}

		/**
		 * Maps a player state code to display text; any code not listed falls back to the
		 * connect-fail text.
		 */
		String showState(int state) {
			String s = "";
			if (state == PlayLayout.CONNECTTING) {
				s = context.getString(R.string.connecting);
			} else if (state == PlayLayout.PLAYING) {
				s = context.getString(R.string.playing);
			} else if (state == PlayLayout.CONNECTTING_FAIL) {
				s = context.getString(R.string.connect_fail);
			} else if (state == PlayLayout.STOP)
				s = context.getString(R.string.stop);
			else if (state == -102)// NPC_D_MPI_MON_ERROR_USER_PASSWORD
				s = context.getString(R.string.passworderro);
			else if (state == -101)// NPC_D_MPI_MON_ERROR_INVALID_USER
				s = context.getString(R.string.usererro);
			else if (state == -111)// NPC_D_MPI_MON_ERROR_REJECT_ACCESS
				s = context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			else if (state == PlayLayout.READY)// ready
				s = context.getString(R.string.ready);
			else if (state == 10)// 缓冲
				s = context.getString(R.string.buffering);
			else
				// 连接失败
				s = context.getString(R.string.connect_fail);
			return s;
		}

		@Override
		public void isAudio(int obj, boolean isAudio) {
			// Swaps the sound button icon to match the audio state reported by the player.
			if (isAudio)
				btnSound.setImageResource(R.drawable.livepreview_soundon_selector);
			else
				btnSound.setImageResource(R.drawable.livepreview_soundoff_selector);
		}

		@Override
		public void isTalk(int obj, boolean isAudio) {
		}

		@Override
		public void showControlBtn(int obj, boolean isShow) {
			Log.w(TAG + "isShow", "isShow :---->" + isShow);
		}

		String mainStr, subStr;

		@Override
		public void isMainStream(int obj, int postion) {
		}

		@Override
		public void isPlaying(int obj, boolean isp) {
		}

		@Override
		public void isRecord(int obj, boolean isp) {
		}

	}

	void initeControlBtn(View view) {
	}

	/**
	 * Sets the top margin to ((rect.bottom - 2*margins) - button height) / 4 + margins. Example:
	 * bottom 1000, margins 20, height 100 gives (960 - 100) / 4 + 20 = 235.
	 */
	void setAddPosition(Button btn, Rect rect, int margins) {
		FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) btn
				.getLayoutParams();
		int height = (((rect.bottom - margins * 2) - btn.getHeight()) / 4)
				+ margins;
		Log.d("getDrawingRect", "getDrawingRect heiht:" + height);
		ll.setMargins(ll.leftMargin, height, ll.rightMargin, ll.bottomMargin);
		btn.setLayoutParams(ll);

	}

	/**
	 * Same formula as setAddPosition, applied to the bottom margin instead of the top.
	 */
	void setSubPosition(Button btn, Rect rect, int margins) {
		FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) btn
				.getLayoutParams();
		int height = (((rect.bottom - margins * 2) - btn.getHeight()) / 4)
				+ margins;
		Log.d("getDrawingRect", "getDrawingRect heiht:" + height);
		ll.setMargins(ll.leftMargin, ll.topMargin, ll.rightMargin, height);
		btn.setLayoutParams(ll);

	}

	/**
	 * Command codes passed to playLayout.setPTZ; MD_STOP is sent with step 0 when a press ends.
	 */
	public static final byte MD_STOP = 0; // STOP
	public static final byte MD_UP = 9;
	public static final byte MD_DOWN = 10;
	public static final byte MD_LEFT = 11;
	public static final byte MD_RIGHT = 12;
	public static final byte ACTION_ZOOMReduce = 5;
	public static final byte ACTION_ZOOMADD = 6;
	public static final byte ACTION_FOCUSADD = 7;
	public static final byte ACTION_FOCUSReduce = 8;
	public static final byte CORE_UP_LEFT = 35;
	public static final byte CORE_UP_RIGHT = 36;
	public static final byte CORE_DOWN_LEFT = 37;
	public static final byte CORE_DOWN_RIGHT = 38;
	public static final byte ACTION_Circle_Add = 13;
	public static final byte ACTION_Circle_Reduce = 14;

	/**
	 * On ACTION_DOWN it shows the pressed background. The four straight and four diagonal moves
	 * are sent with the stored step length, and every other command is sent with step 2. ACTION_UP
	 * restores the background and sends MD_STOP; other actions such as MOVE do nothing. Example:
	 * MD_LEFT with length 3 calls setPTZ(MD_LEFT, 3).
	 */
	private void ExcuteCommand(View btn, int resBg, int resPressBg,
			int motionEventAction, byte cmd) { // 根据不同的View做出相应的回应

		if (motionEventAction == MotionEvent.ACTION_DOWN) {
			btn.setBackgroundResource(resPressBg); // 代表发送命令开始

			if (cmd == MD_DOWN || cmd == MD_UP || cmd == MD_LEFT
					|| cmd == MD_RIGHT || cmd == CORE_UP_LEFT
					|| cmd == CORE_UP_RIGHT || cmd == CORE_DOWN_LEFT
					|| cmd == CORE_DOWN_RIGHT) {
				System.out.println("发送云台命令：" + cmd + "," + "云台步长：" + length);
				playLayout.setPTZ(cmd, length);
			} else {
				playLayout.setPTZ(cmd, 2);
				System.out.println("发送云台命令：" + cmd + "," + "云台步长：" + "0");
			}

		} else if (motionEventAction == MotionEvent.ACTION_UP) {
			btn.setBackgroundResource(resBg); // 发送命令结束
			playLayout.setPTZ(MD_STOP, 0);
		}

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configuration(newConfig);
	}

	public void configuration(Configuration newConfig) {
		// Every orientation other than landscape, including undefined or square, is handled as
		// portrait.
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
	 * 全屏模式切换
	 * 
	 * @param is_land
	 */
	public void fullScreenChange(boolean is_land) {
		// Fullscreen is toggled through the window attributes, and layout-no-limits through
		// addFlags and clearFlags. The activity's home switcher is hidden or shown only when
		// setAcMain has been called.
		Window window = context.getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (!is_land) {
			if (acMain != null)
				acMain.getHome_switcher().setVisibility(View.VISIBLE);
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setAttributes(attrs);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			if (acMain != null)
				acMain.getHome_switcher().setVisibility(View.GONE);
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(attrs);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	@Override
	public void onPause() {
		// Asks for a stop after 5000 ms instead of stopping at once; onResume makes the
		// stopDelayed(false, 0) call.
		if (playLayout != null)
			playLayout.stopDelayed(true, 5000);
		super.onPause();
		Log.i(TAG, "TAG-->onPause");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn1:
			// Launched from the hosting activity, so the result with ADDTOPLAY_MULTI goes to the
			// activity, not to this fragment.
			getActivity().startActivityForResult(new Intent(con, AcAddToPlay.class),
					PlayLayout.ADDTOPLAY_MULTI);
			break;
		case R.id.menu_sound_iv:
			// Toggles audio by reading the player's current audio state and setting the opposite.
			boolean isAudioReceive = playLayout.getAudio();
			if (!isAudioReceive) {
				playLayout.setIsAudio(true);
			} else {
				playLayout.setIsAudio(false);
			}
			break;
		case R.id.menu_capture_iv:
			// Snapshot failures are caught and printed, so a failed capture does not end the click
			// handling.
			try {
				playLayout.snap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_record_iv:

			playLayout.record();
			break;
		case R.id.menu_close_iv:
			// Set before StopAll, so READY or STOP callbacks during the stop leave the flag true.
			isStopAll = true;
			playLayout.StopAll();
			break;
		case R.id.menu_stream_iv:
			// The stream popup opens only while the player reports it is prepared.
			if (playLayout.isPrepared())
				showPopuWindow();
			break;
		case R.id.menu_cloud_iv:
			// Opens PTZ only when it is hidden: it shows the PTZ controls, hides the menu, shows
			// just the current cell and disables paging. HideContolView reverses each step.
			if (layoutPTZ.getVisibility() == View.GONE) {
				if (acMain != null)
					acMain.isPTZControl = true;
				layoutPTZ.setVisibility(View.VISIBLE);
				rl_controlBtns.setVisibility(View.VISIBLE);
				layoutControl.setVisibility(View.GONE);
				if (ptzControlPanel == null) {
					ptzControlPanel = new PTZControlPanel(getActivity(),
							layoutPTZ, playLayout);
				}
				playLayout.setOnePageOneNum(playLayout.index);
				playLayout.setCanScroll(false);
			}
			break;
		case R.id.menu_talk_iv:
			playLayout.setPPT();
			break;
		}
	}

	/**
	 * 隐藏云台所有控制按钮和云台布局
	 */
	public void HideContolView() {
		// Restores the page size saved in preOnePageNums and re-enables scrolling.
		if (acMain != null)
			acMain.isPTZControl = false;
		rl_controlBtns.setVisibility(View.GONE);
		layoutPTZ.setVisibility(View.GONE);
		layoutControl.setVisibility(View.VISIBLE);
		playLayout.setOnePageNum(playLayout.preOnePageNums);
		playLayout.setCanScroll(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * 方法描述：设置展示总列数.
	 * 
	 * @param rows
	 */
	public void setSharedSharedPreferences(int rows) {
		// commit writes synchronously; the value is read only in initePlayLayout, so it takes
		// effect on the next inflation.
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(ROW_TOTAL, rows);
		editor.commit();
	}

	public void Stop() {
		playLayout.stopRun();
		isVisible();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", "TAG-->onStop");
	}

	public long getDataCount() {
		// Returns 0 when the layout was never created; onDestroy stores this count in appMain.
		return playLayout == null ? 0 : playLayout.getDataCount();
	}

	public void stopAll() {
		// Clears the run flag first, then requests a stop after only 100 ms.
		playLayout.setRun(false);
		playLayout.stopDelayed(true, 100);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "TAG-->onResume");
		// Reloaded on every resume so a changed step length applies after returning from
		// elsewhere.
		length = SharedPrefsUtil.getValue(context,
				"progresslength", 3);
		if (playLayout != null) {
			// Pairs with the delayed stop requested in onPause, and restarts state polling.
			playLayout.stopDelayed(false, 0);
			playLayout.startGetState();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i(TAG, "TAG-->onStart");
		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (playLayout != null) {
			// Same 5000 ms delayed stop as onPause; afterwards the orientation is reset to
			// portrait and the data count is handed to appMain.
			playLayout.stopDelayed(true, 5000);
		}
		Log.i(TAG, "TAG-->onDestroy");
		super.onDestroy();
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appMain.setDataCount(getDataCount());
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "TAG-->onDestroyView");
		super.onDestroyView();
	}

	@Override
	public View getView() {
		Log.i(TAG, "TAG-->getView");
		return super.getView();
	}

	public class OnCloudClick implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			ev.getAction();
			return true;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	void dismissWindowPtz() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	void showPopuWindow() {
		// The popup is built once and reused; the label views are kept in tvSub and tvMain for
		// selection updates.
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(con).inflate(
					R.layout.popwindow_stream_panel, null);

			PopuWindowClickListener popuWindowClickListener = new PopuWindowClickListener();
			contentView.findViewById(R.id.cancel).setOnClickListener(
					popuWindowClickListener);
			tvSub = (TextView) contentView.findViewById(R.id.assist_txt);
			tvMain = (TextView) contentView.findViewById(R.id.main_txt);
			tvSub.setOnClickListener(popuWindowClickListener);
			tvMain.setOnClickListener(popuWindowClickListener);
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
					);
			popupWindow.setAnimationStyle(R.style.DataSheetAnimation);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that outside touches dismiss the popup on older
			// PopupWindow implementations.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
						}
					});
		}

		// Each call toggles the popup: a second tap on the stream button closes it.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			int currentStream = playLayout.getStreamType();
			// Type 0 highlights the main label; any other type highlights the sub label.
			if (currentStream == 0) {
				tvSub.setSelected(false);
				tvMain.setSelected(true);
			} else {
				tvSub.setSelected(true);
				tvMain.setSelected(false);
			}
			// Anchored to acMain's main_layout, so setAcMain must have been called before the
			// popup is shown.
			popupWindow.showAtLocation((View) acMain.getWindow().findViewById(
					R.id.main_layout), Gravity.BOTTOM, 0, 0);

		}
	}

	class ShowStopLayout implements PlayLayout.ShowStopLayoutListener {
		boolean isMoveed = false;
		boolean isShown = false;

		@Override
		public void isMoveVisibleListener(boolean isMove) {
		}

		@Override
		public void isStop(boolean isStop) {
		}

		@Override
		public void showStateListener(boolean isShow) {
		}

	}

	class PopuWindowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// main_txt selects stream type 0 and assist_txt type 1; cancel only falls through to
			// the dismiss below.
			switch (v.getId()) {
			case R.id.main_txt:
				playLayout.setMediaStreamType(0);
				break;
			case R.id.assist_txt:
				playLayout.setMediaStreamType(1);
				break;
			default:
				break;
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

}
