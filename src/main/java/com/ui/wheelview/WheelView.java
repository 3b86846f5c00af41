package com.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel showing the items of a WheelAdapter around the current item, which sits in the
 * middle row. Dragging up or down moves the current item one step per row height. Each change of
 * the current item is reported to the OnWheelChangedListeners; the start and end of a drag to the
 * OnWheelScrollListeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/** Height of one row, in px. */
	private int itemHeight;
	/** Drag distance not yet turned into steps, in px; positive when dragged down. */
	private int scrollingOffset = 0;
	private boolean isScrolling = false;
	private float lastY;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
		itemHeight = (int) (textSize * 2);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * If the new adapter has fewer items than the current index, the last item becomes current
	 * (and the listeners hear of it).
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * The index is kept within the adapter's items. A change is reported to the
	 * OnWheelChangedListeners.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				notifyScrollingListenersAboutStart();
			}
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			// Dragging down by one row shows the previous item.
			int steps = scrollingOffset / itemHeight;
			if (steps != 0) {
				scrollingOffset -= steps * itemHeight;
				setCurrentItem(currentItem - steps);
			}
			// No dragging past the first or the last item.
			if ((currentItem == 0 && scrollingOffset > 0)
					|| (currentItem == getItemsCount() - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollingOffset = 0;
			if (isScrolling) {
				isScrolling = false;
				notifyScrollingListenersAboutEnd();
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 2 : adapter.getMaximumLength();
		int width = (int) (textPaint.measureText("0") * (maxLength + 2))
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2,
				centerPaint);
		if (adapter == null) {
			return;
		}
		// Text baseline offset that centres a line of text on a row's middle.
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String item = adapter.getItem(index);
			if (item == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(item, getWidth() / 2f,
					centerY + i * itemHeight + scrollingOffset + baseline, textPaint);
		}
	}
}
