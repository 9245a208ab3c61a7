package com.lansalor.android.whileview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	/**
	 * 获取项目数
	 * 
	 * @return 项目数
	 */
	int getItemsCount();

	/***
	 * 获取一个item
	 * 
	 * @param index
	 * @return node(string) 滚轮对象的该模块内容
	 */
	String getItem(int index);

	/**
	 * 获取成员的最大长度，null不适用 用于决定窗口显示的宽度
	 * 
	 * @return WheelView需要的长度
	 */
	int getMaximumLength();

}
