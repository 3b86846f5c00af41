/*
 * Holds mutable static settings shared across the app: XML file names in absolute and bare form,
 * user and session fields, a PlayNode reference and a recording length in FileTime.
 * GetFileTimeFormatstring reads FileTime as milliseconds and turns it into minutes:seconds text.
 */
package com.utils;

import com.entity.PlayNode;

public class StreamData {
	public static String ServerAddress = "203.0.113.10:8300";
	public static String ConfigXmlname = "//data//data//com.HkstreamNat//ConfigXml.xml";
	public static String NodelistXmlname = "//data//data//com.HkstreamNat//NodelistXml.xml";
	public static String NodelistXmlname_1 = "NodelistXml.xml";
	public static String ConfigXmlname_1 = "ConfigXml.xml";
	// 用户信息
	public static String UMID = "YOUR_UMID";
	public static String Caption = "";
	public static String CustomName = "";
	public static int CustomID = 0;
	public static String UserName = "";
	public static int Port = 8300;
	public static String Version = "";
	public static String Password = "";
	public static String imsi = "";
	public static boolean isRemenber = false;
	public static String Devicetype = "";
	public static int FileTime;
	public static boolean isService = false;

	public static PlayNode modifiNode;

	// 返回录像时间

	public static String GetFileTimeFormatstring() {
		int minutes;
		int seconds;
		String FileTimeString = "";
		minutes = FileTime / 60000;
		// Seconds are not zero-padded. For example, 125000 gives 2 minutes and 5 seconds, so the
		// text is "2:5"; the default of 0 gives "0:0".
		seconds = (FileTime % 60000) / 1000;
		FileTimeString = minutes + ":" + seconds;

		return FileTimeString;

	}

}
