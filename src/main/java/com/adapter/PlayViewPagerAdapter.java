package com.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * One page per container of PlayLayout's video tiles.
 */
public class PlayViewPagerAdapter extends PagerAdapter {

	private RelativeLayout[] contentViews;

	public PlayViewPagerAdapter(RelativeLayout[] contentViews) {
		this.contentViews = contentViews;
	}

	@Override
	public int getCount() {
		return contentViews == null ? 0 : contentViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout view = contentViews[position];
		// A view can have only one parent, so it leaves a previous pager first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
