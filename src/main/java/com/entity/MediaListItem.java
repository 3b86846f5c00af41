package com.entity;

import com.adapter.LocalFileGridViewAdapter;

import java.util.List;

/**
 * @ClassName: MediaListItem 
 * @Description: 照片和视频项
 */
public class MediaListItem {
	
	/** 所在年  */
	public int years;
	
	/** 所在月份 */
	public int months;
	
	/**是否是视频*/
	public boolean isVideo;
	
	/** 抓图Item集合*/
	public List<MediaGridItem> gridsItems;
	
	/** 媒体适配器*/
	public LocalFileGridViewAdapter gridViewAdapter;
	
	
}
