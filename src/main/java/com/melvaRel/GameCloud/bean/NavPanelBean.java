/*
 * Holds an image as raw bytes and a separate length, like MotionStatusImgBean, so callers must
 * keep the length matching the array.
 */
package com.melvaRel.GameCloud.bean;

/**
 * 导航窗图信息封装类
 */
public class NavPanelBean {
	
	private int imageLen ;//图片长度
	private byte[] pImageData ;
	
	/**长度*/
	public int getImageLen() 
	{ 
	return imageLen; 
	} 
	public void setImageLen(int imageLen) 
	{ 
	this.imageLen = imageLen; 
	} 
	/**数据*/
	public byte[] getPImageData() 
	{ 
	return pImageData; 
	} 
	public void setPImageData(byte[] pImageData) 
	{ 
	this.pImageData = pImageData; 
	}
	
}
