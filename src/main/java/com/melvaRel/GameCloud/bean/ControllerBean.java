/*
 * Holds the settings and live touch state of one on-screen game controller: its layout, idle and
 * pushed image bytes, the key codes for tap and move, stick and navigation geometry, the Android
 * ImageViews that draw it, and bookkeeping such as the tracked finger and the last sent key.
 * Almost every member is a plain field with a getter and setter that add no checks. Only
 * getCtrStatus, getNavImageView, getMove_range and initControlSize compute anything. getCtrStatus
 * maps stored status codes to visibility values, and getNavImageView does a bounds-checked array
 * lookup. getMove_range derives a range from the image width, and initControlSize fills in sizes
 * that are still zero. Because getMove_range reads imageWidth, call initControlSize or
 * setImageWidth first, or the range comes back as 0.
 */
package com.melvaRel.GameCloud.bean;

import android.view.View;
import android.widget.ImageView;

import com.melvaRel.GameCloud.dui.DUIDebugLog;
import com.melvaRel.GameCloud.dui.DuiManagement;

/**
 * Setters store arrays, views and other objects by reference without copying. A caller that
 * changes an array returned by a getter therefore changes this bean's state too.
 */
public class ControllerBean {
    /**
     * Log tag built from the class's simple name, used by the debug lines in getNavImageView and
     * initControlSize.
     */
    private static final String TAG = ControllerBean.class.getSimpleName();
    public static final int UBNHN_DEFINE_TAPDOWNCODE = -1;
    /**
     * Initial value of lastSentKey, so a new bean reports -1 from getLastSentKey until
     * setLastSentKey is called.
     */
    public static final int LASTSENTKEYCODE_DEFAULT = -1;

    private String uid;
    private int type;
    private int mode;
    private int width;
    private int height;
    private int loc_x;
    private int loc_y;
    /**
     * Raw image bytes held by reference. idle_imageLen is stored on its own, and no code here
     * checks it against the array's length; the same holds for the pushed and stick image pairs.
     */
    private byte[] idle_image; //default image
    private int idle_imageLen;
    private byte[] pushed_image; //image for pushed
    private int pushed_imageLen;
    /**
     * Key codes are plain ints with no range check, so any value, including negatives, is stored
     * as given.
     */
    private int tap_down;//keyCode when tap down
    private int tap_up;//keyCode when tap up
    private int move_event;//keyCode  when move
    private boolean push_status;
    private int stick_width; //width of 8-based control
    private int stick_height; //height of 8-based control
    private int stick_loc_x;//x location of 8-based control
    private int stick_loc_y;//y location of 8-based control
    private byte[] stick_idle_image; //default image of 8-based control
    private byte[] stick_pushed_image; //image for pushed of 8-based control
    private int stick_idle_imageLen;//lengh of defaut image
    private int stick_pushed_imageLen;//lengh of pushed image
    private int Ox; //x location of 8-based control
    private int Oy;//y location of 8-basde control
    private int BigR;//outside radius of 8-based control
    private int SmallR;//insider radius of 8-based control
    /**
     * Starts at -1 before any setIndexFinger call, unlike most int fields here, which start at 0.
     */
    private int indexFinger = -1;
    private boolean moveStatus;
    private int range_control;
    /**
     * All four touch-range bounds default to 0 and are set only through their setters. No method
     * in this class relates start to end values or checks their order.
     */
    private int range_sx, range_sy, range_ex, range_ey;//touch ranger
    private int range_locX;//start X axis
    private int range_locY;//start Y axis
    private int range_stick_locX;//stick center X
    private int range_stick_locY;//stick center Y
    private int mapto;
    /**
     * Array kept by reference. Its length and contents come entirely from the caller of
     * setMotionImageBean.
     */
    private MotionStatusImgBean[] motionImageBean;  //balance ball
    private float motionCurrentBalanceV;
    private float motionCurrentBalanceH;
    /**
     * Stored by reference. No method here reads its elements, so their layout is set by the
     * caller.
     */
    private int[] navRadiusEvent;
    private int navOldKeyCode;
    /**
     * Each view field starts null until its setter runs, so callers of the matching getter must be
     * ready for null.
     */
    private ImageView imageview;
    private ImageView imageviewPushPanel;
    private ImageView iamgeviewPush;
    //方向ball的,push panel上的图片的loc信息.
    private int imagePushLoc_x;
    private int imagePushLoc_y;
    private int imagePushWidth;
    private int imagePushHeight;
    private ImageView stick_imageview;// stick controller
    /**
     * Read and written only through getNavPanelbean and setNavPanelbean, which are placed lower in
     * the class.
     */
    private NavPanelBean[] navPanelbean;

    private int navLocX;
    private int navLocY;
    /**
     * Read only by getMove_range_c. getMove_range computes its own value from imageWidth and never
     * reads this field.
     */
    private int move_range;

    /**
     * Returns the value stored by setMove_range as-is. For the range derived from image width, see
     * getMove_range.
     */
    public int getMove_range_c() {
        return move_range;
    }

    public void setMove_range(int move_range) {
        this.move_range = move_range;
    }

    public int getNavLocX() {
        return this.navLocX;
    }

    public void setNavLocX(int locX) {
        this.navLocX = locX;
    }

    public int getNavLocY() {
        return this.navLocY;
    }

    public void setNavLocY(int locY) {
        this.navLocY = locY;
    }

    public ImageView getStick_imageviewPush() {
        return stick_imageviewPush;
    }

    public void setStick_imageviewPush(ImageView stick_imageviewPush) {
        this.stick_imageviewPush = stick_imageviewPush;
    }

    /**
     * Declared between its accessors. Like the other view fields, it is null until set.
     */
    private ImageView stick_imageviewPush;
    public ImageView getStick_imageview() {
        return stick_imageview;
    }

    public void setStick_imageview(ImageView stick_imageview) {
        this.stick_imageview = stick_imageview;
    }




    public int getImagePushLoc_x() {
        return imagePushLoc_x;
    }

    public void setImagePushLoc_x(int imagePushLoc_x) {
        this.imagePushLoc_x = imagePushLoc_x;
    }

    public int getImagePushLoc_y() {
        return imagePushLoc_y;
    }

    public void setImagePushLoc_y(int imagePushLoc_y) {
        this.imagePushLoc_y = imagePushLoc_y;
    }

    public int getImagePushWidth() {
        return imagePushWidth;
    }

    public void setImagePushWidth(int imagePushWidth) {
        this.imagePushWidth = imagePushWidth;
    }

    public int getImagePushHeight() {
        return imagePushHeight;
    }

    public void setImagePushHeight(int imagePushHeight) {
        this.imagePushHeight = imagePushHeight;
    }



    public ImageView getimageviewPushPanel() {
        return imageviewPushPanel;
    }

    public void setimageviewPushPanel(ImageView imageviewPushPanel) {
        this.imageviewPushPanel = imageviewPushPanel;
    }




    public ImageView getIamgeviewPush() {
        return iamgeviewPush;
    }

    public void setIamgeviewPush(ImageView iamgeviewPush) {
        this.iamgeviewPush = iamgeviewPush;
    }


    public ImageView getImageview() {
        return imageview;
    }

    public void setImageview(ImageView imageview) {
        this.imageview = imageview;
    }
    public static final int RANGE_CONTROL_DEFINE = 1;
    public static final int RANGE_CONTROL_DEFINE_INIT = 2;
    public static final int MOUSE_NAVIGATOR_RANGE_SENDKEY_DEFINE = 32;

    public void setUid(String uid){
        this.uid = uid;
    }
    public String getUid(){
        return uid;
    }

    public void setType(int type){
        this.type = type;
    }
    public int getType(){
        return type;
    }

    public void setMode(int mode){
        this.mode = mode;
    }
    public int getMode(){
        return mode;
    }

    public void setWdith(int wdith){
        this.width = wdith;
    }
    public int getWdith(){
        return width;
    }

    public void setHeight(int height){
        this.height = height;
    }
    public int getHeight(){
        return height;
    }

    public void setLoc_x(int loc_x){
        this.loc_x = loc_x;
    }
    public int getLoc_x(){
        return loc_x;
    }

    public void setLoc_y(int loc_y){
        this.loc_y = loc_y;
    }
    public int getLoc_y(){
        return loc_y;
    }
    public void setIdle_image(byte[] idle_image){
        this.idle_image = idle_image;
    }
    public byte[] getIdle_image(){
        return idle_image;
    }
    public void setIdle_imageLen(int len){
        this.idle_imageLen = len;
    }
    public int getIdle_imageLen(){
        return idle_imageLen;
    }

    public void setPushed_image(byte[] pushed_image){
        this.pushed_image = pushed_image;
    }
    public byte[] getPushed_image(){
        return pushed_image;
    }
    public void setPushed_imageLen(int len){
        this.pushed_imageLen = len;
    }
    public int getPushed_imageLen(){
        return pushed_imageLen;
    }
    public void setTap_down(int keyCode){
        this.tap_down = keyCode;
    }
    public int getTap_down(){
        return tap_down;
    }
    public void setTap_up(int tab_up){
        this.tap_up = tab_up;
    }
    public int getTap_up(){
        return tap_up;
    }
    public void setMove_event(int keyCode){
        this.move_event = keyCode;
    }
    public int getMove_event(){
        return move_event;
    }

    public boolean isPush_status() {
        return push_status;
    }

    public void setPush_status(boolean push_status) {
        this.push_status = push_status;
    }

    public void setStick_width(int width){
        this.stick_width = width;
    }
    public int getStick_width(){
        return stick_width;
    }
    public void setStick_height(int height){
        this.stick_height = height;
    }
    public int getStick_height(){
        return stick_height;
    }

    public void setStick_loc_x(int loc_x){
        this.stick_loc_x = loc_x;
    }
    public int getStick_loc_x(){
        return stick_loc_x;
    }
    public void setStick_loc_y(int loc_y){
        this.stick_loc_y = loc_y;
    }
    public int getStick_loc_y(){
        return stick_loc_y;
    }
    public void setStick_idle_image(byte[] image){
        this.stick_idle_image = image;
    }
    public byte[] getStick_idle_image(){
        return stick_idle_image;
    }
    public void setStick_pushed_image(byte[] image){
        this.stick_pushed_image = image;
    }
    public byte[] getStick_pushed_image(){
        return stick_pushed_image;
    }
    public void setStick_idle_imageLen(int len){
        this.stick_idle_imageLen = len;
    }
    public int getStick_idle_imageLen(){
        return stick_idle_imageLen;
    }

    public void setStick_pushed_imageLen(int len){
        this.stick_pushed_imageLen = len;
    }
    public int getStick_pushed_imageLen(){
        return stick_pushed_imageLen;
    }

    public int getOx() {
        return Ox;
    }

    public void setOx(int ox) {
        Ox = ox;
    }

    public int getOy() {
        return Oy;
    }

    public void setOy(int oy) {
        Oy = oy;
    }

    public int getBigR() {
        return BigR;
    }

    public void setBigR(int bigR) {
        BigR = bigR;
    }

    public int getSmallR() {
        return SmallR;
    }

    public void setSmallR(int smallR) {
        SmallR = smallR;
    }

    public int getIndexFinger() {
        return indexFinger;
    }

    public void setIndexFinger(int indexFinger) {
        // Logs before assigning, so every call leaves one debug line, including a reset to the
        // value already held.
        DUIDebugLog.d("DynamicControlUI", "setIndexFinger = " + indexFinger);
        this.indexFinger = indexFinger;
    }

    public boolean getMoveStatus() {
        return moveStatus;
    }

    public void setMoveStatus(boolean moveStatus) {
        this.moveStatus = moveStatus;
    }

    /**
     * Defaults to 0, since no initializer is given.
     */
    public int getRange_control() {
        return range_control;
    }

    public void setRange_control(int range_control) {
        this.range_control = range_control;
    }
    public int getRange_sx() {
        return range_sx;
    }

    public void setRange_sx(int range_sx) {
        this.range_sx = range_sx;
    }

    public int getMapto() {
        return mapto;
    }

    public void setMapto(int mapto) {
        this.mapto = mapto;
    }

    public int getRange_sy() {
        return range_sy;
    }

    public void setRange_sy(int range_sy) {
        this.range_sy = range_sy;
    }

    public int getRange_ex() {
        return range_ex;
    }

    public void setRange_ex(int range_ex) {
        this.range_ex = range_ex;
    }

    public int getRange_ey() {
        return range_ey;
    }

    public void setRange_ey(int range_ey) {
        this.range_ey = range_ey;
    }

    public int getRange_locX() {
        return range_locX;
    }

    public void setRange_locX(int range_locX) {
        this.range_locX = range_locX;
    }
    public int getRange_locY() {
        return range_locY;
    }

    public void setRange_locY(int range_locY) {
        this.range_locY = range_locY;
    }

    public int getRange_stick_locX() {
        return range_stick_locX;
    }

    public void setRange_stick_locX(int range_stick_locX) {
        this.range_stick_locX = range_stick_locX;
    }

    public int getRange_stick_locY() {
        return range_stick_locY;
    }

    public void setRange_stick_locY(int range_stick_locY) {
        this.range_stick_locY = range_stick_locY;
    }

    public MotionStatusImgBean[] getMotionImageBean() {
        return motionImageBean;
    }

    public void setMotionImageBean(MotionStatusImgBean[] motionImageBean) {
        this.motionImageBean = motionImageBean;
    }

    public float getMotionCurrentBalanceV() {
        return motionCurrentBalanceV;
    }

    public void setMotionCurrentBalanceV(float MotionCurrentBalanceV) {
        this.motionCurrentBalanceV = MotionCurrentBalanceV;
    }

    public float getMotionCurrentBalanceH() {
        return motionCurrentBalanceH;
    }

    public void setMotionCurrentBalanceH(float MotionCurrentBalanceH) {
        this.motionCurrentBalanceH = MotionCurrentBalanceH;
    }

    public int[] getNavRadiusEvent() {
        return navRadiusEvent;
    }

    public void setNavRadiusEvent(int[] navRadiusEvent) {
        this.navRadiusEvent = navRadiusEvent;
    }

    /**
     ** 方向ball的,画面显示需要的image
     **/
    public ImageView getNavImageView(int direction) {
        // Starts as null, so every case rejected below ends at the single return of null.
        ImageView ret = null;
        DUIDebugLog.d(TAG, "---getNavImageView(int position)---"+direction);
        // Accepts only indices from 0 to length-1. With 8 views, direction 7 passes, while 8 or -1
        // is rejected. A null array is rejected too, and only this branch writes the "return null"
        // log line.
        if(navImageViews != null && navImageViews.length > direction && direction >= 0){
            // An index can be in range while its slot still holds null. That case also returns
            // null, but writes no log line.
            if(null != navImageViews[direction]){
                ret = navImageViews[direction];
            }
        }else{
            DUIDebugLog.d(TAG, "getNavImageView return null");
        }

        return ret;
    }
    /**
     ** 方向list的,画面显示需要的image list
     **/
    private ImageView navImageViews[];
    /**
     * Returns the stored array itself, not a copy.
     */
    public ImageView[] getNavImageViews() {
        return navImageViews;
    }

    public void setNavImageViews(ImageView[] navImageViews) {
        this.navImageViews = navImageViews;
    }
    /**
     * Like the other boolean flags here, it is false until its setter runs.
     */
    private boolean navTapSwitch;

    public boolean isNavTapSwitch() {
        return navTapSwitch;
    }

    public void setNavTapSwitch(boolean navTapSwitch) {
        this.navTapSwitch = navTapSwitch;
    }

    public long getTapDownBeginTime() {
        return tapDownBeginTime;
    }

    public void setTapDownBeginTime(long tapDownBeginTime) {
        this.tapDownBeginTime = tapDownBeginTime;
    }

    public int getNavOldKeyCode() {
        return navOldKeyCode;
    }

    public void setNavOldKeyCode(int navOldKeyCode) {
        this.navOldKeyCode = navOldKeyCode;
    }

    /**
     * Declared after its accessors. The long defaults to 0 until setTapDownBeginTime is called.
     */
    private long tapDownBeginTime;

    public NavPanelBean[] getNavPanelbean() {
        return navPanelbean;
    }



    /**
     * Int action codes, 0 for key-up and 1 for key-down.
     */
    public static final int UGC_ACTION_KEYUP= 0;
    public static final int UGC_ACTION_KEYDOWN = 1;

    /**
     * Multiplies imageWidth by 1.4 in float and truncates to int. A width of 100 gives 100 + 40.0
     * = 140, and a width of 0 gives 0, so the image width must be set first.
     */
    public int getMove_range() {
        return (int)(getImageWidth()+(getImageWidth()*0.4f));
    }

    public void setNavPanelbean(NavPanelBean[] obj){
        navPanelbean = obj;
    }

    /**
     * Set from the class constant, so it reads as -1 before any key is recorded.
     */
    private int lastSentKey = LASTSENTKEYCODE_DEFAULT;

    public int getLastSentKey() {
        return lastSentKey;
    }

    public void setLastSentKey(int lastSentKey) {
        this.lastSentKey = lastSentKey;
    }

    /**
     * Values returned by getCtrStatus. ENABLE is View.VISIBLE itself, and HIDE's 8 equals the
     * value of Android's View.GONE.
     */
    public static final int UGC_CONTROLLER_DISABLE = 11111;
    public static final int UGC_CONTROLLER_HIDE = 8;
    public static final int UGC_CONTROLLER_ENABLE = View.VISIBLE;
    /**
     * Raw stored code. It defaults to 0, which getCtrStatus reports as View.VISIBLE, so a new bean
     * reads as enabled.
     */
    private int ctrStatus;

    /**
     * Maps stored 0, 1 and 2 to View.VISIBLE, 11111 and 8. Any other value is returned unchanged,
     * including 8 or 11111 stored directly. For example, setCtrStatus(1) reads back 11111, while
     * setCtrStatus(4) reads back 4.
     */
    public int getCtrStatus() {
        if(ctrStatus == 0){
            return View.VISIBLE;
        }else if(ctrStatus == 1){
            return ControllerBean.UGC_CONTROLLER_DISABLE;
        }else if(ctrStatus == 2){
            return ControllerBean.UGC_CONTROLLER_HIDE;
        }else{
            return ctrStatus;
        }

    }

    public void setCtrStatus(int ctrStatus) {
        this.ctrStatus = ctrStatus;
    }

    public int getOldKeyCode() {
        return oldKeyCode;
    }

    public void setOldKeyCode(int oldKeyCode) {
        this.oldKeyCode = oldKeyCode;
    }

    /**
     * Starts at -1, like lastSentKey, and changes only through setOldKeyCode.
     */
    private int oldKeyCode = -1;

    public int getOldSwitchCompBtn() {
        return oldSwitchCompBtn;
    }

    public void setOldSwitchCompBtn(int oldSwitchCompBtn) {
        this.oldSwitchCompBtn = oldSwitchCompBtn;
    }

    /**
     * Defaults to 0, with no initializer.
     */
    private int oldSwitchCompBtn;

    public boolean isTapNav() {
        return isTapNav;
    }

    public void setTapNav(boolean isTapNav) {
        this.isTapNav = isTapNav;
    }

    private boolean isTapNav;

    public int getSyncTouchStatus() {
        return syncTouchStatus;
    }

    public void setSyncTouchStatus(int syncTouchStatus) {
        this.syncTouchStatus = syncTouchStatus;
    }

    private int syncTouchStatus;
    /**
     * Both objects are held as plain Object references, and no method here inspects them or calls
     * on them.
     */
    private Object trackNavThreadObj;
    private Object navTabThreadObj;
    private boolean navBtnTapDown;

    public Object getTrackNavThreadObj() {
        return trackNavThreadObj;
    }

    public void setTrackNavThreadObj(Object trackNavThreadObj) {
        this.trackNavThreadObj = trackNavThreadObj;
    }

    public Object getNavTabThreadObj() {
        return navTabThreadObj;
    }

    public void setNavTabThreadObj(Object navTabThreadObj) {
        this.navTabThreadObj = navTabThreadObj;
    }

    public int getZzrvalue() {
        return zzrvalue;
    }

    public void setZzrvalue(int zzrvalue) {
        this.zzrvalue = zzrvalue;
    }

    private int zzrvalue;

    public boolean isNavBtnTapDown() {
        return navBtnTapDown;
    }

    public void setNavBtnTapDown(boolean navBtnTapDown) {
        this.navBtnTapDown = navBtnTapDown;
    }

    public int getXyvalue() {
        return xyvalue;
    }

    public void setXyvalue(int xyvalue) {
        this.xyvalue = xyvalue;
    }

    private int xyvalue;
    public String getGroup_switch_id() {
        return group_switch_id;
    }

    public void setGroup_switch_id(String group_switch_id) {
        this.group_switch_id = group_switch_id;
    }

    /**
     * Null until set. It is a String, so any grouping key the caller uses is stored verbatim.
     */
    private String group_switch_id;

    public int getScale_x() {
        return scale_x;
    }

    public void setScale_x(int scale_x) {
        this.scale_x = scale_x;
    }

    public int getScale_y() {
        return scale_y;
    }

    public void setScale_y(int scale_y) {
        this.scale_y = scale_y;
    }

    /**
     * Integer scale values with a default of 0. No method here applies them to any size.
     */
    private int scale_x;
    private int scale_y;

    public int getJoystick_type() {
        return joystick_type;
    }

    public void setJoystick_type(int joystick_type) {
        this.joystick_type = joystick_type;
    }

    private int joystick_type;


    /**
     * Defaults to 0. No method here uses it in any calculation.
     */
    private int divideLevel;

    public int getDivideLevel() {
        return divideLevel;
    }

    public void setDivideLevel(int divideLevel) {
        this.divideLevel = divideLevel;
    }

    private int boundaryAngle;
    private int angle;

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getBoundaryAngle() {
        return boundaryAngle;
    }

    public void setBoundaryAngle(int boundaryAngle) {
        this.boundaryAngle = boundaryAngle;
    }

    /**
     * Each boundary array is stored by reference without a length or content check, so the caller
     * alone sets how its elements are laid out.
     */
    private int gtLeftClickBoundary[];
    private int gtLeftDragBoundary[];
    private int gtRightClickBoundary[];
    private int gtRightDragBoundary[];
    private int gtScrollBoundary[];
    public int[] getGtLeftClickBoundary() {
        return gtLeftClickBoundary;
    }

    public void setGtLeftClickBoundary(int[] gtLeftClickBoundary) {
        this.gtLeftClickBoundary = gtLeftClickBoundary;
    }

    public int[] getGtLeftDragBoundary() {
        return gtLeftDragBoundary;
    }

    public void setGtLeftDragBoundary(int[] gtLeftDragBoundary) {
        this.gtLeftDragBoundary = gtLeftDragBoundary;
    }

    public int[] getGtRightClickBoundary() {
        return gtRightClickBoundary;
    }

    public void setGtRightClickBoundary(int[] gtRightClickBoundary) {
        this.gtRightClickBoundary = gtRightClickBoundary;
    }

    public int[] getGtRightDragBoundary() {
        return gtRightDragBoundary;
    }

    public void setGtRightDragBoundary(int[] gtRightDragBoundary) {
        this.gtRightDragBoundary = gtRightDragBoundary;
    }

    public int[] getGtScrollBoundary() {
        return gtScrollBoundary;
    }

    public void setGtScrollBoundary(int[] gtScrollBoundary) {
        this.gtScrollBoundary = gtScrollBoundary;
    }

    /**
     * Defaults to false and changes only through its setter.
     */
    private boolean tapOutOfRange;

    public boolean isTapOutOfRange() {
        return tapOutOfRange;
    }

    public void setTapOutOfRange(boolean tapOutOfRange) {
        this.tapOutOfRange = tapOutOfRange;
    }


    //GTA
    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Both default to 0, and initControlSize treats 0 as not yet set.
     */
    private int imageWidth;
    private int imageHeight;


    /**fills in unset control and image sizes from the given bitmap size.
     **/
    public void initControlSize(int width,int height){
        //initial the imageWidth for nav panel.


        if(getWdith() == 0){
            // A zero width counts as unset. A width already given survives, and the passed bitmap
            // width is only a fallback.
            this.setWdith(width);

        }
        if(getHeight() == 0){
            // Same rule for height: it is filled only while it is still 0.
            this.setHeight(height);
        }

        /*read size from image file or xml file*/
        if(DuiManagement.sIsEnableAutoScaleimageReadXmlWH == true && getWdith() != 0 && getHeight() != 0){
            // Runs when the static auto-scale flag is true and both control sides are non-zero.
            // The image size is then forced to the control size, replacing any image size set
            // earlier. If the caller also passed 0 for a side that was unset, this branch is
            // skipped.
            DUIDebugLog.d(TAG, "initControlSize set the imageWH use xml w/h");
            setImageWidth(getWdith());
            setImageHeight(getHeight());

        }else{
            if (getImageWidth() == 0) {
                // Outside the flag branch, image sizes are filled only while they are still 0.
                // Example: control 120x0 with bitmap 64x48 becomes control 120x48. With the flag
                // on, the image becomes 120x48. With the flag off and no earlier image size, it
                // becomes 64x48.
                setImageWidth(width);
            }

            if (getImageHeight() == 0) {
                setImageHeight(height);
            }
        }


    }



}
