/*
 * Runs Facebook login and logout for a host activity and reports each outcome in an alert dialog.
 * init must run first to bind the activity, the settings flag and the preferences.
 * startFacebookLogin or startFacebookLogout then builds a fresh client, restores any saved session
 * and starts the auth or logout flow. On login success, LoginDialogListener raises
 * SessionEvents.onLoginSuccess, and the registered SessionListener saves the session and stores
 * the token and email. On logout completion, the stored email and session file are cleared. The
 * dlgShow flag tracks the loading dialog, so deleteDlg dismisses only what showDlg opened.
 */
package com.priralio.cgames.sns.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.priralio.cgames.DialogView;
import com.priralio.cgames.R;
import com.priralio.cgames.sns.SnsPref;
import com.priralio.cgames.sns.SnsWrite;
import com.priralio.cgames.util.MLog;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookObject {
   
    private AsyncFacebookRunner mAsyncRunner;
    private Handler mHandler;
    private String[] mPermissions;
    private Activity activity;
    
    /**
     * True when opened from settings: the login and logout alerts then end by returning RESULT_OK,
     * instead of auto-posting and opening the write screen or simply finishing.
     */
    private boolean mSetting = false;
    private SnsPref mPref;
    
    /**
     * Built at most once per object; the null check in saveFacebookEmail keeps a later login
     * success from building another alert.
     */
    private AlertDialog mAlert = null;

    private Facebook mFacebook;
    
    /**
     * True only while the loading dialog opened by showDlg is up.
     */
    private boolean dlgShow = false;
    
    /**
     * Must be called before any other method, because every path reads activity and the listeners
     * read mPref.
     */
    public void init(Activity temp, boolean bSetting){
    	activity = temp;
    	mSetting = bSetting;
    	mPref = SnsPref.getInstance(activity);
    }
    
    public void startFacebookLogin(){
    	
    	MLog.d("activity.getPackageName()", "++++++++++++++activity.getPackageName() : " + activity.getPackageName());
    	mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID", activity);
        // Starts with no token, so SessionStore.restore below is the only source of a previous
        // session's token.
        mFacebook.setAccessToken(null);
    	
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        
        mPermissions = new String[] {"email", "read_stream", "publish_stream"};
    	
    	mHandler = new Handler();
        SessionStore.restore(mFacebook, activity);
        // Registered before authorize, so it is in place when LoginDialogListener raises the
        // login-success event.
        SessionEvents.addAuthListener(new SessionListener());    	
        mFacebook.authorize(activity, mPermissions, -1, new LoginDialogListener());
    }
    
    /**
     * Shows the loading dialog first; the logout callbacks close it, either directly or through
     * showAlertOnMainThread.
     */
    public void startFacebookLogout(){
    	showDlg();
    	mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID", activity);
    	mFacebook.setAccessToken(null);
    	
    	mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        
        mPermissions = new String[] {"email", "read_stream", "publish_stream"};
	
    	// The Handler binds to the calling thread's looper, so LogoutRequestListener posts its
    	// completion back to that thread.
    	mHandler = new Handler();
    	
        SessionStore.restore(mFacebook, activity);
        SessionEvents.onLogoutBegin();
        AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFacebook);
        asyncRunner.logout(activity, new LogoutRequestListener());
        
    }
    
    /**
     * Opens SnsWrite with the "face" extra set to true; login calls it right after finishing the
     * current activity.
     */
    void startFaceBookWrite(){
    	Intent android = new Intent(activity, SnsWrite.class);
    	android.putExtra("face", true);
    	activity.startActivity(android);
    }

    
    /**
     * Deletes the session's shared-preferences file by building its path under the app data
     * directory, then calls SessionStore.clear; the result of the delete is not checked.
     */
    private void SessionDelete(){
    	
    	String strPackage = activity.getPackageName();
    	String path = "/data/data/" + strPackage + "/shared_prefs/facebook-session.xml";
		File file = new File(path);
		file.delete();
		SessionStore.clear(activity);
    }
    
    /**
     * On success this only shows the loading dialog and raises the login event; token storage and
     * the success alert happen in SessionListener.
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
        	showDlg();
        	SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) { 
        	SessionEvents.onLoginError(error.getMessage());
        	MLog.d("FaceBookObject", "onFacebookError~~~~~~~~~~~~~~");
        }
        
        /**
         * Only logs, so no alert appears and the activity stays open.
         */
        public void onError(DialogError error) {
        	MLog.d("FaceBookObject", "onError~~~~~~~~~~~~~~");
        }

        /**
         * Cancelling ends in an alert whose dismissal finishes the activity.
         */
        public void onCancel() {
        	showAlertOnMainThread(activity.getString(R.string.facebook_login_cancel));
        }
    }
    
    private class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(final String response, final Object state) {
            // callback should be run in the original thread, 
            // not the background thread
            mHandler.post(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                    mPref.putFacebookEmail("");
                    SessionDelete();
                    // The loading dialog is closed before the completion alert, which finishes the
                    // activity when dismissed.
                    deleteDlg();
                    showLogOutAlertOnMainThread(activity.getString(R.string.facebook_logout_complete));
                }
            });
        }

        /**
         * All three failure hooks share the same failure alert; onFileNotFoundException is not
         * overridden and falls back to BaseRequestListener's logging.
         */
        public void onFacebookError(FacebookError error, final Object state) {
        	showAlertOnMainThread(activity.getString(R.string.facebook_logout_fail));
        }

        public void onIOException(IOException e, final Object state) {
        	showAlertOnMainThread(activity.getString(R.string.facebook_logout_fail));
        }

        public void onMalformedURLException(MalformedURLException e, final Object state) {
        	showAlertOnMainThread(activity.getString(R.string.facebook_logout_fail));
        }
    }
    
    private class SessionListener implements SessionEvents.AuthListener {

    	/**
    	 * Both fields are written on the worker thread started by onAuthSucceed.
    	 */
    	String str_mailAddress;
        private String mFacebookAccessToken;
    	
        /**
         * Saves the session on the calling thread, then fetches the profile on a new thread
         * because mFacebook.request is a blocking network call.
         */
        public void onAuthSucceed() {
            SessionStore.save(mFacebook, activity);
            new Thread(new Runnable() {
                public void run() {
                    saveFacebookEmail();
                }
            }).start();
        }

        
        public void onAuthFail(String error) {
        	MLog.d("FaceBookObject", "onAuthFail~~~~~~~~~~~~~~");
        }
        
        public void onLogoutBegin() {
        }
        
        /**
         * Dismisses the loading dialog and clears the stored session; deleteDlg does nothing if
         * the dialog is already gone.
         */
        public void onLogoutFinish() {        
        	deleteDlg();
            SessionStore.clear(activity);
        }
        
        /**
         * Stores the token before requesting the "me" profile, so the token stays saved even if
         * the request or parsing fails. It then stores the parsed email and posts the success
         * alert to the UI thread. On any caught failure, only the loading dialog is dismissed and
         * no alert appears.
         */
        public void saveFacebookEmail(){
			
			try {
				mFacebookAccessToken = mFacebook.getAccessToken();
				mPref.putFacebookToken(mFacebookAccessToken);
				
				String resultStr = mFacebook.request("me");
				// Do some JSON Parsing here
				JSONObject obj = new JSONObject(resultStr);
				// getString throws JSONException when the response lacks an email field, for
				// example {"id":"1"}, which sends control to the catch below.
				str_mailAddress = obj.getString("email");
				mPref.putFacebookEmail(str_mailAddress);
				deleteDlg();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mAlert==null){
							mAlert = new AlertDialog.Builder(activity)
				            .setMessage(activity.getString(R.string.facebook_login_success))
				            .setPositiveButton( activity.getString(R.string.sns_ok),
				            		new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	dialog.dismiss();
				                }
				            }).create();
							
							mAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Outside settings, starts the auto-post service by action and
									// package with bFacebook and bLogin set, finishes this
									// activity and opens the write screen.
									if(!mSetting){
										Intent intent = new Intent("cloudgame.SnsAutoPost");
										intent.putExtra("bFacebook", true);
										intent.putExtra("bLogin", true);
										intent.setPackage(activity.getPackageName());
										activity.startService(intent);
										
										activity.finish();
										startFaceBookWrite();	
									}
									else{
										activity.setResult(Activity.RESULT_OK, new Intent());
										activity.finish();
									}
									
								}
							});
							
							mAlert.show();	
						}

						MLog.d("SnsDemo", "face book success");
					}
				});
				// Returning here skips the trailing deleteDlg, which only the failure paths reach.
				return;
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			deleteDlg();
    	}
    
    }
    
    /**
     * Callable from background callbacks: it closes the loading dialog, then builds the alert on
     * the UI thread. Dismissing the alert finishes the activity regardless of mSetting.
     */
    public void showAlertOnMainThread(final String str_alert) {
    	deleteDlg();
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dlg = new AlertDialog.Builder(activity)
	            .setMessage(str_alert)
	            .setPositiveButton( activity.getString(R.string.sns_ok),
	            		new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();	                			               	
	                }
	            }).create();
				
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						activity.finish();						
					}
				});
				
				dlg.show();
			}
		});    
	}
    
    /**
     * Unlike showAlertOnMainThread, this leaves the loading dialog alone, so callers close it
     * first; from settings it sets RESULT_OK before finishing.
     */
    public void showLogOutAlertOnMainThread(final String str_alert) {
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dlg = new AlertDialog.Builder(activity)
	            .setMessage(str_alert)
	            .setPositiveButton( activity.getString(R.string.sns_ok),
	            		new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                }
	            }).create();
				
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(!mSetting){
							activity.finish();
						}
						else{
							activity.setResult(Activity.RESULT_OK, new Intent());
							activity.finish();
						}
						
					}
				});
				
				dlg.show();
				
			}
		});

	}     
    
    /**
     * Deletes every file under the app cache directory, recursing into subdirectories while
     * keeping the directories themselves.
     */
    private void clearCache() {    	
    	File cacheDirFile = activity.getCacheDir();
    	if(cacheDirFile!=null && cacheDirFile.isDirectory())
    	{
    		clearSubCacheFiles(cacheDirFile);
    	}
    }
    
    private void clearSubCacheFiles(File cacheDirFile) {
    	if(cacheDirFile==null || cacheDirFile.isFile()) return;
    	
    	File[] subFiles = cacheDirFile.listFiles();
    	for(File subFile : subFiles) 
		{
			if(subFile.isFile()) {
				if(subFile.exists()) subFile.delete();
			}
			else {
				clearSubCacheFiles(subFile);
			}
		}
    }
    
    /**
     * Uses the activity's managed dialog with id DialogView.DIALOG_LOADING, which the host
     * activity has to be able to create.
     */
    private void showDlg() {
		dlgShow = true;
		activity.showDialog(DialogView.DIALOG_LOADING);
	}
    
    private void deleteDlg() {
		// Activity.dismissDialog throws IllegalArgumentException for a dialog that was never
		// shown, so the flag guards the call.
		if(dlgShow) activity.dismissDialog(DialogView.DIALOG_LOADING);
		dlgShow = false;
	}
}
