/*
 * Pairs a card company code with its name; both are set in the constructor and are only read
 * afterwards.
 */
package com.priralio.cgames.arraydata;

public class CardArrData {

	private String cardCompCode;
	private String cardCompName;
	
	public CardArrData(String cardCompCode, String cardCompName){
		this.cardCompCode = cardCompCode;
		
		this.cardCompName = cardCompName;
	}
	
	public String getCardCompCode(){
		return cardCompCode;
	}
	
	public String getCardCompName(){
		return cardCompName;
	}
}
