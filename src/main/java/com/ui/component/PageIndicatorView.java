package com.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot highlighted.
 */
public class PageIndicatorView extends View {

	private int currentPage = 0;
	private int pageCount = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Dot radius and distance between dot centres, in px. */
	private float radius;
	private float spacing;

	public PageIndicatorView(Context context) {
		super(context);
		init();
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		spacing = 14 * density;
	}

	/**
	 * @param currentPage
	 *            0-based page shown
	 * @param pageCount
	 *            number of pages
	 */
	public void setData(int currentPage, int pageCount) {
		this.currentPage = currentPage;
		this.pageCount = pageCount;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (pageCount * spacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dots are centred as a group; the first dot's centre is half a spacing from the
		// group's left edge.
		float left = (getWidth() - pageCount * spacing) / 2 + spacing / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
			canvas.drawCircle(left + i * spacing, cy, radius, paint);
		}
	}
}
