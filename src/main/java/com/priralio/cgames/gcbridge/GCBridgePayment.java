/*
 * Takes purchase requests, parses their semicolon-separated product and time strings into the
 * static GameInfo and TimeInfo holders, and then chooses the next step. If the user is not logged
 * in, it opens LoginActivity. If the user is under age, it shows an age dialog. Otherwise it shows
 * a loading dialog and fetches approval-menu data on a worker thread. The Handler created by
 * payment posts InsertApproval back to the calling thread, which then opens the package dialog,
 * PayActivity or PayWayActivity. paymentResult handles the purchase result that arrives later, and
 * it reads GameCommon and GameMain state shared with the rest of the app.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.priralio.cgames.DialogView;
import com.priralio.cgames.GameMain;
import com.priralio.cgames.LoginActivity;
import com.priralio.cgames.PayActivity;
import com.priralio.cgames.PayCompleteActivity;
import com.priralio.cgames.PayWayActivity;
import com.priralio.cgames.R;
import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.json.InsertApprovalMenuData;
import com.priralio.cgames.util.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class GCBridgePayment implements CloudGameInterface {
  public static final String TAG = "GCBridgePayement";
  public static final String WINNING_2014_PID = "WA1010581481";

  public Activity activity;
  /**
   * Set by payment before the worker starts and read only by setInsertApprovalData, so the worker
   * always sees the URL for the current PID.
   */
  private String mUrlInsertApproval = "";
  /**
   * Created on the thread that calls payment, so InsertApproval and its dialogs and activity
   * starts run on that thread, which must have a Looper.
   */
  private Handler mHandler = null;
  /**
   * Stays null when the fetch throws; InsertApproval treats null as a failure and shows the
   * header-parsing error dialog.
   */
  private InsertApprovalMenuData insertApprovalMenuData = null;
  /**
   * Copy of the caller's flag, kept for InsertApproval; only the exact value "Y" selects the
   * package dialog or PayActivity path.
   */
  private String isPay = "";

  public GCBridgePayment(Activity activity) {
    this.activity = activity;
  }

  /**
   * LoginYN must be non-null. The unique id, session and token are only overwritten on "Y", so a
   * "N" call leaves the values from an earlier login in GameCommon.
   */
  public void getLoginInfo(String LoginYN, String piUniqueId, String psSessionId, String psUserToken) {
    GameCommon.LoginYN = LoginYN;

    MLog.d(TAG, "GCBridgePayment getLoginInfo: " + LoginYN + ", GameCommon.LoginYN: " + GameCommon.LoginYN);

    if (GameCommon.LoginYN.equals("Y")) {
      GameCommon.UNIQUEID = piUniqueId;
      GameCommon.SESSIONID = psSessionId;
      GameCommon.TOKEN = psUserToken;

      MLog.d(TAG, "GameCommon.UNIQUEID: " + GameCommon.UNIQUEID);
      MLog.d(TAG, "GameCommon.SESSIONID set");
      MLog.d(TAG, "GameCommon.TOKEN set");
    }
  }

  /**
   * gameInfo, timeInfo and isPay must be non-null. For example, gameInfo "P1;My
   * Game;T;1000;C;U;D;CP;card" ends with GameInfo.gameInfo rebuilt as
   * "P1;My+Game;T;1000;C;U;D;CP;card". jsonURL is stored as GameInfo.device.
   */
  public void payment(String isPay, String gameInfo, String jsonURL,
      String timeInfo) {
    // gameInfo: PID;PRODUCT_NAME;USE_TYPE;PRICE;CD_PID;USE_CODE;DBID;CPID;ACCOUNT_TYPE
    try {
      MLog.d(TAG, "isPay 1: " + isPay);
      MLog.d(TAG, "gameInfo 1: " + gameInfo);
      MLog.d(TAG, "jsonURL 1: " + jsonURL);
      MLog.d(TAG, "timeInfo 1: " + timeInfo);

      // Reset first so that fields from an earlier purchase cannot leak into this one. The raw
      // string is kept in gameInfo until parsing succeeds.
      GameInfo.init();
      GameInfo.gameInfo = gameInfo;
      TimeInfo.init();

      // StringTokenizer skips empty tokens, so "a;;b" yields two tokens; an empty field shifts
      // every later field one place left.
      StringTokenizer token = new StringTokenizer(gameInfo, ";");
      try {
        // With fewer than nine tokens, parsing stops at the first missing one. Earlier fields keep
        // their values, later ones stay "", and gameInfo keeps the raw string. With exactly eight
        // tokens, device is set but accountType is not.
        GameInfo.pid = token.nextToken();
        GameInfo.productName = token.nextToken().trim();
        GameInfo.useType = token.nextToken();
        GameInfo.price = token.nextToken();
        GameInfo.cdPid = token.nextToken();
        GameInfo.useCode = token.nextToken();
        GameInfo.dbid = token.nextToken();
        GameInfo.cpid = token.nextToken();
        GameInfo.device =jsonURL;
        GameInfo.accountType = token.nextToken();
        // Reached only when all nine tokens exist; GameInfo.init does not touch GameCommon, so
        // otherwise ACOUNT_TYPE keeps its previous value.
        GameCommon.ACOUNT_TYPE = GameInfo.accountType;

        String strPid = "";
        try {
          // On Android, whose default charset is UTF-8, the byte round trip returns the same text.
          // The encoder turns spaces into "+" and escapes other reserved characters, so ";" inside
          // the name cannot split the rebuilt string.
          strPid = URLEncoder.encode(new String(GameInfo.productName.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          MLog.d("GCBridgePayment", "UnsupportedEncodingException : " + e);
        }

        String strProduct = "";
        try {
          strProduct = URLEncoder.encode(new String(GameInfo.useType.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          MLog.d("GCBridgePayment", "UnsupportedEncodingException : " + e);
        }

        // Same field order as the input, but with the name and use type URL-encoded; fields read
        // with a trailing trim lose it, except pid, which is used as given.
        GameInfo.gameInfo = GameInfo.pid + ";"
            + strPid + ";"
            + strProduct+ ";"
            + GameInfo.price + ";"
            + GameInfo.cdPid + ";"
            + GameInfo.useCode + ";"
            + GameInfo.dbid + ";"
            + GameInfo.cpid + ";"
            + GameInfo.accountType;
      } catch (NoSuchElementException e) {
        Log.d(TAG, "NoSuchElementException 1: " + e);
      }

      // Expects "extend;expire"; with one token, extend is set and expire stays "".
      StringTokenizer token1 = new StringTokenizer(timeInfo, ";");
      try {
        TimeInfo.extend = token1.nextToken().trim();
        TimeInfo.expire = token1.nextToken().trim();
      } catch (NoSuchElementException e) {
        Log.d(TAG, "NoSuchElementException : " + e);
      }
    } catch (NoSuchElementException e) {
      MLog.d(TAG, "NoSuchElementException 2: " + e);
    }

    if (GameCommon.LoginYN.equals("Y")) {   // 로그인시
      // An under-age user only gets the dialog; nothing is fetched and no activity starts. The
      // isFinishing check keeps the dialog off an activity that is closing.
      if (GameCommon.USER_AGE < GameCommon.GAME_AGE) {
        if (!activity.isFinishing()) {
          activity.showDialog(DialogView.DIALOG_ADULTAGE);
        }
      } else {
        // Get package data
        this.isPay = isPay;
        // The PID is appended without encoding; for pid "P1" the query ends in "?PID=P1".
        mUrlInsertApproval = GameCommon.GDPSERVER_IP + "CGMobile/view/insertapprovalmenu.priralio?" + "PID=" + GameInfo.pid;
        mHandler = new Handler();
        // Dismissed and removed again in InsertApproval once the worker posts back.
        activity.showDialog(DialogView.DIALOG_LOADING);

        Thread thread = new Thread(getInsertApprovalData);
        thread.start();
      }
    }
    else {
      // The boolean extra is true only for the exact value "Y". The login result comes back to the
      // host activity's onActivityResult with request code 22.
      Intent intent = new Intent(activity, LoginActivity.class);
      if(isPay.equals("Y")) {
        intent.putExtra("isPay", true);
      } else {
        intent.putExtra("isPay", false);
      }
      activity.startActivityForResult(intent, 22);
      activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }

  /**
   * Same as the four-argument overload, except that isLogin true promotes a stored "N" to "Y"
   * before the login check.
   */
  public void payment(String isPay, String gameInfo, String jsonURL,
      String timeInfo, boolean isLogin) {
    try {
      MLog.d(TAG, "isPay 2: " + isPay);
      MLog.d(TAG, "gameInfo 2: " + gameInfo);
      MLog.d(TAG, "jsonURL 2: " + jsonURL);
      MLog.d(TAG, "timeInfo 2: " + timeInfo);

      GameInfo.init();
      GameInfo.gameInfo = gameInfo;
      TimeInfo.init();

      StringTokenizer token = new StringTokenizer(gameInfo, ";");
      try {
        GameInfo.pid = token.nextToken();
        GameInfo.productName = token.nextToken().trim();
        GameInfo.useType = token.nextToken();
        GameInfo.price = token.nextToken();
        GameInfo.cdPid = token.nextToken();
        GameInfo.useCode = token.nextToken();
        GameInfo.dbid = token.nextToken();
        GameInfo.cpid = token.nextToken();
        GameInfo.device =jsonURL;
        GameInfo.accountType = token.nextToken();
        GameCommon.ACOUNT_TYPE = GameInfo.accountType;

        String strPid = "";
        try {
          strPid = URLEncoder.encode(new String(GameInfo.productName.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          MLog.d("GCBridgePayment", "UnsupportedEncodingException : " + e);
        }

        String strProduct = "";
        try {
          strProduct = URLEncoder.encode(new String(GameInfo.useType.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          MLog.d("GCBridgePayment", "UnsupportedEncodingException : " + e);
        }

        GameInfo.gameInfo = GameInfo.pid + ";"
            + strPid + ";"
            + strProduct+ ";"
            + GameInfo.price + ";"
            + GameInfo.cdPid + ";"
            + GameInfo.useCode + ";"
            + GameInfo.dbid + ";"
            + GameInfo.cpid + ";"
            + GameInfo.accountType;
      } catch (NoSuchElementException e) {
        Log.d(TAG, "NoSuchElementException 1: " + e);
      }

      StringTokenizer token1 = new StringTokenizer(timeInfo, ";");
      try {
        TimeInfo.extend = token1.nextToken().trim();
        TimeInfo.expire = token1.nextToken().trim();
      } catch (NoSuchElementException e) {
        Log.d(TAG, "NoSuchElementException : " + e);
      }
    } catch (NoSuchElementException e) {
      MLog.d(TAG, "NoSuchElementException 2: " + e);
    }

    MLog.d(TAG, "isLogin 1: " + isLogin);
    // Only the exact value "N" is promoted; any other non-"Y" value still leads to LoginActivity.
    if(GameCommon.LoginYN.equals("N") && isLogin) {
      GameCommon.LoginYN = "Y";
    }

    if (GameCommon.LoginYN.equals("Y")) {   // 로그인시
      if (GameCommon.USER_AGE < GameCommon.GAME_AGE) {
        if (!activity.isFinishing()) {
          activity.showDialog(DialogView.DIALOG_ADULTAGE);
        }
      } else {
        // Get package data
        this.isPay = isPay;
        mUrlInsertApproval = GameCommon.GDPSERVER_IP + "CGMobile/view/insertapprovalmenu.priralio?" + "PID=" + GameInfo.pid;
        mHandler = new Handler();
        activity.showDialog(DialogView.DIALOG_LOADING);

        Thread thread = new Thread(getInsertApprovalData);
        thread.start();
      }
    }
    else {
      Intent intent = new Intent(activity, LoginActivity.class);
      if(isPay.equals("Y")) {
        intent.putExtra("isPay", true);
      } else {
        intent.putExtra("isPay", false);
      }
      activity.startActivityForResult(intent, 22);
      activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }

  /**
   * Like the four-argument overload, but it also keeps the detail and icon URLs. They are set
   * after init and before parsing, so they survive a parsing failure.
   */
  public void payment(String isPay, String gameInfo, String jsonURL,
      String timeInfo, String info, String icon) {
    try {
      MLog.d(TAG, "isPay 3: " + isPay);
      MLog.d(TAG, "gameInfo 3: " + gameInfo);
      MLog.d(TAG, "jsonURL 3: " + jsonURL);
      MLog.d(TAG, "timeInfo 3: " + timeInfo);

      GameInfo.init();
      GameInfo.gameInfo = gameInfo;
      TimeInfo.init();
      GameInfo.gameDetailUrl = info;
      GameInfo.iconUrl = icon;

      StringTokenizer token = new StringTokenizer(gameInfo, ";");
      try {
        GameInfo.pid = token.nextToken();
        GameInfo.productName = token.nextToken().trim();
        GameInfo.useType = token.nextToken();
        GameInfo.price = token.nextToken();
        GameInfo.cdPid = token.nextToken();
        GameInfo.useCode = token.nextToken();
        GameInfo.dbid = token.nextToken();
        GameInfo.cpid = token.nextToken();
        GameInfo.device =jsonURL;
        GameInfo.accountType = token.nextToken();
        GameCommon.ACOUNT_TYPE = GameInfo.accountType;

        String strPid = "";
        try {
          strPid = URLEncoder.encode(new String(GameInfo.productName.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          MLog.d("GCBridgePayment", "UnsupportedEncodingException : " + e);
        }

        String strProduct = "";
        try {
          strProduct = URLEncoder.encode(new String(GameInfo.useType.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          MLog.d("GCBridgePayment", "UnsupportedEncodingException : " + e);
        }

        GameInfo.gameInfo = GameInfo.pid + ";"
            + strPid + ";"
            + strProduct+ ";"
            + GameInfo.price + ";"
            + GameInfo.cdPid + ";"
            + GameInfo.useCode + ";"
            + GameInfo.dbid + ";"
            + GameInfo.cpid + ";"
            + GameInfo.accountType;
      } catch (NoSuchElementException e) {
        Log.d(TAG, "NoSuchElementException 3: " + e);
      }

      StringTokenizer token1 = new StringTokenizer(timeInfo, ";");
      try {
        TimeInfo.extend = token1.nextToken().trim();
        TimeInfo.expire = token1.nextToken().trim();
      } catch (NoSuchElementException e) {
        Log.d(TAG, "NoSuchElementException 4: " + e);
      }
    } catch (NoSuchElementException e) {
      MLog.d(TAG, "NoSuchElementException 5: " + e);
    }

    MLog.d(TAG, "GameCommon.LoginYN: " + GameCommon.LoginYN);

    if (GameCommon.LoginYN.equals("Y")) {   // 로그인시
      if (GameCommon.USER_AGE < GameCommon.GAME_AGE) {
        if (!activity.isFinishing()) {
          activity.showDialog(DialogView.DIALOG_ADULTAGE);
        }
      } else {
        // Get package data
        this.isPay = isPay;
        mUrlInsertApproval = GameCommon.GDPSERVER_IP + "CGMobile/view/insertapprovalmenu.priralio?" + "PID=" + GameInfo.pid;
        mHandler = new Handler();
        activity.showDialog(DialogView.DIALOG_LOADING);

        Thread thread = new Thread(getInsertApprovalData);
        thread.start();
      }
    }
    else {
      Intent intent = new Intent(activity, LoginActivity.class);
      if(isPay.equals("Y")) {
        intent.putExtra("isPay", true);
      } else {
        intent.putExtra("isPay", false);
      }
      activity.startActivityForResult(intent, 22);
      activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }
  /**
   * Combines the URL handling of the six-argument overload with the isLogin promotion of the
   * five-argument overload.
   */
  public void payment(String isPay, String gameInfo, String jsonURL,
      String timeInfo, String info, String icon, boolean isLogin) {
    try {
      MLog.d(TAG, "isPay 4: " + isPay);
      MLog.d(TAG, "gameInfo 4: " + gameInfo);
      MLog.d(TAG, "jsonURL 4: " + jsonURL);
      MLog.d(TAG, "timeInfo 4: " + timeInfo);

      GameInfo.init();
      GameInfo.gameInfo = gameInfo;
      TimeInfo.init();
      GameInfo.gameDetailUrl = info;
      GameInfo.iconUrl = icon;

      StringTokenizer token = new StringTokenizer(gameInfo, ";");
      try {
        GameInfo.pid = token.nextToken();
        GameInfo.productName = token.nextToken().trim();
        GameInfo.useType = token.nextToken();
        GameInfo.price = token.nextToken();
        GameInfo.cdPid = token.nextToken();
        GameInfo.useCode = token.nextToken();
        GameInfo.dbid = token.nextToken();
        GameInfo.cpid = token.nextToken();
        GameInfo.device =jsonURL;
        GameInfo.accountType = token.nextToken();
        GameCommon.ACOUNT_TYPE = GameInfo.accountType;

        String strPid = "";
        try {
          strPid = URLEncoder.encode(new String(GameInfo.productName.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          MLog.d("GCBridgePayment", "UnsupportedEncodingException : " + e);
        }

        String strProduct = "";
        try {
          strProduct = URLEncoder.encode(new String(GameInfo.useType.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          MLog.d("GCBridgePayment", "UnsupportedEncodingException : " + e);
        }

        GameInfo.gameInfo = GameInfo.pid + ";"
            + strPid + ";"
            + strProduct+ ";"
            + GameInfo.price + ";"
            + GameInfo.cdPid + ";"
            + GameInfo.useCode + ";"
            + GameInfo.dbid + ";"
            + GameInfo.cpid + ";"
            + GameInfo.accountType;
      } catch (NoSuchElementException e) {
        Log.d(TAG, "NoSuchElementException 3: " + e);
      }

      StringTokenizer token1 = new StringTokenizer(timeInfo, ";");
      try {
        TimeInfo.extend = token1.nextToken().trim();
        TimeInfo.expire = token1.nextToken().trim();
      } catch (NoSuchElementException e) {
        Log.d(TAG, "NoSuchElementException 4: " + e);
      }
    } catch (NoSuchElementException e) {
      MLog.d(TAG, "NoSuchElementException 5: " + e);
    }

    MLog.d(TAG, "isLogin 2: " + isLogin);
    if(GameCommon.LoginYN.equals("N") && isLogin) {
      GameCommon.LoginYN = "Y";
    }
    MLog.d(TAG, "GameCommon.LoginYN: " + GameCommon.LoginYN);

    if (GameCommon.LoginYN.equals("Y")) {   // 로그인시
      if (GameCommon.USER_AGE < GameCommon.GAME_AGE) {
        if (!activity.isFinishing()) {
          activity.showDialog(DialogView.DIALOG_ADULTAGE);
        }
      } else {
        // Get package data
        this.isPay = isPay;
        mUrlInsertApproval = GameCommon.GDPSERVER_IP + "CGMobile/view/insertapprovalmenu.priralio?" + "PID=" + GameInfo.pid;
        mHandler = new Handler();
        activity.showDialog(DialogView.DIALOG_LOADING);

        Thread thread = new Thread(getInsertApprovalData);
        thread.start();
      }
    }
    else {
      Intent intent = new Intent(activity, LoginActivity.class);
      if(isPay.equals("Y")) {
        intent.putExtra("isPay", true);
      } else {
        intent.putExtra("isPay", false);
      }
      activity.startActivityForResult(intent, 22);
      activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }

  /**
   * Runs on the worker thread. Any exception from the constructor is turned into null, which is
   * the only failure signal InsertApproval checks.
   */
  private void setInsertApprovalData() {
    try {
      insertApprovalMenuData = new InsertApprovalMenuData(mUrlInsertApproval, activity, true, true);
    } catch (Exception e) {
      MLog.d(TAG, "setInsertApprovalData() error: " + e);
      insertApprovalMenuData = null;
    }
  }

  /**
   * Fetches off the calling thread, then posts InsertApproval through mHandler so the dialog and
   * activity work runs back on the thread that created the Handler.
   */
  private Runnable getInsertApprovalData = new Runnable() {

    @Override
    public void run() {
      setInsertApprovalData();
      mHandler.post(InsertApproval);
    }
  };

  private Runnable InsertApproval = new Runnable() {
    @Override
    public void run() {
      // Dismissing and then removing the managed dialog discards it, so the next showDialog builds
      // a fresh loading dialog.
      activity.dismissDialog(DialogView.DIALOG_LOADING);
      activity.removeDialog(DialogView.DIALOG_LOADING);

      // The decision table has four outcomes. Package "Y" with isPay "Y" shows the confirm dialog.
      // Package "Y" otherwise opens PayWayActivity with game_url. No package with isPay "Y" opens
      // PayActivity without extras. The remaining case opens PayWayActivity without game_url.
      if (insertApprovalMenuData != null) {
        // 패키지 수신 성공
        if (insertApprovalMenuData.packageYn.equals("Y")) {
          if (isPay.equals("Y")) {
            showDlg();
          } else {
            goPayWay(true);
          }
        } else {
          // 패키지 없으면 페이지 이동
          if (isPay.equals("Y")) {
            activity.startActivity(new Intent(activity, PayActivity.class));
          } else {
            goPayWay(false);
          }
        }
      } else {
        MLog.e(TAG, "insertApprovalMenuData is null");
        activity.showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
      }
    }
  };


  /**
   * Only resultCode "D0000" with isSuccess "Y" counts as success; every other result sets
   * bPayComplete and shows an error dialog. Both strings must be non-null.
   */
  public void paymentResult(String resultCode, String resultMsg, String isSuccess) {

    MLog.d(TAG, "resultCode : " + resultCode);
    MLog.d(TAG, "resultMsg : " + resultMsg);
    MLog.d(TAG, "isSuccess : " + isSuccess);
    MLog.d(TAG, "accountType : " + GameCommon.accountType);

    if (resultCode.equals("D0000")) {
      if (isSuccess.equals("Y")) {
        // A non-null game URL means the completion dialog is shown instead of moving to
        // PayCompleteActivity.
        if(GameMain.mGameUrl != null) {
          showDlgComplete();
        } else {
          // finish does not end this method, so PayCompleteActivity still starts after the current
          // activity is marked to close.
          activity.finish();
          activity.startActivity(new Intent(activity, PayCompleteActivity.class));
        }
      } else {
        PayCompleteActivity.bPayComplete = true;
        MLog.e(TAG, "successYn is N");
        // Reads GameCommon.accountType, not the ACOUNT_TYPE field that payment writes; any value
        // other than "card" gets the phone error dialog.
        if(GameCommon.accountType.equals("card")) {
          activity.showDialog(DialogView.DIALOG_CARD_APPROVAL_ERROR);
        } else {
          activity.showDialog(DialogView.DIALOG_PHONE_APPROVAL_ERROR);
        }
      }
    }
    else {
      PayCompleteActivity.bPayComplete = true;
      MLog.e(TAG, "not ResultCode D0000!!");
      activity.showDialog(DialogView.DIALOG_HEADER_PARSING_ERROR);
    }
  }

  /**
   * Not cancelable, so the back key cannot close it; the user must choose. The positive button
   * passes the package game URL on to PayActivity.
   */
  private void showDlg() {
    String pkg = activity.getString(R.string.package_game_dlg);
    AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("알림").setMessage(pkg)
        .setPositiveButton("결제", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("game_url", insertApprovalMenuData.myGameUrl);
            activity.startActivity(intent);
            return;
          }

        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            return;
          }
        }).setCancelable(false).create();
    alertDialog.show();
  }

  /**
   * payState is always true; game_url is added only for a package, and insertApprovalMenuData must
   * be non-null then, which InsertApproval ensures.
   */
  private void goPayWay(boolean bPackage) {
    Intent intent = new Intent(activity, PayWayActivity.class);
    intent.putExtra("payState", true);
    if (bPackage) {
      intent.putExtra("game_url", insertApprovalMenuData.myGameUrl);
    }
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
  }

  /**
   * Both buttons finish the activity. Only cancel also marks the payment complete and clears
   * GameMain.mGameUrl, so a later success goes to PayCompleteActivity instead of this dialog.
   */
  private void showDlgComplete() {
    String pkg = activity.getString(R.string.package_pay);
    AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("결제완료").setMessage(pkg)
        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            activity.finish();
            return;
          }

        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            PayCompleteActivity.bPayComplete = true;
            GameMain.mGameUrl = null;
            activity.finish();
            return;
          }
        }).setCancelable(false).create();
    alertDialog.show();
  }

  /**
   * Process-wide static holder that every payment call overwrites, so only one purchase's data
   * exists at a time. Other code reads it after payment has filled it.
   */
  public static class GameInfo {
    public static String gameInfo;
    public static String pid;
    public static String productName;
    public static String useType;
    public static String price;
    public static String cdPid;
    public static String useCode;
    public static String dbid;
    public static String cpid;
    public static String device; // JSONURL
    /**
     * Only cleared here; payment never sets it.
     */
    public static String card_password;
    public static String gameDetailUrl;
    public static String iconUrl;
    public static String accountType;

    /**
     * Sets "" rather than null, so the string concatenation and equals checks on these fields
     * don't meet null after a reset.
     */
    public static void init() {
      gameInfo = "";

      pid = "";
      productName = "";
      useType = "";
      price = "";
      cdPid = "";
      useCode = "";
      dbid = "";
      cpid = "";
      device = "";
      card_password = "";
      gameDetailUrl = "";
      iconUrl = "";
      accountType = "";
    }
  }

  /**
   * Static pair filled from the timeInfo string; both values are trimmed and default to "" when
   * the string has too few tokens.
   */
  public static class TimeInfo {
    public static String extend;
    public static String expire;

    public static void init() {
      extend = "";
      expire = "";
    }
  }
}
