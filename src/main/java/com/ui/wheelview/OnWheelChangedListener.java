package com.ui.wheelview;

/**
 *时间选择器监听
 */
public interface OnWheelChangedListener {
	
    /**
     *  回调函数
     * @param wheel 
     * @param oldValue
     * @param newValue
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
