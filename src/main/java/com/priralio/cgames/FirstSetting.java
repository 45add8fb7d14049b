/*
 * Asks a yes/no question: no just closes the screen, while yes closes it and then either calls
 * useInfo on the running GameMain or starts GameMain with the use_info and login_popup extras set.
 */
package com.priralio.cgames;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

public class FirstSetting extends AbstractActivity {
	public final String TAG = "FirstSetting"; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_setting);
	}
	

	public void onClickHandler(View target) throws Exception {
		switch (target.getId()) {
		case R.id.btnYes:
		{	
			finish();
	        
	        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	        // Only the top task is asked for, since only its top activity is compared below.
	        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

	        ComponentName topActivity = taskInfo.get(0).topActivity;
	        
	        // The running GameMain is reused only when it is on top and getSettingView returns
	        // true.
	        if(topActivity.getClassName().equals("com.priralio.cgames.GameMain") && mGameMain.getSettingView() ) {
	        	mGameMain.useInfo(true, false);
			} else {
				Intent intent = new Intent(FirstSetting.this, GameMain.class);
				intent.putExtra("use_info", true);
				intent.putExtra("login_popup", true);
				startActivity(intent);
			}									
			break;
		}
		case R.id.btnNo:
		{
			finish();			
			break;
		}
	  }
	}


	
}
