/* Stand-in for the Facebook SDK's AsyncFacebookRunner (outside SDK and sign-in service, not rebuilt): logout
 * on a worker thread, reporting to the listener there, as the SDK does. Only the members the app calls. */
package com.priralio.cgames.sns.facebook;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import standin.SignInService;

public class AsyncFacebookRunner {
	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/** Clears the cookies and ends the session; without a session the service answers an error. */
	public void logout(final Context context, final RequestListener listener) {
		new Thread() {
			public void run() {
				Util.clearCookies(context);
				// The SDK clears the token before checking the answer; here a failed logout leaves
				// the token set.
				if (SignInService.account(Facebook.SERVICE, fb.getAccessToken()) == null) {
					listener.onFacebookError(new FacebookError("no session to log out"), null);
					return;
				}
				fb.setAccessToken(null);
				listener.onComplete("true", null);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
