/*
 * Helpers around push registration and app state. openPush registers with the XG push service and,
 * only on success, reloads the alert options from the settings path into the shared
 * Config.alertOption, then builds a custom notification style from them. That builder is
 * registered as style ID 1, so pushes using that style get the sound, vibration, auto-cancel and
 * custom layout set here. Two foreground checks read ActivityManager state (running processes, or
 * the single top task), and getActivitiesClass loads the activity classes a package declares.
 */
package com.qq.xgdemo.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.util.Log;

import com.entity.Config;
import com.entity.OptionConfig;
import com.ixnevex.intergration.R;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmUtils {
	

	public static void  openPush(final Context context){
		// 注册信鸽推送，注册成功后读取配置并设置通知样式
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			
			@Override
			public void onSuccess(Object data, int flag) {
				Log.w("registerPush", "+++ register push sucess. token:" + data);
				// The options are read only after registration succeeds, so the style below
				// reflects the saved settings; the same Config.alertOption is also read by the PTZ
				// panel for its step size.
				Config.alertOption = Utils.readAlertOption(Config.SETTING_PATH);
				initCustomPushNotificationBuilder(context, Config.alertOption);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				// On failure nothing else runs: there is no retry, the custom style is not
				// registered, and Config.alertOption keeps its previous value.
				Log.w("registerPush", "+++ register push fail. token:" + data
						+ ", errCode:" + errCode + ",msg:" + msg);
			}
		});
	}
	
	/**
	 * 推送通知的样式
	 * @param context
	 * @param alertOption
	 */
	public static void initCustomPushNotificationBuilder(Context context,
			OptionConfig alertOption) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		// 4.设置通知到来时，扬声器的提醒声音
		if (alertOption != null) {
			// The sound is set only when ckVioce is exactly 1; the URI is the app package followed
			// by a numeric resource id.
			if (1 == alertOption.ckVioce) {
				build.setSound(Uri.parse("android.resource://"
						+ context.getPackageName() + "/2131034112"));
			}
		}
		// 5.设置默认通知样式：呼吸灯，震动，铃声等默认效果,默认是0, 取值：
		/*
		 * 
 *   Notification.DEFAULT_LIGHTS
 *   呼吸灯,默认值：0x00000004  
 *   Notification.DEFAULT_SOUND 
 *   铃声,默认值：0x00000001 
 *   Notification.DEFAULT_VIBRATE 
 *   震动, 默认值：0x00000002 
 *   Notification.DEFAULT_ALL 
 *   全部特效,默认值：0xffffffff(-1) 
		 * 
		 */
		
		build.setDefaults(Notification.DEFAULT_VIBRATE);
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		build.setFlags(Notification.FLAG_AUTO_CANCEL);
		
		
		// 6.这里可以自定义通知的布局, 默认是没有
		build.setLayoutId(R.layout.notification);
		// These ids must exist inside R.layout.notification for the builder to fill in text, title
		// and icon.
		build.setLayoutTextId(R.id.content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.icon);
		
		build.setIcon(R.drawable.icon);
		build.setNotificationLargeIcon(R.drawable.icon);
		build.setSmallIcon(R.drawable.icon);
		
		// 7.将该样式注册为样式ID 1
		XGPushManager.setPushNotificationBuilder(context, 1, build);
	}
	
	
	/**
	 * Scans the running processes for one whose name exactly equals the package name and whose
	 * importance is IMPORTANCE_FOREGROUND; a null list or no match gives false.
	 */
	public static boolean isAppOnForeground1(Context context) {
		// Returns a list of application processes that are running on the     
		// device
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses(); 
		
		
		if (appProcesses != null) {
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName) 
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					
					Log.i("isBackground", "处于前台");
					return true;
				}
			}
		}
		Log.i("isBackground", "处于后台");
		return false;
	}

	/**
	 * 应用程序是否是存在前台, false表示应用程序处于后台,反之,则是处于前台; <br>
	 * 
	 * android.permission.GET_TASKS 是必须的 <br>
	 * @param mContext
	 * @return
	 */
	public static boolean isAppOnForeground(Context mContext) {
		ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
		// Only the single topmost task is inspected. The result is true only when its top activity
		// belongs to this package.
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		boolean isForeground = false;
		// An empty task list skips the check and returns false.
		if (list.size() > 0) {
			String shortClassName = list.get(0).topActivity.getShortClassName();
			Log.i("isAppOnForeground1", shortClassName);
			String mPackageName = mContext.getPackageName();
			// Only the package of the top activity decides the result; the short class name above
			// is just logged.
			if(mPackageName.equals(list.get(0).topActivity.getPackageName())){
				isForeground = true;
				Log.i("isBackground", "处于前台");
				return isForeground;
			}
		}
		Log.i("isBackground", "处于后台");
		Log.i("isAppOnForeground1", "isAppOnForeground1:"+isForeground);
		return isForeground;
	}
	
	/**
	 * 获取应用程序的所有activity
	 * 
	 * @param context
	 * @param packageName
	 * @return List<Class>
	 */
	public static List<Class> getActivitiesClass(Context context, String packageName){
		// The list is returned empty, never null, when the package is not found or declares no
		// activities.
		List<Class> returnClassList= new ArrayList<Class>();
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if(packageInfo.activities!=null){
				Log.d("getActivitiesClass", "Found "+packageInfo.activities.length+" activity in the AndrodiManifest.xml");
				for(ActivityInfo ai:packageInfo.activities){
					try {
						Class<Activity> activityClass = Activity.class; // Activity.class;而不是activity.getClass()
						// A class that cannot be loaded is logged and skipped, so one bad entry
						// does not stop the loop.
						Class loadedClass = Class.forName(ai.name);
						// Keeps only Activity or its subclasses.
						if(activityClass.isAssignableFrom(loadedClass)){
							returnClassList.add(loadedClass);
							Log.d("getActivitiesClass", ai.name+"...OK");
						}
					} catch (ClassNotFoundException e) {
						Log.d("getActivitiesClass", "Class Not Found:"+ai.name);
					}
				}
				Log.d("getActivitiesClass", "Filter out, left "+returnClassList.size()+" activity,"+Arrays.toString(returnClassList.toArray()));
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return returnClassList;
	}

}
