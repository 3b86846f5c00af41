package com.entity;

import com.Player.Source.TDevNodeInfor;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the device tree: a directory, a DVR or a camera. It travels in Intent extras, so it
 * and its fields are serializable.
 */
public class PlayNode implements Serializable {

	private static final long serialVersionUID = 4617250395867146421L;

	public TDevNodeInfor node;
	public boolean isExpand;
	/** 0 none, 1 selected, 2 partly selected */
	public int selectState;
	/** Children of the node; null when it has none. */
	public List<PlayNode> channels;
	public boolean parentIsDvr;
	public boolean isSelectToPlay;
	public boolean online;
	/** Depth in the tree, 0 for the root level. */
	public int level;

	public PlayNode() {
	}

	public String getName() {
		return node.sNodeName;
	}

	public String getDeviceId() {
		return node.sDevId;
	}

	/**
	 * Area name handed to VideoCanvas.Prepare, which does not use it.
	 */
	public String getRoute() {
		return "";
	}

	public boolean isCamera() {
		return node.iNodeType == NodeType.CAMERA;
	}

	public boolean IsDvr() {
		return node.iNodeType == NodeType.DVR;
	}

	public boolean IsDirectory() {
		return node.iNodeType == NodeType.DIRECTORY;
	}

	public int getParentId() {
		return node.dwParentNodeId;
	}

	public TDevNodeInfor getNode() {
		return node;
	}

	public int getChildrenCount() {
		return channels == null ? 0 : channels.size();
	}

	public boolean isOnline() {
		return online;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setChannels(List<PlayNode> channels) {
		this.channels = channels;
	}
}
