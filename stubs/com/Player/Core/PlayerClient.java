/*
 * Stand-in for the vendor player SDK's client (com.Player.Core.PlayerClient): the app's link to
 * the surveillance platform. The real SDK is not available. This one is the platform as well: its
 * data is read from an XML file, stubs/platform.xml by default (relative to the working
 * directory) or the file named by the system property "platform.file". The file is read again
 * when the property names another file or the file changes. Changes made through the client
 * (passwords, deleted alarm records, alarm settings, push on/off) are kept in memory for the run;
 * the platform is one server, so that state is static and shared by every PlayerClient.
 * Alarm records travel as JSON text (fields AlarmId, DevId, Name, Type, Time, Message).
 */
package com.Player.Core;

import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TLoginParam;
import com.Player.Source.TVideoFile;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class PlayerClient {

	/** LoginEx result and last error when the network state given by CLTSetNetState is down. */
	public static final int NO_INTERNET = -9;
	/** Last error: the user does not exist on the platform. */
	public static final int LOGIN_ERROR_USER = 101;
	/** Last error: the password does not match. */
	public static final int LOGIN_ERROR_PASSWORD = 102;
	/** Last error: nothing answers at the given address and port. */
	public static final int LOGIN_ERROR_SERVER = 103;

	/** Push types returned by GetPushMsg. */
	public static final int NPC_D_MPI_MON_PUSH_TYPE_DEV_ALARM = 1;
	public static final int NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE = 2;
	public static final int NPC_D_MPI_MON_PUSH_TYPE_DEVN_DEL_NODE = 3;
	public static final int NPC_D_MPI_MON_PUSH_TYPE_REQU_REFRESH_DEVLIST = 4;
	public static final int NPC_D_MPI_MON_PUSH_TYPE_PWD_MODIFYED = 5;

	/** Notify type of a phone push in TAlarmSetInfor; its parameter is the phone's id. */
	public static final int NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH = 4;

	static final String PLATFORM_PROPERTY = "platform.file";
	static final String DEFAULT_PLATFORM_FILE = "stubs/platform.xml";
	private static final String TAG = "PlayerClient";
	private static final String LOG_FILE_NAME = "PlayerClientLog.txt";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** Node types, as in the app's com.entity.NodeType. */
	static final int NODE_DVR = 1;
	static final int NODE_CAMERA = 2;

	/** Guards the platform's data. */
	static final Object LOCK = new Object();
	private static Platform platform;

	private String address;
	private int port;
	private String userName;
	private String password;
	private String imsi;
	private TLoginParam loginParam;
	private int netState = 1;
	private int saveMode;
	private String vendorFlag;
	private String customName;
	private String saveDirName;
	private int charset;
	private boolean writeLocal;
	private volatile String loggedUser;
	private int lastError;
	/** The alarm of the last alarm push that GetPushMsg returned. */
	private Alarm pushAlarm;

	public PlayerClient() {
	}

	// ---------------------------------------------------------------- connection and login

	/** 1 when the network is up, 0 when it is down. A new client assumes it is up. */
	public void CLTSetNetState(int state) {
		netState = state;
	}

	public void InitParam(String address, int port, String userName, String password,
			String imsi, TLoginParam loginParam) {
		this.address = address;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.imsi = imsi;
		this.loginParam = loginParam;
		log("InitParam " + address + ":" + port + " user " + userName);
	}

	public void CLTStartClient(String server, int port) {
		this.address = server;
		this.port = port;
		log("CLTStartClient " + server + ":" + port);
	}

	/** Stops the client; it is logged out. */
	public void CLTStopClient() {
		logout("CLTStopClient");
	}

	public void SetSaveMode(int mode) {
		saveMode = mode;
	}

	public void SetVendorClientFlag(String flag, String customName) {
		this.vendorFlag = flag;
		this.customName = customName;
	}

	/** The node list file; the client's log file is written beside it. */
	public void SetSaveDirName(String name) {
		saveDirName = name;
	}

	public void SetCharset(int charset) {
		this.charset = charset;
	}

	/**
	 * Logs in with what InitParam/CLTStartClient gave. Returns 1 when the network is up, the
	 * address and port are the platform's, the user exists and the password matches; NO_INTERNET
	 * when the network is down; otherwise -1, and GetLastErrorEx tells why.
	 */
	public int LoginEx() {
		loggedUser = null;
		pushAlarm = null;
		int error;
		if (netState == 0) {
			error = NO_INTERNET;
		} else {
			synchronized (LOCK) {
				Platform p = platform();
				String known = p.users.get(userName);
				if (address == null || !address.equals(p.address) || port != p.port) {
					error = LOGIN_ERROR_SERVER;
				} else if (known == null) {
					error = LOGIN_ERROR_USER;
				} else if (!known.equals(password)) {
					error = LOGIN_ERROR_PASSWORD;
				} else {
					error = 0;
				}
			}
		}
		lastError = error;
		if (error == 0) {
			loggedUser = userName;
		}
		log("LoginEx user " + userName + " error " + error);
		return error == 0 ? 1 : error == NO_INTERNET ? NO_INTERNET : -1;
	}

	public int GetLastErrorEx() {
		return lastError;
	}

	public boolean IsLogin() {
		return loggedUser != null;
	}

	/** Releases the client: it is logged out. */
	public void RealseClient() {
		logout("RealseClient");
	}

	private void logout(String why) {
		loggedUser = null;
		pushAlarm = null;
		log(why);
	}

	/** Changes the logged-in user's password; > 0 when done, -1 when the old one does not match. */
	public int ModifyUserPwd(String user, String oldPwd, String newPwd) {
		int ret = -1;
		synchronized (LOCK) {
			Platform p = platform();
			if (user != null && user.equals(loggedUser) && oldPwd != null
					&& oldPwd.equals(p.users.get(user)) && newPwd != null) {
				p.users.put(user, newPwd);
				ret = 1;
			}
		}
		log("ModifyUserPwd user " + user + " result " + ret);
		return ret;
	}

	/** While on, the client's log lines are appended to a file beside the node list file. */
	public void setWriteLocal(boolean on) {
		writeLocal = on;
	}

	private void log(String line) {
		if (writeLocal && saveDirName != null) {
			File file = new File(new File(saveDirName).getParentFile(), LOG_FILE_NAME);
			try {
				FileWriter writer = new FileWriter(file, true);
				writer.write(format(System.currentTimeMillis()) + " " + line + "\n");
				writer.close();
			} catch (Exception e) {
				Log.w(TAG, "cannot write " + file + ": " + e);
			}
		}
	}

	// ---------------------------------------------------------------- push

	/** Alarm pushes reach the logged-in user only while this is on. */
	public void SetClientPush(boolean on) {
		String user = loggedUser;
		if (user != null) {
			synchronized (LOCK) {
				if (on) {
					platform().pushOff.remove(user);
				} else {
					platform().pushOff.add(user);
				}
			}
		}
		log("SetClientPush " + on);
	}

	/**
	 * Takes the next push waiting on the platform and returns its type, or -1 when none waits or
	 * the client is not logged in. While push is off for the user, alarm pushes are dropped.
	 */
	public int GetPushMsg() {
		pushAlarm = null;
		String user = loggedUser;
		if (user == null) {
			return -1;
		}
		synchronized (LOCK) {
			Platform p = platform();
			while (!p.pushes.isEmpty()) {
				Push push = p.pushes.removeFirst();
				if (push.type == NPC_D_MPI_MON_PUSH_TYPE_DEV_ALARM) {
					if (p.pushOff.contains(user)) {
						continue;
					}
					pushAlarm = push.alarm;
				}
				log("GetPushMsg " + push.type);
				return push.type;
			}
		}
		return -1;
	}

	/** The alarm of the alarm push that GetPushMsg returned last (JSON), or null. */
	public String GetPushAlarm() {
		Alarm alarm = pushAlarm;
		if (alarm == null) {
			return null;
		}
		synchronized (LOCK) {
			return toJson(platform(), alarm).toJSONString();
		}
	}

	// ---------------------------------------------------------------- device tree

	/** The device tree, one entry per node in the data's order; null when not logged in. */
	public List<TDevNodeInfor> GetDevNodeList() {
		if (loggedUser == null) {
			return null;
		}
		List<TDevNodeInfor> list = new ArrayList<TDevNodeInfor>();
		synchronized (LOCK) {
			for (Node node : platform().nodes) {
				list.add(copy(node.info));
			}
		}
		return list;
	}

	/** The details of the node with node's dwNodeId; null when unknown or not logged in. */
	public TDevNodeInfor QueryDevNodeInfo(TDevNodeInfor node) {
		if (loggedUser == null || node == null) {
			return null;
		}
		synchronized (LOCK) {
			for (Node n : platform().nodes) {
				if (n.info.dwNodeId == node.dwNodeId) {
					return copy(n.info);
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- alarm records

	/**
	 * The alarm records of the device devId, or of every device when devId is empty, as a JSON
	 * array in the data's order; null when not logged in.
	 */
	public String QueryAlarmRecords(String devId) {
		if (loggedUser == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		synchronized (LOCK) {
			Platform p = platform();
			for (Alarm alarm : p.alarms) {
				if (devId == null || devId.length() == 0 || devId.equals(alarm.devId)) {
					array.add(toJson(p, alarm));
				}
			}
		}
		return array.toJSONString();
	}

	/** Deletes one alarm record; 1 when done, -1 when unknown or not logged in. */
	public int Client_AlarmRecordDelete(String alarmId) {
		int ret = -1;
		if (loggedUser != null) {
			synchronized (LOCK) {
				Iterator<Alarm> it = platform().alarms.iterator();
				while (it.hasNext()) {
					if (it.next().id.equals(alarmId)) {
						it.remove();
						ret = 1;
						break;
					}
				}
			}
		}
		log("Client_AlarmRecordDelete " + alarmId + " result " + ret);
		return ret;
	}

	/**
	 * Deletes the alarm records of type alarmType (0: any type) of the device devId (empty: any
	 * device). Returns how many were deleted, or -1 when not logged in.
	 */
	public int Client_AlarmRecordDeleteAll(int alarmType, String devId) {
		int ret = -1;
		if (loggedUser != null) {
			ret = 0;
			synchronized (LOCK) {
				Iterator<Alarm> it = platform().alarms.iterator();
				while (it.hasNext()) {
					Alarm alarm = it.next();
					if ((alarmType == 0 || alarmType == alarm.type)
							&& (devId == null || devId.length() == 0 || devId.equals(alarm.devId))) {
						it.remove();
						ret++;
					}
				}
			}
		}
		log("Client_AlarmRecordDeleteAll result " + ret);
		return ret;
	}

	// ---------------------------------------------------------------- alarm settings

	/** A copy of the camera's alarm setting; null for an unknown camera or when not logged in. */
	public TAlarmSetInfor CameraGetAlarmInfo(String devId) {
		synchronized (LOCK) {
			Node cam = loggedCamera(devId);
			return cam == null ? null : copy(cam.alarm);
		}
	}

	/** Sets the camera's alarm for the given alarm types ("1,2,3"); 1 when done, else -1. */
	public int CameraSetAlarm(String devId, String alarmTypes) {
		int ret = -1;
		synchronized (LOCK) {
			Node cam = loggedCamera(devId);
			if (cam != null) {
				cam.alarm.bIfSetAlarm = 1;
				cam.alarmTypes = alarmTypes;
				ret = 1;
			}
		}
		log("CameraSetAlarm " + devId + " " + alarmTypes + " result " + ret);
		return ret;
	}

	/** Cancels the camera's alarm; 1 when done, else -1. */
	public int CameraCancelAlarm(String devId) {
		int ret = -1;
		synchronized (LOCK) {
			Node cam = loggedCamera(devId);
			if (cam != null) {
				cam.alarm.bIfSetAlarm = 0;
				ret = 1;
			}
		}
		log("CameraCancelAlarm " + devId + " result " + ret);
		return ret;
	}

	/**
	 * Adds a phone push to the phone phoneId to the camera's alarm setting, in the first free
	 * notify slot. 1 when done or already there; -1 for an unknown camera, no free slot, or when
	 * not logged in.
	 */
	public int CameraSetAlarmPush(String devId, String phoneId) {
		int ret = -1;
		synchronized (LOCK) {
			Node cam = loggedCamera(devId);
			if (cam != null) {
				int free = 0;
				for (int i = 6; i >= 1; i--) {
					int type = notifyType(cam.alarm, i);
					if (type == NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH
							&& notifyParam(cam.alarm, i).equals(phoneId)) {
						free = -1;
						ret = 1;
						break;
					}
					if (type == 0) {
						free = i;
					}
				}
				if (free > 0) {
					setNotify(cam.alarm, free, NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH, phoneId);
					ret = 1;
				}
			}
		}
		log("CameraSetAlarmPush " + devId + " result " + ret);
		return ret;
	}

	/** Removes the phone pushes to phoneId from the camera's alarm setting; 1 when done, else -1. */
	public int CameraCancelAlarmPush(String devId, String phoneId) {
		int ret = -1;
		synchronized (LOCK) {
			Node cam = loggedCamera(devId);
			if (cam != null) {
				for (int i = 1; i <= 6; i++) {
					if (notifyType(cam.alarm, i) == NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH
							&& notifyParam(cam.alarm, i).equals(phoneId)) {
						setNotify(cam.alarm, i, 0, "");
					}
				}
				ret = 1;
			}
		}
		log("CameraCancelAlarmPush " + devId + " result " + ret);
		return ret;
	}

	private Node loggedCamera(String devId) {
		return loggedUser == null ? null : camera(devId);
	}

	// ---------------------------------------------------------------- the platform's data

	/** A node of the device tree with what the platform keeps for it. */
	static final class Node {
		final TDevNodeInfor info = new TDevNodeInfor();
		/** Cameras only. */
		final TAlarmSetInfor alarm = new TAlarmSetInfor();
		String alarmTypes = "";
		/** Cameras only, sorted by start. */
		final List<Recording> recordings = new ArrayList<Recording>();
		/** Pan, tilt, zoom, focus and iris, moved by PlayerCore.SetPtz. */
		final int[] ptz = new int[5];
	}

	/** A recording of a camera; start and end in epoch milliseconds. */
	static final class Recording {
		long start;
		long end;
		String file;
		int size;
		int type;
	}

	static final class Alarm {
		String id;
		String devId;
		int type;
		String time;
		String message;
	}

	static final class Push {
		int type;
		Alarm alarm;
	}

	static final class Platform {
		String file;
		long stamp;
		String address;
		int port;
		final Map<String, String> users = new LinkedHashMap<String, String>();
		final Set<String> pushOff = new HashSet<String>();
		final List<Node> nodes = new ArrayList<Node>();
		final List<Alarm> alarms = new ArrayList<Alarm>();
		final LinkedList<Push> pushes = new LinkedList<Push>();
	}

	/**
	 * The platform's data, read on first use and again when the property names another file or
	 * the file's modification time changes. Callers hold LOCK.
	 */
	static Platform platform() {
		String path = System.getProperty(PLATFORM_PROPERTY, DEFAULT_PLATFORM_FILE);
		long stamp = new File(path).lastModified();
		if (platform == null || !path.equals(platform.file) || stamp != platform.stamp) {
			platform = load(path, stamp);
		}
		return platform;
	}

	/** The camera with device id devId, or null. */
	static Node camera(String devId) {
		synchronized (LOCK) {
			for (Node node : platform().nodes) {
				if (node.info.iNodeType == NODE_CAMERA && node.info.sDevId != null
						&& node.info.sDevId.equals(devId)) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the data file. Times are "yyyy-MM-dd HH:mm:ss" or relative to the time of reading:
	 * "now", "now-50m", "now-2d" (units s, m, h, d). A file that cannot be read gives an empty
	 * platform, which answers no address.
	 */
	private static Platform load(String path, long stamp) {
		Platform p = new Platform();
		p.file = path;
		p.stamp = stamp;
		long now = System.currentTimeMillis() / 1000 * 1000;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(path));
			Element root = doc.getDocumentElement();
			p.address = root.getAttribute("address");
			p.port = intAttr(root, "port", 0);
			NodeList list = root.getElementsByTagName("user");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				p.users.put(e.getAttribute("name"), e.getAttribute("password"));
			}
			list = root.getElementsByTagName("node");
			for (int i = 0; i < list.getLength(); i++) {
				p.nodes.add(readNode((Element) list.item(i), now));
			}
			// A DVR's channel count is the number of its cameras; a camera without a channel
			// number gets its place among its DVR's cameras.
			for (Node dvr : p.nodes) {
				if (dvr.info.iNodeType == NODE_DVR) {
					int count = 0;
					for (Node cam : p.nodes) {
						if (cam.info.iNodeType == NODE_CAMERA && cam.info.dwParentNodeId == dvr.info.dwNodeId) {
							if (cam.info.iChNo < 0) {
								cam.info.iChNo = count;
							}
							count++;
						}
					}
					dvr.info.iChNo = count;
				}
			}
			for (Node node : p.nodes) {
				if (node.info.iChNo < 0) {
					node.info.iChNo = 0;
				}
			}
			list = root.getElementsByTagName("alarm");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				Alarm alarm = new Alarm();
				alarm.id = e.getAttribute("id");
				alarm.devId = e.getAttribute("devId");
				alarm.type = intAttr(e, "type", 0);
				alarm.time = format(time(e.getAttribute("time"), now));
				alarm.message = e.getAttribute("message");
				p.alarms.add(alarm);
			}
			list = root.getElementsByTagName("push");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				Push push = new Push();
				String type = e.getAttribute("type");
				if ("alarm".equals(type)) {
					push.type = NPC_D_MPI_MON_PUSH_TYPE_DEV_ALARM;
					for (Alarm alarm : p.alarms) {
						if (alarm.id.equals(e.getAttribute("alarm"))) {
							push.alarm = alarm;
						}
					}
					if (push.alarm == null) {
						continue;
					}
				} else if ("update".equals(type)) {
					push.type = NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE;
				} else if ("delete".equals(type)) {
					push.type = NPC_D_MPI_MON_PUSH_TYPE_DEVN_DEL_NODE;
				} else if ("refresh".equals(type)) {
					push.type = NPC_D_MPI_MON_PUSH_TYPE_REQU_REFRESH_DEVLIST;
				} else if ("password".equals(type)) {
					push.type = NPC_D_MPI_MON_PUSH_TYPE_PWD_MODIFYED;
				} else {
					continue;
				}
				p.pushes.add(push);
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot read the platform data " + path + ": " + e);
		}
		return p;
	}

	private static Node readNode(Element e, long now) throws Exception {
		Node node = new Node();
		TDevNodeInfor info = node.info;
		info.dwNodeId = intAttr(e, "id", 0);
		info.dwParentNodeId = intAttr(e, "parent", 0);
		info.iNodeType = intAttr(e, "type", 0);
		info.sNodeName = e.getAttribute("name");
		info.sDevId = e.getAttribute("devId");
		info.bOnline = !"0".equals(e.getAttribute("online"));
		info.iChNo = intAttr(e, "channel", -1);
		info.devicetype = info.iNodeType;
		info.pDevId = info.sDevId;
		info.pDevUser = "";
		info.pAddress = "";
		info.streamtype = 1;
		NodeList list = e.getElementsByTagName("alarmSetting");
		if (list.getLength() > 0) {
			Element setting = (Element) list.item(0);
			node.alarm.bIfSetAlarm = intAttr(setting, "set", 0);
			node.alarmTypes = setting.getAttribute("types");
			NodeList notify = setting.getElementsByTagName("notify");
			for (int i = 0; i < notify.getLength() && i < 6; i++) {
				Element n = (Element) notify.item(i);
				setNotify(node.alarm, i + 1, intAttr(n, "type", 0), n.getAttribute("param"));
			}
		}
		list = e.getElementsByTagName("recording");
		for (int i = 0; i < list.getLength(); i++) {
			Element r = (Element) list.item(i);
			Recording rec = new Recording();
			rec.start = time(r.getAttribute("start"), now);
			rec.end = time(r.getAttribute("end"), now);
			rec.file = r.getAttribute("file");
			rec.size = intAttr(r, "size", 0);
			rec.type = intAttr(r, "type", 1);
			node.recordings.add(rec);
		}
		Collections.sort(node.recordings, new Comparator<Recording>() {
			@Override
			public int compare(Recording a, Recording b) {
				return a.start < b.start ? -1 : a.start > b.start ? 1 : 0;
			}
		});
		return node;
	}

	private static int intAttr(Element e, String name, int def) {
		String value = e.getAttribute(name);
		return value.length() == 0 ? def : Integer.parseInt(value.trim());
	}

	private static long time(String value, long now) throws Exception {
		value = value.trim();
		if (!value.startsWith("now")) {
			return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(value).getTime();
		}
		if (value.length() == 3) {
			return now;
		}
		char unit = value.charAt(value.length() - 1);
		long n = Long.parseLong(value.substring(4, value.length() - 1));
		long ms = unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : unit == 'm' ? 60000L : 1000L;
		return value.charAt(3) == '-' ? now - n * ms : now + n * ms;
	}

	static String format(long time) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(time));
	}

	private static JSONObject toJson(Platform p, Alarm alarm) {
		String name = "";
		for (Node node : p.nodes) {
			if (node.info.sDevId != null && node.info.sDevId.equals(alarm.devId)) {
				name = node.info.sNodeName;
				break;
			}
		}
		JSONObject json = new JSONObject(true);
		json.put("AlarmId", alarm.id);
		json.put("DevId", alarm.devId);
		json.put("Name", name);
		json.put("Type", alarm.type);
		json.put("Time", alarm.time);
		json.put("Message", alarm.message);
		return json;
	}

	static TDevNodeInfor copy(TDevNodeInfor from) {
		TDevNodeInfor to = new TDevNodeInfor();
		to.dwNodeId = from.dwNodeId;
		to.dwParentNodeId = from.dwParentNodeId;
		to.iNodeType = from.iNodeType;
		to.sDevId = from.sDevId;
		to.sNodeName = from.sNodeName;
		to.dwVendorId = from.dwVendorId;
		to.devicetype = from.devicetype;
		to.pDevUser = from.pDevUser;
		to.pDevId = from.pDevId;
		to.pAddress = from.pAddress;
		to.iConnMode = from.iConnMode;
		to.iChNo = from.iChNo;
		to.streamtype = from.streamtype;
		to.bOnline = from.bOnline;
		return to;
	}

	private static TAlarmSetInfor copy(TAlarmSetInfor from) {
		TAlarmSetInfor to = new TAlarmSetInfor();
		to.bIfSetAlarm = from.bIfSetAlarm;
		for (int i = 1; i <= 6; i++) {
			setNotify(to, i, notifyType(from, i), notifyParam(from, i));
		}
		return to;
	}

	private static int notifyType(TAlarmSetInfor a, int slot) {
		switch (slot) {
		case 1:
			return a.iNotifyType_1;
		case 2:
			return a.iNotifyType_2;
		case 3:
			return a.iNotifyType_3;
		case 4:
			return a.iNotifyType_4;
		case 5:
			return a.iNotifyType_5;
		default:
			return a.iNotifyType_6;
		}
	}

	private static String notifyParam(TAlarmSetInfor a, int slot) {
		String param;
		switch (slot) {
		case 1:
			param = a.sNotifyParam_1;
			break;
		case 2:
			param = a.sNotifyParam_2;
			break;
		case 3:
			param = a.sNotifyParam_3;
			break;
		case 4:
			param = a.sNotifyParam_4;
			break;
		case 5:
			param = a.sNotifyParam_5;
			break;
		default:
			param = a.sNotifyParam_6;
			break;
		}
		return param == null ? "" : param;
	}

	private static void setNotify(TAlarmSetInfor a, int slot, int type, String param) {
		switch (slot) {
		case 1:
			a.iNotifyType_1 = type;
			a.sNotifyParam_1 = param;
			break;
		case 2:
			a.iNotifyType_2 = type;
			a.sNotifyParam_2 = param;
			break;
		case 3:
			a.iNotifyType_3 = type;
			a.sNotifyParam_3 = param;
			break;
		case 4:
			a.iNotifyType_4 = type;
			a.sNotifyParam_4 = param;
			break;
		case 5:
			a.iNotifyType_5 = type;
			a.sNotifyParam_5 = param;
			break;
		default:
			a.iNotifyType_6 = type;
			a.sNotifyParam_6 = param;
			break;
		}
	}

	/** A recording as a record search reports it, on the camera's channel. */
	static TVideoFile videoFile(Recording rec, int channel) {
		TVideoFile file = new TVideoFile();
		file.FileName = rec.file;
		file.nFileSize = rec.size;
		file.nFileType = rec.type;
		file.Channel = channel;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(rec.start);
		file.syear = c.get(Calendar.YEAR);
		file.smonth = c.get(Calendar.MONTH) + 1;
		file.sday = c.get(Calendar.DAY_OF_MONTH);
		file.shour = c.get(Calendar.HOUR_OF_DAY);
		file.sminute = c.get(Calendar.MINUTE);
		file.ssecond = c.get(Calendar.SECOND);
		c.setTimeInMillis(rec.end);
		file.eyear = c.get(Calendar.YEAR);
		file.emonth = c.get(Calendar.MONTH) + 1;
		file.eday = c.get(Calendar.DAY_OF_MONTH);
		file.ehour = c.get(Calendar.HOUR_OF_DAY);
		file.eminute = c.get(Calendar.MINUTE);
		file.esecond = c.get(Calendar.SECOND);
		return file;
	}

	/** Local date and time (month 1-12) in epoch milliseconds. */
	static long millis(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}
}
