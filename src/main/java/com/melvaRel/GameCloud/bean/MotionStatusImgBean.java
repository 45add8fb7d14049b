/*
 * Holds one image as a byte array plus a length that is stored on its own and never checked
 * against the array.
 */
package com.melvaRel.GameCloud.bean;

public class MotionStatusImgBean {

	private int imageLen;//图片长度
	private byte[] pImageData;
	public int getImageLen() 
	{ 
	return imageLen; 
	} 
	public void setImageLen(int imageLen) 
	{ 
	this.imageLen = imageLen; 
	} 
	public byte[] getPImageData() 
	{ 
	return pImageData; 
	} 
	public void setPImageData(byte[] pImageData) 
	{ 
	this.pImageData = pImageData; 
	} 
	
}
