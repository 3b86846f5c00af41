/*
 * Serializable holder for one sample device's connection settings: an SDK device record plus
 * address, port, channel, stream, vendor and login fields, each with a plain getter and setter.
 * Because the class is Serializable, writing an instance fails unless the TDemoDevInfo in info is
 * null or serializable itself.
 */
package com.entity;

import com.Player.Source.TDemoDevInfo;

import java.io.Serializable;

public class DemoInfo implements Serializable{

	private static final long serialVersionUID = 7303074247808620453L;
	
	/** 测试设备 */
	public TDemoDevInfo info;
	/** 通道号 */
	public int DevChNo = 0;
	/** 端口号 */
	public int DevPort = 0;
	/** 用户 */
	public String DevUserName = "";
	/** 品牌 */
	public int VendorId = 1009;
	/** 流号 */
	public int DevStreamNo = 1;
	/** IP地址 */
	public String DevIp = "";
	/** 设备编号 */
	public String DevId = "";
	/** 密码 */
	public String DevUserPwd = "";
	
	public TDemoDevInfo getInfo() {
		return info;
	}
	public void setInfo(TDemoDevInfo info) {
		this.info = info;
	}
	public int getDevChNo() {
		return DevChNo;
	}
	/**
	 * The setters take lowercase parameter names, so the bare capitalized field name assigns the
	 * field without needing this.
	 */
	public void setDevChNo(int devChNo) {
		DevChNo = devChNo;
	}
	public int getDevPort() {
		return DevPort;
	}
	public void setDevPort(int devPort) {
		DevPort = devPort;
	}
	public String getDevUserName() {
		return DevUserName;
	}
	public void setDevUserName(String devUserName) {
		DevUserName = devUserName;
	}
	public int getVendorId() {
		return VendorId;
	}
	public void setVendorId(int vendorId) {
		VendorId = vendorId;
	}
	public int getDevStreamNo() {
		return DevStreamNo;
	}
	public void setDevStreamNo(int devStreamNo) {
		DevStreamNo = devStreamNo;
	}
	public String getDevIp() {
		return DevIp;
	}
	public void setDevIp(String devIp) {
		DevIp = devIp;
	}
	public String getDevId() {
		return DevId;
	}
	public void setDevId(String devId) {
		DevId = devId;
	}
	public String getDevUserPwd() {
		return DevUserPwd;
	}
	public void setDevUserPwd(String devUserPwd) {
		DevUserPwd = devUserPwd;
	}
	
}
