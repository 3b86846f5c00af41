/*
 * Application object holding process-wide state, reached by activities through
 * getApplicationContext(). onCreate creates the single PlayerClient from StreamData.ServerAddress,
 * the network state and the login parameters, then creates empty node, message, alarm and channel
 * containers. setNodeList keeps only camera, DVR and directory nodes. getDvrAndCamera and
 * getRootList turn that flat list into a display order, placing each expanded parent before its
 * child cameras. The synchronized accessors lock on this instance.
 */
package com.lorviVik;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.Player.Core.PlayerClient;
import com.Player.Source.TLoginParam;
import com.entity.MessageInfo;
import com.entity.PlayNode;
import com.entity.UserInfo;
import com.utils.ApplicationUtils;
import com.utils.CommonData;
import com.utils.StreamData;
import com.utils.Utility;
import com.utils.Utils;
import com.utils.WriteLogThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 全局数据
 */
public class AppMain extends Application
{
	/**
	 * Shared by all screens; releaseClient sets it to null until setPlayerclient supplies another.
	 */
	private PlayerClient playerclient; // client
	/** 指Dvr和Camera和device */
	private LinkedList<PlayNode> NodeList;
	public Map<String, PlayNode> cameraMap;
	public Map<String, LinkedList<PlayNode>> chMap;
	private ArrayList<MessageInfo> msgList;
	private UserInfo userInfo;
	/** 告警信息集合 */
	private List<MessageInfo> alarmList;
	private long dataCount = 0;

	private int themeStyle = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate()
	{
		playerclient = new PlayerClient();
		// 设置网络状况
		playerclient.CLTSetNetState(ApplicationUtils.netState(this)?1:0);
		String imsi = Utils.getImsi(this);
	
		// 初始化imsi和TLoginParam设置
		String[] temp = StreamData.ServerAddress.split(":");
		String address = temp[0];
		int port = Integer.parseInt(temp[1]);
		
		TLoginParam tmpLoginParam = Utility.initeLogin(this);
		playerclient.InitParam(address, port, "", "", imsi, tmpLoginParam);
		
		// The containers are created only after InitParam, so until anything is set the getters
		// return empty collections rather than null.
		NodeList = new LinkedList<PlayNode>();
		msgList = new ArrayList<MessageInfo>();
		setAlarmList(new ArrayList<MessageInfo>());
		chMap = new HashMap<String, LinkedList<PlayNode>>();
		cameraMap = new HashMap<String, PlayNode>();
		super.onCreate();
	}

	/***
	 * 得到sd卡根路径
	 * 
	 * @return sd卡根路径, null when none is mounted
	 */
	public String getSDPath()
	{
		// Only the MEDIA_MOUNTED state counts, so read-only storage also yields null.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? null : sdDir.toString();
	}

	/**
	 * 系统内存不足时调用
	 */
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	/**
	 * 程序终止时调用
	 */
	@Override
	public void onTerminate()
	{
		Log.w("Application", "Application destroy");
		super.onTerminate();
	}

	public int getThemeStyle()
	{
		return themeStyle;
	}

	public void setThemeStyle(int themeStyle)
	{
		this.themeStyle = themeStyle;
	}

	/**
	 * 获取一级列表
	 * 
	 * @return
	 */
	public synchronized LinkedList<PlayNode> getNodeList()
	{
		return NodeList;
	}
	

	/**
	 * 获取Dvr和Camera树形列表
	 * 
	 * @return
	 */
	public List<PlayNode> getDvrAndCamera()
	{
		// DVRs always appear, and each expanded one is followed by the cameras whose parent id
		// equals its dwNodeId, marked parentIsDvr. Cameras with parent 0 appear at their own
		// place, and directories are skipped. For example, [D1 expanded with id 5, C1 with parent
		// 5, C2 with parent 0] gives [D1, C1, C2].
		List<PlayNode> list = new ArrayList<PlayNode>();
		// One read of the field, so a list that another thread sets meanwhile is not mixed in.
		LinkedList<PlayNode> NodeList = getNodeList();
		for (int i = 0; i < NodeList.size(); i++)
		{
			PlayNode dvrNode = NodeList.get(i);
			if (dvrNode.IsDvr())
			{
				list.add(dvrNode);
				if (dvrNode.isExpand)
				{
					for (int j = 0; j < NodeList.size(); j++)
					{
						PlayNode cameraNode = NodeList.get(j);
						if (cameraNode.getParentId() == dvrNode.getNode().dwNodeId
								&& cameraNode.isCamera())
						{
							cameraNode.parentIsDvr = true;
							list.add(cameraNode);
						}
					}
				}
			} else if (dvrNode.isCamera())
			{
				if (dvrNode.getParentId() == 0)
				{
					list.add(dvrNode);
				}
			}
		}

		return list;
	}

	/**
	 * 获取根节点及已展开节点下的子节点列表
	 * 
	 * @return
	 */
	public List<PlayNode> getRootList()
	{
		// DVRs and directories appear when they are at the root (parent 0) or when the parent
		// found by CommonData.GetCurrentParent is expanded; only that immediate parent is checked.
		// An expanded node is followed by its direct camera children, and root cameras appear in
		// place.
		List<PlayNode> list = new ArrayList<PlayNode>();
		// One read of the field, so a list that another thread sets meanwhile is not mixed in.
		LinkedList<PlayNode> NodeList = getNodeList();
		for (int i = 0; i < NodeList.size(); i++)
		{
			PlayNode dvrNode = NodeList.get(i);
			Log.e("getRootList", "nodeType:" + dvrNode.node.iNodeType);
			if (dvrNode.IsDvr())
			{
				PlayNode tempParent = CommonData.GetCurrentParent(
						dvrNode.getParentId(), NodeList);
				if (dvrNode.getParentId() == 0
						|| (tempParent != null && tempParent.isExpand))
				{
					list.add(dvrNode);
					if (dvrNode.isExpand)
					{
						for (int j = 0; j < NodeList.size(); j++)
						{
							PlayNode cameraNode = NodeList.get(j);
							if (cameraNode.getParentId() == dvrNode.getNode().dwNodeId
									&& cameraNode.isCamera())
							{
								cameraNode.parentIsDvr = true;
								list.add(cameraNode);
							}
						}
					}
				}
			} else if (dvrNode.IsDirectory())
			{
				PlayNode dirParent = CommonData.GetCurrentParent(
						dvrNode.getParentId(), NodeList);
				if (dvrNode.getParentId() == 0
						|| (dirParent != null && dirParent.isExpand))
				{
					list.add(dvrNode);
					if (dvrNode.isExpand)
					{
						for (int j = 0; j < NodeList.size(); j++)
						{
							PlayNode cameraNode = NodeList.get(j);
							if (cameraNode.getParentId() == dvrNode.getNode().dwNodeId
									&& cameraNode.isCamera())
							{
								cameraNode.parentIsDvr = true;
								list.add(cameraNode);
							}
						}
					}
				}
			} else if (dvrNode.isCamera())
			{
				if (dvrNode.getParentId() == 0)
				{
					list.add(dvrNode);
				}
			}
		}
		return list;
	}

	/**
	 * 获取所有孩子的集合
	 * 
	 * @return
	 */
	public List<PlayNode> getAllChildNodeList()
	{
		// Passes the current list to CommonData.GetAllChildren.
		return CommonData.GetAllChildren(NodeList);
	}

	/**
	 * 更新一级列表
	 * 
	 * @param nodeList
	 */
	public synchronized void setNodeList(LinkedList<PlayNode> nodeList)
	{
		// A fresh list is built and the field is swapped, so the caller's list is left untouched
		// and earlier readers keep the list they already hold.
		LinkedList<PlayNode> list = new LinkedList<PlayNode>();

		for (int i = 0; i < nodeList.size(); i++)
		{
			Log.e("nodeList", "node:" + nodeList.get(i).getName());
			if (nodeList.get(i).isCamera() || nodeList.get(i).IsDvr()
					|| nodeList.get(i).IsDirectory())
			{
				list.add(nodeList.get(i));
			}
		}

		this.NodeList = list;
	}

	/**
	 * 获取消息集合
	 * 
	 * @return
	 */
	public synchronized ArrayList<MessageInfo> getMsgList()
	{
		return msgList;
	}

	/**
	 * 设置推送消息
	 * 
	 * @param msgList
	 */
	public synchronized void setMsgList(ArrayList<MessageInfo> msgList)
	{
		this.msgList = msgList;
	}

	public synchronized PlayerClient getPlayerclient()
	{
		return this.playerclient;
	}

	/**
	 * 释放playerclient对象
	 */
	public synchronized void releaseClient()
	{
		// After this call getPlayerclient returns null, and getWriteLogThread builds its thread
		// around null.
		playerclient = null;
	}

	public synchronized void setPlayerclient(PlayerClient playerclient)
	{
		this.playerclient = playerclient;
	}

	public synchronized UserInfo getUserInfo()
	{
		return userInfo;
	}

	public synchronized void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public void setAlarmList(List<MessageInfo> alarmList)
	{
		this.alarmList = alarmList;
	}

	public List<MessageInfo> getAlarmList()
	{
		return alarmList;
	}

	public long getDataCount()
	{
		return dataCount;
	}

	public void setDataCount(long dataCount)
	{
		this.dataCount = dataCount;
	}

	/**
	 * 获取写log日志线程
	 */
	public WriteLogThread getWriteLogThread()
	{
		// Clears the static WriteLogThread.isRun flag, then builds a new WriteLogThread around the
		// current playerclient.
		WriteLogThread.isRun = false;
		return new WriteLogThread(playerclient);
	}
}
