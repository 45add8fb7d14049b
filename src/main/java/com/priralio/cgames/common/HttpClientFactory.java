/*
 * Builds Apache HttpClient instances backed by a ThreadSafeClientConnManager, so that several
 * threads can share one client. Each method first makes a DefaultHttpClient only to take its
 * parameters, then builds a new client on a pooled manager with those parameters.
 * getThreadSafeClient reuses the first client's default scheme registry; getHttpsThreadSafeClient
 * builds its own HTTPS-only registry. Both methods are synchronized on the class, create a new
 * client on every call and overwrite the single static field.
 */
package com.priralio.cgames.common;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {
	private static DefaultHttpClient client;

	public synchronized static DefaultHttpClient getThreadSafeClient(HttpParams hp) {
		client = new DefaultHttpClient(hp);
		
		ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = client.getParams();
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
				mgr.getSchemeRegistry()), params);
		return client;
	}

	// HTTPS-only client on port 8443
	public synchronized static DefaultHttpClient getHttpsThreadSafeClient(HttpParams hp, Context context) {
		client = new DefaultHttpClient(hp);
		final SSLSessionCache sessionCache = context == null ? null : new SSLSessionCache(context);
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		final SSLSocketFactory sslSocketFactory = SSLCertificateSocketFactory.getHttpSocketFactory(GameCommon.CONNECTION_TIMEOUT, sessionCache);
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // Only https on port 8443 is registered, so a plain http URL or another port has no
        // matching scheme with this client.
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 8443));

		HttpParams params = client.getParams();
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
				schemeRegistry), params);
		return client;
	}
}
