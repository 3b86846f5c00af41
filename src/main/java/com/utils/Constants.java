/*
 * Holds shared static values: byte codes for new data and for delete and add outcomes, plus
 * connection defaults and image and video directories. The fields below the codes are not final,
 * so any code may reassign them at runtime.
 */
package com.utils;

public class Constants {
	  /**
     * 标记位  传递消息
     */
    public static final byte NEW_DATA = 17;
    /** 
     * 删除成功
     */
    public static final byte DELETE_SUCCEED = 19;
    /** 
     * 删除失败
     */
    public static final byte DELETE_FAILED = 18;
    /**
     *  编辑成功
     */
    public static final byte ADD_SUCCEED = 21;
    /**
     *  编辑失败
     */
    public static final byte ADD_FAILED = 20;
    
	public static String server = "app.umeye.cn";
	public static int port = 8300;
	public static String UMID = "YOUR_UMID";
	public static String user = "admin";
	public static String password = "";
	public static String UserImageDir = "sdcard/snapshot";
	public static String UserVideoDir = "sdcard/videorecord";
}
