/*
 * Describes one game entry by id, title, detail link, image link and age string. Only the detail
 * link has a setter, though the public fields allow direct writes to any of them.
 */
package com.priralio.cgames.arraydata;

public class TopGameData{
	public String pid;
	public String title;
	public String detailURL;
	public String imageURL;
	public String age;
	
	/**
	 * The title comes before pid here, the reverse of the field order.
	 */
	public TopGameData(String title,String pid, String detailURL, 
							  String imageURL, String age){
		this.pid = pid;
		this.title = title;
		this.detailURL = detailURL;
		this.imageURL = imageURL;
		this.age = age;
	}
	
	public String getPID(){
		return pid;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getDetailURL(){
		return detailURL;
	}
	
	public void setDetailURL(String URL){
		detailURL = URL;
	}
	
	public String getImageURL(){
		return imageURL;
	}
	
	public String getAge(){
		return age;
	}
}
