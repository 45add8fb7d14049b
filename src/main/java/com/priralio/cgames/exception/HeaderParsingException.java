package com.priralio.cgames.exception;

/**
 * 서버와의 통신 중 헤더정보가 이상할때 발생되는 예외.
 */

public class HeaderParsingException extends Exception {

	private String message;

	/**
	 * 예외처리가 발생할 수 있는 기본 보일러플레이트 메시지를 추가로 작성하여 throw 한다.
	 * 
	 * @param message
	 *            추가작성 메시지
	 */
	public HeaderParsingException(String message) {
		// The superclass is built with no message, so the extra text lives only in this field.
		this.message = message;
	}

	/**
	 * 기본 에러메시지와 추가메시지를 함께 표현한다.
	 * 
	 * @return : String 에러메시지
	 */
	@Override
	public String getMessage() {
		// super.getMessage() is always null here, so "bad header" comes out as "null:bad header".
		return super.getMessage() + ":" + message;
	}

	/**
	 * 기본 문자열 표현에 추가메시지를 덧붙인다.
	 * 
	 * @return : String 에러 General 객체를 문자열로 변환하여 반환한다.
	 */
	@Override
	public String toString() {
		return super.toString() + ":" + message;
	}
}
