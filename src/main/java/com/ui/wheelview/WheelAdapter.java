package com.ui.wheelview;

/**
 * 滚轮视图
 */
public interface WheelAdapter {
	
    /**
     *   返回指定的项目数
     * @return 项目数
     */
    public int getItemsCount();
    
    /**
     * 返回指定的项目
     * @param index   the item index
     * @return 项目文本或空
     */
    public String getItem(int index);
    
    /**
     * 获取项目最大值的长度值
     * @return the maximum length
     */
    public int getMaximumLength();
}
