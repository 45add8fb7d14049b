/*
 * Keeps sign-in state and credentials for three social services in one private SharedPreferences
 * file, shared through a lazily created single instance. Each setter opens an editor, writes one
 * key and commits synchronously, so the value is stored by the time the call returns. String
 * getters return an empty string for a missing key, and boolean getters return false.
 */
package com.priralio.cgames.sns;

import android.content.Context;
import android.content.SharedPreferences;

public class SnsPref {
    /**
     * Created on the first getInstance call and reused afterwards, so the Context passed on later
     * calls is ignored.
     */
    private static       SnsPref             instance                = null;
    private static final String              SNS                     = "sns";

    private              SharedPreferences   mPref;
    private final        String              ME2DAY_LOG_IN           = "me2day_log_in";
    private final        String              SETUP_FACEBOOK_TOKEN    = "facebook_token";
    private final        String              SETUP_FACEBOOK_EMAIL    = "facebook_email";
    private final        String              SETUP_FACEBOOK_FIRST    = "facebook_first";

    private final        String              SETUP_TWI_EMAIL         = "twi_email";
    private final        String              SETUP_TWI_TOKEN         = "twi_token";
    private final        String              SETUP_TWI_SECRET_TOKEN  = "twi_secret_token";

    private final        String              ME2DAY_TOKEN            = "token";
    private final        String              ME2DAY_ID               = "id";
    private final        String              ME2DAY_SERVER_TOKEN     = "server_token";

    /**
     * Wraps any given preferences object without touching the shared instance, so getInstance
     * keeps returning its own wrapper.
     */
    public SnsPref(SharedPreferences pref) {
        mPref = pref;
    }

    /**
     * Opens the file named by SNS in MODE_PRIVATE only while no instance exists; every later call
     * returns that same wrapper.
     */
    public static SnsPref getInstance(Context context) {
        if(instance == null)
            instance = new SnsPref(context.getSharedPreferences(SNS, Context.MODE_PRIVATE));
        return instance;
    }

    /**
     * This flag is stored apart from the token, server token and id, so it can read false while
     * those values are still present.
     */
    public boolean getMe2dayLogin() {
        return mPref.getBoolean(ME2DAY_LOG_IN, false);
    }

    public void setMe2dayLogIn() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(ME2DAY_LOG_IN , true);
        editor.commit();
    }

    /**
     * Clears only the login flag; the stored token, server token and id stay until they are
     * overwritten.
     */
    public void setMe2dayLogout() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(ME2DAY_LOG_IN , false);
        editor.commit();
    }

    /**
     * The me2day keys carry no prefix, unlike the Facebook and Twitter keys.
     */
    public String getMe2dayToken() {
        return mPref.getString(ME2DAY_TOKEN , "");
    }
    public void putMe2dayToken(String me2dayToken) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(ME2DAY_TOKEN , me2dayToken);
        editor.commit();
    }
    public String getMe2dayServerToken() {
        return mPref.getString(ME2DAY_SERVER_TOKEN , "");
    }
    public void putMe2dayServerToken(String me2dayServerToken) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(ME2DAY_SERVER_TOKEN , me2dayServerToken);
        editor.commit();
    }
    public String getMe2dayId() {
        return mPref.getString(ME2DAY_ID , "");
    }
    public void putMe2dayId(String me2dayId) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(ME2DAY_ID , me2dayId);
        editor.commit();
    }

    public String getFacebookToken() {
        return mPref.getString(SETUP_FACEBOOK_TOKEN, "");
    }
    public void putFacebookToken(String accessToken) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(SETUP_FACEBOOK_TOKEN, accessToken);
        editor.commit();
    }


    /**
     * SnsShare shows only the part of this value before the first "@" as the user's id.
     */
    public String getFacebookEmail() {
        return mPref.getString(SETUP_FACEBOOK_EMAIL, "");
    }
    public void putFacebookEmail(String email) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(SETUP_FACEBOOK_EMAIL, email);
        editor.commit();
    }

    /**
     * Twitter sign-in state is derived from the stored email rather than a flag: any non-empty
     * value counts as signed in.
     */
    public boolean twitterLogin() {
        return !"".equals(mPref.getString(SETUP_TWI_EMAIL, ""));
    }

    /**
     * Writing an empty string is what makes twitterLogin return false; the token and secret token
     * are left in place.
     */
    public void twitterLogout() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(SETUP_TWI_EMAIL, "");
        editor.commit();
    }
    /**
     * Despite the generic names, getEmail and putEmail use the Twitter email key, and SnsShare
     * shows this value as the Twitter user id.
     */
    public String getEmail() {
        return mPref.getString(SETUP_TWI_EMAIL, "");
    }
    public void putEmail(String token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(SETUP_TWI_EMAIL, token);
        editor.commit();
    }
    public String getTwiToken() {
        return mPref.getString(SETUP_TWI_TOKEN, "");
    }
    public void putTwiToken(String token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(SETUP_TWI_TOKEN, token);
        editor.commit();
    }
    public String getTwiSecretToken() {
        return mPref.getString(SETUP_TWI_SECRET_TOKEN, "");
    }
    public void putTwiSecretToken(String token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(SETUP_TWI_SECRET_TOKEN, token);
        editor.commit();
    }

    /**
     * Reads false until putFaceBookFirst has stored a value.
     */
    public boolean getFaceBookFirst() {
		return mPref.getBoolean(SETUP_FACEBOOK_FIRST, false);
	}
    public void putFaceBookFirst(boolean token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(SETUP_FACEBOOK_FIRST, token);
        editor.commit();
    }
}
