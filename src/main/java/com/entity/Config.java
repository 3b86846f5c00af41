package com.entity;

import android.os.Environment;

/**
 * Per-user folders and the alert options shared by the screens.
 */
public class Config {

	/** Folder on the SD card that holds the users' folders. */
	private static final String APP_DIR = "intergration";

	/** Snapshot folder of the logged-in user, set by InitUserDir. */
	public static String UserImageDir;
	/** Recording folder of the logged-in user, set by InitUserDir. */
	public static String UserVideoDir;
	/** JSON file of the alert options, in the app's own storage. */
	public static String SETTING_PATH = "//data//data//com.ixnevex.intergration//setting.json";
	/** Read from SETTING_PATH once, then shared; null until then. */
	public static OptionConfig alertOption = null;

	/**
	 * Sets the folders of a user: <sd>/intergration/<address>_<userName>/snapshot and
	 * .../videorecord. The folders are created when they are first used. The third argument is
	 * not used (callers pass "").
	 */
	public static void InitUserDir(String address, String userName, String x) {
		String userDir = Environment.getExternalStorageDirectory().getPath()
				+ "/" + APP_DIR + "/" + address + "_" + userName;
		UserImageDir = userDir + "/snapshot";
		UserVideoDir = userDir + "/videorecord";
	}
}
