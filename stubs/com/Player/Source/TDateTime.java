/*
 * Stand-in for the vendor player SDK (com.Player.Source): a date and time as the SDK's calls take
 * it, month 1-12. Written from the app's calls; the real SDK is not available.
 */
package com.Player.Source;

import java.io.Serializable;

public class TDateTime implements Serializable {

	private static final long serialVersionUID = 1L;

	public int iYear;
	public int iMonth;
	public int iDay;
	public int iHour;
	public int iMinute;
	public int iSecond;

	public TDateTime() {
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", iYear, iMonth, iDay, iHour, iMinute,
				iSecond);
	}
}
