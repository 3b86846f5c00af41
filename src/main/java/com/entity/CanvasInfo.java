package com.entity;

/**
 * Rectangle of one canvas cell, used to hit-test touches.
 */
public class CanvasInfo {

	public int left;
	public int right;
	public int top;
	public int bottom;

	public CanvasInfo() {
	}

	@Override
	public String toString() {
		return "CanvasInfo [left=" + left + ", right=" + right + ", top=" + top
				+ ", bottom=" + bottom + "]";
	}
}
