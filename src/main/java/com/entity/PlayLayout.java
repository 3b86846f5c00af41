/*
 * Shows a paged grid of video canvases in a ViewPager and keeps each one's playback alive.
 * initeData builds one VideoCanvas per slot (pages times slots per page) and prepares those that
 * have a PlayNode. initeViewPagerContents then lays each page's canvases into a RelativeLayout,
 * starts the prepared ones on the visible page and stops played ones on other pages. Once play
 * starts the polling thread, that thread reads each visible slot's state and passes it to
 * reconnet, which advances the slot's flow state and posts reconnect attempts; it also sends the
 * state to the UI handler, which updates the overlay and reports the selected slot through
 * StateChangeListener. canvas, iPlayFlowState and reconnectTime are parallel arrays indexed by
 * slot, and initeData and initeViewPagerContents replace all three together.
 */
package com.entity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.PlayViewPagerAdapter;
import com.quarevex.FgPlay;
import com.ixnevex.intergration.R;
import com.ui.component.CustomViewPager;
import com.ui.component.PageIndicatorView;
import com.utils.ApplicationUtils;
import com.lorviVik.AcAddToPlay;

import java.util.List;

/**
 * Implements Runnable so that isDoubleClick can post this view to clickHandler, which clears the
 * double-tap counter 200 ms after a first tap.
 */
public class PlayLayout extends CustomViewPager implements Runnable {
	/**
	 * Negative states a polled canvas can report. reconnet stores the two credential errors as the
	 * slot's flow state instead of retrying, and showState maps all three to messages.
	 */
	private static final int NPC_D_MPI_MON_ERROR_REJECT_ACCESS = -111;
	private static final int NPC_D_MPI_MON_ERROR_USERPWD_ERROR = -102;
	private static final int NPC_D_MPI_MON_ERROR_USERID_ERROR = -101;
	/**
	 * Flow states kept in iPlayFlowState and compared with canvas states. Only StopRunable sets
	 * RECONNECT, for slots whose flow state is not STOP, and reconnet posts a replay for them.
	 */
	public static final byte READY = 0;
	public static final byte CONNECTTING = 1;
	public static final byte PLAYING = 2;
	public static final byte CONNECTTING_FAIL = 3;
	public static final byte STOP = 4;
	public static final byte RECONNECT = 12;
	/**
	 * Request codes for the add-to-play screen; AddOnClick starts it with ADDTOPLAY_SINGLE.
	 */
	public static final int ADDTOPLAY_MULTI = 1;// 多选
	public static final int ADDTOPLAY_SINGLE = 2;// 单选
	/**
	 * Gates pinch zoom in ParentViewListener; when false, spreading or pinching two fingers does
	 * not change the canvases per page.
	 */
	public boolean isGuestToPage = true;

	/**
	 * The what code of the per-slot state messages that the polling thread sends to handler.
	 */
	public static final int STATE = 0;
	/**
	 * 1个分屏
	 */
	public static final int ROW_TOTAL_1 = 1;

	/**
	 * 4个分屏
	 */
	public static final int ROW_TOTAL_4 = 4;

	/**
	 * 8个分屏
	 */
	public static final int ROW_TOTAL_8 = 8;
	/**
	 * 9个分屏
	 */
	public static final int ROW_TOTAL_9 = 9;

	/**
	 * 12个分屏
	 */
	public static final int ROW_TOTAL_12 = 12;
	/**
	 * 16个分屏
	 */
	public static final int ROW_TOTAL_16 = 16;
	/**
	 * 25个分屏
	 */
	public static final int ROW_TOTAL_25 = 25;
	/** 移动偏移量 */
	public final int OFFSET_VAULE = 120;
	private Context con;
	PlayViewPagerAdapter playViewPagerAdapter;
	/**
	 * pageNums is (total - 1) / onePageNums + 1, which rounds up. For example, total 6 with 4 per
	 * page gives 2 pages and 8 slots.
	 */
	int pageNums = 0;
	public int onePageNums = 4;
	/** 当前页面 */
	int currentPage = 0;
	/**
	 * After initeData this holds pageNums * onePageNums slots, and slot i lies on page i /
	 * onePageNums. Slots at or past the node count are not prepared by initeData.
	 */
	public VideoCanvas[] canvas = new VideoCanvas[pageNums];
	/**
	 * Per-slot flow state driven by reconnet; it can also hold a credential error code.
	 */
	int[] iPlayFlowState;
	private boolean isRun = false;
	/**
	 * Selected slot, counted across all pages; most single-canvas operations act on canvas[index].
	 */
	public int index = 0;
	/**
	 * count and fTime detect a double tap on the selected slot; run() resets count.
	 */
	private int count = 0;
	private long fTime = 0;
	float cx = 0, cy = 0;
	boolean isMoved = false;// 是否有移动
	public boolean isLand = false;
	boolean isMoveStop = false;
	/** 是否显示PTZ 控制按钮 */
	boolean isShowPtz = false;
	/**
	 * stopDelayed posts stopRunble here after a delay and removes any pending one first.
	 */
	public Handler stopHandler = new Handler();
	StopRunable stopRunble = new StopRunable();
	public Handler clickHandler = new Handler();// 处理点击事件
	/**
	 * Last measured size of the view. The layout listener rebuilds the pages only when this
	 * changes, and setLand sets it to 0 so that the next layout with a nonzero size rebuilds them.
	 */
	int playWidth = 0;
	int playHight = 0;
	int row = 0;
	public int total = 0;
	/**
	 * Time in ms of each slot's last flow change or retry; reconnet measures its 6 s, 10 s and 20
	 * s timeouts from it.
	 */
	long[] reconnectTime;
	public boolean fragmentIsStop = false;
	private MyDialog dialog;
	ShowStopLayoutListener showListener;
	StateChangeListener stateChangeListener;
	/**
	 * Grid size last passed to initeCanvas.
	 */
	public int viewsNum;

	FgPlay fgPlay;
	Handler refreshListhandler;
	private boolean isShow;
	/** 双指缩放时的两指间距 */
	private float oldDist;
	private float newDist;
	/**
	 * Set when the page scroll state changes and cleared when a page is selected.
	 */
	boolean isScroll = false;

	public FgPlay getFgPlay() {
		return fgPlay;
	}

	public void setFgPlay(FgPlay fgPlay) {
		this.fgPlay = fgPlay;
	}

	public Handler getRefreshListhandler() {
		return refreshListhandler;
	}

	public PageIndicatorView getPageIndicatorView() {
		return pageIndicatorView;
	}

	public void setPageIndicatorView(PageIndicatorView pageIndicatorView) {
		this.pageIndicatorView = pageIndicatorView;
	}

	public void setRefreshListhandler(Handler refreshListhandler) {
		this.refreshListhandler = refreshListhandler;
	}

	/**** viewpager 添加的 ***/
	/** contentViews 控件 布局填空的容器 */
	public RelativeLayout[] contentViews;
	PageIndicatorView pageIndicatorView;

	/**
	 * Play的状态
	 */
	int playState;
	List<PlayNode> nodeList;

	/**
	 * 接收轮询到的画面状态并更新界面
	 */
	Handler handler = new Handler() {
		// Runs on the thread that created the view, so the polling thread hands every UI update
		// through this handler.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case STATE:
				// arg1 is the slot, arg2 its reported state and obj its canvas. initeData can
				// replace canvas between sending and handling the message; then it is dropped.
				if (msg.arg1 < canvas.length && canvas[msg.arg1] == msg.obj) {
					// CONNECTTING keeps the progress indicator. Any other state hides it
					// and shows the add button only for STOP or READY.
					if (msg.arg2 != CONNECTTING) {
						canvas[msg.arg1].setProgressVisible(false);
						if (msg.arg2 == STOP || msg.arg2 == READY) {
							canvas[msg.arg1].setBtnAddVisible(true);
						} else {
							canvas[msg.arg1].setBtnAddVisible(false);
						}
					}
					// STOP clears the overlay text; every other state shows the canvas name.
					canvas[msg.arg1]
							.setState(msg.arg2 == STOP ? "" : canvas[msg.arg1].Name
									+ "");
					// Only the selected slot is forwarded, so listener-driven controls follow that
					// slot alone.
					if (index == msg.arg1) {
						sendSateMessage(msg.arg1, msg.arg2);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Both constructors register ViewOnPageListener, so swiping pages starts and stops canvases.
	 */
	public PlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new ViewOnPageListener());
	}

	public PlayLayout(Context context) {
		super(context);
		setOnPageChangeListener(new ViewOnPageListener());
	}

	/**
	 * Maps a state code to a string resource, and any code not listed falls back to connect_fail.
	 * It needs the context con that initeData sets.
	 */
	String showState(int state) {
		String ret;
		if (state == PlayLayout.CONNECTTING) {
			ret = con.getString(R.string.connecting);
		} else if (state == PlayLayout.PLAYING) {
			ret = con.getString(R.string.playing);
		} else if (state == PlayLayout.CONNECTTING_FAIL) {
			ret = con.getString(R.string.connect_fail);
		} else if (state == PlayLayout.STOP) {
			ret = con.getString(R.string.stop);
		} else if (state == NPC_D_MPI_MON_ERROR_USERPWD_ERROR) {
			ret = con.getString(R.string.passworderro);
		} else if (state == NPC_D_MPI_MON_ERROR_USERID_ERROR) {
			ret = con.getString(R.string.usererro);
		} else if (state == NPC_D_MPI_MON_ERROR_REJECT_ACCESS) {
			ret = con.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
		} else if (state == PlayLayout.READY) {
			ret = con.getString(R.string.ready);
		} else if (state == 10) {
			ret = con.getString(R.string.buffering);
		} else if (state == 7) {
			ret = con.getString(R.string.stop);
		} else {
			ret = con.getString(R.string.connect_fail);
		}
		return ret;
	}

	/**
	 * @param index
	 * @param state
	 */
	public void sendSateMessage(int index, int state) {
		// Pushes the slot's state to StateChangeListener, together with the talk, playing, record,
		// audio and stream flags read from its canvas. The frame rate is sent only while PLAYING
		// and is an empty string otherwise. stateChangeListener must be set before any state
		// reaches the selected slot.
		Log.i("handleMessage", index + "画面" + canvas[index].Name + "状态是：" + state);
		stateChangeListener
				.stateChange(
						index,
						state,
						state == PlayLayout.PLAYING ? canvas[index]
								.getPlayFrameRate() : "", canvas[index].Name,
						onePageNums);
		stateChangeListener.isTalk(index, canvas[index].IsPPt());
		stateChangeListener.isPlaying(index, state == PLAYING ? true : false);
		stateChangeListener.isRecord(index,
				canvas[index].getVideoRecordState());
		stateChangeListener.isAudio(index, canvas[index].IsAudio());
		stateChangeListener.isMainStream(index, canvas[index].stream);
	}

	/**
	 * 为当前选中的画面准备播放节点
	 */
	public void initeData(PlayNode node) {
		// Prepares only the selected slot, without starting it and without changing total. A slot
		// at or past total is therefore skipped by the loops that start canvases when a page is
		// shown.
		canvas[index].Prepare(node.getName(), node.getDeviceId(),
				node.getRoute(), true);
	}

	/**
	 * 根据播放节点初始化画布与ViewPager；
	 * 
	 * @param con
	 * @param nodeList
	 *            初始化所需要的数据
	 * @param isScreenScale
	 */
	public synchronized void initeData(Activity con, List<PlayNode> nodeList,
			boolean isScreenScale) {
		this.isScreenScale = isScreenScale;
		this.con = con;
		// A null list finishes the activity and leaves every field except isScreenScale and con as
		// it was.
		if (nodeList == null) {
			Log.i("initeData", "nodeList 为空");
			con.finish();
			return;
		}
		this.nodeList = nodeList;
		total = nodeList.size();
		// A single node gets one full-size canvas per page. Otherwise a page holds 4, and an empty
		// list still gets one page of 4 empty slots. For example, 6 nodes give pageNums = 5 / 4 +
		// 1 = 2, which is 8 slots.
		if (total == 1) {
			onePageNums = 1;
		} else {
			onePageNums = 4;
			if (total == 0) {
				total = 4;
			}
		}
		pageNums = (total - 1) / onePageNums + 1;
		currentPage = 0;
		index = 0;
		contentViews = new RelativeLayout[pageNums];
		canvas = new VideoCanvas[pageNums * onePageNums];
		iPlayFlowState = new int[pageNums * onePageNums];
		reconnectTime = new long[pageNums * onePageNums];
		// Each slot gets a new canvas wired to the list handler, with an add button that opens the
		// picker for that slot.
		for (int i = 0; i < pageNums * onePageNums; i++) {
			canvas[i] = new VideoCanvas(0, 0, con, isScreenScale);
			canvas[i].setRefreshListhandler(refreshListhandler);
			canvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
		}

		// A null node leaves its slot unprepared.
		for (int i = 0; i < nodeList.size(); i++) {
			PlayNode node = nodeList.get(i);
			if (node != null) {
				canvas[i].Prepare(node.getName(), node.getDeviceId(),
						node.getRoute(), true);
			}
		}
		// initeCanvas records the grid size and, through setLand, reinstalls the layout listener
		// that rebuilds the pages once the view is measured. Its stopDelayed(false, 0) cancels any
		// pending delayed stop.
		initeCanvas(total);
		initeViewPagerContents();
	}

	private boolean isScreenScale;

	/**
	 * 初始化ViewPager 的内容
	 */
	void initeViewPagerContents() {

		// Detaches the canvases from the old page containers, because an Android view can have
		// only one parent and canvas() adds them again.
		if (null != contentViews) {
			for (int i = 0; i < contentViews.length; i++) {
				if (null != contentViews[i]) {
					contentViews[i].removeAllViews();
				}
			}
		}

		// Resizes the three parallel arrays to pageNums * onePageNums. Existing slots are kept,
		// new ones are padded with unprepared READY canvases, and slots past the new length are
		// dropped. For example, total 4 going from 9 per page to 4 per page keeps slots 0 to 3.
		VideoCanvas tempCanvas[] = new VideoCanvas[onePageNums * pageNums];
		int tiPlayFlowState[] = new int[pageNums * onePageNums];
		long treconnectTime[] = new long[pageNums * onePageNums];
		for (int i = 0; i < tempCanvas.length; i++) {
			if (i < canvas.length) {
				tempCanvas[i] = canvas[i];
				tiPlayFlowState[i] = iPlayFlowState[i];
				treconnectTime[i] = reconnectTime[i];
			} else {
				tempCanvas[i] = new VideoCanvas(0, 0, con, isScreenScale);
				tiPlayFlowState[i] = READY;
				treconnectTime[i] = System.currentTimeMillis();
				tempCanvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
			}
		}
		iPlayFlowState = tiPlayFlowState;
		reconnectTime = treconnectTime;
		canvas = tempCanvas;
		// Creates one container per page when i reaches that page's first slot, and canvas() fills
		// it using the current measured size. contentViews must already hold pageNums entries;
		// initeData, setOnePageNum and setOnePageOneNum allocate it before calling here.
		for (int i = 0; i < canvas.length; i++) {
			int page = i / onePageNums;
			if (i % onePageNums == 0) {
				RelativeLayout view = new RelativeLayout(con);
				canvas(view, page, onePageNums);
				view.setOnTouchListener(new ParentViewListener());
				contentViews[page] = view;
			}

		}

		// A new adapter over the new containers replaces the old pages.
		playViewPagerAdapter = new PlayViewPagerAdapter(contentViews);
		this.setAdapter(playViewPagerAdapter);

		// Keeps the selected slot in view by making its page current. For example, index 6 with 4
		// per page gives page 1.
		currentPage = index / onePageNums;

		// For slots below total: on the current page, a prepared canvas starts connecting if it is
		// not played, not at state 10 and not flagged tempbCleanLastView; on other pages, played
		// canvases are stopped.
		for (int i = 0; i < canvas.length; i++) {
			if (i < total) {
				if (i >= currentPage * onePageNums
						&& i < currentPage * onePageNums + onePageNums) {
					if (!canvas[i].isPlayed() && canvas[i].getState() != 10) {
						if (canvas[i].isPrepared()
								&& !canvas[i].tempbCleanLastView) {
							iPlayFlowState[i] = CONNECTTING;
							canvas[i].Play();
						}
					}
				} else {
					if (canvas[i].isPlayed()) {
						try {
							canvas[i].SetbCleanLastView(false);
							canvas[i].Stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		setCurrentItem(currentPage);
		// pageIndicatorView must be set through setPageIndicatorView before any rebuild.
		pageIndicatorView.setData(currentPage, pageNums);
	}

	/**
	 * Changes the canvases per page and rebuilds the pages, and does nothing if the count is
	 * unchanged. fgPlay and stateChangeListener must be set. For example, total 6 with num 9 gives
	 * pageNums = 5 / 9 + 1 = 1.
	 */
	public void setOnePageNum(int num) {
		if (num == onePageNums)
			return;

		fgPlay.setSelectPage(num);

		onePageNums = num;
		pageNums = (total - 1) / onePageNums + 1;
		// The PTZ buttons, which a tap toggles only in single-canvas mode, are hidden.
		isShowPtz = false;
		stateChangeListener.showControlBtn(index, isShowPtz);
		// The old containers are emptied before the array is replaced, so the canvases can be
		// given new parents.
		for (int i = 0; i < contentViews.length; i++) {
			contentViews[i].removeAllViews();
		}
		contentViews = new RelativeLayout[pageNums];
		initeViewPagerContents();
		selectCanvas(index);
	}

	/**
	 * Count per page to return to when leaving single-canvas mode; the double tap passes it to
	 * setOnePageNum.
	 */
	public int preOnePageNums = 1;

	/**
	 * Switches to one canvas per page and selects the given slot, keeping the old count unless it
	 * was already 1. pageNums is scaled by that count so that every slot stays: 2 pages of 4
	 * become 8 pages of 1.
	 */
	public void setOnePageOneNum(int index) {
		if (onePageNums != 1) {
			preOnePageNums = onePageNums;
		}
		onePageNums = 1;
		pageNums = pageNums * preOnePageNums;
		this.index = index;
		for (int i = 0; i < contentViews.length; i++) {
			contentViews[i].removeAllViews();
		}
		contentViews = new RelativeLayout[pageNums];
		initeViewPagerContents();
		Log.d("setOnePageOneNum", "canvas length=" + canvas.length
				+ ",onePageNums=" + onePageNums + ",pageNums=" + pageNums
				+ ",currentPage=" + currentPage + ",index=" + index);
		selectCanvas(index);
	}

	/**
	 * 断线重连 state为设备状态：如果state<0：则断线重连 更新界面显示状态
	 */
	private void reconnet(int index, int state) {
		// Called by the polling thread for each visible slot with the state its canvas reports. A
		// credential error arriving while the slot is not STOP is stored as the flow state, and no
		// case below handles it, so that slot stops retrying until play sets it again.
		if (index < iPlayFlowState.length
				&& iPlayFlowState[index] != STOP
				&& (state == NPC_D_MPI_MON_ERROR_USERPWD_ERROR || state == NPC_D_MPI_MON_ERROR_USERID_ERROR)) {
			iPlayFlowState[index] = state;
			return;
		}
		// Indexes past the arrays and slots marked STOP are left alone.
		if (index >= iPlayFlowState.length
				|| iPlayFlowState[index] == STOP) {
			return;
		}
		long current = 0;
		switch (iPlayFlowState[index]) {
		case READY:
			break;
		// A negative state while playing marks failure only when more than 10 s have passed since
		// the last stamp, while an explicit CONNECTTING_FAIL switches at once. For example, with a
		// stamp at t = 0, an error at t = 4 s is ignored and one at t = 11 s marks the slot failed
		// and restamps it.
		case PLAYING:
			if (state < 0) {
				current = System.currentTimeMillis();
				if (current - reconnectTime[index] > 10000) {
					// 转为重连设备
					iPlayFlowState[index] = CONNECTTING_FAIL;
					reconnectTime[index] = current;
				}
			} else if (state == CONNECTTING_FAIL) {
				iPlayFlowState[index] = CONNECTTING_FAIL;
				reconnectTime[index] = System.currentTimeMillis();
			}
			break;
		// A negative state marks the slot failed at once, but a reconnect is posted only after 20
		// s from the stamp. A slot still reporting CONNECTTING is also retried after 20 s.
		// Reaching PLAYING restamps, so the 10 s window of the PLAYING case starts fresh.
		case CONNECTTING:
			if (state < 0) {
				Log.i("playState", "等待连接中，state=" + state);
				// 等待连接
				current = System.currentTimeMillis();
				iPlayFlowState[index] = CONNECTTING_FAIL;
				if (current - reconnectTime[index] > 20000) {
					reconnectTime[index] = current;
					// 重连设备
					handler.post(new PlayRunnble(index));
					Log.e("playState", "等待连接中，超时重连设备22222.");
				}
			} else if (state == CONNECTTING) {
				Log.i("playState", "1  等待连接中，state=" + state);
				// 等待连接
				current = System.currentTimeMillis();
				if (current - reconnectTime[index] > 20000) {
					reconnectTime[index] = current;
					// 重连设备
					handler.post(new PlayRunnble(index));
					Log.e("playState", "等待连接中，超时重连设备22222.");
				}
			} else if (state == PLAYING) {
				Log.d("playState", "连接成功-->" + index);
				iPlayFlowState[index] = PLAYING;
				reconnectTime[index] = System.currentTimeMillis();
			} else if (state == CONNECTTING_FAIL) {
				iPlayFlowState[index] = CONNECTTING_FAIL;
				reconnectTime[index] = System.currentTimeMillis();
				Log.e("playState", "连接设备失败.");
			}
			break;
		// Retries at most every 6 s by posting a reconnect and returning to CONNECTTING with a new
		// stamp. For example, after failing at t = 0, polls at 3 s and 5 s do nothing and the poll
		// at 7 s retries.
		case CONNECTTING_FAIL:

			current = System.currentTimeMillis();
			if (current - reconnectTime[index] > 6000) {
				// 重连设备
				handler.post(new PlayRunnble(index));
				Log.e("playState", "连接失败，重连设备1111111111.");
				iPlayFlowState[index] = CONNECTTING;
				reconnectTime[index] = current;
			}
			break;
		// Posts a replay on every poll while the slot stays RECONNECT. PlayRunnble moves the slot
		// to CONNECTTING only when its canvas is prepared and not played.
		case RECONNECT:// 重连
			Log.e("playState", "重连设备44444.");
			handler.post(new PlayRunnble(index));
			break;
		case STOP:
			break;
		default:
			break;
		}
	}

	public boolean isLand() {
		return isLand;
	}

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	/**
	 * Records the orientation and installs a global layout listener that rebuilds the pages and
	 * reselects index whenever the measured size changes.
	 */
	public void setLand(boolean isLand) {
		this.isLand = isLand;
		playHight = 0;
		playWidth = 0;
		ViewTreeObserver vto = getViewTreeObserver();
		// One listener at a time: the one an earlier call added is taken off first.
		vto.removeOnGlobalLayoutListener(layoutListener);
		vto.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				int hight = getMeasuredHeight();
				int width = getMeasuredWidth();
				if (width != playWidth || playHight != hight) {
					Log.d("OnGlobalLayoutListener", "OnGlobalLayoutListener,width=" + width
							+ ",hight=" + hight);
					Log.d("OnGlobalLayoutListener", "OnGlobalLayoutListener play window's size changed");
					// Stored first because initeViewPagerContents reads playWidth and playHight
					// through canvas().
					playWidth = width;
					playHight = hight;
					initeViewPagerContents();
					selectCanvas(index);
				}
			}
		});
	}

	public int gettotal() {
		return total;
	}

	/**
	 * 设置窗口
	 * 
	 * @param total
	 */
	public void settotal(int total) {
		this.total = total;
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	/**
	 * 停止当前播放
	 */
	public void stopRun() {
		stop(index);
	}

	/**
	 * 释放所有已准备的画面
	 */
	public void release() {
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i].isPrepared()) {
				canvas[i].release();
			}
		}
	}

	/**
	 * 设置PTZ
	 */
	public void setPTZ(int command, int length) {
		// The command is sent only while the selected canvas is playing and is ignored otherwise.
		if (canvas[index].isPlayed()) {
			canvas[index].player.SetPtz(command, length);
		}
	}

	public void setPTZ(int command) {
		// The step length defaults to 4 unless Config.alertOption supplies ptzLength.
		int PTZ = 4;
		if (Config.alertOption != null) {
			PTZ = Config.alertOption.ptzLength;
		}
		if (canvas[index].isPlayed()) {
			canvas[index].player.SetPtz(command, PTZ);
		}
	}

	/**
	 * 播放当前页面下已选择状态的通道
	 */
	public void playCurrentPage() {
		// Restarts each prepared slot on the current page that is below total: played ones are
		// stopped first, then play(i) resets the flow state and starts polling.
		for (int i = currentPage * onePageNums; i < (currentPage + 1) * onePageNums; i++) {
			if (i < total) {
				if (canvas[i].isPrepared()) {
					if (canvas[i].isPlayed()) {
						canvas[i].stop();
					}
					play(i);
				}
			}
		}
	}

	/**
	 * 播放当前选中画面
	 */
	public void play() {
		if (canvas[index].isPrepared()) {
			play(index);
		}
	}

	/**
	 * Clears the clean flag, marks the slot CONNECTTING and stamps the current time so that
	 * reconnet's 20 s timeout counts from here. It then starts the canvas and makes sure the
	 * polling thread runs.
	 */
	public void play(int index) {
		canvas[index].SetbCleanLastView(false);
		iPlayFlowState[index] = CONNECTTING;
		reconnectTime[index] = System.currentTimeMillis();
		canvas[index].Play();
		startGetState();
	}

	public void startGetState() {

		// isRun guards against a second polling thread. stopDelayed(true, ...) and StopRunable
		// clear it, and the loop then ends after it finishes the page it is scanning.
		if (!isRun) {
			// 后台轮询当前页各画面的状态
			isRun = true;
			new Thread() {
				public void run() {

					try {
						synchronized (canvas) {
							while (isRun) {
								if (ApplicationUtils.netOK) {
									if ((canvas != null)) {
										// currentPage and onePageNums are read again on each pass,
										// so a page change takes effect on the next pass. Each
										// slot waits 500 ms in single-canvas mode and 100 ms
										// otherwise, so a 4-slot page is polled about every 400
										// ms.
										int currentPageFirstIndex = currentPage * onePageNums;
										for (int i = currentPageFirstIndex; i < onePageNums
												+ currentPageFirstIndex; i++) {
											if (onePageNums == 1) {
												Thread.sleep(500);
											} else if (onePageNums == 4) {
												Thread.sleep(100);
											} else {
												Thread.sleep(100);
											}

											// Stop scanning the page at the first slot past the
											// array, or at a null slot. initeData replaces the
											// arrays only while it holds this lock.
											synchronized (PlayLayout.this) {
												if (i >= canvas.length || canvas[i] == null)
													break;
												int state = canvas[i].getState();
												reconnet(i, state);
												Message message = new Message();
												message.what = STATE;
												message.arg1 = i;
												message.arg2 = state;
												message.obj = canvas[i];
												handler.sendMessage(message);
											}
										}
									}
								}
							}

						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}

	}

	public void playAndStop() {
		// Toggles the selected slot. Any canvas state other than STOP or READY is stopped and
		// marked STOP, so reconnet leaves it alone; otherwise the slot plays.
		if (canvas[index].getState() != STOP
				&& canvas[index].getState() != READY) {
			try {
				iPlayFlowState[index] = STOP;
				canvas[index].Stop();
				canvas[index].SetbCleanLastView(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			play(index);
		}
	}

	/**
	 * 播放所有
	 */
	public void PlayAll() {
		// Starts the current page's slots below total and clears every slot's clean flag. Unlike
		// play(int), it does not stamp reconnectTime or start polling.
		for (int i = 0; i < canvas.length; i++) {
			if (i >= currentPage * onePageNums
					&& i < currentPage * onePageNums + onePageNums) {
				if (i < total) {
					iPlayFlowState[i] = CONNECTTING;
					canvas[i].Play();
				}
			}
			canvas[i].SetbCleanLastView(false);
		}
	}

	/**
	 * 停止所有
	 */
	public void StopAll() {
		// Each prepared slot is marked STOP so reconnet stops retrying it, then stopped, and its
		// overlay text is cleared.
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i].isPrepared()) {
				try {
					iPlayFlowState[i] = STOP;
					canvas[i].Stop();
					canvas[i].SetbCleanLastView(true);
					canvas[i].setState("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 切换当前画面的码流
	 * 
	 * @return 当前画面setStream的返回值
	 */
	public int setStream() {
		// A playing canvas is stopped before the stream is switched. The slot is then marked
		// CONNECTTING with a new stamp, so reconnet treats the switched stream as a new
		// connection.
		if (canvas[index].getState() == PLAYING) {
			iPlayFlowState[index] = STOP;
			canvas[index].stop();
		}
		iPlayFlowState[index] = CONNECTTING;
		reconnectTime[index] = System.currentTimeMillis();
		return canvas[index].setStream();
	}

	/**
	 * 抓拍当前画面
	 * 
	 * @param path
	 *            ：jpg文件存储路径
	 * @throws Exception
	 */
	public void snap(String path) throws Exception {
		// Takes a snapshot only when the canvas is prepared and playing, and does nothing
		// otherwise.
		if (canvas[index].isPrepared()) {
			if (canvas[index].isPlayed()) {
				canvas[index].setSnap(path);
			}
		}
	}

	/** 是否抓拍 */
	public boolean GetIsSnapPicture(int index) {
		if (canvas[index].isPrepared() && canvas[index].isPlayed()) {
			return canvas[index].GetIsSnapPicture();
		}
		return false;
	}

	/**
	 * 抓拍当前画面
	 * 
	 * @throws Exception
	 */
	public void snap() throws Exception {
		// A prepared but idle canvas shows a toast, and an unprepared one is ignored.
		if (canvas[index].isPrepared()) {
			if (canvas[index].isPlayed()) {
				canvas[index].setSnap();
			} else {
				Toast.makeText(con, R.string.only_play_snap, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 录制视频
	 */
	public boolean record() {
		// Returns true only when setVideo was called on a playing canvas; a prepared but idle
		// canvas gets a toast.
		boolean recode = false;
		if (canvas[index].isPrepared()) {
			if (canvas[index].isPlayed()) {
				canvas[index].setVideo();
				recode = true;
			} else {
				Show.toast(con, R.string.only_play_record);
			}
		}
		return recode;
	}

	public String getCurrentSelectId() {
		return canvas[index].DevId;
	}

	/**
	 * 停止当前画面
	 */
	public void stop(final int index) {
		// STOP is set on the caller's thread before the background Stop, so reconnet ignores the
		// slot from then on. The canvas Stop runs on its own thread so the caller does not wait,
		// and the listener is told STOP at once.
		iPlayFlowState[index] = STOP;
		new Thread() {
			public void run() {
				if (canvas[index].isPrepared()) {
					try {
						Log.e("Stop()","Stop()---->");
						canvas[index].Stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		sendSateMessage(index, iPlayFlowState[index]);
	}

	/**
	 * 刷新重连当前页所有通道
	 */
	public void RefreshAll() {
		// After each rebuild canvas holds whole pages, so every index in this loop lies inside the
		// array.
		for (int i = currentPage * onePageNums; i < currentPage * onePageNums
				+ onePageNums; i++) {
			RefreshChannel(i);
		}
	}

	/**
	 * 刷新重连当前通道
	 */
	public void RefreshChannel(int i) {
		// Slots still connecting are skipped so that a refresh does not cut off an attempt in
		// progress. Other prepared slots are stopped and replayed, which resets their flow state
		// and stamp.
		if (canvas[i].isPrepared() && canvas[i].getState() != CONNECTTING) {
			try {
				if (canvas[i].isPrepared()) {
					canvas[i].stop();
					play(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 画布分布
	 */
	public void initeCanvas(int type) {
		// Records the requested size in viewsNum. For the sizes listed below, row and total are
		// set to match; any other value leaves both unchanged.
		viewsNum = type;
		switch (type) {
		case ROW_TOTAL_1:
			row = 1;
			total = ROW_TOTAL_1;
			break;
		case ROW_TOTAL_4:
			row = 2;
			total = ROW_TOTAL_4;
			break;
		case ROW_TOTAL_8:
			row = 2;
			total = ROW_TOTAL_8;
			break;
		case ROW_TOTAL_9:
			row = 3;
			total = ROW_TOTAL_9;
			break;
		case ROW_TOTAL_12:
			row = 3;
			total = ROW_TOTAL_12;
			break;
		case ROW_TOTAL_16:
			row = 4;
			total = ROW_TOTAL_16;
			break;
		}

		setLand(isLand);
		stopDelayed(false, 0);
	}

	/**
	 * 延时后停止所有
	 */
	public void stopDelayed(boolean fIsStop, int delayMs) {
		// Always removes a pending stop first, so each call replaces the last. With fIsStop set,
		// polling ends at once and StopRunable runs after delayMs. For example, stopDelayed(true,
		// 3000) followed within 3 s by stopDelayed(false, 0) keeps the canvases playing, though
		// polling stays off until play runs again.
		fragmentIsStop = fIsStop;
		stopHandler.removeCallbacks(stopRunble);
		if (fIsStop) {
			isRun = false;
			stopHandler.postDelayed(stopRunble, delayMs);
		}
	}

	/**
	 * 播放方式选择
	 * 
	 * @param style
	 *            每页画面数
	 */
	public void playCanvas(int style) {
		initeCanvas(style);
	}

	/**
	 * 画布布局
	 */
	public void canvas(RelativeLayout view, int currentPage, int Pagetotal) {
		// Tiles one page's slots into a square grid whose side is floor(sqrt(Pagetotal)) over the
		// measured size; both orientations compute the same cells. For example, 1000 x 600 with 4
		// per page gives 2 rows of cells 500 x 300 each.
		int w, h;
		int len = 0;
		int width = playWidth;
		int height = playHight;
		int row = 0;
		if (isLand) {
			row = (int) Math.sqrt(Pagetotal);
			len = row;
			h = height / len;
			w = width / len;
			Log.d("hmaaaa", "land , w:" + width + ",h" + height + ",rows:" + len);
		} else {
			row = (int) Math.sqrt(Pagetotal);
			len = row;
			w = width / len;
			h = height / len;
			Log.d("hmaaaa", "potrat , w:" + width + ",h" + height + ",rows:" + len);
		}
		int j = 0;
		int k = 0;
		int left = 0;
		for (int i = currentPage * Pagetotal; i < currentPage * Pagetotal
				+ Pagetotal && i < canvas.length;) {
			// A null slot ends the page early.
			if (canvas[i] != null) {
				left = j * w;
				view.addView(layout(canvas[i], left, k * h, w, h).getView());
			} else {
				break;
			}
			j++;
			// Rows wrap by absolute slot index, which lines up because each page starts at a
			// multiple of Pagetotal. With 9 per page, slots 9, 10 and 11 fill the first row of
			// page 1.
			if ((i + 1) % len == 0) {
				k++;
				j = 0;
			}
			i++;
		}

	}

	private VideoCanvas layout(VideoCanvas vc, int ilefet, int itop, int iw,
			int ih) {
		// The same rectangle is kept in ci for getCanvasIndex to hit-test.
		vc.setPosition(ilefet, itop);
		vc.setSize(iw, ih);
		vc.ci.left = ilefet;
		vc.ci.right = ilefet + iw;
		vc.ci.top = itop;
		vc.ci.bottom = itop + ih;

		Log.d("VideoCanvas", vc.ci.toString() + "");
		return vc;
	}

	/**
	 * 获取对应索引的画布信息
	 * 
	 * @param x
	 *            ：画布的x坐标
	 * @param y
	 *            ：画布的y坐标
	 * @return 返回对应坐标的画布，未找到，返回-1
	 */
	public int getCanvasIndex(float x, float y) {
		// Returns the first slot on the current page whose stored rectangle contains the point, or
		// -1 if none does. Edges are inclusive, so a point on a shared border goes to the lower
		// slot index.
		VideoCanvas vc = null;
		int index = -1;
		Log.d("VideoCanvas", "currentPage:" + currentPage + ",pageNums:"
				+ pageNums + ",currentPage * pageNums="
				+ (currentPage * pageNums + onePageNums));
		for (int i = 0; i < canvas.length; i++) {
			if (i >= currentPage * onePageNums
					&& i < currentPage * onePageNums + onePageNums) {
				vc = canvas[i];
				CanvasInfo canvasInfo = vc.ci;
				if ((x >= canvasInfo.left) && (x <= canvasInfo.right)
						&& (y >= canvasInfo.top) && (y <= canvasInfo.bottom)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * 计算两个触摸坐标的距离
	 */
	private float spacing(MotionEvent event) {
		// Distance between the first two pointers; both callers check getPointerCount() > 1 first.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public ShowStopLayoutListener getShowListener() {
		return showListener;
	}

	public void setShowListener(ShowStopLayoutListener showListener) {
		this.showListener = showListener;
	}

	public StateChangeListener getStateChangeListener() {
		return stateChangeListener;
	}

	public void setStateChangeListener(
			StateChangeListener stateChangeListener) {
		this.stateChangeListener = stateChangeListener;
	}

	/**
	 * Set to 1 while a pinch that began with a second finger off the selected canvas is tracked,
	 * and -1 otherwise.
	 */
	int mode = -1;

	public interface ShowStopLayoutListener {
		public void showStateListener(boolean isShow);

		public void isMoveVisibleListener(boolean isMove);

		public void isStop(boolean isStop);

	}

	/**
	 * Clears the highlight on every canvas, then highlights bindex and raises its view within its
	 * page. The title shows the canvas name when it is not empty. bindex must lie inside canvas.
	 */
	public void selectCanvas(int bindex) {

		index = bindex;
		ResetCanvasBackground();
		canvas[bindex].setHightLight(true);
		canvas[bindex].getView().bringToFront();
		if (tvTitle != null && !TextUtils.isEmpty(canvas[index].Name)) {
			tvTitle.setText("" + canvas[index].Name);
		}
	}

	/**
	 * 重置所有画面背景
	 */
	public void ResetCanvasBackground() {
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i] != null) {
				canvas[i].setHightLight(false);
				// Also undoes any matrix zoom left on a previously selected canvas.
				canvas[i].imgVideo.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
	}

	/**
	 * 双击在单画面与多画面之间切换
	 * 
	 * @param bindex
	 *            当前view在viewPager中的index
	 * @param preOnePageNums
	 *            切换一个窗布是一个前几个窗布
	 * @return 发生双击切换时返回false
	 */
	public boolean isDoubleClick(int bindex, int preOnePageNums) {
		// The first tap on the selected slot sets count and schedules run() to reset it after 200
		// ms. A second tap in that window switches between single-canvas mode and preOnePageNums
		// per page, so the 500 ms test matters only if that callback is late. Returns false when
		// the switch happens or when scrolling is disabled.
		boolean ismove = false;
		if (isCanScroll()) {
			if (count == 0 && index == bindex) {
				// 是第一次点击事件
				count++;
				// 记录首次点击时间
				fTime = System.currentTimeMillis();
				clickHandler.postDelayed(this, 200);
			} else if (count == 1 && index == bindex) {
				if ((System.currentTimeMillis() - fTime < 500)) {
					// 是双击事件
					Log.i("count", "click~~~~~~!!!count is " + count);
					if (onePageNums != 1) {
						setOnePageOneNum(bindex);
					} else {

						setOnePageNum(preOnePageNums);
					}
					return ismove;
				} else {
					count = 0;
				}
			}
			ismove = true;
		}

		return ismove;
	}

	@Override
	public void run() {
		// 执行该函数时，是没有双击事件了， 置零
		count = 0;
	}

	/**
	 * Maps a state code to text, defaulting to the stop string; state 1 gives empty text. Its
	 * codes differ from showState's: here 2 gives the stop text, where showState gives playing.
	 */
	public static String GetDescription(Context context, int state) {
		String ret = context.getString(R.string.stop);
		switch (state) {
		case -13: {
			ret = context.getString(R.string.max_channel);
			break;
		}
		case -12: {
			ret = context.getString(R.string.unsupport_device);
			break;
		}
		case -10: {
			ret = context.getString(R.string.no_data);
			break;
		}
		case -11: {
			ret = context.getString(R.string.exception_error);
			break;
		}
		case -9: {
			ret = context.getString(R.string.net_error);
			break;
		}
		case 0: {
			ret = context.getString(R.string.ready);
			break;
		}
		case 1: {
			ret = "";
			break;
		}
		case 2: {
			ret = context.getString(R.string.stop);
			break;
		}
		case 3: {
			ret = context.getString(R.string.connect_fail);
			break;
		}
		default:
			break;
		}
		return ret;
	}

	public void setScreenScale(boolean flag) {
		canvas[index].setScreenScale(flag);
	}

	/**
	 * Makes audio exclusive: every other canvas is muted and the selected one is toggled.
	 */
	public void setAudio() {
		for (int i = 0; i < canvas.length; i++) {
			if (index != i) {
				canvas[i].setIsAudio(false);
			} else {
				if (canvas[i].IsAudio()) {
					canvas[i].setIsAudio(false);
				} else {
					canvas[i].setIsAudio(true);
				}
			}
		}
	}

	public void setIsAudio(boolean setting) {
		if (canvas[index].isPrepared()) {
			canvas[index].setIsAudio(setting);
		}
	}

	public boolean IsAudio() {
		return canvas[index].IsAudio();
	}

	/**
	 * Reads the player's voice-pause flag instead of the canvas audio flag.
	 */
	public boolean getAudio() {
		if (canvas[index].isPrepared()) {
			return !canvas[index].player.GetIsVoicePause();
		}
		return false;
	}

	/**
	 * The same exclusive toggle as setAudio, applied to talk.
	 */
	public void setPPT() {
		for (int i = 0; i < canvas.length; i++) {
			if (index != i) {
				canvas[i].setPPT(false);
			} else {
				if (canvas[i].IsPPt()) {
					canvas[i].setPPT(false);
				} else {
					canvas[i].setPPT(true);
				}
			}
		}
	}

	public void setPPT(boolean setting) {
		if (canvas[index].isPrepared()) {
			canvas[index].setPPT(setting);
		}
	}

	public boolean isPPT() {
		return canvas[index].IsPPt();
	}

	public boolean isPrepared() {
		return canvas[index].isPrepared();
	}

	public boolean isPlayed() {
		return canvas[index].isPlayed();
	}

	/**
	 * Returns null unless the selected canvas is prepared and playing, so callers must handle
	 * null.
	 */
	public int[] getPlayRate() {
		if (canvas[index].isPrepared() && canvas[index].isPlayed()) {
			return canvas[index].getPlayRate();
		}
		return null;
	}

	public long getDataCount() {
		return canvas[index].getDatacount();
	}

	public void showDialog(String messString) {
		// A dialog that is not showing is built again, so it shows this message.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new MyDialog.Builder(con)
					.setMessage(messString)
					.setPositiveButton(R.string.positive,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	class ViewOnPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			isScroll = true;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 切换play 的时候播放停止的播放
		 * 
		 * 
		 */
		@Override
		public void onPageSelected(int position) {
			// Runs the same pass as initeViewPagerContents, playing visible slots and stopping
			// hidden ones, but without the state 10 check. It then selects the page's first slot,
			// so a swipe moves the selection to the top-left canvas of the new page.
			isScroll = false;
			currentPage = position;
			for (int i = 0; i < canvas.length; i++) {
				if (i >= currentPage * onePageNums
						&& i < currentPage * onePageNums + onePageNums) {
					if (i < total) {
						if (!canvas[i].isPlayed() && canvas[i].isPrepared()) {
							if (!canvas[i].tempbCleanLastView) {
								iPlayFlowState[i] = CONNECTTING;
								canvas[i].Play();
							}
						}
					}
				} else {
					if (canvas[i].isPlayed()) {
						try {
							canvas[i].SetbCleanLastView(false);
							canvas[i].Stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			selectCanvas(currentPage * onePageNums);
			pageIndicatorView.setData(currentPage, pageNums);
		}

	}

	public void setMediaStreamType(int stream) {
		if (canvas[index] != null) {
			canvas[index].setMediaStreamType(stream);
		}
	}

	public int getStreamType() {
		int type = 1;
		// When the selected slot has no canvas, the type defaults to 1.
		if (canvas[index] != null) {
			type = canvas[index].getStreamType();
		}

		return type;
	}

	TextView tvTitle;

	public void setTitleView(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	/**
	 * Touch handler for each page container. A press selects a canvas or toggles the PTZ buttons,
	 * two-finger gestures pinch between counts per page, and drags made while scrolling is
	 * disabled become PTZ directions applied on lift. Every event is consumed.
	 */
	class ParentViewListener implements View.OnTouchListener {
		/**
		 * The press position that drags are measured from; moveDirection is -1 while no swipe is
		 * recorded.
		 */
		private float x, y;
		private byte moveDirection = -1;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 用户按下动作
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				int i = getCanvasIndex(x, y);

				if (i != -1) {
					// isDoubleClick runs before selection, so a tap on an unselected canvas only
					// selects it, and the double tap counts from the next tap. With one node there
					// is no other mode to switch to.
					if (total != 1) {
						// 双击
						isDoubleClick(i, preOnePageNums);
					}
					if (index != i) {
						selectCanvas(i);

					} else {
						// In single-canvas mode, a tap on the selected canvas toggles the PTZ
						// buttons.
						if (onePageNums == 1) {
							if (isShowPtz) {
								isShowPtz = false;
								
							} else {
								isShowPtz = true;
							}
							stateChangeListener.showControlBtn(index, isShowPtz);
						}

					}
				} else {
					// Touches outside every cell return here, which also skips the zoom handling
					// at the end.
					return true;
				}
				break;

			// 手指离开屏幕动作
			case MotionEvent.ACTION_UP:
				// Only a recorded swipe acts, and a lift outside the layout's on-screen rectangle
				// discards it.
				if (moveDirection != -1) {
					int[] location = new int[2];
					PlayLayout.this.getLocationOnScreen(location);
					Rect rect = new Rect(location[0], location[1],
							location[0] + PlayLayout.this.getWidth(),
							location[1] + PlayLayout.this.getHeight());
					// A swipe lifted on the layout moves the camera one step: the move, then stop.
					if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
						setPTZ(moveDirection);
						setPTZ(FgPlay.MD_STOP, 0);
					}
					moveDirection = -1;
				}

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger on the selected canvas never starts a pinch. When that canvas is
				// playing in single-canvas mode, the finger switches its image to matrix scaling
				// so the block at the end handles pan and zoom. A second finger elsewhere records
				// the start distance for a pinch.
				if (event.getPointerCount() > 1) {
					int i1 = getCanvasIndex(event.getX(1), event.getY(1));
					if (i1 == index) {
						if (canvas[index].getState() == PLAYING
								&& onePageNums == 1) {
							canvas[index].imgVideo
									.setScaleType(ImageView.ScaleType.MATRIX);
						}
						break;
					}
					oldDist = spacing(event);
					mode = 1;
				}
				break;

			// 移动操作
			case MotionEvent.ACTION_MOVE:
				// With scrolling disabled, a drag more than 120 px from the press picks one of
				// eight directions, testing vertical movement first; a diagonal needs both offsets
				// past 120. For example, a drag from (100,100) to (300,260) has dy 160 and dx 200,
				// giving CORE_DOWN_RIGHT. Each recorded drag also clears the double-tap count.
				if (!isCanScroll()) {
					float xx = event.getX();
					float yy = event.getY();

					if ((yy - y) > OFFSET_VAULE) {
						count = 0;
						if ((xx - x) > OFFSET_VAULE) {
							moveDirection = FgPlay.CORE_DOWN_RIGHT;
						} else if ((x - xx) > OFFSET_VAULE) {
							moveDirection = FgPlay.CORE_DOWN_LEFT;
						} else {
							moveDirection = FgPlay.MD_DOWN;
						}
					} else if ((y - yy) > OFFSET_VAULE) {
						count = 0;
						if ((xx - x) > OFFSET_VAULE) {
							moveDirection = FgPlay.CORE_UP_RIGHT;
						} else if ((x - xx) > OFFSET_VAULE) {
							moveDirection = FgPlay.CORE_UP_LEFT;
						} else {
							moveDirection = FgPlay.MD_UP;
						}
					} else if ((xx - x) > OFFSET_VAULE) {
						count = 0;
						moveDirection = FgPlay.MD_RIGHT;
					} else if ((x - xx) > OFFSET_VAULE) {
						count = 0;
						moveDirection = FgPlay.MD_LEFT;
					}
				} else {
					// With scrolling enabled, a pinch changes the count per page once per gesture.
					// Spreading by more than 100 px steps 16 to 9 to 4 to 1, and pinching in steps
					// 4 to 9 to 16. mode then resets, so one gesture makes only one step.
					if (mode == 1 && isGuestToPage) {
						if (event.getPointerCount() > 1) {
							newDist = spacing(event);
							if (newDist > oldDist
									&& (newDist - oldDist) > 100) {
								// 放大
								if (onePageNums == 4) {
									PlayLayout.this.setOnePageOneNum(index);
								} else if (onePageNums == 16) {
									PlayLayout.this.setOnePageNum(9);
								} else if (onePageNums == 9) {
									PlayLayout.this.setOnePageNum(4);
								}
								mode = -1;
							} else if (newDist < oldDist
									&& (oldDist - newDist) > 100) {
								// 缩小
								if (onePageNums == 4) {
									PlayLayout.this.setOnePageNum(9);
								} else if (onePageNums == 9) {
									PlayLayout.this.setOnePageNum(16);
								}
								mode = -1;
							}
						}
					} else {
						mode = -1;
					}
				}
				break;
			default:
				break;
			}

			// While the selected image uses matrix scaling, every event goes to its deal helper,
			// and the image returns to FIT_XY when that helper reports true.
			if (canvas[index].imgVideo.getScaleType() == ImageView.ScaleType.MATRIX) {
				if (canvas[index].deal.set(canvas[index].imgVideo, event)) {
					canvas[index].imgVideo.setScaleType(ImageView.ScaleType.FIT_XY);
				}

			}
			return true;
		}
	}

	/***
	 * 停止播放线程
	 */
	class StopRunable implements Runnable {

		/**
		 * The delayed stop: it ends polling, reports STOP for each prepared slot and stops it.
		 * Slots not marked STOP become RECONNECT, so once polling runs again reconnet posts a
		 * replay for them.
		 */
		public void run() {
			isRun = false;
			for (int i = 0; i < canvas.length; i++) {
				if (canvas[i].isPrepared()) {
					try {
						stateChangeListener.stateChange(i, STOP, "",
								canvas[i].Name, onePageNums);
						if (iPlayFlowState[i] != STOP) {
							iPlayFlowState[i] = RECONNECT;
						}
						canvas[i].Stop();
					} catch (Exception e) {
						e.printStackTrace();
						isRun = false;
					}
				}
			}
		}
	}

	class ReconnectRun implements Runnable {
		int index;

		public ReconnectRun(int index) {
			this.index = index;
		}

		public void run() {

		}

	}

	/**
	 * reconnet posts this to handler, so it runs on the view's thread. A canvas still marked
	 * played is only stopped, which leaves the flow state as reconnet set it for a later poll to
	 * retry.
	 */
	class PlayRunnble implements Runnable {
		int index;

		public PlayRunnble(int index) {
			this.index = index;
		}

		public void run() {
			Reconnect(index);
		}

		public synchronized void Reconnect(int index) {
			if (canvas[index].isPrepared()) {
				if (canvas[index].isPlayed()) {
					canvas[index].stop();
				} else {
					// The 20 s CONNECTTING timeout in reconnet starts from here.
					iPlayFlowState[index] = CONNECTTING;
					reconnectTime[index] = System.currentTimeMillis();
					canvas[index].Reconnect();
				}

			}
		}
	}

	class AddOnClick implements View.OnClickListener {
		int index;

		public AddOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Selects the slot, then opens AcAddToPlay for a single pick with request code
			// ADDTOPLAY_SINGLE.
			selectCanvas(index);
			Activity ac = (Activity) con;
			// con must be an Activity, as initeData requires.
			ac.startActivityForResult(new Intent(con, AcAddToPlay.class)
					.putExtra("isSingleSelect", true), ADDTOPLAY_SINGLE);
		}

	}
}
