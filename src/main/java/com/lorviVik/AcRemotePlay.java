/*
 * Plays back one recorded file from a device: the TVideoFile and device id arrive as intent
 * extras, a PlayerCore is bound to imgLive and started, and the file's total length becomes the
 * seek bar's range. A background thread polls the play position every 300 ms and posts an empty
 * message to the handler. On the main thread the handler moves the seek bar, updates the elapsed
 * text and maps the player's state code to a label. Dragging the bar pauses playback, suppresses
 * the polled updates through isTracking, then seeks and resumes. The buttons pause or restart
 * playback and take a snapshot, and onDestroy ends both the polling loop and the player.
 */
package com.lorviVik;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.entity.Config;
import com.entity.Show;
import com.ixnevex.intergration.R;
import com.ui.component.SeekTimeBar;
import com.ui.component.ShowProgress;
import com.utils.LocalFile;
import com.utils.Utility;

import java.util.List;

public class AcRemotePlay extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Passed as the last argument to both timeBar.setPlayCoreAndParameters and player.PlayTimeFile
	 * in Play().
	 */
	public static final int playType = 0;
	/**
	 * State codes compared with what PlayCoreGetCameraPlayerState and GetPlayerState return; the
	 * handler turns any other value, such as the -10 tested in Play(), into an empty label.
	 */
	public static final byte READY = 0;
	public static final byte CONNECTTING = 1;
	public static final byte PLAYING = 2;
	public static final byte CONNECTTING_FAIL = 3;
	public static final byte STOP = 4;
	public static final byte PAUSE = 6;
	public static final byte BUFFERING = 10;
	private static final int SEARCH_FINISH = 2;
	private static final int SEARCH_FAILED = 3;
	private static final int SEARCH_NODATA = 4;
	private AppMain appMain;

	SeekTimeBar timeBar;
	ImageButton btnPlay, btnSnap;
	private TextView tvTitle;

	private int fileTime;
	private TDateTime startTime;
	private TDateTime endTime;
	private ShowProgress showProgress;

	public static long timeMills;

	private String imageDir;
	private String videoDir;

	private TextView tvState;
	/**
	 * Loop flag of the monitor thread; onDestroy clears it, which ends the loop within about one
	 * 300 ms sleep.
	 */
	private boolean isRun = true;
	private PlayerCore player;

	private ImageView imgLive;
	private List<TVideoFile> data;
	private String deviceId;
	private SeekBar seek;
	private TextView tvCurrent;
	private TextView tvTotal;

	/**
	 * True while the user drags the seek bar; the handler then stops writing the polled time, so
	 * the thumb follows the finger.
	 */
	private boolean isTracking = false;

	/**
	 * Built on the thread that constructs the activity, which is the main thread, so handleMessage
	 * may touch views; every message is handled alike and msg.what is never read.
	 */
	private Handler han = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (!isTracking) {
				seek.setProgress(currentTime);
				String time = timeConvertion(currentTime);
				tvCurrent.setText(time);
			}

			int state = player.PlayCoreGetCameraPlayerState();
			Log.e("state", "state:" + state);
			String sState = "";
			switch (state) {
			case PLAYING:
				sState = getString(R.string.playing);
				break;
			case CONNECTTING:
				sState = getString(R.string.connecting);
				break;
			case READY:
				sState = getString(R.string.ready);
				break;
			case STOP:
				sState = getString(R.string.stop);
				break;
			case BUFFERING:
				sState = getString(R.string.buffering);
				break;
			case PAUSE:
				sState = getString(R.string.pause);
				break;
			case CONNECTTING_FAIL:
				sState = getString(R.string.connect_fail);
				break;
			default:
				break;
			}
			tvState.setText(sState);
			// Returning false lets Handler.handleMessage run as well, and a plain Handler leaves
			// that method empty.
			return false;
		}
	});

	/**
	 * Written by the monitor thread and read by the handler on the main thread.
	 */
	int currentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_remote_play);
		initViews();
		initPlayer();
		startMonitor();
	}

	void initViews() {
		appMain = (AppMain) getApplicationContext();
		timeBar = (SeekTimeBar) findViewById(R.id.seekbar);
		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		btnSnap = (ImageButton) findViewById(R.id.btn_snap);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		imgLive = (ImageView) findViewById(R.id.imgLive);

		tvState = (TextView) findViewById(R.id.tv_state);
		tvCurrent = (TextView) findViewById(R.id.tv_currenttime);
		tvTotal = (TextView) findViewById(R.id.tv_totaltime);
		seek = (SeekBar) findViewById(R.id.seek);

		findViewById(R.id.back_btn).setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnSnap.setOnClickListener(this);
		seek.setOnSeekBarChangeListener(this);
	}

	void initPlayer() {
		player = new PlayerCore(this);
		imageDir = this.getCurrentImageDir();
		videoDir = getCurrentVideoDir();

		// A TVideoFile is expected under the "file" extra; its start and end fields are copied
		// into startTime and endTime below.
		TVideoFile file = (TVideoFile) getIntent().getSerializableExtra("file");
		// Play() restarts the file's range, from its start to its end.
		startTime = new TDateTime();
		startTime.iYear = file.syear;
		startTime.iMonth = file.smonth;
		startTime.iDay = file.sday;
		startTime.iHour = file.shour;
		startTime.iMinute = file.sminute;
		startTime.iSecond = file.ssecond;
		endTime = new TDateTime();
		endTime.iYear = file.eyear;
		endTime.iMonth = file.emonth;
		endTime.iDay = file.eday;
		endTime.iHour = file.ehour;
		endTime.iMinute = file.eminute;
		endTime.iSecond = file.esecond;
		deviceId = getIntent().getStringExtra("devId");
		// Called before Play(file), giving the player the device id and the imgLive view.
		player.InitParam(deviceId, -1, imgLive);
		player.Play(file);
		// Read right after Play, this total sets the seek bar's range, so the progress and the
		// polled times share the unit that timeConvertion treats as milliseconds.
		int total_Int = player.GetFileAllTime_Int();
		seek.setMax(total_Int);
		String total = timeConvertion(total_Int);
		tvTotal.setText(total);
	}

	void startMonitor() {
		new Thread(new Runnable() {
			public void run() {
				// Only currentTime and an empty message pass from this thread to the main thread.
				while (isRun) {
					currentTime = player.GetCurrentPlayTime_Int();
					Log.e("current", "current:" + currentTime);
					han.sendEmptyMessage(1);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 将毫秒数转化为时间串 01:02:04
	 * 
	 * @param timeMill
	 * @return
	 */
	public static String timeConvertion(int timeMill) {
		String result = "";
		// Example: 3723500 gives second 3723, hour 1, minute 123 / 60 = 2 and seconds 3, so
		// "01:02:03"; fractions of a second are dropped, and %02d only pads, so 100 hours prints
		// as "100".
		int second = timeMill / 1000;// 包含秒数

		int hour = second / 3600;
		int minute = second % 3600 / 60;
		int secondRes = second % 3600 % 60;

		String sHour = String.format("%02d", hour);
		String sMinute = String.format("%02d", minute);
		String sSecond = String.format("%02d", secondRes);

		result = sHour + ":" + sMinute + ":" + sSecond;

		return result;
	}

	/**
	 * If GetPlayerState returns PAUSE, the stream is resumed. Otherwise an active stream is
	 * stopped, and in states PLAYING, READY, CONNECTTING_FAIL or -10 playback restarts for
	 * startTime to endTime.
	 */
	public void Play() {
		// GetPlayerState and PlayCoreGetCameraPlayerState are separate queries: PAUSE is tested on
		// the first, and the stop condition on the second.
		if (player.GetPlayerState() == PAUSE) {
			player.Resume();
			btnPlay.setImageResource(R.drawable.playview_play);
			Log.d("btn_play", "重新开始播放");
		} else {
			if (player.PlayCoreGetCameraPlayerState() == CONNECTTING
					|| player.PlayCoreGetCameraPlayerState() == PLAYING) {
				Log.d("btn_play", "已经在播放中");
				player.Stop();
			}
			if (player.GetPlayerState() == PLAYING
					|| player.GetPlayerState() == READY
					|| player.GetPlayerState() == CONNECTTING_FAIL
					|| player.GetPlayerState() == -10) {
				Log.d("TDateTime", "开始：" + startTime.toString());
				Log.d("TDateTime", "结束：" + startTime.toString());
				// The time bar gets the start date as year-month-day text, plus the same player,
				// range and type, before PlayTimeFile starts playback.
				timeBar.setDate(TDateTimeToData(startTime));
				timeBar.setPlayCoreAndParameters(player, startTime, endTime,
						playType);
				player.PlayTimeFile(startTime, endTime, playType);

				btnPlay.setImageResource(R.drawable.playview_play);

				System.out.println("-------------播放-----------------");
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android delivers this instead of recreating the activity only when the activity declares
		// it handles the change. Landscape hides both bars and goes full screen; any other
		// orientation restores them.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
		// 显示
		{
			findViewById(R.id.title_layout).setVisibility(View.GONE);
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			fullScreenChange(true);
		} else // 竖屏显示
		{
			findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
			fullScreenChange(false);
		}
		super.onConfigurationChanged(newConfig);
	}

	/** 是否全屏改变（系统状态栏） */
	public void fullScreenChange(boolean full) {
		final Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		if (!full) {
			// FLAG_FULLSCREEN in the attributes and FLAG_LAYOUT_NO_LIMITS are switched together,
			// so the window both hides the status bar and lays out past it, or undoes both.
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(params);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(params);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.btn_play:// 播放
			// A playing stream is paused here; every other state goes through Play(), which
			// resumes from PAUSE or restarts the range.
			if (player.PlayCoreGetCameraPlayerState() == PLAYING) {
				player.Pause();
				Log.d("btn_play", "暂停播放");
				btnPlay.setImageResource(R.drawable.playview_puase);
			} else {
				Play();
			}
			break;
		case R.id.btn_snap:// 抓拍
			try {
				// Exceptions from setSnap are printed and otherwise ignored, so a failed capture
				// leaves the screen as it is.
				setSnap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	// 获取当前录像地址
	public String getCurrentVideoDir() {
		String videoDir = "";
		videoDir = Config.UserVideoDir;
		System.out.println("录像地址：" + videoDir);
		return videoDir;
	}

	// 获取当前图片地址
	public String getCurrentImageDir() {
		String imageDir = "";
		imageDir = Config.UserImageDir;
		System.out.println("图片地址：" + imageDir);
		return imageDir;
	}

	// 开始或停止录像,sdcard或存储路径不可用时返回false
	public boolean setVideo() throws Exception {
		// Toggles recording. It returns false when storage is unavailable or the directory cannot
		// be created. It returns true after either stopping, with a toast naming the folder, or
		// starting with videoDir as the target.
		boolean ok = false;
		if (!Utility.isSDCardAvaible())// 判断sdcard是否可用
		{
			Toast.makeText(this, R.string.sdcard_unavaible,
					Toast.LENGTH_SHORT).show();
			return ok;
		}
		// 检查并创建文件存储路径
		if (LocalFile.CreateDirectory(videoDir)) {
			// GetIsSnapVideo tells whether recording is on; the path is set before recording is
			// switched on.
			if (player.GetIsSnapVideo()) {
				player.SetSnapVideo(false);
				Toast.makeText(
						this,
						getString(R.string.video_save_in) + videoDir,
						Toast.LENGTH_SHORT).show();
			} else {
				player.SetVideoPath(videoDir);
				player.SetSnapVideo(true);
			}
			ok = true;
		} else {
			Toast.makeText(this, R.string.snap_fail, Toast.LENGTH_SHORT)
					.show();
		}
		return ok;

	}

	// 单次抓拍
	public void setSnap() throws Exception {
		if (!Utility.isSDCardAvaible())// 判断sdcard是否可用
		{
			Toast.makeText(this, R.string.sdcard_unavaible,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 检查并创建文件存储路径
		boolean result = LocalFile.CreateDirectory(imageDir);

		// SetAlbumPath comes before SetSnapPicture(true), so the capture request already carries
		// imageDir; the toast follows the request at once.
		if (result) {
			player.SetAlbumPath(imageDir);

			player.SetSnapPicture(true);

			Show.toast(this, getString(R.string.image_save_in) + imageDir);
		} else {
			Toast.makeText(this, R.string.snap_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// isRun is cleared first so the monitor loop ends, then player.Stop() ends playback before
		// the activity is torn down.
		isRun = false;
		player.Stop();
		super.onDestroy();
	}

	/**
	 * TDataTime转换成字符串(日期格式)
	 * 
	 * @return 年-月-日
	 */
	public String TDateTimeToData(TDateTime tstart) {
		// The fields are joined without padding, so month 3 and day 5 end in "-3-5".
		return tstart.iYear + "-" + tstart.iMonth + "-" + tstart.iDay;
	}

	public Date_Time changevalue(TDateTime startTime) {
		// Each field is copied with a narrowing cast: year and month to short, the rest to byte,
		// whose range ends at 127.
		Date_Time sTime = new Date_Time();
		sTime.year = (short) startTime.iYear;
		sTime.month = (short) startTime.iMonth;
		sTime.day = (byte) startTime.iDay;
		sTime.hour = (byte) startTime.iHour;
		sTime.minute = (byte) startTime.iMinute;
		sTime.second = (byte) startTime.iSecond;
		return sTime;
	}

	/**
	 * 计算录像文件时长（秒）
	 */
	public int GetLen(TVideoFile video) {
		// Only the day, hour, minute and second differences count, and negative parts cancel:
		// 10:58:30 to 11:02:10 on one day gives 3600 - 3360 - 20 = 220 seconds.
		int day = (video.eday - video.sday) * 24 * 3600;// 日
		int hour = (video.ehour - video.shour) * 3600;// 小时
		int minute = (video.eminute - video.sminute) * 60;// 分钟
		int second = (video.esecond - video.ssecond);// 秒
		return day + hour + minute + second;
	}

	/**
	 * 复制录像文件信息
	 */
	public TVideoFile Copy(TVideoFile file) {
		TVideoFile nFile = new TVideoFile();
		nFile.Channel = file.Channel;
		nFile.eday = file.eday;
		nFile.ehour = file.ehour;
		nFile.eminute = file.eminute;
		nFile.emonth = file.emonth;
		nFile.eminute = file.eminute;
		nFile.esecond = file.esecond;
		nFile.eyear = file.eyear;
		nFile.FileName = file.FileName;
		nFile.nFileSize = file.nFileSize;
		nFile.nFileType = file.nFileType;
		nFile.nParam1 = file.nParam1;
		nFile.nParam2 = file.nParam2;
		nFile.sday = file.sday;
		nFile.shour = file.shour;
		nFile.sminute = file.sminute;
		nFile.smonth = file.smonth;
		nFile.ssecond = file.ssecond;
		nFile.syear = file.syear;
		return nFile;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Fires both for user drags and for the handler's setProgress, so the elapsed text follows
		// the bar either way.
		tvCurrent.setText(timeConvertion(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pausing keeps the stream still while the thumb moves, and isTracking stops the handler
		// from overwriting the drag.
		isTracking = true;
		player.Pause();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// The new position goes whole to SetCurrentPlayTime and divided by 1000 to SeekFilePos, so
		// 65400 seeks to 65; isTracking is cleared only after Resume.
		player.SetCurrentPlayTime(progress);
		player.SeekFilePos(progress / 1000, 0);
		player.Resume();
		isTracking = false;
	}
}
