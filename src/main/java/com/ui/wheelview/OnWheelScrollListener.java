package com.ui.wheelview;

/**
 * Notified once when a wheel starts scrolling and again when it settles.
 */
public interface OnWheelScrollListener {
	
    /**
     *   "Scrolling" 滚动状态
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     *   "Settled" 完成状态
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}
