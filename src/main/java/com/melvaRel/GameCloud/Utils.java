/*
 * Static helpers for an Android game-streaming client. They build dialogs and toasts, probe the
 * device and screen, check the network, fetch data over HTTP(S), hash and RSA-encrypt data, and
 * start up and tear down the game environment. Screen probing fills shared static state:
 * setScreenAdaptation measures the display, sets Constants.SCREEN_TYPE and stores
 * landscape-ordered sizes in GameActivity, and getDeviceModel then reads that SCREEN_TYPE, so
 * adaptation has to run first. Operator data arrives asynchronously: initTelephonyManager
 * registers a listener that fills mServiceState. initGameEnvironment gates startup on
 * checkDeviceModel and on having a player instance.
 */
package com.melvaRel.GameCloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaRel.GameCloud.activity.GameActivity;
import com.melvaRel.GameCloud.ui.GameActivityRes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Holds almost only static helpers and shared static state; the private constructor blocks
 * instantiation from outside.
 */
public class Utils {
  private static final String TAG = Utils.class.getName();

  /**
   * Cached screen size in landscape order: screenWidth holds the longer side and screenHeight the
   * shorter. getScreenWidth and getScreenHeight write these, and getScaleWH reads them, so both
   * stay 0 until those calls run.
   */
  public static int screenWidth = 0;
  public static int screenHeight = 0;

  /**
   * Numeric network type written by setNetworkType, with sStrNetworkType as its label. That method
   * keeps the two in step, and the initial 0 with OTHERS matches its default branch.
   */
  public static int sNetworkType = 0;
  public static String sStrNetworkType = "OTHERS";

  /**
   * Created lazily and shared by initTelephonyManager. mServiceState is written only by
   * DummyPhoneStateListener callbacks, so it stays null until the platform delivers the first
   * service state.
   */
  private static TelephonyManager mTelephonyManager = null;
  private static ServiceState mServiceState =  null;

  private Utils() {}


  /**
   * set fullscreen
   * @param activity
   */
  public static void setFullscreen(Activity activity) {
    activity.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /**
   * get the screen of device
   * @param activity
   * @return
   */
  public static int getScreenWidth(Activity activity) {
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Takes the larger of the two metrics, so the result is the landscape width in any
    // orientation; for example 720x1280 in portrait gives 1280. It also refreshes the cached
    // screenWidth that getScaleWH reads.
    screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
    return screenWidth;
  }

  /**
   * get the height of device
   * @param activity
   * @return
   */
  public static int getScreenHeight(Activity activity) {
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Mirror of getScreenWidth: the smaller metric is the landscape height, so 720x1280 gives 720,
    // and it is cached in screenHeight.
    screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
    return screenHeight;
  }

  /**
   * set no title
   * @param activity
   */
  public static void setNoTitle(Activity activity) {
    // requestWindowFeature has to be called before the activity sets its content view, otherwise
    // the platform throws.
    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
  }


  /**
   * keep the screen on
   * @param activity
   */
  public static void setScreenBright(Activity activity){
    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * get the version number of software
   * @param sContext
   * @return the version number
   */
  public static String getAppVerNumber(Context sContext) {
    // Starts empty, so a failed lookup returns an empty version rather than null; the lookup uses
    // the caller's own package name.
    String versionNumber = "";
    PackageManager manager = sContext.getPackageManager();

    try {
      PackageInfo info = manager.getPackageInfo(sContext.getPackageName(), 0);
      String packageName = info.packageName;
      DebugLog.i("SystemInfo", "packageName="+packageName);
      versionNumber = info.versionName;
      DebugLog.i("SystemInfo", "versionNumber="+versionNumber);
    } catch (NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionNumber;
  }

  /**
   * get the package name
   * @param context
   * @return
   */
  public static String getPackageName(Context context) {
    // Reads the name back through PackageInfo, so it equals context.getPackageName() when the
    // lookup succeeds and is empty when it fails.
    String packageName = "";
    PackageManager manager = context.getPackageManager();

    try {
      PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
      packageName = info.packageName;
      DebugLog.i("SystemInfo", "packageName="+packageName);
    } catch (NameNotFoundException e) {
      e.printStackTrace();
    }
    return packageName;
  }

  /**
   * get model of device
   * @return
   */
  public static int getDeviceModel() {
    // Derives a numeric device code from the release version, Constants.SCREEN_TYPE and the model
    // name; 0 means unsupported. SCREEN_TYPE is set by setScreenAdaptation, so that has to run
    // first for the screen-based branches to see the real screen type.
    int deviceModel = 0;
    String modelName = android.os.Build.MODEL.trim();
    String version = android.os.Build.VERSION.RELEASE.trim();

    // Normalises code-name releases to a numeric string before the prefix tests below.
    version = convertBuildVersionRelease(version);

    // On 2.x, 720P gives 4 unless one of two specific models matches (codes 7 and 6), WXGA gives 3
    // or 5 for one specific model, and any other screen type keeps 0.
    if (version.startsWith("2")) {
      DebugLog.i(TAG, "devices version is 2.xxx ");
      if (Constants.SCREEN_TYPE.compareTo("720P") == 0) {
        // This model test is a substring match on the trimmed name, while the other model tests
        // here are exact matches, so only this one tolerates extra text around the model.
        if (Build.MODEL.trim().contains("F100L")) {
          DebugLog.i(TAG, "---LG-F100L 720P");
          deviceModel = 7;
        } else if (Build.MODEL.equals("SHV-E120L")) {
          DebugLog.i(TAG, "---SHV-E120L");
          deviceModel = 6;
        } else {
          DebugLog.i(TAG, "--- optimus 720P");
          deviceModel = 4;
        }
      } else if (Constants.SCREEN_TYPE.compareTo("WXGA") == 0) {
        DebugLog.i(TAG, "--- optimus WXGA Build.MODEL = " + Build.MODEL);
        if (Build.MODEL.equals("IM-A820L")) {
          deviceModel = 5;
        } else {
          deviceModel = 3;
        }
      } else {
        DebugLog.e(TAG, "2.xx unsupported device");
      }
    } else if (version.startsWith("3")) {
      // On 3.x a single specific model gets 16 regardless of screen type; otherwise 720P gives 1,
      // WXGA gives 2, and anything else keeps 0.
      if (Build.MODEL.equals("TI320-DU")) {
        deviceModel = 16;
      } else if (Constants.SCREEN_TYPE.compareTo("720P") == 0) {
        deviceModel = 1;
      } else if (Constants.SCREEN_TYPE.compareTo("WXGA") == 0) {
        deviceModel = 2;
      } else {
        DebugLog.e(TAG, "3.xxx unsupported device");
      }
    } else if (version.startsWith("4.1") || version.startsWith("4.2")) {
      DebugLog.e(TAG,"init JB device");
      if (Constants.SCREEN_TYPE.compareTo("720P") == 0) {
        deviceModel = 10;
      } else {
        deviceModel = 11;
      }
      if (modelName.endsWith("LG-F200L")) {
        deviceModel = 17;
      }
    } else if (version.startsWith("4")) {
      if (Constants.SCREEN_TYPE.compareTo("720P") == 0) {
        deviceModel = 8;
      } else {
        deviceModel = 9;
      }
      if (modelName.endsWith("IM-A830L")) {
        deviceModel = 12;
      }

      if (modelName.endsWith("SHV-E120L")) {
        deviceModel = 13;
      }

      if (modelName.endsWith("SHV-E160L")) {
        deviceModel = 15;
      }

      if (modelName.endsWith("SHV-E210L")) {
        deviceModel = 14;
      }
    } else {
      DebugLog.e(TAG, "unsupported device");
    }
    DebugLog.d(TAG,"getDeviceModel() : " + deviceModel);
    return deviceModel;
  }

  /**
   * An alert window pops up.
   */
  public static void ShowBackPrompt(Context sContext, String title, String message, DialogInterface.OnClickListener onOkListener) {
    // The dialog is non-cancelable, so the back key does nothing and the single positive button is
    // the only way to close it. Nothing is returned, so the caller cannot dismiss it from code.
    new AlertDialog.Builder(sContext)
    .setTitle(title)
    .setMessage(message)
    .setPositiveButton(GameActivityRes.STRING_BACK, onOkListener)
    .setCancelable(false)
    .show();
  }

  /**
   * An alert window pops up.
   */
  public static Dialog ShowOKPrompt(Context sContext, String title, String message,	OnClickListener onOkListener) {
    // Returns the shown dialog so the caller can dismiss it later.
    Dialog dialog  = new AlertDialog.Builder(sContext)
    .setTitle(title)
    .setMessage(message)
    .setPositiveButton(GameActivityRes.STRING_OK, onOkListener)
    .setCancelable(false)
    .show();
    return dialog;
  }

  /**
   * Same as ShowOKPrompt except that the button label is a fixed literal instead of a
   * GameActivityRes string.
   */
  public static Dialog ShowOKPromptLoadLibError(Context sContext, String title, String message,	OnClickListener onOkListener) {
    Dialog dialog  = new AlertDialog.Builder(sContext)
    .setTitle(title)
    .setMessage(message)
    .setPositiveButton("OK", onOkListener)
    .setCancelable(false)
    .show();
    return dialog;
  }

  /**
   * An alert window pops up.
   */
  public static void ShowOKPrompt(Context sContext, String title, String message,
      OnClickListener onOkListener, OnKeyListener onkeyListener) {
    // Because setCancelable(false) makes back do nothing, the key listener is the caller's only
    // way to react to hardware keys while this dialog is up.
    new AlertDialog.Builder(sContext)
    .setTitle(title)
    .setMessage(message)
    .setPositiveButton(GameActivityRes.STRING_OK, onOkListener)
    .setOnKeyListener(onkeyListener)
    .setCancelable(false)
    .show();
  }

  /**
   * An alert window pops up.
   */
  public static void showYesNoPrompt(Context sContext, String title, String message,
      OnClickListener onYesListener, OnClickListener onNoListener) {
    // Both buttons dismiss the dialog after calling their listener, and back is ignored because
    // the dialog is non-cancelable.
    Builder builder = new AlertDialog.Builder(sContext);
    builder.setTitle(title);
    builder.setIcon(android.R.drawable.ic_dialog_info);
    builder.setMessage(message);
    builder.setCancelable(false);
    builder.setPositiveButton(GameActivityRes.STRING_YES, onYesListener);
    builder.setNegativeButton(GameActivityRes.STRING_NO, onNoListener);
    builder.show();
  }
  /**
   * An alert window pops up.
   */
  public static void showYesNoPromptExitApp(Context sContext, String title, String message,
      OnClickListener onYesListener, OnClickListener onNoListener,
      OnKeyListener onKeyListener) {
    // Exit variant that also takes a key listener, so the caller can handle keys that the
    // non-cancelable dialog would otherwise swallow.
    Builder builderexitapp = new AlertDialog.Builder(sContext);
    builderexitapp.setTitle(title);
    builderexitapp.setIcon(android.R.drawable.ic_dialog_info);
    builderexitapp.setMessage(message);
    builderexitapp.setCancelable(false);
    builderexitapp.setPositiveButton(GameActivityRes.STRING_EXIT, onYesListener);
    builderexitapp.setNegativeButton(GameActivityRes.STRING_CANCEL, onNoListener);
    builderexitapp.setOnKeyListener(onKeyListener);
    builderexitapp.show();
  }

  /**
   * An alert window pops up.
   */
  public static Dialog showExitNoPrompt(Context sContext, String title, String message,
      OnClickListener onExitListener, OnClickListener onNoListener) {
    // Built with create() rather than show() so setCanceledOnTouchOutside can be applied before
    // the dialog appears. It is also non-cancelable, so both outside touches and back are ignored.
    Builder builder = new AlertDialog.Builder(sContext);
    builder.setTitle(title);
    builder.setIcon(android.R.drawable.ic_dialog_info);
    builder.setMessage(message);
    builder.setCancelable(false);
    builder.setPositiveButton(GameActivityRes.STRING_EXIT, onExitListener);
    builder.setNegativeButton(GameActivityRes.STRING_CANCEL, onNoListener);
    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    return dialog;
  }

  /**
   * An alert window pops up.
   */
  public static Dialog showRetryCancelPrompt(Context sContext, String title, String message,
      OnClickListener onRetryListener, OnClickListener onCancelListener) {
    // Unlike most prompts here this one stays cancelable with the back key; only outside touches
    // are blocked. Back cancels it without calling either button listener.
    AlertDialog.Builder builder = new AlertDialog.Builder(sContext);
    builder.setMessage(message);
    builder.setTitle(GameActivityRes.STRING_WARNING);
    builder.setPositiveButton(GameActivityRes.STRING_RETRY, onRetryListener);
    builder.setNegativeButton(GameActivityRes.STRING_CANCEL, onCancelListener);
    AlertDialog alert = builder.create();
    alert.setCanceledOnTouchOutside(false);
    alert.show();
    return alert;
  }

  /**
   * An alert window pops up.
   */
  public static Dialog showComfirmWithViewPrompt(Context sContext, View view, String message, OnClickListener onConfirmListener) {
    // setCancelable is applied to the created dialog rather than the builder, with the same
    // result: back is ignored and the confirm button is the only exit.
    Builder builder = new AlertDialog.Builder(sContext);
    builder.setView(view);
    builder.setIcon(android.R.drawable.ic_dialog_info);
    builder.setMessage(message);
    builder.setPositiveButton(GameActivityRes.STRING_COMFIRM, onConfirmListener);
    Dialog dialog = builder.create();
    dialog.setCancelable(false);
    dialog.show();
    return dialog;
  }

  /**
   * Display error popup window
   * @param sContext
   * @param title popup window title
   * @param message popup window message body
   */
  public static void showErrorMessage(Context sContext, String title, String message)
  {
    // Passes the alert icon and a null handler, so OK only dismisses the dialog.
    showMessage(sContext, title, message, android.R.drawable.ic_dialog_alert, null);
  }


  /**
   * Display error popup window
   *
   * @param message Used to display the content of a message
   * @param icon popups to display the icon
   * @param ackHandler Confirm button trigger
   */
  private static void showMessage(Context sContext, String title, String message,
      int icon, DialogInterface.OnClickListener ackHandler) {
    // Shared builder for message dialogs: non-cancelable, one OK button carrying ackHandler, and
    // the given icon resource id.
    Builder builder = new AlertDialog.Builder(sContext);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setCancelable(false);
    builder.setPositiveButton(GameActivityRes.STRING_OK, ackHandler);
    builder.setIcon(icon);
    builder.show();
  }

  /**
   * set the language for system
   * @param sContext
   */
  public static void setOsLanguage(Context sContext){
    String locLanguage = Locale.getDefault().getLanguage();
    String locCountry = Locale.getDefault().getCountry();
    DebugLog.i(TAG, "local Language=" + locLanguage);
    DebugLog.i(TAG, "local Country = " + locCountry);
    int setLanuage = 0; // default is English
    // Maps the locale language to the player's language code: any zh locale gives 1 (TW or not),
    // ko gives 5, ja gives 4 and en gives 0. Unmatched languages keep 0. The code reaches the
    // player only if GameActivity.m_player already exists, so calling this before the player is
    // created has no effect.
    if(locLanguage!=null && locLanguage.startsWith("zh")) {
      if(locCountry!=null && locCountry.startsWith("TW")){
        DebugLog.d(TAG,"language TW");
        setLanuage = 1;
      }else{
        DebugLog.d(TAG,"language CN");
        setLanuage = 1; //always apply TW
      }
    }else if(locLanguage!=null && locLanguage.startsWith("ko")){
      DebugLog.d(TAG,"language Korea");
      setLanuage = 5;
    }else if(locLanguage!=null && locLanguage.startsWith("ja")){
      DebugLog.d(TAG,"language Japan");
      setLanuage = 4;
    }else if(locLanguage!=null && locLanguage.startsWith("en")){
      DebugLog.d(TAG,"language english");
      setLanuage = 0;
    }

    if(GameActivity.m_player != null)
      GameActivity.m_player.setLanguage(setLanuage);
  }

  /**
   * show progress dialog
   * @param sContext
   * @param title
   * @param message
   * @param cancellisten
   * @param cancelable
   * @return
   */
  public static ProgressDialog ShowProgressDialog(Context sContext, String title, String message, OnCancelListener cancellisten, boolean cancelable) {
    // Only configures the dialog: the caller has to call show() on the returned object. Whether
    // back cancels it, and so fires cancellisten, depends on the cancelable argument.
    ProgressDialog mProgressDlg = new ProgressDialog(sContext);
    mProgressDlg.setTitle(title);
    mProgressDlg.setMessage(message);
    mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    mProgressDlg.setOnCancelListener(cancellisten);
    mProgressDlg.setCancelable(cancelable);
    return mProgressDlg;
  }


  /**
   * show progress dialog
   * @param sContext
   * @param title
   * @param message
   * @param cancellisten
   * @param cancelable
   * @return
   */
  public static ProgressDialog ShowHorizontalProgressbar(Context sContext, String title, String message, OnCancelListener cancellisten, boolean cancelable) {
    // The horizontal style draws a determinate bar, so after show() the caller drives it with
    // setMax and setProgress.
    ProgressDialog mProgressDlg = new ProgressDialog(sContext);
    mProgressDlg.setTitle(title);
    mProgressDlg.setMessage(message);
    mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    mProgressDlg.setOnCancelListener(cancellisten);
    mProgressDlg.setCancelable(cancelable);
    return mProgressDlg;
  }


  /**
   * show progress with cancel button
   * @param sContext
   * @param title
   * @param message
   * @param cancellisten
   * @return
   */
  public static ProgressDialog showProgressWithCancel(Context sContext, String title, String message, OnClickListener cancellisten) {
    // The dialog is non-cancelable, so the cancel button is the only way out. That button sits in
    // the positive slot, so its listener receives BUTTON_POSITIVE as the which value.
    ProgressDialog mProgressDlg = new ProgressDialog(sContext);
    mProgressDlg.setTitle(title);
    mProgressDlg.setMessage(message);
    mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    mProgressDlg.setCancelable(false);
    mProgressDlg.setButton(AlertDialog.BUTTON_POSITIVE,
        GameActivityRes.STRING_CANCEL, cancellisten);
    return mProgressDlg;
  }

  /**
   * get the manufacture of device
   * @return
   */
  public static String getManufacture() {
    DebugLog.i("getManufacture", "MODEL=" + android.os.Build.MODEL);
    DebugLog.i("getManufacture", "VERSION.RELEASE=" + android.os.Build.VERSION.RELEASE);
    String model = android.os.Build.MODEL;
    String sdk = android.os.Build.VERSION.RELEASE;

    sdk = convertBuildVersionRelease(sdk);

    // Hyphens inside the release and model become underscores, so the hyphen stays a field
    // separator. For example release 4.0.4 and model AB-123 give android-4.0.4-AB_123- followed by
    // Build.MANUFACTURER.
    String ret ="android-"+sdk.replace("-","_")+"-"+model.replace("-","_")+"-" + Build.MANUFACTURER;
    DebugLog.d("getManufacture","getManufacture: " + ret);
    return ret;
  }

  /**
   * Display a popup window message
   */
  public static void showPopUpMessager(Context sContext, String msgStr) {
    TextView tvMessage = new TextView(sContext);
    tvMessage.setText(msgStr);
    tvMessage.setPadding(5,5,5,5);
    // Integer.MAX_VALUE read as an ARGB colour is 0x7FFFFFFF, a half-transparent white behind the
    // black text.
    tvMessage.setBackgroundColor(Integer.MAX_VALUE);
    tvMessage.setTextColor(Color.BLACK);
    tvMessage.setGravity(Gravity.CENTER);
    // makeText only supplies a Toast instance; its text is never shown because setView replaces
    // the view.
    Toast tMsg = Toast.makeText(sContext, "", Toast.LENGTH_LONG);
    tMsg.setView(tvMessage);
    tMsg.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    tMsg.show();
  }

  /**
   * Check the network, whether it is WIFI
   * @param sContext
   * @return WIFI then returns 1;0 otherwise returns
   */
  public static int checkNetwork(Context sContext) {
    ConnectivityManager mycm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = mycm.getActiveNetworkInfo();
    // Returns 1 only when there is an active network, it is available, and its type name is WIFI
    // ignoring case. No network, an unavailable network, or any other type such as MOBILE gives 0.
    if(null==ni || false==ni.isAvailable()) {
      DebugLog.d(TAG, "CheckNet not WIFI OK");
      return 0;
    } else {
      DebugLog.d(TAG, "CheckNet getActiveNetworkInfo:"+ni.toString());
      if(ni.getTypeName().equalsIgnoreCase("WIFI")) {
        DebugLog.d(TAG, "CheckNet WIFI OK");
        return 1;
      } else {
        DebugLog.d(TAG, "CheckNet not WIFI OK");
        return 0;
      }
    }
  }

  /**
   * check to see if network is available
   * @param sContext
   * @return
   */
  public static boolean CheckNetworkAvailable(Context sContext) {
    ConnectivityManager mycm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = mycm.getActiveNetworkInfo();
    if(null==ni || false==ni.isAvailable()) {
      DebugLog.d(TAG, "CheckNetwork not  OK");
      return false;
    } else {
      DebugLog.d(TAG, "CheckNet getActiveNetworkInfo:"+ni.toString());
      // Only WIFI or MOBILE type names count, so other connected types such as ETHERNET return
      // false here.
      if(ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE")) {
        DebugLog.d(TAG, "CheckNetwork OK");
        return true;
      } else {
        DebugLog.d(TAG, "CheckNetwork not  OK");
        return false;
      }
    }
  }

  /**
   * get the model of device + androidVersion + DPI string
   * @param activity
   * @return
   */
  public static String getOS(Activity activity){
    String model = android.os.Build.MODEL;
    String sdk = android.os.Build.VERSION.RELEASE;

    // Builds android_<release>_<W>x<H>_<model>.webview with W the longer side. Underscores inside
    // release and model become hyphens so the underscore stays a separator; for example 4.1.2, a
    // 1280x720 screen and model A_B give android_4.1.2_1280x720_A-B.webview.
    sdk = convertBuildVersionRelease(sdk);

    WindowManager  windowManager = activity.getWindowManager();
    Display  display = windowManager.getDefaultDisplay();

    /**
     * use android.util.DisplayMetrics to get a high precision outcome
     */
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

    DebugLog.d(TAG,"getOS() DisplayMetrics widthPixels="+dm.widthPixels+", heightPixels="+dm.heightPixels);
    // The density values are only logged and do not affect the returned string.
    int dpiClassification = dm.densityDpi;
    float xDpi=dm.xdpi;
    float yDpi=dm.ydpi;

    DebugLog.d(TAG,"screen density ="+dpiClassification +",xDpi="+xDpi+",yDpi="+yDpi);

    int screenWidth = 0;
    int screenHeight = 0;

    // Starts from the Display size ordered landscape; below 3.2 this remains the reported size.
    if(display.getWidth()>display.getHeight()){
         screenWidth = display.getWidth();
         screenHeight = display.getHeight();
    }else{
         screenWidth = display.getHeight();
         screenHeight = display.getWidth();
    }

    // On 4.0+ the reflected getRealMetrics size replaces it, and from 3.2 up to 4.0 the reflected
    // getRealWidth/getRealHeight do. Those helpers yield zeros when reflection fails, so the
    // string would then carry 0x0.
    if(getAndroidSystemVersion() >= 4.0) {
      DisplayMetrics displaymetrics = getRealDisplayMetricsForAndroid40(activity);
      if(displaymetrics.widthPixels > displaymetrics.heightPixels) {
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
      } else {
        screenWidth = displaymetrics.heightPixels;
        screenHeight = displaymetrics.widthPixels;
      }
    } else if (getAndroidSystemVersion() >= 3.2) {
      int realWidth = getRealWidthForAndroid32(activity);
      int realHeight = getRealHeightForAndroid32(activity);
      if(realWidth > realHeight) {
        screenWidth = realWidth;
        screenHeight = realHeight;
      } else {
        screenWidth = realHeight;
        screenHeight = realWidth;
      }
    }


      String ret ="android_"+sdk.replace("_","-");
      ret+="_";
      ret+=screenWidth+"x"+screenHeight;
      ret+="_";
      ret+=model.replace("_", "-");
      ret+=".webview";
      DebugLog.e(TAG,"getOS() "+ret);
      return ret;
  }

  private static String convertBuildVersionRelease(String instr){
    // Table of non-numeric release names and the numeric version to use for each. A null input
    // becomes empty and every input is trimmed; strings not in the table pass through unchanged,
    // so 4.4.2 stays 4.4.2.
    String[][] strTh = {
        { "KeyLimePie","4.2.2" }
    };
    String str = (instr == null) ? "" : instr;
    str = str.trim();
    for (int i = 0; i < strTh.length; i++) {
        if (str.compareTo(strTh[i][0]) == 0) {
          str = strTh[i][1];
          break;
        }
    }
    return str;
  }


  /**
   * get real screen width and height
   * @param sActivity
   */
  public static void setScreenAdaptation(Activity sActivity) {
    // Starts from the getMetrics sizes, which also refreshes the cached screenWidth and
    // screenHeight. On 3.2+ and 4.0+ those are replaced with the real display size ordered
    // landscape, the same way getOS does it.
    int scrHeight = Utils.getScreenHeight(sActivity);
    int scrWidth = Utils.getScreenWidth(sActivity);
    //for real screen over 4.0
    if(getAndroidSystemVersion()>=4.0){
      DisplayMetrics displaymetrics = getRealDisplayMetricsForAndroid40(sActivity);
      if(displaymetrics.widthPixels>displaymetrics.heightPixels){
        scrWidth = displaymetrics.widthPixels;
        scrHeight = displaymetrics.heightPixels;
      }else{
        scrWidth = displaymetrics.heightPixels;
        scrHeight = displaymetrics.widthPixels;
      }
    } else if(getAndroidSystemVersion()>=3.2){
      int realWidth = getRealWidthForAndroid32(sActivity);
      int realHeight = getRealHeightForAndroid32(sActivity);
      if(realWidth > realHeight){
        scrWidth = realWidth;
        scrHeight = realHeight;
      }else{
        scrWidth = realHeight;
        scrHeight = realWidth;
      }
    }

    // Each size test accepts either orientation, and later matches overwrite earlier ones. A size
    // that matches none leaves Constants.SCREEN_TYPE as it was. 960x540 is grouped with WVGA here.
    if((scrWidth == 800 && scrHeight == 480) || (scrHeight == 800 && scrWidth == 480)
        || (scrWidth == 960 && scrHeight == 540) || (scrWidth ==540 && scrHeight == 960)) {
      Constants.SCREEN_TYPE = "WVGA";
    }

    if ((scrWidth == 854  && scrHeight == 480) || (scrHeight == 854  && scrWidth == 480)){
      Constants.SCREEN_TYPE = "WVGA";
    }

    if((scrWidth == 480  && scrHeight == 320) || (scrHeight == 480  && scrWidth == 320)) {
      Constants.SCREEN_TYPE = "HVGA";
    }

    if((scrWidth == 1024  && scrHeight == 600) || (scrHeight == 1024  && scrWidth == 600)) {
      Constants.SCREEN_TYPE = "WSVGA";
    }

    if((scrWidth == 1280 && scrHeight == 720  ) || (scrHeight == 1280 && scrWidth == 720  )){
      Constants.SCREEN_TYPE = "720P";
    }

    if ((scrWidth == 1280 && scrHeight == 800 ) || (scrHeight == 1280 && scrWidth == 800)) {
      Constants.SCREEN_TYPE = "WXGA";
    }

    // 1280x752 and 800x1232 both count as WXGA, and the size is forced to 1280x752, so
    // GameActivity receives that landscape size in either case.
    if ((scrWidth == 1280 && scrHeight == 752 ) || (scrHeight == 1232 && scrWidth == 800)){
      Constants.SCREEN_TYPE = "WXGA";
      scrWidth = 1280;
      scrHeight = 752;
    }

    int screenWidth = 0;
    int screenHeight = 0;
    // Reorders once more so GameActivity.mScreenWidth always holds the longer side.
    if((scrWidth > scrHeight)){
      screenWidth = scrWidth;
      screenHeight = scrHeight;
    }else{
      screenWidth = scrHeight;
      screenHeight = scrWidth;
    }

    GameActivity.mScreenWidth = screenWidth;
    GameActivity.mScreenHeight = screenHeight;

    DebugLog.d(TAG,"widthPixels="+screenWidth+", heightPixels="+screenHeight);
  }

  /**
   * start the game activity
   * @param sContext
   * @param at
   * @param appUid
   * @param url
   * @param purchaseUrl
   */
  public static void startGameActivity(Context sContext, Activity at,
      String appUid, String url, String purchaseUrl) {
    DebugLog.d(TAG,"startNewActivity");
		// The intent's class is resolved against sContext but started from at with request code 1.
		// The login state and current game id are read from CloudGamePlayer's static fields at
		// call time. mDeskMode is cleared right after the start request, before the new activity
		// runs.
		Intent intent = new Intent();
		intent.setClass(sContext, GameActivity.class);
		intent.putExtra("categoryUID", "SEPCIFY_GAME");
    intent.putExtra("gameinfoUID", CloudGamePlayer.sCurrentGameUID);
    intent.putExtra("loginDialogState", CloudGamePlayer.sLoginState);// logindialog state
    intent.putExtra("rememberState", CloudGamePlayer.sRememberstate);// loginDialog remember remember state
    intent.putExtra("gameUID", appUid);
		intent.putExtra("url", url);
		intent.putExtra("purchaseUrl", purchaseUrl);
		at.startActivityForResult(intent, 1);
		GameActivity.mDeskMode = false;
  }

  /**
   * notify game start
   * @param sContext
   * @param appUid
   * @param url
   * @param purchaseUrl
   */
  public static void notifyGameStart(Context sContext, String appUid, String url, String purchaseUrl) {
    DebugLog.d(TAG, "notifyGameStart WEBBROWSER_BROADCAST = " + Constants.WEBBROWSER_BROADCAST);
    // Carries the same extras as startGameActivity but sends them as a broadcast on
    // Constants.WEBBROWSER_BROADCAST. Nothing is started directly; delivery depends on receivers
    // registered for that action.
    Intent intent = new Intent(Constants.WEBBROWSER_BROADCAST);

    intent.putExtra("categoryUID", "SEPCIFY_GAME");
    intent.putExtra("gameinfoUID", CloudGamePlayer.sCurrentGameUID);
    intent.putExtra("loginDialogState", CloudGamePlayer.sLoginState);// logindialog state
    intent.putExtra("rememberState", CloudGamePlayer.sRememberstate);// loginDialog remember remember state
    intent.putExtra("gameUID", appUid);
    intent.putExtra("url", url);
    intent.putExtra("purchaseUrl", purchaseUrl);
    sContext.sendBroadcast(intent);  //定義廣播發送端
  }

  /**
   * get Local Mac Address
   * @param context
   * @return the local mac address
   */
  public static String getLocalMacAddress(Context context) {
    // Queries the Wi-Fi service's current connection info on every call; nothing is cached.
    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    return info.getMacAddress();
  }

  /**
   * check URL
   * @param sUrl
   * @return the valid url
   */
  public static String checkUrl(String sUrl) {
    if (sUrl.startsWith("http") || sUrl.startsWith("file:///")) {
      DebugLog.d(TAG, "return url = " + sUrl);
    } else {
      DebugLog.d(TAG, "return url = http://" + sUrl);
      sUrl = "http://" + sUrl;
    }
    return sUrl;
  }

  /**
   * init telephone manager
   * @param context
   */
  private static void initTelephonyManager(Context context) {
    // The manager is created once and shared, and the listener is registered only on this first
    // call. From then on the platform reports service-state changes to it, which is the only way
    // mServiceState gets set.
    if (mTelephonyManager==null) {
      mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      mTelephonyManager.listen(new DummyPhoneStateListener(),PhoneStateListener.LISTEN_SERVICE_STATE);
    }
  }

  /**
   * get device's IMEI (International Mobile Equipment Identity)
   * @param context
   * @return
   */
  public static String getDeviceId(Context context) {
    // Initialises the shared manager first, so the first call here also starts listening for
    // service state.
    initTelephonyManager(context);

    return mTelephonyManager.getDeviceId();
  }

  /**
   * output ServiceState State
   */
  private static void outputState() {
    // Only logs. Its one caller is the listener, right after mServiceState is assigned, so it
    // never sees null. States other than the four listed log nothing.
    int state = mServiceState.getState();

    if (state == ServiceState.STATE_EMERGENCY_ONLY) {
      DebugLog.d(TAG,  "ServiceState.STATE_EMERGENCY_ONLY");
    } else if (state == ServiceState.STATE_IN_SERVICE) {
      DebugLog.d(TAG,  "ServiceState.STATE_IN_SERVICE");
    } else if (state == ServiceState.STATE_OUT_OF_SERVICE) {
      DebugLog.d(TAG,  "ServiceState.STATE_OUT_OF_SERVICE");
    } else if (state == ServiceState.STATE_POWER_OFF) {
      DebugLog.d(TAG,  "ServiceState.STATE_POWER_OFF");
    }
  }

  /**
   * get Operator Numeric number
   * @param context
   * @return
   */
  public static String getOperatorNumeric(Context context){
    // Returns empty until the listener has delivered a service state, and also when that state has
    // no numeric operator. A first call made before any callback arrives therefore returns empty,
    // even though this same call registers the listener.
    initTelephonyManager(context);
    String operatorNumeric = "";
    if (mServiceState!=null) {
      operatorNumeric = mServiceState.getOperatorNumeric();
      DebugLog.d(TAG, "getOperatorNumeric() gOperatorNumeric = " + operatorNumeric);
      if (operatorNumeric == null) operatorNumeric = "";
    }
    return operatorNumeric;
  }

  /**
   * get remember data
   */
  public static void getRememberData(SharedPreferences mPreference)
  {
    // Reads the stored webUrl and decodes it through GameActivity.m_player.getAesDecode. Only a
    // non-empty result is normalised with checkUrl into GameInfo.DEFAULT_URL. m_player has to be
    // non-null here; setOsLanguage, by contrast, checks for null.
    String sUrl = PreferenceManager.getParamsValue(mPreference, "webUrl");
    sUrl = GameActivity.m_player.getAesDecode(sUrl);
    if(sUrl != null && !"".equals(sUrl))
    {
      GameInfo.DEFAULT_URL = checkUrl(sUrl);
    }
  }
  public Object getStaticProperty(Class<?> RClass, String fieldName)
      throws Exception {
    // getField finds only public fields, including inherited ones, and a name that does not exist
    // throws NoSuchFieldException to the caller. For a static field, field.get ignores its
    // argument and returns the class-level value.
    Field field = RClass.getField(fieldName);
    Object property = field.get(RClass);
    return property;
  }

  /**
   * set screen orientation to Landscape
   * @param activity
   */
  public static void setScreenOrientationLandscape(Activity activity) {
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }

  public static void setScreenOrientationPortrait (Activity activity) {
    // Portrait uses the sensor variant, so either upright or upside-down portrait is allowed,
    // while the landscape setter fixes a single direction.
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
  }

  /**
   * POSTs params as a form-encoded body and returns the response body lines joined without their
   * line breaks. A non-200 response returns an empty string. On an exception the result is the
   * exception message, which can be null, in the same string a body would come back in.
   */
  public static String getConnectUrl(String url, String params) {
    URL googleUrl;
    HttpURLConnection conn = null;
    InputStream is = null;
    BufferedReader in = null;
    String inputLine = "";
    String resultStr = "";
    DataOutputStream request = null;
    try {
      googleUrl = new URL(url);
      conn = (HttpURLConnection) googleUrl.openConnection();
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      conn.setInstanceFollowRedirects(true);
      conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
      conn.connect();
      request = new DataOutputStream(conn.getOutputStream());
      // writeBytes keeps only the low byte of each char, so params has to be already URL-encoded
      // ASCII.
      request.writeBytes(params);
      request.flush();
      request.close();
      // getResponseCode completes the request and waits for the status; the second call in the log
      // line returns that same code.
      int code = conn.getResponseCode();
      DebugLog.d(TAG, conn.getResponseMessage());
      DebugLog.d(TAG, "conn.getResponseCode(): " + conn.getResponseCode());
      if (code == HttpURLConnection.HTTP_OK) {
        is = conn.getInputStream();
        in = new BufferedReader(new InputStreamReader(is));
        while ((inputLine = in.readLine()) != null) {
          resultStr += inputLine;
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      resultStr = e.getMessage();
    } catch(Exception e) {
      e.printStackTrace();
      resultStr = e.getMessage();
    } finally {
      // Cleanup closes each resource that was opened. A failure while closing is only printed, so
      // the already computed result is still returned.
      try {
        if (in!=null) {
          in.close();
        }
        if (request != null) {
          request.close();
        }
        if (is != null) {
          is.close();
        }
        if (conn != null) {
          conn.disconnect();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return resultStr;
  }

  /**
   * Decodes an asset into a BitmapDrawable, then calls setTargetDensity through reflection with
   * the device metrics so the drawable's intrinsic size is scaled for the screen density. Any
   * exception is swallowed. An asset that does not exist returns null; if only the reflective call
   * fails, the drawable is returned without a target density.
   */
  public static Drawable loadBitmapResource(Context context, String strPath) {
    Drawable drawalbe = null;

    try {
      Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open(strPath));
      drawalbe = new BitmapDrawable(bitmap);
      Method method = BitmapDrawable.class.getMethod("setTargetDensity", DisplayMetrics.class);
      method.invoke(drawalbe, context.getResources().getDisplayMetrics());
      DebugLog.d(TAG, "loadBitmapResource drawalbe width = " + drawalbe.getBounds().width() + ",drawalbe height = " + drawalbe.getBounds().height());

    } catch (Exception e) {
    }
    return drawalbe;
  }

  /**
   * delete cache folder
   * @param dir
   * @return
   */
  public static int clearCacheFolder(File dir, long numDays) {
    // numDays is compared directly with lastModified, so it acts as a cutoff in milliseconds since
    // the epoch: entries last modified before it are deleted. The count covers deleted files and
    // directories at every depth.
    if (dir != null) {
      DebugLog.d(TAG, "clearCacheFolder() dir = " + dir);
    }
    int deletedFiles = 0;

    if (dir!= null && dir.isDirectory()) {
      try {
        // Recursion runs before the child's own age test, so a subdirectory emptied by it can be
        // deleted in the same pass. If listFiles returns null, the loop throws; the catch then
        // stops this level and keeps the count so far.
        for (File child:dir.listFiles()) {

          if (child.isDirectory()) {
            deletedFiles += clearCacheFolder(child, numDays);
          }

          if (child.lastModified() < numDays) {
            if (child.delete()) {
              deletedFiles++;
            }
          }
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    return deletedFiles;
  }

  /**
   * check SDcard
   * @return true, OK; false, NG
   */
  public static boolean checkSDcard() {
    String currentState = Environment.getExternalStorageState();
    // True only for MEDIA_MOUNTED, so a read-only mount counts as unavailable.
    if(Environment.MEDIA_MOUNTED.equals(currentState)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * GETs the URL and returns the whole body as bytes. Any exception, or a reported content length
   * of 0, returns null. Status codes other than 200, 304 or -1 return an empty array. The
   * responseCache argument is only logged; caching goes through whatever
   * ResponseCache.getDefault() has installed, because useCaches is on.
   */
  public static byte[] httpConnect(String thePath, ResponseCache responseCache) {
    DebugLog.d(TAG, "httpConnect()"
        + "====thePath = " + thePath +", responseCache=" + responseCache);
    URL httpUrl;
    URL connectUrl = null;
    HttpURLConnection conn = null;
    InputStream inputStream = null;

    byte buffer[] = null;
    int code;
    int len = 0;
    int contentLength = 0;
    byte[] content = null;
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    try {
      httpUrl = new URL(thePath);
      // The multi-argument URI constructor quotes illegal characters such as spaces in the path
      // and query, and it drops user info and the fragment.
      URI uri = new URI(httpUrl.getProtocol(), null, httpUrl.getHost(), httpUrl.getPort(), httpUrl.getPath(), httpUrl.getQuery(), null);
      connectUrl = uri.toURL();
      conn = (HttpURLConnection) connectUrl.openConnection();
      conn.setDoInput(true);
      conn.setRequestMethod("GET");
      conn.setUseCaches(true);
      // max-age=0 makes any cached copy stale, so it is revalidated with the server. A 304 then
      // lets the installed cache supply the body, which is why 304 is accepted below.
      conn.addRequestProperty("Cache-Control", "max-age=0");
      DebugLog.d(TAG,"ResponseCache = "+ResponseCache.getDefault()+",conn useCaches="+conn.getUseCaches());

      DebugLog.e(TAG, "http connect begin");
      conn.connect();
      DebugLog.e(TAG, "http connect end");

      code = conn.getResponseCode();
      contentLength = conn.getContentLength();
      DebugLog.d(TAG, "httpConnect conn.getResponseCode(): " + conn.getResponseCode());
      DebugLog.d(TAG, "getContent length = " + contentLength);
      if (contentLength != 0) {
        // The buffer is the content length capped at 8192, or 8192 when the length is unknown
        // (-1): a length of 500 gives 500 bytes, and 20000 gives 8192. The loop still reads to end
        // of stream whatever length was declared.
        buffer = new byte[contentLength > 0 ? Math.min(contentLength, 8192) : 8192];
        // getResponseCode returns -1 when the response is not valid HTTP; that case is still read.
        if (code == HttpURLConnection.HTTP_OK ||code ==  HttpURLConnection.HTTP_NOT_MODIFIED || code == -1) {
          inputStream = new BufferedInputStream(conn.getInputStream());
          while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
          }
        }
        // other response codes yield an empty array
        DebugLog.d(TAG, "buffer len = " + buffer.length);
        content = outStream.toByteArray();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (outStream!=null) {
          outStream.close();
        }
        if (inputStream!=null) {
          inputStream.close();
        }
        if (conn != null) {
          conn.disconnect();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    DebugLog.e(TAG, "response lenght = " + content);
    return content;
  }

  /**
   * Host name verifier that accepts any host
   */
  static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
    public boolean verify(String hostname, SSLSession session) {
      return true;
    }
  };

  /**
   * Same flow and return rules as httpConnect, but over HttpsURLConnection. For a URL that is not
   * https the cast throws ClassCastException, which the catch below turns into a null result.
   */
  public static byte[] httpsConnect(String thePath, ResponseCache responseCache) {
    DebugLog.d(TAG, "httpsConnect()"
        + "====thePath = " + thePath +", responseCache=" + responseCache);
    URL httpUrl;
    URL connectUrl = null;
    HttpsURLConnection conn = null;
    InputStream inputStream = null;

    byte buffer[] = null;
    int code;
    int len = 0;
    int contentLength = 0;
    byte[] content = null;
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    try {
      httpUrl = new URL(thePath);
      URI uri = new URI(httpUrl.getProtocol(), null, httpUrl.getHost(), httpUrl.getPort(), httpUrl.getPath(), httpUrl.getQuery(), null);
      connectUrl = uri.toURL();
      conn = (HttpsURLConnection) connectUrl.openConnection();
      conn.setDoInput(true);
      conn.setRequestMethod("GET");
      conn.setUseCaches(true);
      conn.addRequestProperty("Cache-Control", "max-age=0");
      DebugLog.d(TAG,"ResponseCache = "+ResponseCache.getDefault()+",conn useCaches="+conn.getUseCaches());

      DebugLog.e(TAG, "https connect begin");
      conn.connect();
      DebugLog.e(TAG, "https connect end");

      code = conn.getResponseCode();
      contentLength = conn.getContentLength();
      DebugLog.d(TAG, "httpsConnect conn.getResponseCode(): " + conn.getResponseCode());
      DebugLog.d(TAG, "getContent length = " + contentLength);
      if (contentLength != 0) {
        buffer = new byte[contentLength > 0 ? Math.min(contentLength, 8192) : 8192];
        if (code == HttpsURLConnection.HTTP_OK ||code ==  HttpsURLConnection.HTTP_NOT_MODIFIED || code == -1) {
          inputStream = new BufferedInputStream(conn.getInputStream());
          while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
          }
        }
        // other response codes yield an empty array
        DebugLog.d(TAG, "buffer len = " + buffer.length);
        content = outStream.toByteArray();
      }

    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (outStream!=null) {
          outStream.close();
        }
        if (inputStream!=null) {
          inputStream.close();
        }
        if (conn != null) {
          conn.disconnect();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    DebugLog.e(TAG, "response lenght = " + (content != null ? content.length : 0));
    return content;
  }

  /**
   * Writes the cipher suite and each server certificate's type, hash code and key details to
   * standard output. getServerCertificates throws SSLPeerUnverifiedException if the peer is not
   * verified yet, and that is only printed.
   */
  private static void print_https_cert(HttpsURLConnection con){

    if(con!=null){
      try {
        System.out.println("Cipher Suite : " + con.getCipherSuite());
        System.out.println("\n");
        Certificate[] certs = con.getServerCertificates();
        for(Certificate cert : certs){
          System.out.println("Cert Type : " + cert.getType());
          System.out.println("Cert Hash Code : " + cert.hashCode());
          System.out.println("Cert Public Key Algorithm : "
              + cert.getPublicKey().getAlgorithm());
          System.out.println("Cert Public Key Format : "
              + cert.getPublicKey().getFormat());
          System.out.println("\n");
        }
      } catch (SSLPeerUnverifiedException e) {
        e.printStackTrace();
      }
    }
  }
  /**
   * Runs a fetch on its own thread and keeps the bytes in httpContent. A caller has to join the
   * thread before calling getRsContent, which returns null until run finishes and also on failure.
   * The join is also what makes the non-volatile field visible to the caller.
   */
  static class HttpConnectThread extends Thread {
    byte[] httpContent = null;
    String url = null;

    public HttpConnectThread(String strUrl) {
      url = strUrl;
    }

    public byte[] getRsContent() {
      return httpContent;
    }

    @Override
    public void run() {
      try {
        // Picks the HTTPS path when the protocol, lowercased, is https; a malformed URL leaves
        // httpContent null.
        if (new URL(url).getProtocol().toLowerCase().equals("https")) {
          httpContent = Utils.httpsConnect(url, ResponseCache.getDefault());
        } else {
          httpContent = Utils.httpConnect(url, ResponseCache.getDefault());
        }
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Stores each service-state update in the shared mServiceState that getOperatorNumeric reads,
   * then logs the operator names and the state.
   */
  private static class DummyPhoneStateListener extends PhoneStateListener {

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
      mServiceState = serviceState;
      DebugLog.d(TAG, "DummyPhoneStateListener() operatorAlphaLong = " + mServiceState.getOperatorAlphaLong());
      DebugLog.d(TAG, "DummyPhoneStateListener() operatorAlphaShort = " + mServiceState.getOperatorAlphaShort());
      DebugLog.d(TAG, "DummyPhoneStateListener() gOperatorNumeric = " + mServiceState.getOperatorNumeric());
      outputState();
    }
  }
  public static final double getAndroidSystemVersion(){
    String version = android.os.Build.VERSION.RELEASE.trim();
    version = convertBuildVersionRelease(version);
    // Keeps the first three characters of the normalised release and parses them as a double:
    // 4.0.3 gives 4.0, 3.2 gives 3.2 and 5 gives 5.0. A two-digit minor version is cut short, so
    // 4.10 reads as 4.1. A prefix that is not numeric throws NumberFormatException.
    if(version.length()>3){
      version = version.substring(0,3);
    }else{
      version = version.substring(0,version.length());
    }
    return Double.valueOf(version);
  }
  /**
   * Calls Display.getRealHeight through reflection. Any failure, including the method not
   * existing, is printed and returns 0.
   */
  public static final int getRealHeightForAndroid32(Activity activity){
    int realHeigh = 0;
    Display display = activity.getWindowManager().getDefaultDisplay();
    try {
         Class<?> c = Class.forName("android.view.Display");
         Method method = c.getMethod("getRealHeight");
         realHeigh =  (Integer)method.invoke(display);
         } catch (Exception e) {
         e.printStackTrace();
    }
    return realHeigh;
  }
  /**
   * Width counterpart of getRealHeightForAndroid32, with the same 0 result on any reflection
   * failure.
   */
  public static final int getRealWidthForAndroid32(Activity activity){
    int readWidth = 0;
    Display display = activity.getWindowManager().getDefaultDisplay();
    try {
        Class<?> c = Class.forName("android.view.Display");
        Method method = c.getMethod("getRealWidth");
        readWidth =  (Integer)method.invoke(display);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return readWidth;
  }
  /**
   * Fills dm through getRealMetrics by reflection, which reports the full display size including
   * the area used by system bars. On failure the returned metrics keep their zero defaults, which
   * callers then order as 0x0.
   */
  public static final DisplayMetrics getRealDisplayMetricsForAndroid40(Activity activity){
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    try {
      Class<?> c = Class.forName("android.view.Display");
      Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
      method.invoke(display, dm);
      DebugLog.d("Activity_SizeActivity","dm width = "+dm.widthPixels);
      DebugLog.d("Activity_SizeActivity","dm height = "+dm.heightPixels);
    } catch (Exception e) {
    e.printStackTrace();
    }

    return dm;
  }

  /**
   * get Device DPI
   * @param activity
   * @return
   */
  public static final int getDeviceDensityDpi(Activity activity) {
    DisplayMetrics metrics = new DisplayMetrics();

    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // densityDpi is the bucketed density such as 160 or 320, not the measured xdpi or ydpi.
    return metrics.densityDpi;
  }

  /**
   * set NetworkType
   * @param networkType
   */
  public static void setNetworkType(int networkType) {
    sNetworkType = networkType;
    // Maps -1 to NONE, 1 to WIFI, 2 to 3G, 3 to LTE, 4 to wired, and anything else to OTHERS. The
    // raw number, not the label, is forwarded to the player, and only if one exists.
    switch(sNetworkType) {
    case -1:
      sStrNetworkType = "NONE";
      break;
    case 1:
      sStrNetworkType = "WIFI";
      break;
    case 4:
      sStrNetworkType = "wired";
      break;
    case 2:
      sStrNetworkType = "3G";
      break;
    case 3:
      sStrNetworkType = "LTE";
      break;
    default:
      sStrNetworkType = "OTHERS";
    }

    if(GameActivity.m_player != null)
        GameActivity.m_player.setNetworkType(networkType);
  }

  /**
   * get Network Type
   * @return
   */
  public static int getNetworkType() {
    return sNetworkType;
  }

  /**
   * get Network Type String
   * @return
   */
  public static String getNetworkTypeStr() {
    return sStrNetworkType;
  }

  /**
   * Convert a byte array to Hex coding
   * @param data
   * @return
   */
  public static String convertToHex(byte[] data) {
    // Emits two lowercase hex digits per byte, high nibble first. The shift and 0x0F mask drop
    // sign extension, so byte -1 gives ff and 10 gives 0a. The do-while runs exactly twice per
    // byte: first with the high nibble, then with the low nibble loaded at the end of the first
    // pass.
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < data.length; i++) {
      int halfbyte = (data[i] >>> 4) & 0x0F;
      int two_halfs = 0;
      do {
        if ((0 <= halfbyte) && (halfbyte <= 9))
          buf.append((char) ('0' + halfbyte));
        else
          buf.append((char) ('a' + (halfbyte - 10)));
        halfbyte = data[i] & 0x0F;
      } while (two_halfs++ < 1);
    }
    return buf.toString();
  }


  /**
   * SHA1加密
   * @param
   * @return
   * @throws NoSuchAlgorithmException, UnsupportedEncodingException
   */
  public static byte[] SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException  {
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    // ISO-8859-1 gives one byte per character, so text.length() equals the byte count. Characters
    // outside that charset become '?' before hashing. The 20-byte digest becomes 40 characters
    // through convertToHex.
    md.update(text.getBytes("iso-8859-1"), 0, text.length());
    byte[] sha1hash = md.digest();
    return sha1hash;
  }


  /**
   * 傳入modulusStr與publicExponentStr分別為>>Key 與 Exponent
   * messageBytes放入要加密key
   * @param modulusStr
   * @param publicExponentStr
   * @param messageBytes
   * @return
   */
  public static byte[] rsaEncrypt(String modulusStr, String publicExponentStr, byte[] messageBytes) {
    // Both strings are parsed as decimal BigIntegers; a hex or Base64 key throws
    // NumberFormatException, which is not caught here. PKCS#1 v1.5 padding limits messageBytes to
    // the modulus length in bytes minus 11, for example 245 bytes for a 2048-bit key. Any crypto
    // failure is printed and returns null.
    BigInteger modulus = new BigInteger(modulusStr);
    BigInteger publicExponent = new BigInteger(publicExponentStr);
    RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
    try {
      KeyFactory fact = KeyFactory.getInstance("RSA");
      RSAPublicKey publicKey = (RSAPublicKey)fact.generatePublic(publicKeySpec);

      Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      return cipher.doFinal(messageBytes);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (InvalidKeySpecException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Display a popup window message
   */
  public static PopUpMessager showPopUpMessager(Context sContext,
      String msgStr, int sGravity, int duration) {
    // Uses the same styled TextView as the other overload, with wider padding. It is wrapped in a
    // PopUpMessager so the message can stay up for duration milliseconds instead of a toast's
    // fixed lengths. The object is returned so the caller can change the text or cancel early.
    TextView tvMessage = new TextView(sContext);
    tvMessage.setText(msgStr);
    tvMessage.setPadding(10, 10, 10, 10);
    tvMessage.setBackgroundColor(Integer.MAX_VALUE);
    tvMessage.setTextColor(Color.BLACK);
    tvMessage.setGravity(Gravity.CENTER);

    PopUpMessager toast = new PopUpMessager(sContext, msgStr, sGravity, duration, tvMessage);
    toast.show();
    return toast;
  }

  /**
   * Keeps one Toast visible for mDuration milliseconds by re-showing it every second on the
   * context's main looper, with mDelayMillis counting elapsed polls. show and cancel go through
   * that Handler, but setText changes the view directly and so belongs on the UI thread.
   */
  public static class PopUpMessager
  {
    private Context mContext = null;
    private Toast mToast = null;
    private Handler mHandler = null;
    private long mDelayMillis = 0;
    private long mDuration = 0;
    private TextView mTvMessage;
    public PopUpMessager(final Context sContext, String msgStr, int sGravity, int duration, TextView tvMessage)
    {
      mContext = sContext;
      mHandler = new Handler(mContext.getMainLooper());
      mToast =  Toast.makeText(sContext, "", Toast.LENGTH_SHORT);
      mToast.setView(tvMessage);
      mToast.setGravity(sGravity, 0, 0);
      mDuration = duration;
      mTvMessage = tvMessage;
    }

    public void show()
    {
      // Calling show again while a run is active posts a second runnable. Both then add to
      // mDelayMillis, so the toast ends sooner.
      mHandler.post(mToastThread);
    }

    public void setText(String msg)
    {
      mTvMessage.setText(msg);
    }

    public void cancel()
    {
      // Removes pending repeats, hides the toast and resets both counters. A later show therefore
      // finds mDuration at 0 and cancels on its first run.
      mHandler.removeCallbacks(mToastThread);
      mToast.cancel();
      mDuration = 0;
      mDelayMillis = 0;
    }

    // re-shows the toast every second until mDuration has elapsed
    private Runnable mToastThread = new Runnable()
    {
      public void run()
      {
        final int POLLING_INVERVAL_MILLIS = 1000;
        Log.v(TAG, "mToastThread run() mDelayMillis = " + mDelayMillis + ", mDuration =" + mDuration);
        // With a duration of 3000, the toast shows at 0, 1000 and 2000 ms, and the run at 3000 ms
        // cancels. A duration of 0 or less cancels on the first run without showing anything.
        if (mDelayMillis >= mDuration)
        {
          cancel();
        }
        else
        {
          mToast.show();
          mDelayMillis += POLLING_INVERVAL_MILLIS;
          mHandler.postDelayed(mToastThread, POLLING_INVERVAL_MILLIS);
        }
      }
   };
  }

  /**
   * Decodes a raw resource as RGB_565, 2 bytes per pixel, with a sample size. openRawResourceFd
   * works only for resources stored uncompressed in the package; otherwise it throws
   * Resources.NotFoundException, which is not an IOException and propagates to the caller.
   */
  public static Bitmap readBigBitmap(Context sContext, int resId, int inSize)
  {
    AssetFileDescriptor fileDescriptor = null;
    InputStream is = null;
    Bitmap bitmap = null;
    try
    {
      fileDescriptor = sContext.getResources().openRawResourceFd(resId);
      long fileLen = fileDescriptor.getLength();
      DebugLog.d(TAG, " fileDescriptor.getLength()="+fileLen);
      is = fileDescriptor.createInputStream();
      BitmapFactory.Options opt = new BitmapFactory.Options();
      opt.inPreferredConfig = Bitmap.Config.RGB_565;
      opt.inPurgeable = true;
      opt.inInputShareable = true;
      opt.inJustDecodeBounds = false;
      if(inSize!=0)
        opt.inSampleSize = inSize;
      else
      {
        // With inSize 0 the sample size follows the compressed file size. A 100 KB file falls
        // under the 300 KB step and gets 4, decoding at a quarter of the width and height. The
        // decoder rounds 6 and 10 down to the powers of two 4 and 8.
        if (fileLen < 20*1024)
          opt.inSampleSize = 1;
        else if (fileLen < 50*1024)
          opt.inSampleSize = 2;
        else if (fileLen < 300*1024)
          opt.inSampleSize = 4;
        else if (fileLen < 800*1024)
          opt.inSampleSize = 6;
        else if (fileLen < 1024*1024)
          opt.inSampleSize = 8;
        else
          opt.inSampleSize = 10;
      }
      bitmap =BitmapFactory.decodeStream(is,null,opt);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if(fileDescriptor!=null)
        {
          fileDescriptor.close();
        }
        if(is!=null)
        {
          is.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return bitmap;
  }

public static  final boolean checkIsTabletDevices(Context context) {
  DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

    // The diagonal in inches is estimated as pixels divided by 160 times density, and anything
    // over 6 counts as a tablet. 1280x800 at density 1.0 gives 1509.4 / 160 ≈ 9.4, a tablet;
    // 1920x1080 at 3.0 gives 2202.9 / 480 ≈ 4.6, not one. The context has to be an Activity or the
    // cast throws.
    double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
    return (diagonalPixels / (160 * dm.density)) > 6;
  }

  public static final int[] getScaleWH (int screenWidth, int screenHeight,int framewidth,int frameheight){
    int[] scaleWH = new int[2];
    DebugLog.i(TAG, "notifyVideoFrameSizeChangeCb getScaleWH()  entry-------------------------------------------");
    DebugLog.i(TAG, "notifyVideoFrameSizeChangeCb point framewidth=" + framewidth + ", frameheight=" + frameheight);
    DebugLog.d(TAG, "notifyVideoFrameSizeChangeCb getScaleWH() Utils.screenHeight = " + Utils.screenHeight);
    DebugLog.d(TAG, "notifyVideoFrameSizeChangeCb getScaleWH() Utils.screenWidth = " + Utils.screenWidth);

    // Fits a video frame into the cached Utils.screenWidth and Utils.screenHeight while keeping
    // its aspect ratio, so getScreenWidth and getScreenHeight need to have run. With a 1280x720
    // screen and a 640x480 frame, the ratios are 2.0 and 1.5; height fills 720 and width becomes
    // 640*1.5=960.
    float heightRatio = (float)Utils.screenHeight / (float)frameheight;
    float widthRatio = (float)Utils.screenWidth / (float)framewidth;
    DebugLog.d(TAG, "notifyVideoFrameSizeChangeCb getScaleWH() widthRatio = " + widthRatio);
    DebugLog.d(TAG, "notifyVideoFrameSizeChangeCb getScaleWH() heightRatio = " + heightRatio);
    int notifywidht = 0;
    int notifyheight = 0;

    if (widthRatio > heightRatio) {
      notifyheight = Utils.screenHeight;
      if ((float)framewidth * heightRatio / (int)((float)framewidth * heightRatio) > 1.0f) {
        notifywidht = (int)(heightRatio * (float)framewidth);
      }
      else {
        notifywidht = (int)(heightRatio * (float)framewidth);
      }
    }else {
      notifywidht = Utils.screenWidth;
      if ((float)frameheight * widthRatio / (int)((float)frameheight * widthRatio) > 1.0f)  {
        notifyheight = (int)(widthRatio * (float)frameheight);
      } else {
        notifyheight = (int)(widthRatio * (float)frameheight);
      }
    }
    DebugLog.d(TAG, "notifyVideoFrameSizeChangeCb getScaleWH() notifywidht = " + notifywidht);
    DebugLog.d(TAG, "notifyVideoFrameSizeChangeCb getScaleWH() notifyheight = " + notifyheight);
    scaleWH[0] = notifywidht;
    scaleWH[1] = notifyheight;
    // The client is told to scale unless the fitted size equals the full cached screen; the
    // 960x720 example above sets sScaleByClient true.
    if (notifywidht==Utils.screenWidth && notifyheight == Utils.screenHeight)
      GameActivity.sScaleByClient = false;
    else
      GameActivity.sScaleByClient = true;
    return scaleWH;
  }

  public static boolean checkIsOverVersion3forJoystick() {
    // check version
    String version = android.os.Build.VERSION.RELEASE.trim();

    version = convertBuildVersionRelease(version);
    // True for any normalised release that does not start with 1. or 2., so 3.x and every later
    // release pass.
    if(!version.startsWith("1.") && !version.startsWith("2.")) return true;
    return false;
  }

  /*
   * get keep url from the preferences
   */
  public static final void initGameInfo(Context context)
  {
    // Overrides GameInfo.DEFAULT_URL with the GC_WEB_URL preference when it is non-empty. Unlike
    // getRememberData, the stored value is used as is, with no decoding or checkUrl.
    SharedPreferences sharedpreferences = PreferenceManager.openPrference(context, "GAMECLOUD");
    if(sharedpreferences != null)
    {
      // get remember url
      String keepUrl = PreferenceManager.getParamsValue(sharedpreferences, "GC_WEB_URL");
      // if saved keepUrl is not null , use it
      if(keepUrl != null && !"".equals(keepUrl))
      {
        DebugLog.d(TAG, "======== sharedpreferences keepUrl  is not null ========");
        GameInfo.DEFAULT_URL = keepUrl;
      }
    }
  }


/**
 * Check the current CPU's capability
 */
  public static boolean hasNeonFeature()
  {
    // Scans /proc/cpuinfo for a Features line containing the exact token neon. Splitting on single
    // spaces can yield empty tokens, which never match. A CPU whose cpuinfo has no Features line,
    // or any read error, gives false.
    String cpuinfo = "/proc/cpuinfo";
    boolean hasNeon = false;
    try
    {
      BufferedReader br = new BufferedReader(new FileReader(new File(cpuinfo)));
      String line = null;
      while ((line = br.readLine()) != null) {
        int idx = line.indexOf(':');
        if (idx < 0) {
          continue;
        }
        String name = line.substring(0, idx).trim();
        String value = line.substring(idx + 1).trim();
        if ("Features".equals(name)) {
          String[] features = value.split(" ");
          for (String s : features) {
            if (s.equals("neon")){
              hasNeon = true;
            }
          }
        }
      }
      br.close();
    }
    catch(FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
    return hasNeon;
  }


  public static String getLibDir(Context sContext){
    String lib_dir = null;
    String packet = new String("/data/data/");
    try{
      // Composes /data/data/<package>/lib from the package name; the path is not checked for
      // existence.
      lib_dir = packet.concat(sContext.getPackageName()) + File.separator + "lib";
    } catch(Exception e){
      e.printStackTrace();
    }
    DebugLog.d(TAG,"lib dir is " +lib_dir);
    return lib_dir;
  }

  public static void attachCurrentActivity(Activity activity, boolean isWeb){
    System.out.println("Utils.switchToWebOrGameActivity() isWeb = " + isWeb);
    // In non-web mode it starts GameActivity and finishes the calling activity so that activity
    // leaves the back stack; in web mode it does nothing.
    if(isWeb)return;
    Intent intent = new Intent();
    intent.setClass(activity, GameActivity.class);
    activity.startActivity(intent);
    activity.finish();
  }


  public static void logcatToLocalFile(Context context, boolean flag){

    SharedPreferences sharedpreferences = PreferenceManager.openPrference(context, "GetLogcat");
    if(sharedpreferences != null)
    {
      // When the GetLogcat preferences open, the stored IsCrash value replaces the flag argument,
      // and IsCrash is then written true. The argument decides only when the preferences are null.
      flag = PreferenceManager.getBooleanValue(sharedpreferences, "IsCrash");
      PreferenceManager.updateBooleanValue(sharedpreferences, "IsCrash", true);
    }
    if(flag){
      try{
          // exec runs on a separate thread so it does not block the caller; the Process it returns
          // is not kept.
          new Thread(new Runnable()
          {
            public void run()
            {
              try{
                Runtime.getRuntime().exec(new String[] {"logcat", "-v"});
              }catch (Exception e) {
                e.printStackTrace();
              }
            }
          }).start();
      }catch (Exception e) {
            e.printStackTrace();
      }
    }
  }

  public static boolean checkDeviceModel() {
    boolean isValidated = false;
    int deviceModel = Utils.getDeviceModel();
    //check version
    String version = android.os.Build.VERSION.RELEASE.trim();
    version = convertBuildVersionRelease(version);
    DebugLog.d(TAG,"version = "+version);

    // Codes 1 to 9 and 12 to 15 pass outright. Every other code, 0, 10, 11, 16 and 17 included,
    // falls back to a version test that passes when the first three characters of the release
    // parse to at least 2.3: 4.2.2 gives 4.2 and passes, 2.2 fails.
    switch(deviceModel) {
    case 7: // LG-F100L 720P
    case 3: // 2.x WXGA
    case 6: // 2.x SHV-E120L
    case 5: // IM-A820L WXGA
    case 4: // 2.x 720P
    case 2: // 3.x WXGA
    case 1: // 3.x 720P
    case 8: // 4.x 720P
    case 9: // 4.x WXGA
    case 12: // IM-A830L
    case 13: // 4.x SHV-E120L
    case 14: // SHV-E210L
    case 15: // SHV-E160L
      isValidated = true;
      break;
    default://other device
      if(version.length()>3){
        version = version.substring(0,3);
      }else{
        version = version.substring(0,version.length());
      }
      DebugLog.d(TAG,"version = "+Double.valueOf(version));

      isValidated = Double.valueOf(version)>=2.3?true:false;
    }
    return isValidated;
  }


  /**
   * init game environment
   * @param activity
   * @return 0: successed, -1: failed
   */
  public static int initGameEnvironment(Activity activity){
    int result = -1;

    // Evaluation order matters: the device check runs first, and CloudGamePlayer.playerInit is
    // tried only when no player exists yet. The next lines dereference GameActivity.m_player, so a
    // true playerInit has to leave m_player set. Returns 0 on success and -1 when either condition
    // fails, with nothing initialised.
    if (checkDeviceModel() && (GameActivity.m_player != null || CloudGamePlayer.playerInit() )) {
      UtilsRes.initGameEnvironment(activity);
      logcatToLocalFile(activity, false);
      GameActivity.m_player.setDeviceModel(Utils.getDeviceModel());
      result = 0;
    }
    return result;
  }


  public static void finiGameEnvironment(){
      UtilsRes.finiGameEnvironment();
  }


  /**
   * clear application data
   * @param context
   */
  public static void clearApplicationData(Context context) {
    DebugLog.d(TAG,"clearApplicationData() enter");
    // Works on the parent of the cache directory, the app's data directory, and deletes only its
    // cache and databases subtrees, leaving everything else in place. It then tears down the game
    // environment.
    File cache = context.getCacheDir();
    File appDir = new File(cache.getParent());
    if(appDir.exists()){
      String[] children = appDir.list();
      for(String s : children){
        if(s.equals("cache") || s.equals("databases") ) {
          deleteDir(new File(appDir, s));
          DebugLog.d(TAG, "clearApplicationData()******* File /data/data/APP_PACKAGE/" + s +" DELETED *******************");
        }
      }
    }
    finiGameEnvironment();
  }

  /**
   * Depth-first: children are deleted before their directory, and the first child that fails stops
   * the walk and returns false, leaving the remaining entries. A plain file skips the loop and is
   * deleted directly.
   */
  private static boolean deleteDir(File dir) {
    DebugLog.d(TAG,"0829 deleteDir() enter");
    if (dir != null && dir.isDirectory()) {
      DebugLog.d(TAG,"0829 deleteDir() line625");
      String[] children = dir.list();
      for (int i=0; i<children.length; i++) {
        DebugLog.d(TAG,"0829 deleteDir() line629");
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) {
          return false;
        }
      }
    }
    DebugLog.d(TAG,"0829 deleteDir() leave");
    return dir.delete();
  }

  public static void enableHapticEffect(final Activity activity, boolean enable){
    SharedPreferences gcWebPreference = PreferenceManager.openPrference(activity, "ubigame");
    SharedPreferences.Editor editor = gcWebPreference.edit();
    editor.putBoolean("haptic_enable", enable);
    // commit writes synchronously and updates the in-memory preferences, so isHapticEffectEnabled
    // sees the new value at once.
    editor.commit();
  }

  public static boolean isHapticEffectEnabled(final Activity activity){

    SharedPreferences mPreference = PreferenceManager.openPrference(activity, "ubigame");
    // Reads the same ubigame key that enableHapticEffect writes; it is false until that has been
    // called with true.
    return mPreference.getBoolean("haptic_enable", false);
  }
}
