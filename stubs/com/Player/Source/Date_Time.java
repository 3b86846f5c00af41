/*
 * Stand-in for the vendor player SDK (com.Player.Source): the narrow date and time that the
 * record search takes, month 1-12. Written from the app's calls; the real SDK is not available.
 */
package com.Player.Source;

public class Date_Time {

	public short year;
	public short month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;

	public Date_Time() {
	}
}
