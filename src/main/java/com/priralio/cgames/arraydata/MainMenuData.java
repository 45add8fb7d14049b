/*
 * Holds a main menu entry with the same fields as CateMenuArrData except the icon link. Its public
 * fields can be changed directly despite the getters.
 */
package com.priralio.cgames.arraydata;

public class MainMenuData {
	public String title;
	public String url;
	public String subyn;
	public int mid;
	
	public MainMenuData(String title, String url, int homemid, String subyn){
		this.title = title;
		this.url = url;
		this.mid = homemid;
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
}
