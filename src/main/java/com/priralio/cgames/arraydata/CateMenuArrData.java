/*
 * Carries one category menu entry: title, link, icon link, numeric id and a sub-menu flag. Its
 * fields are public, so they can be changed directly as well as read through the getters.
 */
package com.priralio.cgames.arraydata;

public class CateMenuArrData {

	public String title;
	public String url;
	public String subyn;
	public String iconURL;
	public int mid;
	
	/**
	 * The argument order differs from the field order: mid comes fourth and subyn comes last.
	 */
	public CateMenuArrData(String title, String url, String iconURL, int mid, String subyn){
		this.title = title;
		this.url = url;
		this.mid = mid;
		this.iconURL = iconURL;
		this.subyn = subyn;
	}
	
	public String getTitle(){
		return title;
	}
	public String getURL(){
		return url;
	}
	public int getMID(){
		return mid;
	}
	public String getSubYN(){
		return subyn;
	}
	public String getIconURL(){
		return iconURL;
	}
	
}
