package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.Player.Source.TLoginParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

	/** Thumbnails are decoded at about this size (px) or a little larger. */
	private static final int THUMB_SIZE = 160;

	// 判断sdcard是否可用
	public static boolean isSDCardAvaible() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Login parameters of this client, as PushService.initeLogin builds them.
	 */
	public static TLoginParam initeLogin(Context con) {
		TLoginParam tmpLoginParam = new TLoginParam();
		tmpLoginParam.iClientType = 3;
		tmpLoginParam.sDevModel = "Android";
		tmpLoginParam.sDevVersion = "v1.0.1";
		tmpLoginParam.sClientOwner = StreamData.CustomName;
		tmpLoginParam.sClientCustomFlag = StreamData.CustomName;
		tmpLoginParam.sClientLanguage = isZh(con) ? "SimpChinese" : "English";
		return tmpLoginParam;
	}

	/**
	 * Records the day (yyyyMMdd) and month (yyyyMM) of this start in the FIRST_START preferences.
	 * Returns true when this is the first start of the day or of the month.
	 */
	public static boolean isDayOrMonthFirstStart(Context context) {
		SharedPreferences sp = context.getSharedPreferences("FIRST_START", Context.MODE_PRIVATE);
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		String month = day.substring(0, 6);
		boolean dayFirst = !day.equals(sp.getString("day", ""));
		boolean monthFirst = !month.equals(sp.getString("month", ""));
		if (dayFirst || monthFirst) {
			sp.edit().putString("day", day).putString("month", month).commit();
		}
		return dayFirst || monthFirst;
	}

	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return "zh".equals(locale.getLanguage());
	}

	/**
	 * Decodes the image file scaled down by a power of two, so that its sides stay at least
	 * THUMB_SIZE. Returns null when the file can't be decoded.
	 */
	public static Bitmap GetThumbImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= THUMB_SIZE
				&& options.outHeight / (sampleSize * 2) >= THUMB_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
