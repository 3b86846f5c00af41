/*
 * Mutable entry for one media grid cell. It holds a name, a device name, a description and a file
 * path, a picture and an enlarged picture as bitmaps, and display flags for delete mode, selection
 * and whether the entry is a video.
 */
package com.entity;

import android.graphics.Bitmap;

/**
 * @ClassName: MediaGridItem 
 * @Description: 抓图
 */
public class MediaGridItem {
	
	/** 序列化标识 */
	public static final long serialVersionUID = 3369493512275486842L;
	
	/** 下标 */
	public int index;
	
	/** 设备名称 */
	public String deviceName;
	
	/** 名称 */
	public String name;
	
	/** 图片 */
	public Bitmap bmp = null;
	
	/** 放大图片 */
	public Bitmap bigBmp = null;
	
	/** 是否展示删除 */
	public boolean isShowDelete = false;
	
	/** 是否选中 */
	public boolean isSelected = false;
	
	/** 描述 */
	public String description;
	
	/** 路径 */
	public String path;
	
	public boolean isVideo = false;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public Bitmap getBigBmp() {
		return bigBmp;
	}

	public void setBigBmp(Bitmap bigBmp) {
		this.bigBmp = bigBmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	/**
	 * The file name accessors read and write path, so the stored value is whatever the caller
	 * passes, full path or bare name.
	 */
	public String getFileName() {
		return path;
	}

	public void setFileName(String fileName) {
		this.path = fileName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
