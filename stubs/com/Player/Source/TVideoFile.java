/*
 * Stand-in for the vendor player SDK (com.Player.Source): one recording found by a record search.
 * Start (s...) and end (e...) are local date and time, month 1-12. Written from the app's calls;
 * the real SDK is not available.
 */
package com.Player.Source;

import java.io.Serializable;

public class TVideoFile implements Serializable {

	private static final long serialVersionUID = 1L;

	public String FileName;
	public int nFileSize;
	public int nFileType;
	public int nParam1;
	public int nParam2;
	public int Channel;
	public int syear;
	public int smonth;
	public int sday;
	public int shour;
	public int sminute;
	public int ssecond;
	public int eyear;
	public int emonth;
	public int eday;
	public int ehour;
	public int eminute;
	public int esecond;

	public TVideoFile() {
	}
}
