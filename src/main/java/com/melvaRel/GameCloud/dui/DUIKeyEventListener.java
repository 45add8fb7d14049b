/*
 * Interface through which input, tap-zoom, zoom and drag events are passed on as raw coordinates
 * plus a modifiers value; two methods return an int.
 */
package com.melvaRel.GameCloud.dui;

/**
 * 手势事件,键盘事件
 * 有关虚拟键盘信息、输入事件、导航事件；
 */
public interface DUIKeyEventListener {

	public void sendDUIRcinputEvent(int rcinputMode, String templetId, int keyCode,
			int action, int keyX, int keyY, int modifiers);

	public int sendDUIViewportTapZoomEvent(int centerX, int centerY, int action,
			int tapCount, int modifiers);

	public void sendDUIViewportZoomEvent(int rcCenterX, int rcCenterY, int zoomX,
			int zoomY, int modifiers);

	public int sendDUIViewportDragEvent(int rcStartX, int rcStartY, int rcEndX,
			int rcEndY, int modifiers);
}
