/*
 * Sends signed HTTP POST requests to the game server and turns the answer into a body string or a
 * result code, recording failures in the shared GameCommon error fields. Each request method
 * resets the error state, builds a User-Agent and extra headers from GameCommon and
 * screen-specific values, and executes the post. It then hands the response to getResponseHeader.
 * That method collects the Result-Code, Result-Msg, Noti-Msg and X-Version headers and passes them
 * to checkHeader, which sets notice, error and version fields and returns the bare result code.
 * Only for accepted codes is the entity read by getResponseBody, using the charset from
 * getContentCharSet.
 */
package com.priralio.cgames.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParseException;

import com.priralio.cgames.GameMain;
import com.priralio.cgames.InitPasswordActivity;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.common.HttpClientFactory;
import com.priralio.cgames.exception.HeaderParsingException;
import com.priralio.cgames.gcbridge.GCBridgePayment;
import com.priralio.cgames.util.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.simple.JSONObject;

/**
 * Subclasses supply initJsonData and call the request helpers; res_RH and mCode are overwritten on
 * every call, so they only describe the most recent response.
 */
public abstract class AbstractJsonData {
	
	protected JSONObject object;
	protected Object obj;
	private String TAG = "AbstractJsonData";
	/*************************************************************
	 * 
	 * HTTP REQUEST - RESPONSE
	 * 
	 *************************************************************/
	public HttpResponse res_RH; // HTTP RESPONSE HEADER
	/**
	 * The request methods each declare a local with this name, so they leave this field as it is.
	 */
	public String response_text = null; // HTTP RESPONSE BODY
	
	abstract void initJsonData();
	protected Context context;
	
	/**
	 * Numeric error code stored by errorCodeCheck when it returns true, for example 1002 for
	 * "D1002"; checkHeader reads it right after that call.
	 */
	private int mCode;
	
	/**
	 * Run at the start of every request so that netErrCode is 0 unless this request sets it; the
	 * catch blocks rely on that to keep a more specific code.
	 */
	protected void initNetworkParam() {		
		// 에러코드 업데이트.
		GameCommon.ERR_SERVERINFO_DESC = null;
		GameCommon.netErrCode = 0;
	}
	
	/**
	 * Only the latest code survives, because every call overwrites the shared
	 * GameCommon.netErrCode.
	 */
	public void errorControl(int errCode) {
		GameCommon.netErrCode = errCode;
		MLog.d("errorControl", errCode+"");
	}
	
	/********************************
	 * 
	 * 공통으로 사용하는 기능구현(JSON데이터 수신()) START
	 * 
	 ********************************/
	
	/**
	 * # 공통
	 * 서버와 통신하여 데이터를 수신한다.
	 * - response header 의 결과값이 D0000, D0001, D0002 이면 BODY(또는 결과코드)를 리턴하고 아니면 NULL
	 * 
	 * @param URL
	 * @param isReturnBody true: return response Body, false: return response result code
	 * @throws Exception 
	 */
	public String getResponse_FirstConnect_HTTPPOST(String URL, boolean isReturnBody, boolean isFirst) throws Exception {
		// Used for the first connection: unlike the other two methods it accepts D0000, D0001 and
		// D0002 as success and sends an extra "mid" header. Apart from the missing-CTN exception,
		// every failure returns null and leaves a negative code in GameCommon.netErrCode. With
		// isReturnBody false the caller gets the result code, for example "D0001", instead of the
		// body.
		MLog.d(TAG, "getResponseBodyOrResultCode_HTTPPOST");
		String responseResult = null;
		HttpClient client = null;
		
		String response_text = null;
		
		initNetworkParam();
		
		// Checked before the try, so this is the only exception that reaches the caller; it leaves
		// netErrCode at -109.
		if(GameCommon.PHONENUMBER == null || GameCommon.MODELNAME == null) {
			errorControl(-109);
			throw new Exception("CTN is null");
		}
		
		try {
			MLog.d(TAG, "url: " + URL);
			
			// The connection timeout is put into the params before they are given to the client
			// factory; the socket timeout is added to the same params object afterwards.
			HttpParams hp = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(hp, GameCommon.CONNECTION_TIMEOUT);
			
			client = HttpClientFactory.getThreadSafeClient(hp);
			HttpConnectionParams.setSoTimeout(hp, GameCommon.SOKET_TIMEOUT);
			
			String url_real = URL;
			MLog.d(TAG, "get URL: " + url_real);
			
			// "N" in real mode and "Y" otherwise; this becomes the eleventh User-Agent field.
			String betamode = "Y";
			if(GameCommon.isrealMode) {
				betamode = "N";
			}
			
			// 항상 N
			String autoLogin = "N";
			
			// for auto Login check ctn function
			String ctn_autoLogin = "N";
			// The sixteenth User-Agent field is "Y" only while GameCommon.ISCHECK_CTN is true.
			if(GameCommon.ISCHECK_CTN) {
				ctn_autoLogin = "Y";
			}
			MLog.d(TAG, "GameCommon.ISCHECK_CTN: "+GameCommon.ISCHECK_CTN+", ctn_autoLogin: "+ctn_autoLogin);
			
			HttpPost httppost = new HttpPost(url_real);
		 
            	// The server sees "||" followed by sixteen fields separated by ';', so their order
            	// must not change. String concatenation writes any null GameCommon value as the
            	// text "null". In real mode with ISCHECK_CTN false, fields eleven, twelve and
            	// sixteen are all "N".
            	httppost.addHeader("User-Agent", "||" + 
        				GameCommon.PHONENUMBER + ";" + 
	        			GameCommon.MODELNAME + ";" + 
	        			GameCommon.ANDROID_VERSION + ";" + 
	        			GameCommon.NETWORKSTATUS + ";" + 
	        			GameCommon.DPI + ";" + 
	        			GameCommon.DEVICE_IP + ";" + 
	        			GameCommon.SESSIONID + ";" + 
	        			GameCommon.UNIQUEID + ";" +
	        			GameCommon.TOKEN + ";" +
	        			GameCommon.DEVICEUNIQUEID + ";" +
	        			betamode + ";" + 
	        			autoLogin + ";" + 
	        			GameCommon.LCD_WIDTH + ";" + 
	        			GameCommon.LCD_HEIGHT + ";" + 
	        			GameCommon.APP_VERSION + ";" + 
	        			ctn_autoLogin);
            		// These version headers go with every request; only this method also adds
            		// "mid".
            		httppost.addHeader("gamecloud_version", GameCommon.APP_VERSION);
            		httppost.addHeader("gamecloud_version_code", String.valueOf(GameCommon.APP_VERSION_CODE));
            		httppost.addHeader("gpd_api_version", "0");
            		httppost.addHeader("mid", "0");
            		
            		MLog.d(TAG, "***************************************");
            		MLog.d(TAG, "FirstConnect SESSIONID: " + GameCommon.SESSIONID);
            		MLog.d(TAG, "FirstConnect UNIQUEID: " + GameCommon.UNIQUEID);
            		MLog.d(TAG, "FirstConnect TOKEN: " + GameCommon.TOKEN);
                MLog.d(TAG, "FirstConnect DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID);
            		MLog.d(TAG, "FirstConnect betamode: " + betamode);
            		MLog.d(TAG, "FirstConnect autoLogin: " + autoLogin);
            		MLog.d(TAG, "FirstConnect ctn_autoLogin: " + ctn_autoLogin);
            		MLog.d(TAG, "FirstConnect LCD_WIDTH: " + GameCommon.LCD_WIDTH);
            		MLog.d(TAG, "FirstConnect LCD_HEIGHT: " + GameCommon.LCD_HEIGHT);
            		MLog.d(TAG, "***************************************");
            		
	        	  // Before this call, the response code and body are unknown; the header check
	        	  // below decides whether the body is read at all.
	        	  HttpResponse res = client.execute(httppost);
	        	
	        	// 헤더와 바디를 따로 받도록하자.
	        	// 1) HEADER
	        	// 에러코드 처리
	        	// 2) BODY
	        	// 컨텐츠의 결과를 처리
	        	responseResult = getResponseHeader(res, isFirst);
	        	
    			// The body is read only for these three codes; checkHeader has already stored any
    			// notice text for D0001 and D0002.
    			if(responseResult != null && (responseResult.equals("D0000") || responseResult.equals("D0002") || responseResult.equals("D0001"))) {
    				HttpEntity resEntity = res.getEntity();
	    			response_text = getResponseBody(resEntity);
    			
    			} else if(responseResult != null && !responseResult.equals("D0000")) {
    				// Consuming the unread entity releases the pooled connection before the
    				// exception leaves this block.
    				if(res.getEntity() != null) res.getEntity().consumeContent();
    				MLog.e(TAG, "responseResult : " + responseResult);
    				// The exception is caught just below, so the method returns null. netErrCode
    				// becomes -102 unless checkHeader already set it, for example to -301.
    				throw new HeaderParsingException("Response Header Parsing error " +
    						"responseResult " + responseResult);
    				
    			} else {
    				MLog.d(TAG, 
    						"getResponseBody_HTTPPOST header parsing fail : " + response_text);
    				// Reached when there was no Result-Code header, so checkHeader returned null.
    				throw new HeaderParsingException("Response Header Parsing error ");
    			}
	    	} catch(SocketException se) {
	    		// Network socket failures are reported as -103 instead of the generic -102.
	    		se.printStackTrace();
	    		errorControl(-103);
	    		return null;
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    		// Keeps a code set earlier in this request, such as -301 from checkHeader or -109,
	    		// and only fills in -102 when nothing more specific was recorded.
	    		if(GameCommon.netErrCode == 0) {
	    			errorControl(-102);
	    		}
	    		return null;
	    	} finally {
	    		// netErrCode 가 0 이어도 무조건 닫는다.
	    		client.getConnectionManager().closeExpiredConnections();
			}
	    	
	    	// Only reached when the header code was accepted and the body was read.
	    	if(isReturnBody) {
	    		// 바디를 리턴
	    		return response_text;			
	    		
	    	} else {
	    		// 결과값
	    		return responseResult;
	    	}
	    }
	    
	/**
	 * # 공통
	 * 서버와 통신하여 데이터를 수신한다.
	 * 1. Header를 통해서 문제가 발생되었는지 확인한다.
	 * 2. 결과가 D0000 이면 Body를 받는다.
	 * 
	 * @param URL
	 * @param isReturnBody true: return response Body, false: return response result code
	 * @throws Exception 
	 */
	public String getResponse_Normal_HTTPPOST(String URL, boolean isReturnBody, boolean isFirst, int viewStatus) throws Exception {
		// Same flow as the first-connect request, but only D0000 counts as success. The extra
		// headers depend on viewStatus: 1, 3, 4, 5, 6, 7, 8 and 9 each add their own set, and any
		// other value adds none. A D0001 answer still lets checkHeader store notice text, but here
		// it ends in an exception and a null return.
		MLog.d(TAG, "getResponse_Normal_HTTPPOST");
		String responseResult = null;
		HttpClient client = null;
		
		String response_text = null;
		
		initNetworkParam();
		
		// Thrown before the try, so the caller sees it and netErrCode holds -109.
		if(GameCommon.PHONENUMBER == null || GameCommon.MODELNAME == null) {
			errorControl(-109);
			throw new Exception("CTN is null");			
		}
		
		String betamode = null;
		String autoLogin = null;
		String ctn_autoLogin = null;
		try {
			MLog.d(TAG, "url: " + URL);
			 
			HttpParams hp = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(hp, GameCommon.CONNECTION_TIMEOUT);
			client = HttpClientFactory.getThreadSafeClient(hp);	
			HttpConnectionParams.setSoTimeout(hp, GameCommon.SOKET_TIMEOUT);
			
			// Same flag values as the first-connect request: betamode "N" only in real mode,
			// autoLogin always "N", ctn_autoLogin following ISCHECK_CTN.
			betamode = "Y";
			if(GameCommon.isrealMode) {			
				betamode = "N";
			}
			// 항상 N
			autoLogin = "N";
			
			// for auto Login check ctn function
			ctn_autoLogin = "N";
			if(GameCommon.ISCHECK_CTN) {
				ctn_autoLogin = "Y";
			}
			MLog.d(TAG, "GameCommon.ISCHECK_CTN: "+GameCommon.ISCHECK_CTN+", ctn_autoLogin: "+ctn_autoLogin);
			
			String url_real = URL;
			MLog.d(TAG, "################## get URL: " + url_real + " DPI : ["+GameCommon.DPI+"]");
			
			HttpPost httppost = new HttpPost(url_real);					
		
            	// Field order must match the first-connect request, because the server parses this
            	// header by position.
            	httppost.addHeader("User-Agent", 
            			"||" + 
            			GameCommon.PHONENUMBER + ";" + 
            			GameCommon.MODELNAME + ";" + 
            			GameCommon.ANDROID_VERSION + ";" + 
            			GameCommon.NETWORKSTATUS + ";" + 
            			GameCommon.DPI + ";" + 
            			GameCommon.DEVICE_IP + ";" + 
            			GameCommon.SESSIONID + ";" + 
            			GameCommon.UNIQUEID + ";" +
            			GameCommon.TOKEN + ";" +
            			GameCommon.DEVICEUNIQUEID + ";" +
            			betamode + ";" + 
            			autoLogin + ";" + 
            			GameCommon.LCD_WIDTH + ";" + 
            			GameCommon.LCD_HEIGHT + ";" + 
            			GameCommon.APP_VERSION + ";" + 
            			ctn_autoLogin);
            		httppost.addHeader("gamecloud_version", GameCommon.APP_VERSION);
            		httppost.addHeader("gamecloud_version_code", String.valueOf(GameCommon.APP_VERSION_CODE));
            		// No "mid" header is sent from this method.
            		httppost.addHeader("gpd_api_version", "0");
            		
            		MLog.d(TAG, "************ header info start ***********");
            		MLog.d(TAG, "normal SESSIONID: " + GameCommon.SESSIONID);
            		MLog.d(TAG, "normal UNIQUEID: " + GameCommon.UNIQUEID);
            		MLog.d(TAG, "normal TOKEN: " + GameCommon.TOKEN);
            		MLog.d(TAG, "normal DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID);
            		MLog.d(TAG, "normal betamode: " + betamode);
            		MLog.d(TAG, "normal autoLogin: " + autoLogin);
            		MLog.d(TAG, "normal ctn_autoLogin: " + ctn_autoLogin);
            		MLog.d(TAG, "LCD_WIDTH: "+GameCommon.LCD_WIDTH);
            		MLog.d(TAG, "LCD_HEIGHT: "+GameCommon.LCD_HEIGHT);
            		// 화면별로 추가되는 헤더정보 set
            		// 로그인
            		if(viewStatus == 1) {
            			// Login: the id and password from GameCommon, plus DEVICEUNIQUEID sent as
            			// mac_address. The password is masked in the log below.
            			httppost.addHeader("inputId", GameCommon.LoginID);
            			httppost.addHeader("inputPw", GameCommon.LoginPW);		
            			httppost.addHeader("mac_address", GameCommon.DEVICEUNIQUEID);		
            			MLog.d(TAG, "login SESSIONID: " + GameCommon.SESSIONID);
                		MLog.d(TAG, "login UNIQUEID: " + GameCommon.UNIQUEID);
                		MLog.d(TAG, "login inputId: " + GameCommon.LoginID);
                		MLog.d(TAG, "login inputPw: ****");
                		MLog.d(TAG, "login DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID);
            		}
            		// 비밀번호 확인
            		else if(viewStatus == 4) {
            			// The id comes from InitPasswordActivity.ID rather than
            			// GameCommon.LoginID, and the password comes from ApprovalPW.
            			httppost.addHeader("inputId", InitPasswordActivity.ID);
            			httppost.addHeader("inputPw", GameCommon.ApprovalPW);			
            		}
            		// 현재 비밀번호 확인 (새 비밀번호 없음)
            		else if(viewStatus == 5) {
            			// Sends an explicit empty new_password so the server only checks the
            			// current one.
            			httppost.addHeader("user_id", GameCommon.LoginID);
            			httppost.addHeader("current_password", GameCommon.ApprovalPW);
            			httppost.addHeader("new_password", "");
            		}
            		// 비밀번호변경
            		else if(viewStatus == 6) {
            			// BeforePW is sent as the current password and ApprovalPW as the new one.
            			httppost.addHeader("user_id", GameCommon.LoginID);
            			httppost.addHeader("current_password", GameCommon.BeforePW);		
            			httppost.addHeader("new_password", GameCommon.ApprovalPW);			
            		}
            		// 이용자 정보 조회
            		else if(viewStatus == 7) {
            			// Sends only the pid for the user lookup.
            			httppost.addHeader("pid", GameCommon.PID);			
            		}
            		// +. osinfo
            		else if(viewStatus == 9) {
            			// Sends a fixed "T" flag.
            			httppost.addHeader("osinfo", "T");			
            		}
            		// 결제 비밀번호 및 게임정보 전달
            		else if (viewStatus == 8) {
    					
            			// Sends the approval password together with the game info string held in
            			// GCBridgePayment.GameInfo.
            			httppost.addHeader("approval_password", GameCommon.ApprovalPW);
            			httppost.addHeader("gameInfo", GCBridgePayment.GameInfo.gameInfo);
            			
    				}
            		// 계정정보 변경
            		else if (viewStatus == 3) {
            			
            			// Account change: the type is sent as is, while the description is
            			// URL-encoded so non-ASCII text can be carried in a header value.
            			httppost.addHeader("account_type", GameCommon.AccountType);
            			
            			String description = "";
            			try {
            				// The bytes are decoded again with the platform default charset, which
            				// is UTF-8 on Android, and the single-argument URLEncoder.encode also
            				// uses that default. If encoding fails, an empty description is sent.
            				description = URLEncoder.encode(new String(GameCommon.AccountDesc.getBytes("UTF-8")));

    		            } catch (UnsupportedEncodingException e) {
    		            	MLog.d(TAG, "UnsupportedEncodingException : "+e);
    		            }
            			
    					httppost.addHeader("account_desc", description);
    					
    				}
            		
            		MLog.d(TAG, "************ header info end ***********");
            		
	        	  // The request is executed only after all screen-specific headers have been
	        	  // added.
	        	  HttpResponse res = client.execute(httppost);
	        	
	        	// 헤더와 바디를 따로 받도록하자.
	        	// 1) HEADER
	        	// 에러코드 처리
	        	// 2) BODY
	        	// 컨텐츠의 결과를 처리
	        	responseResult = getResponseHeader(res, isFirst);
	        	
    			// Only D0000 leads to reading the body; every other code, D0001 included, goes to
    			// the exception path.
    			if(responseResult != null && responseResult.equals("D0000")) {
    				
    				HttpEntity resEntity = res.getEntity();
	    			response_text = getResponseBody(resEntity);
    			
    			} else if(responseResult != null && !responseResult.equals("D0000")) {
    				// Consumes the unread entity so the connection is released before throwing.
    				if(res.getEntity() != null) res.getEntity().consumeContent();
    				MLog.e(TAG, "responseResult : " + responseResult);
    				throw new HeaderParsingException("Response Header Parsing error " +
    						"responseResult " + responseResult);
    				
    			} else {
    				MLog.d(TAG, 
    						"getResponseBody_HTTPPOST header parsing fail : " + response_text);
    				throw new HeaderParsingException("Response Header Parsing error ");
    			}
	    	} catch(SocketException se) {
	    		se.printStackTrace();
	    		errorControl(-103);
	    		return null;
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    		// A -301 set by checkHeader for a listed error code stays in place; otherwise -102
	    		// is recorded.
	    		if(GameCommon.netErrCode == 0) {
	    			errorControl(-102);
	    		}
	    		return null;
	    	} finally {
	    		// netErrCode 가 0 이어도 무조건 닫는다.
	    		client.getConnectionManager().closeExpiredConnections();
			}
	    	
	    	// On success, returns the body or the result code, depending on isReturnBody.
	    	if(isReturnBody) {
	    		// 바디를 리턴
	    		return response_text;			
	    		
	    	} else {
	    		// 결과값
	    		return responseResult;
	    	}	    	
	    }
	
	/**
	 * # 공통
	 * 서버와 HTTPS(테스트 서버 모드에서는 HTTP)로 통신하여 데이터를 수신한다.
	 * 1. Header를 통해서 문제가 발생되었는지 확인한다.
	 * 2. 결과가 D0000 이면 Body를 받는다.
	 * 
	 * @param URL
	 * @param isReturnBody true: return response Body, false: return response result code
	 * @throws Exception 
	 */
	public String getResponse_Normal_HTTPS_POST(String URL, boolean isReturnBody, boolean isFirst, int viewStatus,Context context) throws Exception {
		// HTTPS variant of the normal request, for identity and payment screens. It picks a plain
		// or an HTTPS client from a stored preference, so the caller must pass a Context.
		// viewStatus 1 to 5 select login, identity check, item purchase, carrier lookup and phone
		// payment headers; other values add none. Success and failure handling is the same as the
		// normal request.
		MLog.d(TAG, "getResponse_Normal_HTTPS_POST");
		String responseResult = null;
		HttpClient client = null;
		
		String response_text = null;
		
		initNetworkParam();
		
		if(GameCommon.PHONENUMBER == null || GameCommon.MODELNAME == null) {
			errorControl(-109);
			throw new Exception("CTN is null");			
		}
		
		String betamode = null;
		String autoLogin = null;
		String ctn_autoLogin = null;
		try {
			
			MLog.d(TAG, "url: " + URL);
			 
			HttpParams hp = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(hp, GameCommon.CONNECTION_TIMEOUT);
			
	    	String HIDDEN = "hidden";
	    	String TEST_SERVER = "test_server";
	    	// Reads the boolean "test_server" from the private "hidden" preferences, defaulting to
	    	// false, so the HTTPS client is used unless that flag has been stored as true.
	    	SharedPreferences pref = context.getSharedPreferences(HIDDEN, 0);
			boolean	bTestMode = pref.getBoolean(TEST_SERVER, false);
			
			if(bTestMode){
				client = HttpClientFactory.getThreadSafeClient(hp);
			}else{
				client = HttpClientFactory.getHttpsThreadSafeClient(hp, context);				
			}
			
			// As in the other methods, the socket timeout is added to the params after the client
			// has been built from them.
			HttpConnectionParams.setSoTimeout(hp, GameCommon.SOKET_TIMEOUT);			
			
			String url_real = URL;
			MLog.d(TAG, "get URL: " + url_real);
			
			betamode = "Y";
			if(GameCommon.isrealMode) {			
				betamode = "N";
			}
			// 항상 N
			autoLogin = "N";
			
			// for auto Login check ctn function
			ctn_autoLogin = "N";
			if(GameCommon.ISCHECK_CTN) {
				ctn_autoLogin = "Y";
			}
			MLog.d(TAG, "GameCommon.ISCHECK_CTN: "+GameCommon.ISCHECK_CTN+", ctn_autoLogin: "+ctn_autoLogin);
			
			HttpPost httppost = new HttpPost(url_real);			
			
            		// Same sixteen-field User-Agent as the other requests, in the same order.
            		httppost.addHeader("User-Agent", 
            				"||" + 
            				GameCommon.PHONENUMBER + ";" + 
            				GameCommon.MODELNAME + ";" + 
            				GameCommon.ANDROID_VERSION + ";" + 
            				GameCommon.NETWORKSTATUS + ";" + 
            				GameCommon.DPI + ";" + 
            				GameCommon.DEVICE_IP + ";" + 
            				GameCommon.SESSIONID + ";" + 
            				GameCommon.UNIQUEID + ";" +
            				GameCommon.TOKEN + ";" +
            				GameCommon.DEVICEUNIQUEID + ";" +
            				betamode + ";" + 
            				autoLogin + ";" + 
            				GameCommon.LCD_WIDTH + ";" + 
            				GameCommon.LCD_HEIGHT + ";" + 
            				GameCommon.APP_VERSION + ";" + 
            				ctn_autoLogin);
            		
            		httppost.addHeader("gamecloud_version", GameCommon.APP_VERSION);
            		httppost.addHeader("gamecloud_version_code", String.valueOf(GameCommon.APP_VERSION_CODE));
            		httppost.addHeader("gpd_api_version", "0");
            		
            		MLog.d(TAG, "************ header info start ***********");
            		MLog.d(TAG, "normal HTTPS SESSIONID: " + GameCommon.SESSIONID);
            		MLog.d(TAG, "normal HTTPS UNIQUEID: " + GameCommon.UNIQUEID);
            		MLog.d(TAG, "normal HTTPS TOKEN: " + GameCommon.TOKEN);
                MLog.d(TAG, "normal HTTPS DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID);
            		MLog.d(TAG, "normal HTTPS betamode: " + betamode);
            		MLog.d(TAG, "normal HTTPS autoLogin: " + autoLogin);
            		MLog.d(TAG, "normal HTTPS ctn_autoLogin: " + ctn_autoLogin);
            		MLog.d(TAG, "LCD_WIDTH: "+GameCommon.LCD_WIDTH);
            		MLog.d(TAG, "LCD_HEIGHT: "+GameCommon.LCD_HEIGHT);
            		// 화면별로 추가되는 헤더정보 set
            		// 1.로그인
            		if(viewStatus == 1) {

            			// Same login headers as the normal request; the password is masked in the
            			// log.
            			httppost.addHeader("inputId", GameCommon.LoginID);
            			httppost.addHeader("inputPw", GameCommon.LoginPW);      			
            			httppost.addHeader("mac_address", GameCommon.DEVICEUNIQUEID);
                		MLog.d(TAG, "login SESSIONID: " + GameCommon.SESSIONID);
                		MLog.d(TAG, "login UNIQUEID: " + GameCommon.UNIQUEID);
                		MLog.d(TAG, "login inputId: " + GameCommon.LoginID);
                		MLog.d(TAG, "login inputPw: ****");
                		MLog.d(TAG, "auto_login_yn: " + autoLogin);
                		MLog.d(TAG, "login DEVICEUNIQUEID: " + GameCommon.DEVICEUNIQUEID);
    					
            		}
            		// 2.성인인증
            		else if (viewStatus == 2) {
            			
            			// The name is URL-encoded after a UTF-8 byte round trip. If encoding
            			// fails, an empty user_name is sent, while the two jumin fields are sent
            			// as stored.
            			String sName = "";
            			try {
    		                sName = URLEncoder.encode(new String(GameCommon.name.getBytes("UTF-8")));

    		            } catch (UnsupportedEncodingException e) {
    		            	MLog.d(TAG, "UnsupportedEncodingException : "+e);
    		            }
            			
            			httppost.addHeader("user_name", sName);
            			httppost.addHeader("jumin1", GameCommon.jumin1);  
            			httppost.addHeader("jumin2", GameCommon.jumin2);  
    					
            		}
            		// 3.아이템구입
            		else if(viewStatus == 3) {
            			
            			// Purchase: the card fields come from GameCommon, and pid and gameInfo
            			// come from GCBridgePayment.GameInfo.
            			httppost.addHeader("pid", GCBridgePayment.GameInfo.pid);
            			httppost.addHeader("user_id", GameCommon.LoginID); 
            			httppost.addHeader("card_number", GameCommon.card_number);
            			httppost.addHeader("valid_month", GameCommon.valid_month); 
            			httppost.addHeader("valid_year", GameCommon.valid_year); 
            			
            			try {
                			URLEncoder.encode(new String(GameCommon.name.getBytes("UTF-8")));

    		            } catch (UnsupportedEncodingException e) {
    		            	MLog.d(TAG, "UnsupportedEncodingException : "+e);
    		            }
            			httppost.addHeader("jumin2", GameCommon.jumin2);
            			
            			httppost.addHeader("gameInfo", GCBridgePayment.GameInfo.gameInfo);
            			httppost.addHeader("card_password", GameCommon.password);
    					
            		}
            		// 4.HLR연동
            		else if (viewStatus == 4) {

            			// Sends the user id and carrier fields along with the product name and
            			// price of the current GCBridgePayment.GameInfo.
            			httppost.addHeader("user_id", GameCommon.LoginID);
            			httppost.addHeader("Iden", GameCommon.Iden);
            			httppost.addHeader("Carrier", GameCommon.Carrier);
            			httppost.addHeader("DstAddr", GameCommon.DstAddr);
            			
            			String itemName = "";
            			try {
            				// The product name is URL-encoded the same way as other free text; an
            				// empty ItemName is sent if encoding fails.
            				itemName = URLEncoder.encode(new String(GCBridgePayment.GameInfo.productName.getBytes("UTF-8")));
	    		        } catch (UnsupportedEncodingException e) {
	    		            MLog.d(TAG, "UnsupportedEncodingException : "+e);
	    		        }
            			httppost.addHeader("ItemName", itemName);
            			httppost.addHeader("ItemAmt", GCBridgePayment.GameInfo.price);
    					
    				}
    				// 5.휴대폰결제
            		else if (viewStatus == 5) {
            			
            			// Phone payment: adds ServerInfo and otp on top of the carrier lookup
            			// fields, plus gameInfo.
            			httppost.addHeader("pid", GCBridgePayment.GameInfo.pid);
            			httppost.addHeader("ServerInfo", GameCommon.ServerInfo);
            			httppost.addHeader("otp", GameCommon.otp);
            			httppost.addHeader("user_id", GameCommon.LoginID); 
            			httppost.addHeader("Iden", GameCommon.Iden);
            			httppost.addHeader("Carrier", GameCommon.Carrier);
            			httppost.addHeader("DstAddr", GameCommon.DstAddr);
            			
            			// 인코딩
            			String itemName = "";
            			try {
            				itemName = URLEncoder.encode(new String(GCBridgePayment.GameInfo.productName.getBytes("UTF-8")));
	    		        } catch (UnsupportedEncodingException e) {
	    		            MLog.d(TAG, "UnsupportedEncodingException : "+e);
	    		        }
            			httppost.addHeader("ItemName", itemName);
            			httppost.addHeader("ItemAmt", GCBridgePayment.GameInfo.price);		
            			httppost.addHeader("gameInfo", GCBridgePayment.GameInfo.gameInfo);		
    					
            		}
            		
            		MLog.d(TAG, "************ header info end ***********");
            		
	        	  HttpResponse res = client.execute(httppost);
	        	
	        	// 헤더와 바디를 따로 받도록하자.
	        	// 1) HEADER
	        	// 에러코드 처리
	        	// 2) BODY
	        	// 컨텐츠의 결과를 처리
	        	responseResult = getResponseHeader(res, isFirst);
	        	
    			// Only D0000 is treated as success, as in the normal request.
    			if(responseResult != null && responseResult.equals("D0000")) {
    				
    				HttpEntity resEntity = res.getEntity();
	    			response_text = getResponseBody(resEntity);
	    			
	    			// Only this method logs the whole response body.
	    			MLog.d(TAG, "http get response_text: " + response_text);
    			
    			} else if(responseResult != null && !responseResult.equals("D0000")) {
    				// Releases the connection by consuming the entity before the exception path.
    				if(res.getEntity() != null) res.getEntity().consumeContent();
    				MLog.e(TAG, "responseResult : " + responseResult);
    				throw new HeaderParsingException("Response Header Parsing error " +
    						"responseResult " + responseResult);
    				
    			} else {
    				MLog.d(TAG, 
    						"getResponseBody_HTTPPOST header parsing fail : " + response_text);
    				throw new HeaderParsingException("Response Header Parsing error ");
    			}
	    	} catch(SocketException se) {
	    		se.printStackTrace();
	    		errorControl(-103);
	    		return null;
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    		// -102 is recorded only when neither checkHeader nor an earlier step set a code.
	    		if(GameCommon.netErrCode == 0) {
	    			errorControl(-102);
	    		}
	    		return null;
	    	} finally {
	    		// netErrCode 가 0 이어도 무조건 닫는다.
	    		client.getConnectionManager().closeExpiredConnections();
			}
	    	
	    	// Reached only on success.
	    	if(isReturnBody) {
	    		// 바디를 리턴
	    		return response_text;			
	    		
	    	} else {
	    		// 결과값
	    		return responseResult;
	    	}    	
	    }
	
	/**
	 * 받아진 response 결과들을 header정보를 처리하는 부분
	 * @param res
	 * @param isFirstConn
	 */
	public String getResponseHeader(HttpResponse res, boolean isFirstConn) {
		
		// Collects the four server headers and hands them to checkHeader. _resultCode starts as
		// null and is only filled inside checkHeader.
		String _resultCodeStr = null;
		String _xVersionStr = null;
		String _resultDescStr = null;
		String _notiMsgStr = null;
		String _resultCode = null;
		
		// HTTP RESPONSE HEADER
		res_RH = res;
		
		// Every header is logged before parsing, which shows what the server actually sent.
		Header[] allHeader = res.getAllHeaders();
		for(Header h : allHeader) {
			MLog.d("HEADER!", h.toString());
		}
		
		
 		// Each loop keeps the last header of its name, so if two Result-Code headers arrive, the
 		// second wins. The stored text is the whole header line, for example "Result-Code: D0000",
 		// not just the value.
 		Header[] resultCodeHeader = res.getHeaders("Result-Code");
		Header[] xHeader = res.getHeaders("X-Version");
		
		for(Header d : resultCodeHeader) {
			_resultCodeStr = d.toString();			
		}
		
		Header[] notiMsgHeader = res.getHeaders("Noti-Msg");
		for(Header d : notiMsgHeader) {
			_notiMsgStr = d.toString();			
		}
				
		Header[] resultDescHeader = res.getHeaders("Result-Msg");
		for(Header d : resultDescHeader) {
			_resultDescStr = d.toString();		
		}
		MLog.d(TAG, "_resultDescStr : "+_resultDescStr);
		
		for(Header x : xHeader) {
			_xVersionStr = x.toString();			
		}
		
		// Returns null when there is no Result-Code header; the request methods treat that as a
		// failure.
		return checkHeader(isFirstConn, _resultCodeStr, _xVersionStr, _resultDescStr
				, _notiMsgStr, _resultCode);
	}

	/**
	 * 서버로 부터 받은 response body를 뽑아내는 부분
	 * @param entity
	 * @throws IOException
	 * @throws ParseException
	 */
	public String getResponseBody(final HttpEntity entity) throws IOException,
	ParseException {		
		// Reads the whole entity into a String. It throws for a null entity, returns "" when there
		// is no content stream, and throws when the declared length exceeds Integer.MAX_VALUE. An
		// unknown length is reported as -1 and passes.
		String response ="";
		if (entity == null) {
		throw new IllegalArgumentException("HTTP entity may not be null");
		}
		
		InputStream in = entity.getContent();
		if (in == null) {
			return "";
		}
		if (entity.getContentLength() > Integer.MAX_VALUE) {
		throw new 
		IllegalArgumentException("HTTP entity too large to be buffered in memory");
		}

		// Uses the charset parameter of Content-Type when present, for example UTF-8 from
		// "application/json; charset=UTF-8", and otherwise falls back to ISO-8859-1.
		String charset =getContentCharSet(entity);
		if ( charset == null ){
		charset = "ISO-8859-1";
		}
		Reader reader = new InputStreamReader(in, charset);
		StringBuilder buffer = new StringBuilder();
		try {
			// Reads in 1024-char chunks until read returns -1.
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}
		} catch(Exception e) {
			// A read error is only printed, so the caller receives whatever text arrived before
			// it.
			e.printStackTrace();			
		} finally {
			reader.close();
		}
		
		// The reader is already closed here, which also closes the entity stream.
		response = buffer.toString();
		return response;

	}
	
	// header 에서 받은 정보를 분석한 결과를 리턴하는 부분
	private String checkHeader(boolean isFirstConn, String _resultCodeStr, String _xVersionStr
			, String _resultDescStr, String _notiMsgStr, String _resultCode) {

		// Returns the bare result code and sets GameCommon fields as side effects. A listed D
		// error code stores the message, the popup code and -301. D0001 or D0002, while the notice
		// popup has not yet been shown, stores the notice. "0004" sets the version mismatch flag.
		// Any other code with a Result-Msg is stored as an error unless it is D0000.
		if(_resultCodeStr != null) {
			
			// <HEADER의 결과 정보 분석>
			// Result-Code 헤더 값에서 결과코드를 꺼낸다.
			StringTokenizer stokenResultCode = new StringTokenizer(_resultCodeStr,":");
			// The header line is split on ':' with the name token skipped: "Result-Code: D1002"
			// gives "Result-Code" and " D1002", trimmed to "D1002". A line without ':' makes the
			// second nextToken throw NoSuchElementException, which the request methods catch.
			stokenResultCode.nextToken();
			_resultCode = stokenResultCode.nextToken().trim();		
			
			// D0001, D0002 이고 공지 팝업을 아직 보여주지 않았으면 공지 정보를 세팅한다.
			if((_resultCode.equals("D0001") && !GameMain.normalNotiPopup) || (_resultCode.equals("D0002") && !GameMain.normalNotiPopup)) {
				
				// Once GameMain.normalNotiPopup is true, D0001 and D0002 skip this branch and
				// reach the final else. There, a present Result-Msg records them as an error with
				// -301.
				if(_notiMsgStr != null) {
					
					// The notice value is URL-decoded as UTF-8 before splitting, so encoded text
					// such as %EA%B0%80 becomes readable characters.
					StringTokenizer stokenNotiMsg = new StringTokenizer(_notiMsgStr, ":");
					stokenNotiMsg.nextToken();
					String _notiMsg = stokenNotiMsg.nextToken().trim();
					try {
						if(_notiMsg != null) {
							_notiMsg = URLDecoder.decode(_notiMsg, "UTF-8");
						}
						
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();

					}
					
					// 노티 타입|노티메시지 형태
					StringTokenizer stokenNotiMsg1 = new StringTokenizer(_notiMsg, "|");

					// The notice is "type|text", for example "2|Maintenance" gives NOTI_TYPE 2 and
					// NORMAL_NOTI "Maintenance".
					String _normalTypeResult = "";
					
					// "|" 가 없을 경우를 대비
					boolean bError = false;
					
					// The catch runs only when the decoded notice yields no token at all; it then
					// falls back to type 0 with empty text.
					try {
						_normalTypeResult = stokenNotiMsg1.nextToken();
						
					} catch(NoSuchElementException e) {
						MLog.d(TAG, "NoSuchElementException : "+e);
						bError = true;
					}
					
					if(bError) {
						GameCommon.NOTI_TYPE = 0;
						GameCommon.NORMAL_NOTI = "";
					} else {
						// parseInt throws NumberFormatException if the first part is not a number,
						// and a missing text part makes the next nextToken throw; both reach the
						// request method's catch as -102.
						GameCommon.NOTI_TYPE = Integer.parseInt(_normalTypeResult);
						stokenNotiMsg1.hasMoreElements();
						GameCommon.NORMAL_NOTI = stokenNotiMsg1.nextToken();	// 노티메시지 내용
						
					}
				}
				
			} else if(errorCodeCheck(_resultCode)) {// 정의된 오류코드값에 대한 처리
				
				// Reached only for codes that errorCodeCheck lists, which also stored the number
				// in mCode. This branch expects a Result-Msg header to be present.
				StringTokenizer stokenResultDesc = new StringTokenizer(_resultDescStr,":");
				stokenResultDesc.nextToken();
				String _resultDescStr1 = stokenResultDesc.nextToken().trim();
				
				// Header text arrives as one char per byte. Turning each char back into its
				// ISO-8859-1 byte and decoding those bytes as UTF-8 restores multibyte message
				// text.
				try {
					// 오류 메시지 최종 결정.
					_resultDescStr1 = new String(_resultDescStr1.getBytes("8859_1"), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				// 해당 에러 메시지를 일단 디스크립션에 세팅을 한다.
				GameCommon.ERR_SERVERINFO_DESC = _resultDescStr1;
				// The popup code is rebuilt from mCode: "D1002" gives mCode 1002 and the code
				// "D1002". Listed codes are all at least 1000, so no zero padding is lost.
				GameCommon.RESULT_ERROR_POPUP_CODE = "D" + String.valueOf(mCode);
				GameCommon.RESULT_ERROR_POPUP_CODE_NUM = mCode;
				errorControl(-301);
				
			} else if(_resultCode.equals("0004")) {
				// This code has no leading D, and it is matched only after the notice and
				// listed-error checks have failed.
				GameCommon.isAndroidVerNoMatch = true;
				 
			} else {				
				// Result-Msg 가 있으면 결과가 정상이 아닐 때 해당 정보를 오류로 세팅한다.
		
				if(_resultDescStr != null) {
					// Any remaining code with a Result-Msg is handled here. D0000 clears the error
					// fields, and anything else becomes a -301 error with
					// RESULT_ERROR_POPUP_CODE_NUM 0.
					StringTokenizer stokenResultDesc = new StringTokenizer(_resultDescStr,":");
					stokenResultDesc.nextToken();
					String notiMsg = stokenResultDesc.nextToken().trim();
					
					try {
						notiMsg = new String(notiMsg.getBytes("8859_1"), "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					MLog.e(TAG, " _resultCode : " + _resultCode +
							", _notiMsgStr : " + _notiMsgStr +
							", notiMsg : " + notiMsg);
					
					// For example, "D0003" with message "fail" stores ERR_SERVERINFO_DESC "fail",
					// RESULT_ERROR_POPUP_CODE "D0003" and netErrCode -301.
					if(!_resultCode.equals("D0000")) {
						GameCommon.ERR_SERVERINFO_DESC = notiMsg;
						GameCommon.RESULT_ERROR_POPUP_CODE = _resultCode;
						
						if(GameCommon.ERR_SERVERINFO_DESC == null) {
							GameCommon.ERR_SERVERINFO_DESC = "";
						}
						
						if(GameCommon.RESULT_ERROR_POPUP_CODE == null) {
							GameCommon.RESULT_ERROR_POPUP_CODE = "";
						}
						
						GameCommon.RESULT_ERROR_POPUP_CODE_NUM = 0;
						
						errorControl(-301);
					} else {
						GameCommon.ERR_SERVERINFO_DESC = "";
						GameCommon.RESULT_ERROR_POPUP_CODE = "";
						GameCommon.RESULT_ERROR_POPUP_CODE_NUM = 0;
					}
				} else {
					// With no Result-Msg header, only the description is cleared and no error code
					// is set.
					GameCommon.ERR_SERVERINFO_DESC = "";
				}
				
			}
			
			// X-Version is read only when the code is not a listed error. Every token other than
			// the header name overwrites _xVersion, so "X-Version: 1.2" stores "1.2", and a value
			// containing ':' keeps only its last part.
			if((!errorCodeCheck(_resultCode)) && (_xVersionStr != null)){
				StringTokenizer stokenXVersionStr = new StringTokenizer(_xVersionStr,":");
				while(stokenXVersionStr.hasMoreElements()){
					
					String xversionToken = stokenXVersionStr.nextToken().trim();
					
					if(!xversionToken.equals("X-Version")){
						
						GameCommon._xVersion = new String(xversionToken);
					}
				}
			}
			
		}
		
		// Null exactly when no Result-Code header was present.
		return _resultCode;
	}
	
	/**
	 * 서버로부터 받은 response body의 캐릭터셋을 뽑아내는 부분
	 * @param entity
	 * @throws ParseException
	 */
	public String getContentCharSet(final HttpEntity entity) 
	throws ParseException {
		// Returns the charset parameter of the first Content-Type element, or null when there is
		// no Content-Type header or no charset parameter; getResponseBody then picks ISO-8859-1.
		String charset = null;
		
		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}
		if (entity.getContentType() != null){
			HeaderElement values[] = entity.getContentType().getElements();
			if (values.length > 0) {
				NameValuePair param = values[0].getParameterByName("charset");
				if (param != null) {
					charset = param.getValue();
				}
			}
		}		
		return charset;
	}
	
	/**
	 * 실제 fail 결과의 코드를 판정한다.
	 * 정의된 오류코드이면 mCode 에 저장하고 true 를 리턴한다.
	 */
	public boolean errorCodeCheck(String result) {
		// Strips every 'D', parses the rest and checks it against the listed ranges. "D1002" gives
		// "1002", which is in 1000–1066, so the method returns true and sets mCode to 1002.
		// "D0000" gives 0 and "D0001" gives 1, both false. A non-numeric remainder returns false
		// and leaves mCode unchanged.
		boolean errCheck = false;
		
		MLog.d(TAG, "errorCodeCheck : "+result);
		
		// 'D' is a delimiter here, so only the first run of non-D characters is parsed: "D12D3"
		// yields "12".
		StringTokenizer stokenTemp = new StringTokenizer(result, "D");
		String temp = stokenTemp.nextToken();
		
		try {
			int code = Integer.parseInt(temp.toString());
			
//			[D1000~D1066]
//			[D2001~D2030]
//			[D3001~D3020]
//			[D4001]
//			[D5001~D5008]
//			[D6001~D6022]
//			[D9001,D9002,D9999]
			
			if((code >= 1000 && code <= 1066) || (code >= 2001 && code <= 2030) || 
			   (code >= 3001 && code <= 3020) || (code == 4001) || 
			   (code >= 5001 && code <= 5008) || (code >= 6001 && code <= 6022) ||
			   (code == 9001 || code == 9002 || code == 9999)) {
				// mCode changes only on a match, so it can still hold an older code after a false
				// result.
				errCheck = true;
				mCode = code;
			}
			
		} catch(NumberFormatException e) {
			errCheck = false;
			
		}
		
		return errCheck;
	}
	
	/**
	 * 파라미터 정보를 추출하여 String으로 변환한다.
	 * @param targetURL
	 * @param reqInfo
	 * @throws Exception
	 */
	private String setParameter(String targetURL, ArrayList<ParamVO> reqInfo) throws Exception {
		// Builds "base?key=value&key=value" from the list in order, appending keys and values as
		// given without encoding. For base "u" and pairs a=1, b=2 it returns "u?a=1&b=2".
		StringBuilder sb = new StringBuilder();
		sb.append(targetURL).append("?");
		for(ParamVO param : reqInfo) {
			sb.append(param.getKEY()).append("=")
			  .append(param.getVALUE()).append("&");
		}
		
		// Cutting at the last '&' drops the trailing separator. An empty list leaves no '&', so
		// lastIndexOf returns -1 and subSequence throws.
		targetURL = sb.subSequence(0, sb.lastIndexOf("&")).toString();
		
		return targetURL;
	}
	
	/**
	 * A key/value pair for setParameter. As a non-static inner class, it can only be created
	 * through an AbstractJsonData instance.
	 */
	public class ParamVO {
		
		/**
		 * The no-argument form starts with empty strings rather than null, so setParameter never
		 * appends "null" for an unset pair.
		 */
		public ParamVO() {
			this.KEY = "";
			this.VALUE = "";
		}
		
		public ParamVO(String KEY, String VALUE) {
			this.KEY = KEY;
			this.VALUE = VALUE;
		}

		private String KEY;
		private String VALUE;

		public String getKEY() {
			return KEY;
		}

		public void setKEY(String kEY) {
			KEY = kEY;
		}

		public String getVALUE() {
			return VALUE;
		}

		public void setVALUE(String vALUE) {
			VALUE = vALUE;
		}		
	}
	/********************************
	 * 공통으로 사용하는 기능(JSON데이터 수신()) END
	 ********************************/
	
}
