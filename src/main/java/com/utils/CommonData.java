package com.utils;

import android.content.Context;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.entity.MessageInfo;
import com.entity.PlayNode;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The platform's data as the app keeps it: the device tree in AppMain, the alarm records and the
 * cameras' alarm settings, read and changed through the PlayerClient.
 */
public class CommonData {

	/** Device id of the last record search. */
	public static String VideoDeviceId = "";

	/**
	 * Loads the device tree into appMain: chMap and cameraMap through Utils.sortList, every node's
	 * level, directories and DVRs holding their children as channels, and the node list holding
	 * the whole tree in order, expanded. The login then keeps only the root level (see getlevel).
	 * When the client cannot give the tree (not logged in), the current tree is kept.
	 */
	public static void GetDataFromServer(PlayerClient pc, AppMain appMain) {
		List<TDevNodeInfor> infos = pc.GetDevNodeList();
		if (infos == null) {
			return;
		}
		LinkedList<PlayNode> list = new LinkedList<PlayNode>();
		for (TDevNodeInfor info : infos) {
			PlayNode node = new PlayNode();
			node.node = info;
			node.online = info.bOnline;
			list.add(node);
		}
		// sortList leaves the maps untouched for an empty list, so they are emptied here.
		appMain.chMap.clear();
		appMain.cameraMap.clear();
		Utils.sortList(appMain, list);
		LinkedList<PlayNode> tree = new LinkedList<PlayNode>();
		setTree(appMain.chMap, "0", 0, true, tree);
		appMain.setNodeList(tree);
	}

	/**
	 * Runs at login after Utils.sortList: makes sure chMap has the root level under "0" (empty
	 * for an empty tree), sets every node's level, gives directories and DVRs their children as
	 * channels, and collapses the tree, as the login shows the root level only.
	 */
	public static void getlevel(AppMain appMain) {
		if (appMain.chMap.get("0") == null) {
			appMain.chMap.put("0", new LinkedList<PlayNode>());
		}
		setTree(appMain.chMap, "0", 0, false, null);
	}

	/**
	 * Walks the nodes under key in chMap depth first, setting levels, channels and the expanded
	 * state; adds each node to out (when not null) in that order.
	 */
	private static void setTree(Map<String, LinkedList<PlayNode>> chMap, String key, int level,
			boolean expand, List<PlayNode> out) {
		List<PlayNode> children = chMap.get(key);
		if (children == null) {
			return;
		}
		for (PlayNode node : children) {
			String id = node.node.dwNodeId + "";
			node.setLevel(level);
			if (node.IsDirectory() || node.IsDvr()) {
				node.setChannels(chMap.get(id));
			}
			node.isExpand = expand && node.channels != null;
			if (out != null) {
				out.add(node);
			}
			setTree(chMap, id, level + 1, expand, out);
		}
	}

	/** The node of list whose node id is parentId, or null (always for a root's parent 0). */
	public static PlayNode GetCurrentParent(int parentId, List<PlayNode> list) {
		for (PlayNode node : list) {
			if (node.node != null && node.node.dwNodeId == parentId) {
				return node;
			}
		}
		return null;
	}

	/** Every node of list and, below each, all its descendants through their channels, once. */
	public static List<PlayNode> GetAllChildren(List<PlayNode> list) {
		List<PlayNode> all = new ArrayList<PlayNode>();
		addAll(list, all);
		return all;
	}

	private static void addAll(List<PlayNode> list, List<PlayNode> all) {
		if (list == null) {
			return;
		}
		for (PlayNode node : list) {
			if (!all.contains(node)) {
				all.add(node);
				addAll(node.channels, all);
			}
		}
	}

	/** The nodes of list whose parent is parent. */
	public static List<PlayNode> GetDevChildrenList(PlayNode parent, List<PlayNode> list) {
		List<PlayNode> children = new ArrayList<PlayNode>();
		for (PlayNode node : list) {
			if (node.getParentId() == parent.node.dwNodeId) {
				children.add(node);
			}
		}
		return children;
	}

	/** The alarm of the alarm push that pc.GetPushMsg just returned, or null. */
	public static MessageInfo getAlarmMsg(Context context, PlayerClient pc) {
		String json = pc.GetPushAlarm();
		return json == null ? null : toMessage(JSON.parseObject(json));
	}

	/**
	 * The platform's alarm records of the device filter (every device when empty), newest first,
	 * each unread. Empty when the client cannot give them.
	 */
	public static List<MessageInfo> getAllAlarmList(Context context, PlayerClient pc, String filter) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		String json = pc == null ? null : pc.QueryAlarmRecords(filter);
		if (json != null) {
			JSONArray array = JSON.parseArray(json);
			for (int i = 0; i < array.size(); i++) {
				list.add(toMessage(array.getJSONObject(i)));
			}
		}
		// Times are "yyyy-MM-dd HH:mm:ss", so their text order is their time order.
		Collections.sort(list, new Comparator<MessageInfo>() {
			@Override
			public int compare(MessageInfo a, MessageInfo b) {
				return b.getTime().compareTo(a.getTime());
			}
		});
		return list;
	}

	private static MessageInfo toMessage(JSONObject json) {
		MessageInfo message = new MessageInfo();
		message.setId(json.getString("DevId"));
		message.setAlarmId(json.getString("AlarmId"));
		message.setName(json.getString("Name"));
		message.setType(json.getIntValue("Type"));
		message.setMessage(json.getString("Message"));
		message.setTime(json.getString("Time"));
		message.setNew(true);
		return message;
	}

	/** Deletes one alarm record on the platform. */
	public static boolean deleteAlarm(PlayerClient pc, String alarmId) {
		return pc.Client_AlarmRecordDelete(alarmId) > 0;
	}

	/** The camera's alarm setting, or null when the platform has none for it. */
	public static TAlarmSetInfor GetAlarm(PlayerClient pc, String deviceId) {
		return pc.CameraGetAlarmInfo(deviceId);
	}

	/** Sets the camera's alarm for the alarm types alarmTypes ("1,2,3,4,5"). */
	public static boolean SetAlarmEx(PlayerClient pc, String deviceId, String alarmTypes) {
		return pc.CameraSetAlarm(deviceId, alarmTypes) > 0;
	}

	public static boolean CancelAlarm(PlayerClient pc, String deviceId) {
		return pc.CameraCancelAlarm(deviceId) > 0;
	}

	/** Adds a phone push of the camera's alarms to the phone whose id is parameters. */
	public static boolean SetAlarmPush(PlayerClient pc, String deviceId, String parameters) {
		return pc.CameraSetAlarmPush(deviceId, parameters) > 0;
	}

	/** Removes the phone push of the camera's alarms to the phone whose id is parameters. */
	public static boolean CancelAlarmPush(PlayerClient pc, String deviceId, String parameters) {
		return pc.CameraCancelAlarmPush(deviceId, parameters) > 0;
	}
}
