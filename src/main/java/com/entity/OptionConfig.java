/*
 * Serializable holder of three playback options printed by toString; the defaults are sound off,
 * response on and a pan-tilt step of 3.
 */
package com.entity;

import java.io.Serializable;

public class OptionConfig implements Serializable{

	private static final long serialVersionUID = -2300987978907601836L;
	
	public int ckwurao=0;//启动视频声音的配置 0：关闭声音 1：启动声音
	public int ckVioce=1;//启动声音 0：无响应 1：有响应
	public int ptzLength=3;//云台变化时的步长 默认值为3
	@Override
	public String toString() {
		return "OptionConfig [ckwurao=" + ckwurao + ", ckVioce=" + ckVioce
				+ ", ptzLength=" + ptzLength + "]";
	}
	

}
