/*
 * Closes the search screen by finishing the activity given to the constructor.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;

public class GCBridgeSearchClose {
  private Activity activity = null;

  public GCBridgeSearchClose(Activity activity) {
    this.activity = activity;
  }

  public void searchClose() {
    activity.finish();
  }
}
