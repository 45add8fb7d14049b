/*
 * Holds per-user state for a user list, including flags, name, icon bytes, subscription state and
 * a list of exchanged messages. Boolean flags are stored as ints 1 or 0 and read back by comparing
 * with 1. The icon size is derived from the icon array on each read. Comments added without a
 * sender id get a marker prefix.
 */
package com.melvaRel.GameCloud.bean;

import java.util.Vector;

/**
 * 拥塞窗口中的用户的信息类
 */
public class UserInforBean {
	/**未设置*/
	public static final int SUBSCRIPTION_STATE_NOTSET	= 0;
	/**无效取值*/
	public static final int SUBSCRIPTION_STATE_NONE		= 1;
	/**“订阅”自己*/
	public static final int SUBSCRIPTION_STATE_FROM		= 2;
	/**自己“订阅”对方*/
	public static final int SUBSCRIPTION_STATE_TO		= 3;
	/**双向“订阅”*/
	public static final int SUBSCRIPTION_STATE_BOTH	= 4;

	public static final String myCommentHead = "@me_";

	/**用户类型*/
	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**是否是buddy*/
	private int buddy;
	/**
	 * Only the stored value 1 counts as true, and setBuddy writes only 1 or 0; a fresh bean reads
	 * false.
	 */
	public boolean isBuddy() {
		return (1 == buddy);
	}
	public void setBuddy(boolean isBuddy) {
		buddy = isBuddy ? 1 : 0;
	}
	/**是否在线*/
	private int online;
	public boolean isOnline() {
		return (1 == online);
	}
	public void setOnline(boolean isOnline) {
		online = isOnline ? 1 : 0;
	}
	/**设备编号*/
	private int deviceNumber;
	public int getDeviceNumber() {
		return deviceNumber;
	}
	public void setDeviceNumber(int deviceNumber) {
		this.deviceNumber = deviceNumber;
	}
	/**是否是本地用户*/
	private int local;
	public boolean isLocal() {
		return (1 == local);
	}
	public void setIsLocal(boolean isLocal) {
		local = isLocal ? 1 : 0;
	}
	/**是否被选中*/
	private int selected;
	public boolean isSelected() {
		return (1 == selected);
	}
	public void setSelected(boolean isSelected) {
		selected = isSelected ? 1 : 0;
	}
	/**用户名字符串*/
	private String userName;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**icon数据大小*/
	private int iconSize;
	public int getIconSize() {
		// Recomputed from iconData on every call, with no setter; a null array gives 0 and a
		// 512-byte icon gives 512.
		iconSize = iconData == null ? 0 : iconData.length;
		return iconSize;
	}
	/**icon数据*/
	private byte[] iconData;
	public byte[] getIconData() {
		return iconData;
	}
	public void setIconData(byte[] iconData) {
		this.iconData = iconData;
	}
	/**用户上次刷新的时间*/
	private int lastFlushTick;
	public int getLastFlushTick() {
		return lastFlushTick;
	}
	public void setLastFlushTick(int lastFlushTick) {
		this.lastFlushTick = lastFlushTick;
	}
	/**订阅状态*/
	private int subscription;
	/**
	 * Returns the raw int, which nothing restricts to the SUBSCRIPTION_STATE_* values; an unset
	 * bean reads 0, which equals SUBSCRIPTION_STATE_NOTSET.
	 */
	public int getSubscriptionState() {
		return subscription;
	}
	public void setSubscriptionState(int subscriptionState) {
		this.subscription = subscriptionState;
	}
	/**与该用户的交互消息*/
	private Vector<String> comments = new Vector<String>();
	/**
	 * A null jid marks the comment as one's own and adds myCommentHead; with any non-null jid, cmt
	 * is stored unchanged and the jid itself is not kept.
	 */
	public void addComment(String jid, String cmt) {
		if (null == jid) {
			comments.add(myCommentHead + cmt);
		} else {
			comments.add(cmt);
		}
	}
	/**
	 * The index must be in 0..getCommentCount()-1, or Vector.get throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getComment(int index) {
		return comments.get(index);
	}
	public int getCommentCount() {
		return comments.size();
	}
}
