/*
 * Holds two URL strings, both "#"; DEFAULT_URL can be reassigned, ERROR_URL cannot.
 */
package com.melvaRel.GameCloud;

public class GameInfo {	
	
	public static String DEFAULT_URL = "#";
	
	public static final String ERROR_URL = "#";
}
