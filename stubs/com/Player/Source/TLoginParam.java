/*
 * Stand-in for the vendor player SDK (com.Player.Source): what the client tells the platform about
 * itself at login. Written from the app's calls; the real SDK is not available.
 */
package com.Player.Source;

public class TLoginParam {

	public int iClientType;
	public String sDevModel;
	public String sDevVersion;
	public String sClientOwner;
	public String sClientCustomFlag;
	public String sClientLanguage;

	public TLoginParam() {
	}
}
