/*
 * Callbacks with no arguments or results that an implementer receives for toolbar actions such as
 * keyboard, viewport, zoom and exit.
 */
package com.melvaRel.GameCloud.dui;

/**
 * 工具栏接口函数
 */
public interface AppToolsListener {

	/**启动键盘事件*/
	public void keyboardEvent();
	/**启动文本框事件*/
	public void textBoxEvent();
	/**启动切换可视区域*/
	public void viewPort();
	/**启动区域缩放*/
	public void zoomPosition();
	/**启动退出事件*/
	public void exitGameEvent();
	public void reloadAllDUI();
	public void exitServerGame();
}
