package com.entity;

/**
 * Not Serializable, unlike the codec info class, so plain Java serialization rejects it.
 */
public class DevHardInfo {
	
	public String Dev_Type;//设备类型
	
	public String P2P_Version;//版本
	
	public String SYS_Version;//系统
	
	public String Dev_Model;//型号
	
	/**
	 *  云台状态 (0 未连接； 1 已连接)
	 */
	public int Cloud_State;
	/**
	 * 通道数
	 */
	public int Channel_Num;
	
	/**
	 * 无线模块状态
	 * 
	 */
	public int Cloud_Fail;
	
	/**
	 * 设备序列号
	 */
	public  String Dev_Serial;
}
