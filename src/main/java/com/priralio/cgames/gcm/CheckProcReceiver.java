package com.priralio.cgames.gcm;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public class CheckProcReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only this action is handled. An intent without an action throws NullPointerException.
		if (intent.getAction().equals("com.priralio.cgames.gcm.checkprocreceiver.CHKPROC")) {
			CheckProcReceiver.TaskInfo taskInfo = isExecutedCgame(context);
			
			//클라우드게임 실행중인데 foreground가 아니면 어플리케이션을 foreground로 올린다.
			if(taskInfo.executed == true && taskInfo.isforeground == false) {
				PackageManager pm = context.getPackageManager();
				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity.
				Intent rootintent = pm.getLaunchIntentForPackage(context.getPackageName());				
				rootintent.putExtra("exit", true);
				context.startActivity(rootintent);
			} 	
			else if (taskInfo.executed == false) {//cgames not found
				PackageManager pm = context.getPackageManager();
				Intent rootintent = pm.getLaunchIntentForPackage(context.getPackageName());
				context.startActivity(rootintent);
			}
			
		}
		 
	}
	
	/**
	 * cgames가 실행되고 있는지 확인
	 * taskinfo객체 반환
	 * 		boolean executed   --> cgames 실행 여부
	 * 		boolean isforeground   --> task가 포어그라운드인지 여부
	 * 		String CurrentIntent   --> 현재 task의 intent name
	 * 		RunningTaskInfo task   --> Runningtaskinfo 객체
	 */
    private TaskInfo isExecutedCgame(Context context) {
    	boolean isFirst=true;
    	TaskInfo result = new TaskInfo();
    	
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 tasks, most recent first.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(30);
        for(ActivityManager.RunningTaskInfo task : taskInfo) {
        	// The first task whose top activity class name contains the package name wins; the
        	// loop stops there.
        	if (task.topActivity.getClassName().contains(context.getPackageName())) {
				result.executed = true;
				// Foreground means the matched task is the most recent one. isFirst is always true
				// here.
				if(taskInfo.indexOf(task) == 0) { //top
					result.isforeground = isFirst;
				} else {
					result.isforeground = false;
				}
				String currPageName = task.topActivity.getClassName().toString();
				result.CurrentIntent = currPageName;
				result.task = task;
				break;				
        	} 
        }
        return result;
    }
    
    class TaskInfo {
    	public boolean executed = false; // cgames가 실행중인지 (메모리에 있는지) 
    	public boolean isforeground = false; // cgames가 foreground인지 
    	public String CurrentIntent = ""; //현재 activity
    	public ActivityManager.RunningTaskInfo task = null; //task 객체
    }

}
