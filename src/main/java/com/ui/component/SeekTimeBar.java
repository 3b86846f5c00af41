package com.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Player.Core.PlayerCore;
import com.Player.Source.TDateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A time bar for playback: the bar spans the played range, the part already played is filled and
 * a marker stands at the player's position. While attached to a window, the bar reads the
 * position from the player (GetCurrentTime_Int, epoch seconds) every POLL_MS. A touch (a tap, or a
 * drag ended by lifting the finger) plays the player from the time at that point to the range's
 * end.
 */
public class SeekTimeBar extends View {

	private static final int POLL_MS = 500;

	/** The day of the range, "yyyy-M-d", shown until a position is known. */
	private String date = "";
	private PlayerCore player;
	/** The range, in epoch seconds (local time). */
	private long startSec, endSec;
	/** The type given to PlayTimeFile when a touch seeks. */
	private int playType;
	/** Last position read from the player, in epoch seconds; 0 while none. */
	private long currentSec;
	private boolean isPolling = false;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

	private final Runnable pollRunnable = new Runnable() {
		public void run() {
			if (player == null) {
				isPolling = false;
				return;
			}
			if (isShown()) {
				long time = player.GetCurrentTime_Int();
				// 0 means the player has no position yet, so the last one is kept.
				if (time != 0) {
					currentSec = time;
				}
				invalidate();
			}
			postDelayed(this, POLL_MS);
		}
	};

	public SeekTimeBar(Context context) {
		super(context);
		init();
	}

	public SeekTimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * @param date
	 *            "yyyy-M-d", unpadded
	 */
	public void setDate(String date) {
		this.date = date;
		invalidate();
	}

	/**
	 * Follows this player over the range start to end. The range is copied, so later changes to
	 * the TDateTime objects do not move the bar.
	 * 
	 * @param playType
	 *            the type given to PlayTimeFile when a touch seeks
	 */
	public void setPlayCoreAndParameters(PlayerCore player, TDateTime start,
			TDateTime end, int playType) {
		this.player = player;
		this.playType = playType;
		startSec = toSeconds(start);
		endSec = toSeconds(end);
		currentSec = 0;
		invalidate();
		startPolling();
	}

	/**
	 * The last position read from the player, in epoch seconds; 0 while there is none.
	 */
	public long getCurrentTime() {
		return currentSec;
	}

	static long toSeconds(TDateTime t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
		return c.getTimeInMillis() / 1000;
	}

	static TDateTime toDateTime(long sec) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(sec * 1000);
		TDateTime t = new TDateTime();
		t.iYear = c.get(Calendar.YEAR);
		t.iMonth = c.get(Calendar.MONTH) + 1;
		t.iDay = c.get(Calendar.DAY_OF_MONTH);
		t.iHour = c.get(Calendar.HOUR_OF_DAY);
		t.iMinute = c.get(Calendar.MINUTE);
		t.iSecond = c.get(Calendar.SECOND);
		return t;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (player == null || endSec <= startSec) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The same track as onDraw draws; a touch beyond either end picks that end.
			float pad = 8 * getResources().getDisplayMetrics().density;
			float part = (event.getX() - pad) / (getWidth() - 2 * pad);
			long sec = startSec + (long) ((endSec - startSec) * Math.max(0f, Math.min(1f, part)));
			currentSec = sec;
			player.PlayTimeFile(toDateTime(sec), toDateTime(endSec), playType);
			invalidate();
		}
		return true;
	}

	private void startPolling() {
		if (!isPolling && player != null && getWindowToken() != null) {
			isPolling = true;
			postDelayed(pollRunnable, POLL_MS);
		}
	}

	private void stopPolling() {
		isPolling = false;
		removeCallbacks(pollRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startPolling();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPolling();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float pad = 8 * density;
		float left = pad;
		float right = getWidth() - pad;
		float barTop = getHeight() * 0.55f;
		float barBottom = barTop + 6 * density;
		float textY = getHeight() * 0.4f;

		// Its own dark ground, so the white text shows on any screen.
		canvas.drawColor(Color.rgb(0x26, 0x32, 0x38));
		// The range as a grey track.
		barPaint.setColor(Color.DKGRAY);
		canvas.drawRect(left, barTop, right, barBottom, barPaint);

		String title = date;
		if (endSec > startSec) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(timeFormat.format(new Date(startSec * 1000)), left,
					getHeight() - pad / 2, textPaint);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(timeFormat.format(new Date(endSec * 1000)), right,
					getHeight() - pad / 2, textPaint);
			if (currentSec != 0) {
				// The marker is kept within the track for a position outside the range.
				long pos = Math.max(startSec, Math.min(endSec, currentSec));
				float x = left + (right - left) * (pos - startSec) / (endSec - startSec);
				barPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
				canvas.drawRect(left, barTop, x, barBottom, barPaint);
				barPaint.setColor(Color.RED);
				canvas.drawRect(x - density, barTop - 4 * density, x + density,
						barBottom + 4 * density, barPaint);
				title = dateTimeFormat.format(new Date(currentSec * 1000));
			}
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, getWidth() / 2f, textY, textPaint);
	}
}
