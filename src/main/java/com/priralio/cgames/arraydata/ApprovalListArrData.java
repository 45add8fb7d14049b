/*
 * Holds seven strings for one approval list entry, set once in the constructor and read back
 * through getters. The constructor writes each value to the debug log right after storing it.
 */
package com.priralio.cgames.arraydata;

import com.priralio.cgames.util.MLog;

public class ApprovalListArrData {

	/**
	 * An instance field used only as the tag for the constructor's MLog.d calls.
	 */
	private String TAG = "ApprovalListArrData"; 
	private String approvalDate;
	private String pId;
	private String prodName;
	private String payChoice;
	private String price;
	private String approvalKind;
	private String approvalUnit;
	
	
	/**
	 * Each argument is assigned before it is logged, so the log shows exactly what was kept; a
	 * null argument is stored as null and prints as the text null.
	 */
	public ApprovalListArrData(String approvalDate, String pId, String prodName, String payChoice, String price, String approvalKind, String approvalUnit){
		
		this.approvalDate = approvalDate;
		MLog.d(TAG, "approvalDate : " + approvalDate);
		this.pId = pId;
		MLog.d(TAG, "pId : " + pId);
		this.prodName = prodName;
		MLog.d(TAG, "prodName : " + prodName);
		this.payChoice = payChoice;
		MLog.d(TAG, "payChoice : " + payChoice);
		this.price = price;
		MLog.d(TAG, "price : " + price);
		this.approvalKind = approvalKind;
		MLog.d(TAG, "approvalKind : " + approvalKind);
		this.approvalUnit = approvalUnit;
		MLog.d(TAG, "approvalUnit : " + approvalUnit);
	}
	
	public String getApprovalDate(){
		return approvalDate;
	}
	
	public String getPId(){
		return pId;
	}
	
	public String getProdName(){
		return prodName;
	}
	
	public String getPayChoice(){
		return payChoice;
	}
	
	public String getPrice(){
		return price;
	}
	
	public String getApprovalKind(){
		return approvalKind;
	}
	
	public String getApprovalUnit(){
		return approvalUnit;
	}
}
