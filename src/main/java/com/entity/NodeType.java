package com.entity;

/**
 * 节点类型
 * @ClassName: NodeType 
 */
public class NodeType {
	/** 目录 */
	public static final int DIRECTORY = 0;
	/** 设备 */
	public static final int DVR = 1;
	/** 摄像头*/
	public static final int CAMERA = 2;
	
}
