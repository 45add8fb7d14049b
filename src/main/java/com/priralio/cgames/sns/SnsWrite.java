/*
 * Picks the Facebook or Twitter layout from the "face" extra and fills it from the matching
 * bridge's statics. For Twitter it caps the text at 140 characters and shows how many remain.
 * Confirm shows the loading dialog and runs the post on a new thread. The result goes back to the
 * UI thread, which closes the dialog and shows a toast. On success the screen finishes; on failure
 * it stays open for another try.
 */
package com.priralio.cgames.sns;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.cgames.AbstractActivity;
import com.priralio.cgames.DialogView;
import com.priralio.cgames.R;
import com.priralio.cgames.gcbridge.GCBridgeFaceBook;
import com.priralio.cgames.gcbridge.GCBridgeTwitter;
import com.priralio.cgames.sns.facebook.Facebook;
import com.priralio.cgames.sns.facebook.SessionStore;
import com.priralio.cgames.util.MLog;
import com.priralio.cgames.util.MToast;

import org.json.JSONObject;

import standin.SignInService;

/**
 * Share screen for the game a page handed to a bridge (its static URL = image, TITLE). Extra "face":
 * true posts to Facebook (text, title and, if checked, the picture), false to Twitter (text and image,
 * at most 140 characters). SnsShare fills the header; a post that succeeds closes the screen.
 */
public class SnsWrite extends AbstractActivity {
	private static final String TAG = "SnsWrite";
	private static final int TWITTER_MAX = 140;

	private boolean bFace;
	private EditText mEdit;
	/**
	 * Set only for the Facebook layout and null for Twitter.
	 */
	private CheckBox mThumbnail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bFace = getIntent().getBooleanExtra("face", false);
		setContentView(bFace ? R.layout.sns_write_facebook : R.layout.sns_write);
		initActivity();

		mEdit = (EditText)findViewById(R.id.et_bg_data);
		if(bFace) {
			((TextView)findViewById(R.id.tv_fb_title)).setText(GCBridgeFaceBook.TITLE);
			((TextView)findViewById(R.id.tv_url)).setText(GCBridgeFaceBook.URL);
			mThumbnail = (CheckBox)findViewById(R.id.cb_thumnail);
		} else {
			final TextView count = (TextView)findViewById(R.id.editcount);
			// LengthFilter stops input beyond 140 characters, typed or pasted.
			mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TWITTER_MAX) });
			mEdit.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int after) {
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void afterTextChanged(Editable s) {
					// Remaining characters: 100 typed show 40.
					count.setText(String.valueOf(TWITTER_MAX - s.length()));
				}
			});
			// Set after the watcher is added, so the counter shows the title's remaining count
			// from the start.
			mEdit.setText(GCBridgeTwitter.TITLE);
		}
		// 1 asks SnsShare for the Facebook header, 2 for the Twitter one.
		new SnsShare().init(this, bFace ? 1 : 2);

		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DialogView.DIALOG_LOADING);
				// Off the UI thread because the post waits on the network; each tap starts its own
				// thread.
				new Thread(postRunnable).start();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Runnable postRunnable = new Runnable() {
		public void run() {
			final boolean posted = bFace ? postFacebook() : postTwitter();
			// Dialogs, toasts and finish have to run on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					dismissDialog(DialogView.DIALOG_LOADING);
					if(posted) {
						MToast.show(mActivity, getString(bFace ? R.string.facebook_share_complete : R.string.twitter_share_complete));
						finish();
					} else {
						MToast.show(mActivity, getString(bFace ? R.string.facebook_no_posting : R.string.error));
					}
				}
			});
		}
	};

	/** Posts to the user's feed with the stored session; true when Facebook answers a post id. */
	private boolean postFacebook() {
		Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID", this);
		// Loads the stored session into the Facebook object before the request is made.
		SessionStore.restore(facebook, this);
		Bundle params = new Bundle();
		params.putString("message", mEdit.getText().toString());
		params.putString("name", GCBridgeFaceBook.TITLE);
		// mThumbnail is set here, because postFacebook runs only when bFace, which also chose the
		// layout with the checkbox.
		if(mThumbnail.isChecked()) params.putString("picture", GCBridgeFaceBook.URL);
		try {
			// Any error, including a reply that is not JSON, counts as not posted.
			return new JSONObject(facebook.request("me/feed", params, "POST")).has("id");
		} catch(Exception e) {
			MLog.e(TAG, "facebook post : " + e);
			return false;
		}
	}

	/** Tweets the text with the image, signed with the stored token. */
	private boolean postTwitter() {
		SnsPref pref = SnsPref.getInstance(this);
		// Text and bridge URL are joined by a newline; a null reply from the service counts as
		// failure.
		return SignInService.post("twitter", pref.getTwiToken(), mEdit.getText() + "\n" + GCBridgeTwitter.URL) != null;
	}
}
