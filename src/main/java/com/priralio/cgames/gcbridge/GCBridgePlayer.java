/*
 * Finishes the game screen on request; the activity passed in must be a WebViewGame or the cast
 * throws ClassCastException.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;

import com.priralio.cgames.WebViewGame;
import com.priralio.cgames.util.MLog;

public class GCBridgePlayer {

  private Activity activity;

  public GCBridgePlayer(Activity activity) {
    // save the instance of player
    this.activity = activity;
  }

  public void gamePlayerFinish()
  {
    MLog.d("GCBridgePlayer", "gamePlayerFinish");
    WebViewGame activityGame = (WebViewGame)activity;

    activityGame.finish();

  }
}
