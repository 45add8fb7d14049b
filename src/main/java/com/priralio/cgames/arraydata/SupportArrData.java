/*
 * Holds one fault record of six strings: status and control codes with their names, and a device
 * code with its name. All fields are public and are never checked.
 */
package com.priralio.cgames.arraydata;

public class SupportArrData {
	public String statusCdNm; //장애현황
	public String ctrlCd;     //가입자 장애 Id
	public String deviceCd;   //단말분류코드
	public String deviceCdNm; //단말분류명
	public String statusCd;   //장애현황코드
	public String ctrlCdNm;   //장애명
	
	/**
	 * The arguments run name, id, code, name, code, name, not in code and name pairs; because all
	 * are strings, swapped arguments compile and land in the wrong fields.
	 */
	public SupportArrData(String statusCdNm, String ctrlCd, String deviceCd, String deviceCdNm, String statusCd, String ctrlCdNm){
		this.statusCdNm = statusCdNm;
		this.ctrlCd = ctrlCd;
		this.deviceCd = deviceCd;
		this.deviceCdNm = deviceCdNm;
		this.statusCd = statusCd;
		this.ctrlCdNm = ctrlCdNm;
	}

	public String getStatusCdNm() {
		return statusCdNm;
	}

	public String getCtrlCd() {
		return ctrlCd;
	}

	public String getDeviceCd() {
		return deviceCd;
	}

	public String getDeviceCdNm() {
		return deviceCdNm;
	}

	public String getStatusCd() {
		return statusCd;
	}

	public String getCtrlCdNm() {
		return ctrlCdNm;
	}
}
