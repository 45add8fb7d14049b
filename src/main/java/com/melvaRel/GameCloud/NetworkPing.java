package com.melvaRel.GameCloud;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Measures round-trip time by running ping through a shell and averaging the millisecond values
 * parsed from its output.
 */
public class NetworkPing {
  
  /**
   * Path of the ping binary.
   */
  public static final String PING_COMMAND = "/system/bin/ping";
  
  /**
   * Markers enclosing the round-trip time in a ping reply line.
   */
  private static final String PING_FIND_KEY_BEGIN = "=";
  private static final String PING_FIND_KEY_END = "ms";
  
  private static final String TAG = NetworkPing.class.getSimpleName();
  
  /**
   * Ping skip type: the ping process is blocked while reading its output.
   */
  public static final int PING_SKIP_TYPE_BLOCK = 1;
  
  /**
   * Ping skip type: the ping process timed out without returning a value.
   */
  public static final int PING_SKIP_TYPE_TIMEOUT = PING_SKIP_TYPE_BLOCK + 1;
  
  /**
   * The allowed execution timeout of the ping process.
   */
  public static int sPingAllowTimeout = 1000;
  
  /**
   * The allowed network ping value; the lower it is, the more reliable the network.
   */
  public static int sNetworkPingAllowValues = 200;
  
  /**
   * The number of ping output lines evaluated; also the divisor for the average.
   */
  public static int sAllowPingTimes = 4;
  
  private DataOutputStream mDataOutputStream;
  private InputStream mInputStream;
  private String mPingSepcifyIp;
  
  /**
   * Timestamp in milliseconds taken when the ping process was started, used to check timeout.
   */
  private long mPingProcessCurrentTimes;
  
  /**
   * The ping process, used to destroy it. 
   */
  private Process mProcess = null;
  
  /**
   * The process status.
   * 0: keep normally.
   * 1: the process is being started.
   */
  private int mPingProcessStatus = 0;
  
  /**
   * Whether the last ping produced a parsable reply.
   */
  private boolean mbNormalPing = false;
  
  public NetworkPing(String destIP) {
    mPingSepcifyIp = destIP;
  }
  
  public int pingIP() {
    String str = null;
    int sumValues = 0;
    mbNormalPing = false;
    try {
      Log.e(TAG, "=========NetworkPing start============");
      mPingProcessStatus = 1;
      // Stderr is merged into the read stream, so error lines pass through the same parser. If
      // start() throws, the status stays 1.
      mProcess = new ProcessBuilder("sh")
        .redirectErrorStream(true)
        .start();
      mPingProcessStatus = 0;
      // Timestamp kept for callers that enforce sPingAllowTimeout from outside.
      mPingProcessCurrentTimes = System.currentTimeMillis();
      Log.e(TAG, "=========NetworkPing doing============");
      mDataOutputStream = new DataOutputStream(mProcess.getOutputStream());
      Log.e(TAG, "=========NetworkPing parpare ip============" + mPingSepcifyIp);
      // Quote the target so the shell treats it as a single argument
      String quotedIp = "'" + String.valueOf(mPingSepcifyIp).replace("'", "'\\''") + "'";
      // -w is in seconds: the 4 probes go out 1 s apart, and the last may wait sPingAllowTimeout (ms)
      mDataOutputStream.writeBytes("ping -c 4 -w " + (3 + (sPingAllowTimeout + 999) / 1000) + " " + quotedIp + "\n");
      mDataOutputStream.flush();
      Log.e(TAG, "=========NetworkPing after ping============");
      // Ends the shell after ping, so readLine() reaches end of stream instead of blocking.
      mDataOutputStream.writeBytes("exit\n");
      mDataOutputStream.flush();
      Log.e(TAG, "=========NetworkPing exit============");
      mInputStream = mProcess.getInputStream();
      
      BufferedReader buf = new BufferedReader(new InputStreamReader(mInputStream));
      
      //out put result
      int times=0;
      while((str = buf.readLine()) != null) {
        // Checked before the increment, so at most sAllowPingTimes + 1 lines are read. Header and
        // summary lines count toward this limit.
        if (times > sAllowPingTimes) {
          DebugLog.d(TAG, "process  break while");
          break;
        }
        Log.i(TAG, "networkping" + str + "\n");
        // Takes the text between the last '=' and the last "ms". For "time=12.3 ms", the result is
        // "12.3", then "12".
        int indexBegin = str.lastIndexOf(PING_FIND_KEY_BEGIN);
        int indexEnd = str.lastIndexOf(PING_FIND_KEY_END);
        Log.i(TAG, "indexBegin=" + indexBegin + ",indexEnd=" + indexEnd + ",length=" + str.length());
        
        int cNumber = 0;
        if ((indexBegin > 0) && (indexEnd > 0)) {
          mbNormalPing = true; // Record previous is normal ping.
          String newStr = str.substring(indexBegin + 1, indexEnd);
          newStr = newStr.trim();
          Log.e(TAG, "new string = " + newStr);
          
          if (null != newStr || !"".equals(newStr)) {
            if (newStr.contains(".")) {
              String[] StrBuf = newStr.split("\\.");
              DebugLog.d(TAG, "StrBuf length=" + StrBuf.length);
              newStr = StrBuf[0];
            }
            try {
                // An unparsable value counts as 0 but still sets mbNormalPing.
                cNumber = Integer.parseInt(newStr.trim());
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            DebugLog.d(TAG, "cNumber = " + cNumber);
            sumValues += cNumber;
            Log.e(TAG, "sumValues = " + sumValues);
          }
        }
        times++;
      }
      Log.e(TAG, "=========NetworkPing end============");
      
      DebugLog.i(TAG, "process end");
    } catch (Exception ex) {
      Log.e(TAG, "NetworkPing exception====" + ex.getMessage());
      ex.printStackTrace();
    } finally {
      if (null != mDataOutputStream) {
        try {
          mDataOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        mDataOutputStream = null;
      }
      if (null != mInputStream) {
        try {
          mInputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        mInputStream = null;
      }
    }
    Log.e(TAG, "NetworkPing average value =" + (sumValues / sAllowPingTimes));
    // Integer average over sAllowPingTimes, not over the number of replies. For example,
    // 12+15+11+14 = 52 gives 13. With no replies the result is 0, so check isMbNormalPing().
    // sAllowPingTimes must be nonzero.
    return sumValues/sAllowPingTimes;
  }
  
  /**
   * Destroys the ping process if it is still running, then drops the reference to it.
   */
  public void destroyProcess() {
    DebugLog.d(TAG, "---destroyProcess---");
    try {
      if (null != mProcess) {
        // exitValue() throws IllegalThreadStateException while the process is still running, so
        // only a live process is destroyed.
        mProcess.exitValue();
        DebugLog.d(TAG, "=======destroyProcess exit value---");
      }
    }catch (IllegalThreadStateException e) {
      mProcess.destroy();
      e.printStackTrace();
      DebugLog.d(TAG, "=======destroyProcess exception---");
    }
    DebugLog.d(TAG, "=======destroyProcess exit---");
    clearProcessObject();
  }
  
  public void clearProcessObject() {
    DebugLog.d(TAG, "=======clearProcessObject---");
    mProcess = null;
  }
  
  public int getmPingProcessStatus() {
    return mPingProcessStatus;
  }

  public void setmPingProcessStatus(int mPingProcessStatus) {
    this.mPingProcessStatus = mPingProcessStatus;
  }

  public long getmPingProcessCurrentTimes() {
    return mPingProcessCurrentTimes;
  }

  public void setmPingProcessCurrentTimes(long mPingProcessCurrentTimes) {
    this.mPingProcessCurrentTimes = mPingProcessCurrentTimes;
  }

  public boolean isMbNormalPing() {
    return mbNormalPing;
  }

  public void setMbNormalPing(boolean mbNormalPing) {
    this.mbNormalPing = mbNormalPing;
  }

}
