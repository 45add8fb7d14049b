/*
 * Holds five strings that are set once in the constructor and read through getters. With no
 * setters and private fields, an instance never changes after it is built.
 */
package com.priralio.cgames.arraydata;

public class ApprovalChoiceArrData {

	private String name;
	private String number;
	private String accountDesc;
	private String accountType;
	/**
	 * Kept as passed in; nothing here limits it to a Y or N value.
	 */
	private String choiceYn;
	
	
	public ApprovalChoiceArrData(String name, String number, String accountDesc, String accountType, String choiceYn){
		this.name = name;
		this.number = number;
		this.accountDesc = accountDesc;
		this.accountType = accountType;
		this.choiceYn = choiceYn;
	}
	
	public String getName(){
		return name;
	}
	
	public String getNumber(){
		return number;
	}
	
	public String getAccountDesc(){
		return accountDesc;
	}
	
	public String getAccountType(){
		return accountType;
	}
	
	public String getChoiceYn(){
		return choiceYn;
	}
}
