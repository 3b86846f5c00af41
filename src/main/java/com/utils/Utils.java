/*
 * Loads and saves the app's alert options as JSON files, reads the device's Android ID and version
 * name, renders text as a 400x400 QR bitmap, and decides whether an alarm's notify settings target
 * this phone. The pair readFile and writeFile does all file input and output for the option
 * methods, always as UTF-8. sortList and the getChild helpers turn a flat list of PlayNode entries
 * into a parent-to-children map held in AppMain.chMap, prune directories with no cameras, and
 * register the survivors in AppMain.cameraMap.
 */
package com.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;
import com.alibaba.fastjson.JSON;
import com.entity.OptionConfig;
import com.entity.PlayNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorviVik.AppMain;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Utils {
	//生成二维码的高和宽
	private static final int QR_WIDTH = 400;
	private static final int QR_HEIGHT = 400;
	
	/**
	 * Never returns null: a missing, empty or unparsable file yields a fresh OptionConfig.
	 */
	public static OptionConfig readAlertOption(String path){
		OptionConfig option = null;
		//创建目录
		String dir = path.substring(0,path.lastIndexOf("/"));
		File filedir = new File(dir);
		if(!filedir.exists())filedir.mkdirs();
		// readFile creates the file when it is absent, so a first run reads "" and falls through
		// to the default object.
		String json = readFile(path);
		
		if(!TextUtils.isEmpty(json)){
			try {
				option = JSON.parseObject(json, com.entity.OptionConfig.class); 
				Log.d("alertOption", "readNodeList size:"+option.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(option == null)option = new OptionConfig();
        return option;
    }

	/**
	 * A null option becomes "", and writeFile then deletes the file instead of writing it.
	 */
	public static boolean writeAlertOption(OptionConfig option,String path){
		return writeFile(path,option==null?"":JSON.toJSONString(option));
    }
	
	/**
	 * Returns the Settings.Secure ANDROID_ID, which showIfNotify compares with each alarm notify
	 * parameter.
	 */
	public static String getImsi(Context con){
		TelephonyManager mTelephonyMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		 String androidId = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
		String imsi1 = mTelephonyMgr.getSubscriberId(); 
		String imsi = mTelephonyMgr.getDeviceId();
		Log.w("imsi", "secureId:"+androidId);
		return androidId;
	}
    
	public static String getVersionName(Context context) {
		String  version ="";
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, the result is just "v".
		return "v"+version;
	}
	public static Bitmap createImage(String text){
		try {
			QRCodeWriter writer = new QRCodeWriter();
			Log.i("createImage","生成的文本："+text);
			if(text==null||"".equals(text)||text.length()<1){
				return null;
			}
			BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE,QR_WIDTH,QR_HEIGHT);
			System.out.println("w:" + martix.getWidth() + "h:"+ martix.getHeight());
			
			// This encode uses UTF-8 as the character set, so non-ASCII text encodes as UTF-8
			// bytes.
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Row-major ARGB buffer: module (x=3, y=2) lands at index 2*400+3 = 803; set modules
			// become opaque black and clear ones opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * True when at least one of the six notify slots is a phone-push type whose parameter equals
	 * this device's ID; false for a null alarmInfo.
	 */
	public static boolean showIfNotify(Context context,TAlarmSetInfor alarmInfo){
		boolean pushesToThisPhone = false;
		if(alarmInfo!=null){
			String imsi = getImsi(context);
			Log.w("alarmInfo", alarmInfo.iNotifyType_1+","+alarmInfo.sNotifyParam_1);
			Log.w("alarmInfo", alarmInfo.iNotifyType_2+","+alarmInfo.sNotifyParam_2);
			Log.w("alarmInfo", alarmInfo.iNotifyType_3+","+alarmInfo.sNotifyParam_3);
			Log.w("alarmInfo", alarmInfo.iNotifyType_4+","+alarmInfo.sNotifyParam_4);
			Log.w("alarmInfo", alarmInfo.iNotifyType_5+","+alarmInfo.sNotifyParam_5);
			Log.w("alarmInfo", alarmInfo.iNotifyType_6+","+alarmInfo.sNotifyParam_6);
			// Each slot is tested independently and a later non-match never resets an earlier
			// true.
			if(PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH==alarmInfo.iNotifyType_1
					&&imsi.equals(alarmInfo.sNotifyParam_1)){
				pushesToThisPhone = true;
			}
			if(PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH==alarmInfo.iNotifyType_2
					&&imsi.equals(alarmInfo.sNotifyParam_2)){
				pushesToThisPhone = true;
			}
			if(PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH==alarmInfo.iNotifyType_3
					&&imsi.equals(alarmInfo.sNotifyParam_3)){
				pushesToThisPhone = true;
			}
			if(PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH==alarmInfo.iNotifyType_4
					&&imsi.equals(alarmInfo.sNotifyParam_4)){
				pushesToThisPhone = true;
			}
			if(PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH==alarmInfo.iNotifyType_5
					&&imsi.equals(alarmInfo.sNotifyParam_5)){
				pushesToThisPhone = true;
			}
			if(PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH==alarmInfo.iNotifyType_6
					&&imsi.equals(alarmInfo.sNotifyParam_6)){
				pushesToThisPhone = true;
			}
		}
		return pushesToThisPhone;
	}
	
	/**
	 * Returns true after either writing or deleting, and false if any step throws.
	 */
	public static boolean writeFile(String xmlName,String xmlStr){
		File file = new File(xmlName);
		BufferedWriter writer; 
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// 内容为空时删除文件
			if (TextUtils.isEmpty(xmlStr)) {
				file.delete();
			} else {
				// FileOutputStream without append truncates, so the file holds only xmlStr
				// afterwards.
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),
						"UTF-8"));
				// 填写具体内容
				writer.write(xmlStr);
				writer.close();
			}
			return true;
		} catch (Exception e) {
			System.out.println("保存记录出错");
			e.printStackTrace();
		}
		return false;
    }
	
	/**
	 * Creates an empty file when none exists; on a read error it returns whatever was read so far,
	 * often "".
	 */
	public static String readFile(String xmlName){
		// 创建StringBuilder
		StringBuilder sb = new StringBuilder();
		File file = new File(xmlName);
		BufferedReader reader = null;
		try {
				if (!file.exists()) {
					file.createNewFile();
				}
				// 创建输入流
				// 创建读取器
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(file), "UTF-8"));
				String temp = null;
				// 一行一行累加
				while ((temp = reader.readLine()) != null) {
					sb.append(temp);
				}
		} catch (Exception e) {
			System.out.println("读取记录出错");
			e.printStackTrace();
		} finally {
			if (reader != null) try { reader.close(); } catch (Exception ignored) { }
		}

		// 返回读取到的字符串
		return sb.toString();
	}
	
	public static boolean isEmpty(List<?> list){
		return list==null||list.size()<=0;
	}
	
	/**
	 * Synchronized on the Utils class, since it clears and refills the shared app.chMap. An empty
	 * or null list leaves chMap and cameraMap untouched.
	 */
	public static synchronized void sortList(AppMain app,List<PlayNode> nodelist) {
		Map<String, LinkedList<PlayNode>> chMap = app.chMap;
		if ((isEmpty(nodelist))){
            return;
        }
		chMap.clear();
		int size = nodelist.size();
		// First pass: the map key is the parent id as a string and the value is its children in
		// list order.
		for (int i = 0; i < size; i++) {
			PlayNode node = nodelist.get(i);
			String key = node.node.dwParentNodeId + "";
			if (!chMap.containsKey(key)) {
				chMap.put(key, new LinkedList<PlayNode>());
			}
			chMap.get(key).add(node);
		}
        Log.e("sortList", "before size:"+nodelist.size());
		//去除空目录
		List<PlayNode> temp = new ArrayList<PlayNode>();
		temp.addAll(nodelist);
		// Empty directories are found against the full first map, so a directory holding only
		// empty directories also counts zero. Example: D (id 5), empty directory E (parent 5) and
		// camera C (parent 5): E counts 0 and is removed, while D counts 1 and stays.
		for(int i=0;i<nodelist.size();i++){
			PlayNode node = nodelist.get(i);
			if(node.IsDirectory()||node.IsDvr()){
				if(getChildCount(node, chMap)==0){
					temp.remove(node);
					Log.e("sortList", "删除目录:"+node.getName());
				}
			}
		}
		Log.e("sortList", "after size:"+temp.size());
		// This only rebinds the local variable; the caller's list still holds the removed nodes.
		nodelist = temp;
		temp=null;
		
		// The map is rebuilt from the survivors so that removed directories no longer appear as
		// children; in the example, "5" now maps to [C] alone.
		chMap.clear();
		size = nodelist.size();
		for (int i = 0; i < size; i++) {
			PlayNode node = nodelist.get(i);
			String key = node.node.dwParentNodeId + "";
			if (!chMap.containsKey(key)) {
				chMap.put(key, new LinkedList<PlayNode>());
			}
			chMap.get(key).add(node);
		}

		// Directories get their children as channels, while DVRs do not. Every surviving node is
		// put into cameraMap under its own id, and cameraMap is never cleared here.
		for (int i = 0; i < nodelist.size(); i++) {
			PlayNode node = nodelist.get(i);
			if (node.IsDirectory()) {
				node.setChannels(getChildList(node, chMap));
				nodelist.set(i, node);
			}
			String key = nodelist.get(i).node.dwNodeId + "";
			app.cameraMap.put(key, node);
		}
	}
	
	
	/**
	 * 获取子节点
	 */
	public static List<PlayNode> getChildList(PlayNode node,Map<String, LinkedList<PlayNode>> chMap) {
		// Returns null for a node with no children, so callers must check for it.
		return chMap.get(node.node.dwNodeId + "");
	}
	
	/**
	 * Counts cameras reachable through nested directories and DVRs.
	 */
	public static int getChildCount(PlayNode node,Map<String, LinkedList<PlayNode>> chMap){
		// The recursion assumes parent ids form a tree; a cycle would recurse until the stack
		// overflows.
		int count=0;
		List<PlayNode> ls = Utils.getChildList(node,chMap);
		if(ls!=null){
			for(PlayNode n:ls){
				if(n.IsDirectory()||n.IsDvr()){
					count+=getChildCount(n,chMap);
				}else if(n.isCamera()){
					count++;
				}
			}
		}
		return count;
	}
}
