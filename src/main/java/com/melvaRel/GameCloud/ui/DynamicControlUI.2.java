package com.melvaRel.GameCloud.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.melvaRel.GameCloud.bean.ControllerBean;
import com.melvaRel.GameCloud.bean.NavPanelBean;
import com.melvaRel.GameCloud.dui.CompsThreads;
import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DUIKeyEventListener;
import com.melvaRel.GameCloud.dui.DUIUtils;
import com.melvaRel.GameCloud.dui.DuiManagement;
import com.melvaRel.GameCloud.dui.TouchAreaView;
import java.util.Vector;

public class DynamicControlUI extends FrameLayout implements android.view.View.OnTouchListener {
    private static final String TAG = DynamicControlUI.class.getSimpleName();

    public static int sNavInnerRadius = 0;
    public static int navTap_LimitArea_R = 10;
    public static DUIKeyEventListener mDUISendKeyEventListener;
    private static boolean sOnlyJoystickWithoutBtn = true;

    protected ImageView ivCursor;
    private boolean mIsMouseActive;
    protected TouchAreaView mTouchArea;
    private Vector<Drawable> mTakDrawables;

    private CompsThreads.AutoGoneRangeBgThread mAutoGoneRangeBgThread;

    /**
     * Draws a hidden circle outline around the push panel.
     * @param controll
     */
    private void createPushPanelImage(ControllerBean controll) {
        int strokeWidth=5;
        int circleColor=Color.argb(128, 184, 184, 184);

        // The bitmap is 2*bigR plus the stroke on both sides, so the stroke is not clipped. For
        // example, bigR=100 gives a 210x210 bitmap with its centre at 105.
        Bitmap circleBitmap = Bitmap.createBitmap(controll.getBigR() * 2+strokeWidth*2, controll.getBigR() * 2+strokeWidth*2,
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setColor(circleColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        c.drawCircle(controll.getBigR()+strokeWidth, controll.getBigR()+strokeWidth, controll.getBigR(), paint);
        // 8 is View.GONE, so the outline starts hidden.
        ImageView imageview = createImageView(circleBitmap, controll, 8, "stick");
        controll.setimageviewPushPanel(imageview);
    }

    //Navigator data Parsing
    private void initNavigatorData(ControllerBean controll) {
        Bitmap bitmap = null;
        int smallR = sNavInnerRadius;
        if (controll.getTap_down() != 0) {
            controll.setNavTapSwitch(true);// can tap
        }
        controll.setNavLocX(controll.getLoc_x());
        controll.setNavLocY(controll.getLoc_y());
        controll.setOx(DUIUtils.getCircularLoc(controll.getLoc_x(), controll.getImageWidth()));
        controll.setOy(DUIUtils.getCircularLoc(controll.getLoc_y(), controll.getImageHeight()));
        controll.setBigR(DUIUtils.countBigR(controll.getImageWidth()));
        // Static and shared, so each navigator initialised overwrites it with 7% of its bigR. For
        // example, bigR=100 gives 7.
        navTap_LimitArea_R = (int) (controll.getBigR() * 0.07);
        DUIDebugLog.d(TAG, "navTap_LimitArea_R=" + navTap_LimitArea_R);
        // Called before any image view is added, so the grey range background is the first child
        // and draws beneath the navigator images.
        setRangeBackground(controll);
        if (controll.getNavPanelbean() != null && controll.getNavPanelbean().length > 0) {
            NavPanelBean[] navpanelBeans = controll.getNavPanelbean();
            int navPanelSize = navpanelBeans.length;
            ImageView[] imageView_navPanels = new ImageView[navPanelSize];
            for (int n = 0; n < navPanelSize; n++) {
                if (navpanelBeans[n] != null) {
                    bitmap = DUIUtils.decodeBitmap(navpanelBeans[n].getPImageData(), navpanelBeans[n].getImageLen());
                }
                if (bitmap != null) {
                    ImageView imageView_navPanel = createImageView(bitmap, controll, 8, "normal");
                    imageView_navPanels[n] = imageView_navPanel;
                } else {
                    imageView_navPanels[n] = null;
                }
                // Reset on every entry so a null bean or failed decode leaves a null slot instead
                // of reusing the previous panel's bitmap. Slots stay aligned with the bean array.
                bitmap = null;
            }
            controll.setNavImageViews(imageView_navPanels);
            // -1 means no navigator key has been sent yet.
            controll.setNavOldKeyCode(-1);
        }
        //Navigator stick data
        byte[] navIdleImage = controll.getStick_idle_image();
        byte[] navIdleImagePush = controll.getStick_pushed_image();
        if (navIdleImage != null) {
            bitmap = DUIUtils.decodeBitmap(navIdleImage, navIdleImage.length);
            if (bitmap != null) {
                initNavStickParams(controll, bitmap, smallR);
                ImageView navigatorView = createImageView(bitmap, controll, View.VISIBLE, "stick");
                controll.setStick_imageview(navigatorView);
            }
        }
        // Stick size and position come from the idle image. The pushed image supplies them only
        // when no idle image exists, and its view starts hidden.
        if (navIdleImagePush != null) {
            bitmap = DUIUtils.decodeBitmap(navIdleImagePush, navIdleImagePush.length);
            if (bitmap != null) {
                if (navIdleImage == null) {
                    initNavStickParams(controll, bitmap, smallR);
                }
                ImageView navigatorViewPush = createImageView(bitmap, controll, View.GONE, "stick");
                controll.setStick_imageviewPush(navigatorViewPush);
            }
        }
    }

    private void initNavStickParams(ControllerBean controll, Bitmap bitmap, int smallR) {
        controll.setStick_width(bitmap.getWidth());
        controll.setStick_height(bitmap.getHeight());
        // With range control 2, the stick also gets a position inside the range area, which
        // createImageView uses for the margins.
        if (controll.getRange_control() == 2) {
            controll.setRange_stick_locX(DUIUtils.countNavStickLoc(controll.getRange_locX(), controll.getImageWidth(),
                    controll.getStick_width()));
            controll.setRange_stick_locY(DUIUtils.countNavStickLoc(controll.getRange_locY(), controll.getImageHeight(),
                    controll.getStick_height()));
        }
        controll.setStick_loc_x(DUIUtils.countNavStickLoc(controll.getLoc_x(), controll.getImageWidth(),
                controll.getStick_width()));
        controll.setStick_loc_y(DUIUtils.countNavStickLoc(controll.getLoc_y(), controll.getImageHeight(),
                controll.getStick_height()));
        // A zero inner radius means half the stick width, so an 80 px stick gives 40.
        if (smallR == 0) {
            controll.setSmallR(controll.getStick_width() >> 1);// 小圆的半径
        } else {
            controll.setSmallR(smallR);
        }

        // Type 10 always gets a zero inner radius, overriding the value above.
        if (controll.getType() == 10) {
            controll.setSmallR(0);
        }

    }

    private void initTouchArea(ControllerBean controll) {
        DUIDebugLog.d("TouchAreaView", "touch area command key found");
        byte[] idleImage = controll.getIdle_image();
        mIsMouseActive = true;

        DUIDebugLog.d(TAG, "Constants.DEVICE_TYPE_TOUCHAREA");

        // Drawables are added in the order idle, stick idle, stick pushed. A missing or
        // undecodable image shifts the later ones down.
        mTakDrawables = new Vector<Drawable>();
        Bitmap bitmap;
        if (controll.getIdle_image() != null) {
            bitmap = DUIUtils.decodeBitmap(idleImage, idleImage.length);
            if (bitmap != null) {
                mTakDrawables.add(new BitmapDrawable(bitmap));

                // Width and height from the control data win; the bitmap fills them only when they
                // are zero. Image size is always taken from the bitmap.
                if (controll.getWdith() == 0) {
                    controll.setWdith(bitmap.getWidth());
                }
                if (controll.getHeight() == 0) {
                    controll.setHeight(bitmap.getHeight());
                }

                controll.setImageWidth(bitmap.getWidth());
                controll.setImageHeight(bitmap.getHeight());
            }
        }
        if (controll.getStick_idle_image() != null) {
            bitmap = DUIUtils.decodeBitmap(controll.getStick_idle_image(), controll.getStick_idle_image().length);
            if (bitmap != null) {
                mTakDrawables.add(new BitmapDrawable(bitmap));

                // The first decoded stick image sets the stick size. The pushed image only fills
                // dimensions still at zero.
                if (controll.getStick_width() == 0) {
                    controll.setStick_width(bitmap.getWidth());
                }
                if (controll.getStick_height() == 0) {
                    controll.setStick_height(bitmap.getHeight());
                }
            }
        }
        if (controll.getStick_pushed_image() != null) {
            bitmap = DUIUtils.decodeBitmap(controll.getStick_pushed_image(), controll.getStick_pushed_image().length);
            if (bitmap != null) {
                mTakDrawables.add(new BitmapDrawable(bitmap));

                if (controll.getStick_width() == 0) {
                    controll.setStick_width(bitmap.getWidth());
                }
                if (controll.getStick_height() == 0) {
                    controll.setStick_height(bitmap.getHeight());
                }
            }
        }

        // try to get key pad coordinates
        int regW = 0;
        int regH = 0;
        if (controll.getImageWidth() != 0) {
            regW = controll.getImageWidth();
        }

        if (controll.getImageHeight() != 0) {
            regH = controll.getImageHeight();
        }

        // Left, top, right, bottom. With no image size, the region collapses to a point at the
        // control location.
        int[] takRegion = {controll.getLoc_x(), controll.getLoc_y(), controll.getLoc_x() + regW, controll.getLoc_y() + regH};
        int[] bgWH = {regW, regH};
        int[] stickWH = {controll.getStick_width(), controll.getStick_height()};
        // Created once and reused on later calls; only the drawables and region are replaced.
        if (mTouchArea == null) {
            mTouchArea = new TouchAreaView(getContext(), mDUISendKeyEventListener);
        }
        if (mTakDrawables.size() > 0) {
            mTouchArea.setKeysBackgroundDrawable(mTakDrawables);
        }
        mTouchArea.setKeyPadRegion(takRegion, bgWH, stickWH);
        mTouchArea.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        addView(mTouchArea);
    }

    private ImageView createImageView(Bitmap bitmap, ControllerBean controll, int visible, String imageType) {
        DUIDebugLog.i(TAG, "createImageView get control Width= " + controll.getWdith() + ", control height = " + controll.getHeight());
        DUIDebugLog.i(TAG, "createImageView getWidth= " + bitmap.getWidth() + ",height = " + bitmap.getHeight());

        ImageView iv = new ImageView(getContext());
        FrameLayout.LayoutParams params = null;
        // This is a reference comparison, so it matches only when the caller passes the literal
        // "stick".
        if (imageType == "stick") {
            int stickWidth = controll.getStick_width();
            int stickHeight = controll.getStick_height();
            // When the stick size is known, the view takes the bitmap's exact size; otherwise it
            // wraps its content.
            if (stickWidth > 0 && stickHeight > 0) {
                params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // Positioning relies on left gravity plus left/top margins, so coordinates are offsets
            // from the layout's top-left corner.
            params.gravity = Gravity.LEFT;
            if (controll.getRange_control() == 2) {
                params.setMargins(controll.getRange_stick_locX(), controll.getRange_stick_locY(), 0, 0);
            } else {
                params.setMargins(controll.getStick_loc_x(), controll.getStick_loc_y(), 0, 0);

            }

        } else {
            int norWidth = controll.getWdith();
            int norHeight = controll.getHeight();
            int imageLen = controll.getIdle_imageLen();
            DUIDebugLog.i(TAG, "createImageView sIsDocodeBitmapOptions = " + DuiManagement.sIsDocodeBitmapOptions + ", normal image W= " + norWidth + ",H= " + norHeight);
            // Above 100 KiB (102400 bytes) of idle image data, with the option enabled, the
            // control's declared size is used instead of the bitmap size.
            if (DuiManagement.sIsDocodeBitmapOptions && imageLen > 100 * 1024 && norWidth != 0 && norHeight != 0) {
                params = new FrameLayout.LayoutParams(norWidth, norHeight);
            } else if (DuiManagement.sIsEnableAutoScaleimageReadXmlWH && norWidth != 0 && norHeight != 0) {
                DUIDebugLog.i(TAG, "sIsEnableAutoScaleimageReadXmlWH is true");
                params = new FrameLayout.LayoutParams(norWidth, norHeight);
            } else {
                params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            }

            params.gravity = Gravity.LEFT;
            if (controll.getRange_control() == 2) {
                params.setMargins(controll.getRange_locX(), controll.getRange_locY(), 0, 0);
            } else {
                params.setMargins(controll.getLoc_x(), controll.getLoc_y(), 0, 0);
            }
        }
        iv.setImageBitmap(bitmap);
        iv.setVisibility(visible);
        // A type 7 control becomes the cursor and is hidden whatever visibility was requested.
        if (controll.getType() == 7) {
            ivCursor = iv;
            ivCursor.setVisibility(View.GONE);
        }
        addView(iv, params);
        return iv;
    }

    /**
     * set ctr init location from random range area
     *
     * @param ctr
     */
    private static void setInitUserChangeLoc(ControllerBean ctr) {
        if (isTypeNavAndJSComponents(ctr) && isRandomRangeCtr(ctr)) {
            // Falls back to the declared control size when the image size is zero.
            int ctrWidth = ctr.getImageWidth() == 0 ? ctr.getWdith() : ctr.getImageWidth();
            int ctrHeight = ctr.getImageHeight() == 0 ? ctr.getHeight() : ctr.getImageHeight();

            // center the control inside the range area
            int locX = ((ctr.getRange_ex() - ctr.getRange_sx()) >> 1) + ctr.getRange_sx() - (ctrWidth >> 1);
            int locY = ((ctr.getRange_ey() - ctr.getRange_sy()) >> 1) + ctr.getRange_sy() - (ctrHeight >> 1);

            DUIDebugLog.d(TAG, "setInitUserChangeLoc locx=" + locX + ",locY=" + locY);

            ctr.setLoc_x(locX);
            ctr.setLoc_y(locY);
        }
    }


    /**
     * Show a grey background over the random range area
     *
     * @param ctr
     */
    private void setRangeBackground(ControllerBean ctr) {
        int grayColor = Color.LTGRAY;
        DUIDebugLog.d(TAG, "setRangeBackground switch=" + DuiManagement.sEnableShowRangeGreyBg);
        if (DuiManagement.sEnableShowRangeGreyBg && (ctr != null && isRandomRangeCtr(ctr))) {
            View vBackground = new View(getContext());
            // The view covers the range rectangle exactly; its size is end minus start on each
            // axis.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ctr.getRange_ex() - ctr.getRange_sx(), ctr.getRange_ey() - ctr.getRange_sy());
            setDUILayoutParams(lp, ctr.getRange_sx(), ctr.getRange_sy());
            vBackground.setLayoutParams(lp);
            vBackground.setBackgroundColor(grayColor);
            // 150 of 255 makes the grey partly transparent.
            vBackground.getBackground().setAlpha(150);
            vBackground.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first touch down removes the background. The listener returns false, so
                    // it does not consume the event.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        DUIDebugLog.d(TAG, "Touch range background gone");
                        v.setVisibility(View.GONE);
                        removeView(v);
                    }
                    return false;
                }
            });
            addView(vBackground);
            startAutoGoneRangeBgThread(vBackground, ctr);
        }
    }

    private void startAutoGoneRangeBgThread(View vBackground, ControllerBean ctr) {
        // Each call replaces the stored thread reference. The thread receives the background view
        // so it can hide it later.
        mAutoGoneRangeBgThread = CompsThreads.getNavigatorComps().getAutoRangeBgThread(this, vBackground, ctr);
    }

    // Maps the joystick offset from its origin to x/y codes in 0..move_range_c and sends them
    private void doJsMoveCommonEvent(ControllerBean oJoystick, int[] orgXY, int mLocX, int mLocY) {
        if (oJoystick != null) {
            int sendKeyX = 0, sendKeyY = 0;
            int range_c_code = oJoystick.getMove_range_c();
            // Half the code range, rounded up: 200 gives 100 and 255 gives 128. This value is the
            // centre (rest) code sent on each axis.
            int range_c_R = (int) Math.round(range_c_code / 2.0);
            DUIDebugLog.d(TAG, "doJsMoveCommonEvent orgX:" + orgXY[0] + ",Y:" + orgXY[1] + ",ccurent x:" + mLocX + ",y:" + mLocY + ",bigR:" + oJoystick.getBigR()
                    + ",range_c_code" + range_c_code);
            DUIDebugLog.d(TAG, "doJsMoveCommonEvent line715 range_c_R = " + range_c_R);
            // Centre on an axis gives range_c_R. None of the later conditions match an exact
            // centre, so it is kept.
            if (mLocX == orgXY[0]) {//original X point
                sendKeyX = range_c_R;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line718 sendKeyX = " + sendKeyX);
            }
            if (mLocY == orgXY[1]) {//original Y point
                sendKeyY = range_c_R;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line724 sendKeyY = " + sendKeyY);
            }
            // Outside the circle, the axis pins to 0 or range_c_code. The in-circle branches below
            // exclude these offsets, so these values stand.
            if (mLocX < orgXY[0] - oJoystick.getBigR()) {//left of the original x point
                sendKeyX = 0;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line729 sendKeyX = 0 ");
            }
            if (mLocX > orgXY[0] + oJoystick.getBigR()) {//right of the original x point
                sendKeyX = range_c_code;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line734 sendKeyX = " + sendKeyX);
            }
            if (mLocY < orgXY[1] - oJoystick.getBigR()) {//above the original y point
                sendKeyY = 0;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line729 sendKeyY = 0 ");
            }
            if (mLocY > orgXY[1] + oJoystick.getBigR()) {//under the original y point
                sendKeyY = range_c_code;
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line744 sendKeyY = " + sendKeyY);
            }
            float x_sendKeyX, y_sendKeyY;
            // Float division keeps the fraction. For example, with bigR=100, range_c_code=200 and
            // a 50 px left offset: 50/100*100=50, then |50-100|-30=20, which is clamped to 0..100.
            // The constant 30 shifts every value inside the circle toward 0.
            if (mLocX < orgXY[0] && mLocX >= orgXY[0] - oJoystick.getBigR()) {
                x_sendKeyX = orgXY[0] - mLocX;
                // An offset of exactly bigR maps straight to 0. The formula would otherwise give
                // |100-100|-30=-30 before clamping.
                if (x_sendKeyX / oJoystick.getBigR() == 1) {
                    x_sendKeyX = 0;
                } else {
                    x_sendKeyX = (x_sendKeyX / oJoystick.getBigR() * range_c_R);
                    DUIDebugLog.d(TAG, "doJsMoveCommonEvent line756 x_sendKeyX = " + x_sendKeyX);
                    x_sendKeyX = Math.abs(x_sendKeyX - range_c_R) - 30;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line756 x_sendKeyX  - range_c_R = " + x_sendKeyX);
                sendKeyX = (int) x_sendKeyX;

                if (sendKeyX < 0) {
                    sendKeyX = 0;
                }
                if (sendKeyX > range_c_R) {
                    sendKeyX = range_c_R;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line756 sendKeyX = " + sendKeyX);
            } else if (mLocX > orgXY[0] && mLocX <= orgXY[0] + oJoystick.getBigR()) {
                x_sendKeyX = mLocX - orgXY[0];
                x_sendKeyX = range_c_R - 30 + (x_sendKeyX / oJoystick.getBigR() * range_c_code);
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line764 x_sendKeyX = " + x_sendKeyX);
                sendKeyX = (int) x_sendKeyX;

                if (sendKeyX < range_c_R) {
                    sendKeyX = range_c_R;
                }

                if (sendKeyX > range_c_code) {
                    sendKeyX = range_c_code;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line764 sendKeyX = " + sendKeyX);
            }

            // Mirrors the X mapping. Upward offsets give 0..range_c_R and downward offsets give
            // range_c_R..range_c_code.
            if (mLocY < orgXY[1] && mLocY >= orgXY[1] - oJoystick.getBigR()) {
                y_sendKeyY = orgXY[1] - mLocY;
                if (y_sendKeyY / oJoystick.getBigR() == 1) {
                    y_sendKeyY = 0;
                    DUIDebugLog.d(TAG, "doJsMoveCommonEvent line775 y_sendKeyY = 0 ");
                } else {
                    y_sendKeyY = (y_sendKeyY / oJoystick.getBigR() * range_c_R);
                    DUIDebugLog.d(TAG, "doJsMoveCommonEvent line775 y_sendKeyY = " + y_sendKeyY);
                    y_sendKeyY = Math.abs(y_sendKeyY - range_c_R) - 30;
                }
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line775 y_sendKeyY - range_c_R = " + y_sendKeyY);
                sendKeyY = (int) y_sendKeyY;

                if (sendKeyY < 0) {
                    sendKeyY = 0;
                }
                if (sendKeyY > range_c_R) {
                    sendKeyY = range_c_R;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line775 sendKeyY = " + sendKeyY);
            } else if (mLocY > orgXY[1] && mLocY <= orgXY[1] + oJoystick.getBigR()) {
                y_sendKeyY = mLocY - orgXY[1];
                y_sendKeyY = range_c_R - 30 + (y_sendKeyY / oJoystick.getBigR() * range_c_code);
                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line783 y_sendKeyY = " + y_sendKeyY);
                sendKeyY = (int) y_sendKeyY;
                if (sendKeyY < range_c_R) {
                    sendKeyY = range_c_R;
                }

                if (sendKeyY > range_c_code) {
                    sendKeyY = range_c_code;
                }

                DUIDebugLog.d(TAG, "doJsMoveCommonEvent line783 sendKeyY = " + sendKeyY);
            }
            // With sOnlyJoystickWithoutBtn set, the key sent is the joystick type, otherwise
            // tap_down. The next line records the same value as the last sent key.
            doRcinputEvent(null, 3, sOnlyJoystickWithoutBtn ? oJoystick.getJoystick_type() : oJoystick.getTap_down(), 1, sendKeyX, sendKeyY);
            oJoystick.setLastSentKey(sOnlyJoystickWithoutBtn ? oJoystick.getJoystick_type() : oJoystick.getTap_down());
            DUIDebugLog.d(TAG, "doJsMoveCommonEvent  sendKeyX: " + sendKeyX + " ,sendKeyY: " + sendKeyY);
        }
    }
}
