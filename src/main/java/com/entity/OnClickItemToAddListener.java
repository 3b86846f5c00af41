package com.entity;

import java.util.List;

/**
 * Callbacks for adding play nodes to grid cells, one or several at once.
 */
public interface OnClickItemToAddListener {
	
	/**
	 * 点击网格图标去自动添加到对应网格
	 */
	public void playItemNode(PlayNode playNode);
	/**
	 * 点击导航菜单（设备）去自动添加到网格播放
	 * @param listPlayNode 添加的节点集合
	 * @param totil 总共拖入了几个
	 */
	public void playAllItemNode(List<PlayNode> listPlayNode,int totil);
}
