/*
 * Ends a timed-out session: it closes the current screen, deletes the cached files under
 * GameCommon.cachePATH, blanks the saved token and the auto-login user ID, and then reopens
 * GameMain. The recursive cache clearing is also public and uses the app cache directory when it
 * is given null.
 */
package com.priralio.cgames.gcbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.priralio.cgames.GameMain;
import com.priralio.cgames.common.CloudGameInterface;
import com.priralio.cgames.common.GameCommon;
import com.priralio.cgames.util.MLog;

import java.io.File;

public class GCBridgeSessionTimeOut implements CloudGameInterface{
    private Activity activity;
    
    public GCBridgeSessionTimeOut(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * 세션 만료 시 캐시와 토큰, 자동로그인 ID를 비우고 메인 화면으로 돌아간다.
     */
    public void sessionTimeout() {
        // finish() only schedules the close, so the later startActivity on this same activity
        // still runs.
        activity.finish();
        
        File cacheDir_JsonData = new File(GameCommon.cachePATH);
        clearFirstConnectListCache(cacheDir_JsonData);

        // 토큰 비우기
        SharedPreferences appPreferences = activity.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        Editor setPref = appPreferences.edit();
        setPref.putString("TOKEN_VALUE", "");
        // commit() writes synchronously, so the blank token is stored before GameMain starts.
        setPref.commit();

        // 자동로긴 ID비우기
        SharedPreferences appPreferences2 = activity.getSharedPreferences("USERID", Context.MODE_PRIVATE);
        Editor setPref2 = appPreferences2.edit();
        setPref2.putString("USERID_VALUE", "");
        setPref2.commit();

        Intent intent = new Intent(activity, GameMain.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing GameMain in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 지정한 디렉터리(없으면 앱 캐시 디렉터리)의 파일을 재귀적으로 지운다.
     */
    public void clearFirstConnectListCache(File dir) {
        File children[];
        if (null == dir) {
            dir = activity.getCacheDir();
        }
        // Only files are deleted; each subdirectory is emptied by recursion but is itself kept. If
        // listFiles returns null because the path is missing or is not a directory,
        // children.length throws and the catch only prints it.
        if(dir != null) {
            children = dir.listFiles();
            try {
                for (int i = 0; i < children.length; i++) {
                    if (children[i].isDirectory()) {
                        clearFirstConnectListCache(children[i]);
                    } else {
                        children[i].delete();
                    }
                }
                // The logged count covers only the direct entries of this directory, not the
                // nested ones.
                MLog.d("DialogView", "clearFirstConnectListCache, children.length = " + children.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
}
