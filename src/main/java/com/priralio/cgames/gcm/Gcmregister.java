/*
 * Sends a JSON request body by HTTP POST to GameCommon.GCMURL and returns the status_code found
 * under the "response" object of the JSON reply. A failure returns null and leaves a code in
 * netErrCode: -103 for socket errors and timeouts, and -102 for anything else when no code is set
 * yet. The raw reply stays in response_text and the parsed JSON in obj, object and j_objFirst.
 * getResponseBody and getContentCharSet read an entity as text in its declared charset.
 */
package com.priralio.cgames.gcm;

import android.content.Context;
import android.net.ParseException;

import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.common.HttpClientFactory;
import com.priralio.cgames.util.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Gcmregister {

	public static final String TAG = "Gcmregister";

	private Context context;
	protected JSONObject object;
	protected JSONObject j_objFirst;
	protected Object obj;

	/** 타임 아웃은 15초 */
	private final int TIMEOUT_MS = 15000;
	
	/** 제대로된 데이터를 받지 못했을 경우 보여줄 메시지 */
	private String ERR_SERVERINFO_DESC = null;

	/** 네트워크 관련 에러 코드 */
	private int netErrCode = 0;

	/** 응답받은 결과를 문자열로 저장하는 변수 */
	public String response_text = null;

	/**
	 * @category Constructor
	 */
	public Gcmregister(Context mContext) {
		context = mContext;
	}

	/**
	 * <pre>
	 * 클래스 변수를 초기화한다.
	 * </pre>
	 */
	protected void initNetworkParam() {
		// connect_HttpPostData_GCM never clears netErrCode. Without this reset, a code left by an
		// earlier call stays in place and stops -102 from being recorded.
		ERR_SERVERINFO_DESC = null;
		netErrCode = 0;
	}

	/**
	 * @category Socket connect method
	 */
	public String connect_HttpPostData_GCM(String requestBody, boolean isReturnBody) throws Exception {
		HttpClient httpclient = null;

		try {
			String url = null;

			// An empty requestBody skips the request, and the method returns null without setting
			// an error code.
			if (requestBody.length() > 0) {
				// Post Response
				try {
					HttpParams params = new BasicHttpParams();
					// TIMEOUT_MS (15 s) is the connect timeout and, below, the read timeout.
					HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);

					// The thread-safe client from HttpClientFactory is used only to close its
					// expired connections. The request itself goes through a new DefaultHttpClient
					// built from the same params.
					httpclient = HttpClientFactory.getThreadSafeClient(params);
					ClientConnectionManager mgr = httpclient.getConnectionManager();

					mgr.closeExpiredConnections();

					HttpClient httpclient2 = new DefaultHttpClient(params);
					// 이후 연결 정리는 새로 만든 클라이언트를 대상으로 한다.
					httpclient = httpclient2;
					HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);

					url = GameCommon.GCMURL;
					HttpPost httppost = new HttpPost(url);

					httppost.setHeader("Content-type", "application/json; charset=utf-8");
					httppost.setHeader("Connection", "close");
					// The request asks for gzip, and the reply is unwrapped below when its
					// Content-Encoding says gzip.
					httppost.setHeader("Accept-Encoding", "gzip");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("request", requestBody));

					StringEntity entityy = new StringEntity(requestBody, HTTP.UTF_8);
					httppost.setEntity(entityy);

					EntityUtils.toString(httppost.getEntity());

					httppost.getAllHeaders();

					HttpResponse responsePOST = null;
					try {
						responsePOST = httpclient2.execute(httppost);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					HttpEntity respEntity = responsePOST.getEntity();
					Header contentEncoding = respEntity.getContentEncoding();
					if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) {
						// The length of -1 marks the length of the decompressed content as
						// unknown.
						InputStreamEntity unzipped = new InputStreamEntity(new GZIPInputStream(respEntity.getContent()), -1);
						unzipped.setContentType(respEntity.getContentType());
						respEntity = unzipped;
					}
					// The body is decoded as EUC-KR whatever charset the reply declares.
					response_text = EntityUtils.toString(respEntity, "euc-kr");
					MLog.d(TAG, "response_text: " + response_text );
					
					obj = JSONValue.parse(response_text);
					object = (JSONObject) obj;

					// The reply must look like {"response":{"status_code":...}}. For example,
					// status_code 200 returns "200", and a missing status_code returns "-1". A
					// body that is not a JSON object, or that lacks "response", throws and is
					// caught below as -102.
					j_objFirst = (JSONObject) object.get("response");

					String resultCode = ((j_objFirst.get("status_code"))!=null)?(j_objFirst.get("status_code").toString()):("-1");
					
					return resultCode;
				} catch (SocketException sEx) {
					// 소켓 오류 발생 - 서비스 장애 상황
					sEx.printStackTrace();
					// Socket errors, read timeouts and connect timeouts all record -103 and fall
					// through to return null.
					errorControl(-103);
				} catch (SocketTimeoutException stEx) {
					// 소켓 timeout 발생 - 서비스 장애 상황2
					stEx.printStackTrace();
					
					errorControl(-103);
				} catch (ConnectTimeoutException ctEx) {
					// 네트워크 연결 실패 발생 - 서비스 장애 상황
					ctEx.printStackTrace();
					
					errorControl(-103);
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure records -102 only when no code is set already.
					if (netErrCode == 0) {
						errorControl(-102);
					}
				}
			}
		} finally {
			// WiFi가 아니면 만료된 연결을 정리한다.
			if (!GameCommon.isNetConnectWiFi && httpclient != null) {
				// On a non-WiFi connection, expired connections of the client in use are closed
				// after every call, on success and on failure. Once the DefaultHttpClient exists,
				// that client is the one in use.
				httpclient.getConnectionManager().closeExpiredConnections();
			}
		}

		return null;
	}
	
	
	/**
	 * Reads the whole entity as text in the charset from its Content-Type, or in
	 * HTTP.DEFAULT_CONTENT_CHARSET when none is given; a null content stream yields "".
	 */
	public String getResponseBody(final HttpEntity entity) throws IOException, ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        
        InputStream instream = entity.getContent();
        if (instream == null) {
            return "";
        }
        // getContentLength returns -1 when the length is unknown, and that passes this check.
        if (entity.getContentLength() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        String charset = getContentCharSet(entity);
        if (charset == null) {
            charset = HTTP.DEFAULT_CONTENT_CHARSET;
        }
        Reader reader = new InputStreamReader(instream, charset);
        StringBuilder buffer = new StringBuilder();
        try {
            char[] tmp = new char[1024];
            int l;
            // Reads in chunks of 1024 chars. A read error is printed and the text gathered so far
            // is returned, with the reader closed in finally.
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }finally {
            reader.close();
        }
        return buffer.toString();
    }

    /**
     * Takes the charset parameter of the first Content-Type element, so "application/json;
     * charset=utf-8" gives "utf-8". Returns null when there is no Content-Type or no charset
     * parameter.
     */
    public String getContentCharSet(final HttpEntity entity) throws ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        
        String charset = null;
        if (entity.getContentType() != null) {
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
	 * @category ERROR CONTROL
	 */
	public void errorControl(int errCode) {
		// Only stores the code, so the last call wins.
		netErrCode = errCode;
	}

}
