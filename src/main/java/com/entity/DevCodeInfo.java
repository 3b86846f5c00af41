/*
 * Serializable record of one channel's encoding settings, split into an M_ set and an S_ set of
 * video and audio fields that mirror each other. toString prints every field, showing the
 * resolution lists through Arrays.toString.
 */
package com.entity;

import java.io.Serializable;
import java.util.Arrays;

public class DevCodeInfo implements Serializable{
	
	private static final long serialVersionUID = 1220108945837496079L;

	/**
	 * All int fields default to 0 until set; by the codec comments below, 0 means H264 for video
	 * and g711u for audio.
	 */
	public int Channel;//通道号
	
	public int Chan_Num;

	/**音频使能**/
	public int M_Audio_Enable;
	/*视频编码 0=H264, 1=MJPEG */
	public int M_Video_CodecId;
	
	/**
	 * May be null; Arrays.toString then prints "null" instead of throwing.
	 */
	public int[] M_Resolution_List;
	
	public int M_Video_BitRateControl;
	
	public int M_Video_BitRate;

	public int M_Video_FrameRate;
	
	/*I帧间隔*/
	public int M_Video_GOP;
	
	/*画质*/
	public int M_Video_Quality;
	
	/*当前分辨率*/
	public int M_Video_Resolution;
	/*音频编码 0=g711u, 1=g711a */
	public int M_Audio_CodecId;
	/* 音频码流 */
	public int M_Audio_BitRate;
	/* 采样率 */
	public int M_Audio_SampleRate;
	/* 音频使能 */
	public int S_Audio_Enable;
	/*视频编码 0=H264, 1=MJPEG */
	public int S_Video_CodecId;
	
	public int[] S_Resolution_List;
	
	public int S_Video_BitRateControl;
	
	public int S_Video_BitRate;

	public int S_Video_FrameRate;
	
	/*I帧间隔*/
	public int S_Video_GOP;
	
	/*画质*/
	public int S_Video_Quality;
	
	public int S_Audio_CodecId;
	/* 音频码流 */
	public int S_Audio_BitRate;
	/* 采样率 */
	public int S_Audio_SampleRate;
	
	/* 当前分辨率 */
	public int S_Video_Resolution;

	/**
	 * Fields are printed in declaration order, so a field added to the class must also be added
	 * here to appear in the output.
	 */
	@Override
	public String toString() {
		return "DevCodeInfo [Channel=" + Channel + ", Chan_Num=" + Chan_Num
				+ ", M_Audio_Enable=" + M_Audio_Enable + ", M_Video_CodecId="
				+ M_Video_CodecId + ", M_Resolution_List="
				+ Arrays.toString(M_Resolution_List)
				+ ", M_Video_BitRateControl=" + M_Video_BitRateControl
				+ ", M_Video_BitRate=" + M_Video_BitRate + ", M_Video_FrameRate="
				+ M_Video_FrameRate + ", M_Video_GOP=" + M_Video_GOP
				+ ", M_Video_Quality=" + M_Video_Quality
				+ ", M_Video_Resolution=" + M_Video_Resolution
				+ ", M_Audio_CodecId=" + M_Audio_CodecId + ", M_Audio_BitRate="
				+ M_Audio_BitRate + ", M_Audio_SampleRate=" + M_Audio_SampleRate
				+ ", S_Audio_Enable=" 
				+ S_Audio_Enable + ", S_Video_CodecId=" + S_Video_CodecId
				+ ", S_Resolution_List=" + Arrays.toString(S_Resolution_List)
				+ ", S_Video_BitRateControl=" + S_Video_BitRateControl
				+ ", S_Video_BitRate=" + S_Video_BitRate
				+ ", S_Video_FrameRate=" + S_Video_FrameRate + ", S_Video_GOP="
				+ S_Video_GOP + ", S_Video_Quality=" + S_Video_Quality
				+ ", S_Audio_CodecId=" + S_Audio_CodecId + ", S_Audio_BitRate="
				+ S_Audio_BitRate + ", S_Audio_SampleRate=" + S_Audio_SampleRate
				+ ", S_Video_Resolution=" + S_Video_Resolution + "]";
	}

	
	
}
