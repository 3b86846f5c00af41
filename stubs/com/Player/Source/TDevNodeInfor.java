/*
 * Stand-in for the vendor player SDK (com.Player.Source): one node of the platform's device tree
 * (directory, DVR or camera; iNodeType as in com.entity.NodeType). Written from the app's calls;
 * the real SDK is not available.
 */
package com.Player.Source;

import java.io.Serializable;

public class TDevNodeInfor implements Serializable {

	private static final long serialVersionUID = 1L;

	public int dwNodeId;
	/** 0 for a node at the root. */
	public int dwParentNodeId;
	public int iNodeType;
	public String sDevId;
	public String sNodeName;
	public int dwVendorId;
	public int devicetype;
	public String pDevUser;
	public String pDevId;
	public String pAddress;
	public int iConnMode;
	/** Channel of a camera on its DVR; for a DVR, its number of cameras. */
	public int iChNo;
	/** 0 main stream, 1 sub stream. */
	public int streamtype;
	/** Whether the device is online. */
	public boolean bOnline;

	public TDevNodeInfor() {
	}
}
