package com.priralio.cgames.exception;

/**
 * Response 를 받은 후 body에 데이터가 비어있을 때 발생되는 예외객체.
 */

public class ResponseBodyDataNullException extends Exception {
	/**
	 * 예외처리가 발생할 수 있는 기본 보일러플레이트 메시지를 추가로 작성하여 throw 한다.
	 * 
	 * @param message
	 *            추가작성 메시지
	 */
	public ResponseBodyDataNullException(String message) {
		// The superclass gets no message; only this field holds the extra text.
		this.message = message;
	}

	private String message;

	/**
	 * 기본 에러메시지와 추가메시지를 함께 표현한다.
	 * 
	 * @return : String 에러메시지
	 */
	@Override
	public String getMessage() {
		// super.getMessage() is always null here, so "empty" comes out as "null:empty".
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
