package com.utils;

/**
 * 显示消息监听
 */
public abstract interface ShowMsgNumberListener
{
  
  /**
   * 处理
   * @param newMsgNumber 新信息数目
   * @param newAlarmNumber 新报警计数
   */
  public abstract void showNumber(int newMsgNumber, int newAlarmNumber);
}
