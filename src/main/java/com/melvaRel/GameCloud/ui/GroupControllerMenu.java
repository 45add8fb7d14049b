/*
 * Switch button that cycles a DynamicControlUI through the controller groups in
 * CloudGamePlayer.sLstGroupCtrl. Callers set the background and position, then call initLayout.
 * Each click moves to the next group index, tears down the current gesture, motion and touch-area
 * views, and loads that group's controller bean. showOrHideDynamicLayout separately animates a
 * view's parent height in 20-pixel steps.
 */
package com.melvaRel.GameCloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvaRel.GameCloud.CloudGamePlayer;
import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIUtils;

public class GroupControllerMenu extends LinearLayout
{
    private static final String TAG = GroupControllerMenu.class.getSimpleName();
    
    private Context mContext;
    private LinearLayout mLayout_switch;
    
    private Button mBtnImageMenu;
    
    private int mSwitchBackground;
    private DynamicControlUI mDynamicControlUI;

    /**
     * Zero-based index of the active group; the button shows this value plus one.
     */
    private int mOldMenuItemId = 0;
    private HideThread mHideThread;
    private ShowThread mShowThread;
    private FrameLayout.LayoutParams mLp_controll;
    /**
     * Bound to the looper of the thread that built the menu, so the step runnables run on that
     * thread.
     */
    private Handler mHandler = new Handler();
    
    private int mGroupLength;
    private int mLocX;
    private int mLocY;
    
    public GroupControllerMenu(Context context, int groupDynamicCtrLen, DynamicControlUI dui)
    {
        super(context);

        mContext = context;
        mGroupLength = groupDynamicCtrLen;
        mDynamicControlUI = dui;
        
        DUIDebugLog.d(GroupControllerMenu.TAG, "groupmenu groupLength = " + mGroupLength);
    }

    public void setSwitchBackground(int resources)
    {
        mSwitchBackground = resources;
    }
    
    /**
     * setSwitchBackground and setPosition must be called first, because the background id and
     * margins are read only here; a negative group length adds nothing.
     */
    public void initLayout(){

        if (mGroupLength >= 0)
        {
            mLayout_switch = new LinearLayout(mContext);

            mBtnImageMenu = new Button(mContext);
            mBtnImageMenu.setBackgroundResource(mSwitchBackground);
            mBtnImageMenu.setText(Integer.toString(getCurrentDyanmicView() + 1));
            mBtnImageMenu.setTextColor(Color.WHITE);

            // Sizes are raw pixels: 38 on tablets, 25 otherwise.
            if (DUIUtils.checkIsTabletDevices(mContext)) {
                mBtnImageMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
            } else {
                mBtnImageMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
            }
            mBtnImageMenu.setOnClickListener(imageViewOnClickListener);
            
            mLayout_switch.addView(mBtnImageMenu);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.leftMargin = mLocX;
            lp.topMargin = mLocY;
            addView(mLayout_switch, lp);
        }
    }

    public void setPosition(int x, int y){
        mLocX = x;
        mLocY = y;
    }
    
    private OnClickListener imageViewOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            DUIDebugLog.d(TAG, "lstGroupCtrl.length = " + mGroupLength);

            // Asks for the group after the current one; the text is refreshed afterwards so it
            // shows the index onClickMenuEvent settled on.
            GroupControllerMenu.this.onClickMenuEvent(getCurrentDyanmicView() + 1);
            
            // set switch button number
            mBtnImageMenu.setText(Integer.toString(getCurrentDyanmicView() + 1));

        }
    };

    
    /**
     * With 3 groups and group 2 active, uid is 3, which is not below 3, so dId wraps to 0; the
     * next click gives uid 1. When dId equals the current index, nothing is rebuilt.
     */
    private void onClickMenuEvent(int uid) {

        // wrap around to the first group after the last one
        int dId;
        if (uid >= mGroupLength) {
            dId = 0;
        } else {
            dId = uid;
        }

        if (dId != mOldMenuItemId) {
            if (mDynamicControlUI != null) {
                if (mDynamicControlUI.mGameGesture != null) {
                    mDynamicControlUI.mGameGesture.removeAllViews();
                    mDynamicControlUI.mGameGesture = null;
                }
                if (mDynamicControlUI.mGameMotion != null) {

                    mDynamicControlUI.mGameMotion.enableMotion(false);
                    mDynamicControlUI.mGameMotion = null;
                }
                // Only one touch area is cleared per switch: the pad area is checked only when
                // there is no gesture area.
                if (mDynamicControlUI.mGestureTouchArea != null) {

                    mDynamicControlUI.mGestureTouchArea.removeAllViews();
                    mDynamicControlUI.mGestureTouchArea = null;
                }
                else if(mDynamicControlUI.mPadTouchArea != null)
                {
                    mDynamicControlUI.mPadTouchArea.removeAllViews();
                    mDynamicControlUI.mPadTouchArea = null;
                }

                // All child views are removed and mTouchArea is dropped before the new bean is
                // applied, so setDynamicUI starts from an empty layout. sLstGroupCtrl needs at
                // least mGroupLength entries for dId to stay in range.
                mDynamicControlUI.removeAllViews();
                mDynamicControlUI.mTouchArea = null;
                mDynamicControlUI.setDynamicUI(CloudGamePlayer.sLstGroupCtrl[dId].getControllerbean());
            }

            mOldMenuItemId = dId;
        }           
    }

    public int getCurrentDyanmicView() {
        return mOldMenuItemId;
    }

    public void setCurrentDynamicView(int currentId)
    {
        mOldMenuItemId = currentId;
    }
    
    /**
     * The view's parent must be a LinearLayout, since the step runnables cast it to set its
     * height. Showing makes the view visible and grows the parent from 0; hiding shrinks it from
     * DUIUtils.sScreenWH[1] but never makes the view invisible.
     */
    public void showOrHideDynamicLayout(View view, boolean show){
        if(show){
            view.setVisibility(View.VISIBLE);
            mShowThread = new ShowThread(view, 0);
            mHandler.post(mShowThread);
        }else{
            mHideThread = new HideThread(view, DUIUtils.sScreenWH[1]);
            mHandler.post(mHideThread);
        }
    }
    
    private class HideThread implements Runnable{
        private View v;
        private int index;
        public HideThread(View v, int index){
            this.v = v;
            this.index = index;
        }
        @Override
        public void run() {
            mLp_controll =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, index);
            ((LinearLayout) v.getParent()).setLayoutParams(mLp_controll);
            // Applies the current height, lowers it by 20, and reposts after 50 ms while the
            // height is still 0 or more; starting from 100, the applied heights are 100, 80, 60,
            // 40, 20 and 0.
            index = index - 20;
            if(index >= 0 && index > -20)
                mHandler.postDelayed(mHideThread, 50);
        }

    }
    
    private class ShowThread implements Runnable{
        private View v;
        private int index;
        public ShowThread(View v, int index){
            this.v = v;
            this.index = index;
        }
        @Override
        public void run() {
            mLp_controll =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, index);
            ((LinearLayout) v.getParent()).setLayoutParams(mLp_controll);
            // Grows by 20 every 50 ms while the next height is at most the screen height; with a
            // screen height of 100 it applies 0, 20 and so on up to 100, then stops at 120.
            index = index + 20;
            if(index <= DUIUtils.sScreenWH[1])
                mHandler.postDelayed(mShowThread, 50);
        }

    }
}
