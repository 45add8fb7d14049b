/* Stand-in for the Facebook SDK's Facebook class (outside SDK and sign-in service, not rebuilt): sign-in, the
 * user's profile and posts go to standin.SignInService. Only the members the app calls. */
package com.priralio.cgames.sns.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInService;

public class Facebook {
	static final String SERVICE = "facebook";
	private String mAccessToken;

	/**
	 * The app id is ignored; the SDK throws IllegalArgumentException for a null one.
	 */
	public Facebook(String appId, Activity activity) {
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/** The sign-in answers a user and a token; the listener hears it on the main thread, after the caller returns, as from the login dialog. */
	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		// The permissions and activityCode are ignored: no single sign-on or dialog is tried, and
		// the token never expires.
		mAccessToken = SignInService.signIn(SERVICE)[1];
		final Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/** GET answers the signed-in user ({id, name, email}); POST records the params as a post and answers its id; a token the service did not give gets the graph error. */
	public String request(String graphPath, Bundle params, String httpMethod) throws MalformedURLException, IOException {
		String user = SignInService.account(SERVICE, mAccessToken);
		try {
			if (user == null)
				return new JSONObject().put("error", new JSONObject().put("type", "OAuthException").put("message", "Invalid OAuth access token.")).toString();
			// Any graph path answers the user for a GET, not only me.
			if (!"POST".equals(httpMethod))
				return new JSONObject().put("id", user).put("name", user.split("@")[0]).put("email", user).toString();
			StringBuilder text = new StringBuilder(graphPath);
			for (String key : new TreeSet<String>(params.keySet()))
				text.append('\n').append(key).append('=').append(params.get(key));
			return new JSONObject().put("id", SignInService.post(SERVICE, mAccessToken, text.toString())).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
