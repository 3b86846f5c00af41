/*
 * Stand-in for the vendor player SDK's player (com.Player.Core.PlayerCore): one camera stream
 * shown in an ImageView. The real SDK is not available. The cameras are the platform's (see
 * PlayerClient); a camera's picture is a plain generated bitmap: its size follows the stream
 * (main 640x360, sub 320x180) and its colour follows the camera id and the camera's PTZ position.
 * Everything runs on the main thread through a Handler: Play answers after CONNECT_MS, then a
 * frame is shown every FRAME_MS. Snapshots are JPEG files <DeviceNo>-<time>.jpeg in the album
 * path; a recording <DeviceNo>-<time>.mp4 in the video path holds the JPEG bytes of the frames
 * shown while it runs, one after another.
 */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;

import com.Player.Source.TDateTime;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TVideoFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PlayerCore {

	/** Player states, as PlayCoreGetCameraPlayerState reports them. */
	static final int READY = 0;
	static final int CONNECTTING = 1;
	static final int PLAYING = 2;
	static final int CONNECTTING_FAIL = 3;
	static final int STOP = 4;
	static final int PAUSE = 6;
	/** Nothing recorded to play. */
	static final int NO_DATA = -10;

	/** Time the camera takes to answer Play. */
	static final long CONNECT_MS = 300;
	/** Time between two frames (25 frames a second). */
	static final long FRAME_MS = 40;
	/** While a PTZ command runs, the camera moves one more step each PTZ_REPEAT_MS. */
	static final long PTZ_REPEAT_MS = 200;
	static final int MAIN_WIDTH = 640;
	static final int MAIN_HEIGHT = 360;
	static final int SUB_WIDTH = 320;
	static final int SUB_HEIGHT = 180;

	private static final String TAG = "PlayerCore";
	private static final int LIVE = 0;
	private static final int TIME = 1;
	private static final int FILE = 2;

	public boolean isQueryDevInfo;
	/** The camera's device id, set by InitParam. */
	public String DeviceNo;
	/** The camera's details, queried when it answers if isQueryDevInfo is set; null before. */
	public TDevNodeInfor tDevNodeInfor;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile int state = READY;
	/** 0 main, 1 sub, -1 recorded file (shown at the main size). */
	private volatile int stream;
	private ImageView view;
	private int playModel;
	private boolean pptMode;
	private boolean openLog;
	private boolean cleanLastView;
	private String albumPath;
	private String albumFileName;
	private String videoPath;
	private volatile boolean snapPicture;
	private volatile OutputStream video;
	private volatile boolean voicePause = true;
	private volatile boolean ppt;

	private int mode = LIVE;
	private PlayerClient.Node camera;
	/** Time playback: the range and the recordings in it. */
	private long rangeStart;
	private long rangeEnd;
	private List<PlayerClient.Recording> recordings;
	private int recordingIndex;
	/** File playback. */
	private TVideoFile file;
	private volatile int fileTotal;
	/** Time playback: epoch ms; file playback: ms into the file. */
	private volatile long position;

	private long lastFrame;
	private int[] ptzMove;
	private int ptzStep;
	private long lastPtzMove;
	private Bitmap frame;
	private byte[] frameJpeg;
	private int frameColor;
	/** Time and size of the frames of the last second. */
	private final LinkedList<long[]> recent = new LinkedList<long[]>();
	private volatile long dataCount;

	private final Runnable connectTask = new Runnable() {
		@Override
		public void run() {
			connect();
		}
	};

	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			frame();
		}
	};

	public PlayerCore(Context context) {
	}

	// ---------------------------------------------------------------- configuration

	public void SetPlayModel(int model) {
		playModel = model;
	}

	public void SetPPtMode(boolean on) {
		pptMode = on;
	}

	public void SetOpenLog(boolean on) {
		openLog = on;
	}

	/** Snapshots go to dir as <DeviceNo>-<time>.jpeg. */
	public synchronized void SetAlbumPath(String dir) {
		albumPath = dir;
		albumFileName = null;
	}

	/** Snapshots go to dir as fileName. */
	public synchronized void SetAlbumPath(String dir, String fileName) {
		albumPath = dir;
		albumFileName = fileName;
	}

	public synchronized void SetVideoPath(String dir) {
		videoPath = dir;
	}

	/** The camera devId, its stream (0 main, 1 sub, -1 recorded file) and the view it shows in. */
	public synchronized void InitParam(String devId, int stream, ImageView view) {
		DeviceNo = devId;
		this.stream = stream;
		this.view = view;
		if (tDevNodeInfor != null) {
			tDevNodeInfor.streamtype = stream;
		}
	}

	/** Whether Stop clears the last frame from the view. */
	public void SetbCleanLastView(boolean clean) {
		cleanLastView = clean;
	}

	// ---------------------------------------------------------------- play control

	/** Live view of the camera. */
	public synchronized void Play() {
		start(LIVE);
	}

	/** Plays one recording of the camera from its start. */
	public synchronized void Play(TVideoFile file) {
		this.file = file;
		fileTotal = (int) (PlayerClient.millis(file.eyear, file.emonth, file.eday, file.ehour,
				file.eminute, file.esecond) - PlayerClient.millis(file.syear, file.smonth,
				file.sday, file.shour, file.sminute, file.ssecond));
		start(FILE);
	}

	/** Plays the camera's recordings from start to end, skipping the gaps between them. */
	public synchronized void PlayTimeFile(TDateTime start, TDateTime end, int playType) {
		rangeStart = PlayerClient.millis(start.iYear, start.iMonth, start.iDay, start.iHour,
				start.iMinute, start.iSecond);
		rangeEnd = PlayerClient.millis(end.iYear, end.iMonth, end.iDay, end.iHour, end.iMinute,
				end.iSecond);
		start(TIME);
	}

	private void start(int mode) {
		handler.removeCallbacks(connectTask);
		handler.removeCallbacks(frameTask);
		this.mode = mode;
		position = 0;
		state = CONNECTTING;
		handler.postDelayed(connectTask, CONNECT_MS);
	}

	/** The camera answers: it plays if it is on the platform and online. */
	private synchronized void connect() {
		if (state != CONNECTTING) {
			return;
		}
		PlayerClient.Node cam = PlayerClient.camera(DeviceNo);
		if (cam == null || !cam.info.bOnline) {
			state = CONNECTTING_FAIL;
			return;
		}
		camera = cam;
		if (mode == TIME) {
			recordings = new ArrayList<PlayerClient.Recording>();
			synchronized (PlayerClient.LOCK) {
				for (PlayerClient.Recording rec : cam.recordings) {
					if (rec.end > rangeStart && rec.start < rangeEnd) {
						recordings.add(rec);
					}
				}
			}
			if (recordings.isEmpty()) {
				state = NO_DATA;
				return;
			}
			recordingIndex = 0;
			position = Math.max(rangeStart, recordings.get(0).start);
		} else if (mode == FILE) {
			boolean found = false;
			synchronized (PlayerClient.LOCK) {
				for (PlayerClient.Recording rec : cam.recordings) {
					found |= rec.file.equals(file.FileName);
				}
			}
			if (!found) {
				state = NO_DATA;
				return;
			}
		}
		if (isQueryDevInfo) {
			synchronized (PlayerClient.LOCK) {
				tDevNodeInfor = PlayerClient.copy(cam.info);
			}
			tDevNodeInfor.streamtype = stream;
		}
		state = PLAYING;
		lastFrame = SystemClock.uptimeMillis();
		frame();
	}

	/** Shows the next frame and schedules the one after. */
	private synchronized void frame() {
		if (state != PLAYING) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		long elapsed = now - lastFrame;
		lastFrame = now;
		if (!advance(elapsed)) {
			state = STOP;
			closeVideo();
			return;
		}
		if (ptzMove != null && now - lastPtzMove >= PTZ_REPEAT_MS) {
			lastPtzMove = now;
			movePtz();
		}
		makeFrame();
		if (view != null) {
			view.setImageBitmap(frame);
		}
		recent.add(new long[] { now, frameJpeg.length });
		dataCount += frameJpeg.length;
		if (snapPicture) {
			String name = albumFileName != null ? albumFileName : DeviceNo + "-" + stamp() + ".jpeg";
			write(new File(albumPath, name), frameJpeg);
			snapPicture = false;
		}
		OutputStream out = video;
		if (out != null) {
			try {
				out.write(frameJpeg);
			} catch (Exception e) {
				Log.w(TAG, "cannot record: " + e);
			}
		}
		handler.postDelayed(frameTask, FRAME_MS);
	}

	/** Moves the playback position; false at the end of what there is to play. */
	private boolean advance(long elapsed) {
		if (mode == TIME) {
			long pos = position + elapsed;
			while (pos >= recordings.get(recordingIndex).end) {
				recordingIndex++;
				if (recordingIndex >= recordings.size()) {
					position = recordings.get(recordingIndex - 1).end;
					return false;
				}
				pos = Math.max(pos, recordings.get(recordingIndex).start);
			}
			position = Math.min(pos, rangeEnd);
			return pos < rangeEnd;
		} else if (mode == FILE) {
			long pos = position + elapsed;
			position = Math.min(pos, fileTotal);
			return pos < fileTotal;
		}
		return true;
	}

	/** The current picture, made again when its colour or size changes. */
	private void makeFrame() {
		int width = stream == 1 ? SUB_WIDTH : MAIN_WIDTH;
		int height = stream == 1 ? SUB_HEIGHT : MAIN_HEIGHT;
		int[] ptz = camera.ptz;
		int hash = DeviceNo.hashCode();
		int r = ((hash >> 16) + ptz[0] * 8) & 0xff;
		int g = ((hash >> 8) + ptz[1] * 8) & 0xff;
		int b = (hash + ptz[2] * 8 + ptz[3] * 4 + ptz[4] * 4) & 0xff;
		int color = 0xff000000 | (r << 16) | (g << 8) | b;
		if (frame == null || color != frameColor || frame.getWidth() != width
				|| frame.getHeight() != height) {
			frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			frame.eraseColor(color);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
			frameJpeg = out.toByteArray();
			frameColor = color;
		}
	}

	public synchronized void Pause() {
		if (state == PLAYING) {
			state = PAUSE;
			handler.removeCallbacks(frameTask);
		}
	}

	public synchronized void Resume() {
		if (state == PAUSE) {
			state = PLAYING;
			lastFrame = SystemClock.uptimeMillis();
			handler.post(frameTask);
		}
	}

	public synchronized void Stop() {
		handler.removeCallbacks(connectTask);
		handler.removeCallbacks(frameTask);
		state = STOP;
		ptzMove = null;
		snapPicture = false;
		closeVideo();
		if (cleanLastView && view != null) {
			final ImageView shown = view;
			handler.post(new Runnable() {
				@Override
				public void run() {
					shown.setImageBitmap(null);
				}
			});
		}
	}

	/** Releases the player; it stops as Stop does. */
	public void Realse() {
		Stop();
	}

	public int PlayCoreGetCameraPlayerState() {
		return state;
	}

	public int GetPlayerState() {
		return state;
	}

	// ---------------------------------------------------------------- counters and position

	/** Frames shown in the last second. */
	public synchronized int GetPlayFrameRate() {
		prune();
		return recent.size();
	}

	/** Kilobits shown in the last second. */
	public synchronized int GetFrameBitRate() {
		prune();
		long bytes = 0;
		for (long[] f : recent) {
			bytes += f[1];
		}
		return (int) (bytes * 8 / 1000);
	}

	private void prune() {
		long now = SystemClock.uptimeMillis();
		while (!recent.isEmpty() && recent.getFirst()[0] <= now - 1000) {
			recent.removeFirst();
		}
	}

	/** Bytes of all frames shown by this player. */
	public long getDataCount() {
		return dataCount;
	}

	/** Time playback: the position in epoch seconds; 0 before there is one. */
	public int GetCurrentTime_Int() {
		return mode == TIME ? (int) (position / 1000) : 0;
	}

	/** File playback: the file's length in ms. */
	public int GetFileAllTime_Int() {
		return fileTotal;
	}

	/** File playback: the position in ms. */
	public int GetCurrentPlayTime_Int() {
		return mode == FILE ? (int) position : 0;
	}

	/** File playback: moves to ms. */
	public synchronized void SetCurrentPlayTime(int ms) {
		if (mode == FILE) {
			position = Math.max(0, Math.min(ms, fileTotal));
		}
	}

	/** File playback: moves to seconds. */
	public synchronized void SeekFilePos(int seconds, int flag) {
		SetCurrentPlayTime(seconds * 1000);
	}

	// ---------------------------------------------------------------- audio and talk

	public void OpenAudio() {
		voicePause = false;
	}

	public void CloseAudio() {
		voicePause = true;
	}

	/** True while the sound is off. */
	public boolean GetIsVoicePause() {
		return voicePause;
	}

	public void StartPPTAudio() {
		ppt = true;
	}

	public void StopPPTAudio() {
		ppt = false;
	}

	public boolean GetIsPPT() {
		return ppt;
	}

	// ---------------------------------------------------------------- capture

	/** true asks for a snapshot of the next frame shown; GetIsSnapPicture is true until then. */
	public void SetSnapPicture(boolean snap) {
		snapPicture = snap;
	}

	public boolean GetIsSnapPicture() {
		return snapPicture;
	}

	/** true starts a recording in the video path, false ends it. */
	public synchronized void SetSnapVideo(boolean record) {
		if (record && video == null) {
			File out = new File(videoPath, DeviceNo + "-" + stamp() + ".mp4");
			try {
				video = new FileOutputStream(out);
			} catch (Exception e) {
				Log.w(TAG, "cannot record to " + out + ": " + e);
			}
		} else if (!record) {
			closeVideo();
		}
	}

	public boolean GetIsSnapVideo() {
		return video != null;
	}

	private void closeVideo() {
		OutputStream out = video;
		video = null;
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
				Log.w(TAG, "cannot close the recording: " + e);
			}
		}
	}

	private static void write(File file, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (Exception e) {
			Log.w(TAG, "cannot write " + file + ": " + e);
		}
	}

	private static String stamp() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	// ---------------------------------------------------------------- streams and PTZ

	/** Switches the stream while playing; 1 when done, -1 when not playing. */
	public synchronized int CameraSwitchChannel(int stream) {
		if (state != PLAYING) {
			return -1;
		}
		setMediaStreamType(stream);
		return 1;
	}

	public synchronized void setMediaStreamType(int stream) {
		this.stream = stream;
		if (tDevNodeInfor != null) {
			tDevNodeInfor.streamtype = stream;
		}
	}

	/**
	 * Starts moving the camera by step: 9/10/11/12 up/down/left/right, 35/36/37/38
	 * up-left/up-right/down-left/down-right, 5/6 zoom -/+, 7/8 focus +/-, 13/14 iris +/-. It moves
	 * one step at once and one more each PTZ_REPEAT_MS while frames are shown; 0 stops it.
	 */
	public synchronized void SetPtz(int cmd, int step) {
		int[] move = new int[5];
		switch (cmd) {
		case 9:
			move[1] = 1;
			break;
		case 10:
			move[1] = -1;
			break;
		case 11:
			move[0] = -1;
			break;
		case 12:
			move[0] = 1;
			break;
		case 35:
			move[0] = -1;
			move[1] = 1;
			break;
		case 36:
			move[0] = 1;
			move[1] = 1;
			break;
		case 37:
			move[0] = -1;
			move[1] = -1;
			break;
		case 38:
			move[0] = 1;
			move[1] = -1;
			break;
		case 5:
			move[2] = -1;
			break;
		case 6:
			move[2] = 1;
			break;
		case 7:
			move[3] = 1;
			break;
		case 8:
			move[3] = -1;
			break;
		case 13:
			move[4] = 1;
			break;
		case 14:
			move[4] = -1;
			break;
		default:
			ptzMove = null;
			return;
		}
		ptzMove = move;
		ptzStep = step;
		lastPtzMove = SystemClock.uptimeMillis();
		movePtz();
	}

	private void movePtz() {
		if (camera != null) {
			synchronized (PlayerClient.LOCK) {
				for (int i = 0; i < 5; i++) {
					camera.ptz[i] += ptzMove[i] * ptzStep;
				}
			}
		}
	}
}
