/*
 * Holds the listing data for one game entry: title, price, category, description, icon bytes,
 * rating, author, favourite and selection flags, upload time, duration, URL, login requirement,
 * product id, viewer count, type and payment state. Each field has a plain getter and setter with
 * no checks or derived values. Some accessor names differ from their fields: setName/getName use
 * title, setRating/getRating use rank, and setIconDateLen/getIconDateLen use IconDataLen.
 */
package com.melvaRel.GameCloud.bean;

public class GameInfoBean {
    /**Game software bean**/

    public static final int PAYMENT_STATUS_NOT_PAID = 1;
    /**
     * The payment codes run from 1 to 3. setPayment accepts any int, so nothing here enforces
     * these values, and a new bean's payment reads 0, which matches none of them.
     */
    public static final int PAYMENT_STATUS_PAID = 2;
    public static final int PAYMENT_STATUS_FREE = 3;

    private String title;
    /**
     * Price is kept as a String, so no parsing or number check happens here.
     */
    private String price;
    private int CategoryID;
    private String description;
    private byte[] IconData;
    /**
     * The icon length is stored apart from the icon array, and nothing keeps it equal to
     * IconData.length.
     */
    private int IconDataLen;
    private int rank;
    private String author;
    private int IsFavorite;
    private String uid;
    /**
     * Explicitly set to 0. The other int fields also default to 0, and the String and array fields
     * start null.
     */
    private int isSelect = 0;

    private int Type;
    private String uploadTime;
    private String duration;
    private String url;
    private int needLogin;

    private String productId;

    private int viewernum;
    /**
     * Holds whatever int setPayment received, compared with nothing in this class.
     */
    private int payment;

    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setName(String strName) {
        this.title = strName;
    }
    public String getName() {
        return title;
    }
    public void setCategoryID(int categoryID) {
        this.CategoryID = categoryID;
    }
    public int getCategoryID() {
        return CategoryID;
    }
    public void setDescription(String strDescription) {
        this.description = strDescription;
    }
    public String getDescription() {
        return description;
    }
    /**
     * Stores the caller's array by reference, so later changes to that array show up through
     * getIconData.
     */
    public void setIconData(byte[] iconData) {
        this.IconData = iconData;
    }
    public byte[] getIconData() {
        return IconData;
    }
    public void setIconDateLen(int iconDateLen) {
        this.IconDataLen = iconDateLen;
    }
    public int getIconDateLen() {
        return IconDataLen;
    }
    public void setRating(int grade) {
        this.rank = grade;
    }
    public int getRating() {
        return rank;
    }
    public void setAuthor(String strAuthor) {
        this.author = strAuthor;
    }
    public String getAuthor() {
        return author;
    }
    public void setIsFavorite(int isFavorite) {
        this.IsFavorite = isFavorite;
    }
    public int getIsFavorite() {
        return IsFavorite;
    }
    public void setUID(String uID) {
        this.uid = uID;
    }
    public String getUID() {
        return uid;
    }
    public void setViewernum(int viewernum) {
        this.viewernum = viewernum;
    }
    public int getViewernum() {
        return viewernum;
    }
    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
    public int getIsSelect() {
        return isSelect;
    }
    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
    public String getUploadTime() {
        return uploadTime;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getDuration() {
        return duration;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {
        return url;
    }
    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }
    public int getNeedLogin() {
        return needLogin;
    }
    public void setPayment(int payment) {
        this.payment = payment;
    }
    public int getPayment() {
        return payment;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
    public String getProductId() {
        return this.productId;
    }

    public void setType(int type) {
        this.Type = type;
    }
    public int getType() {
        return this.Type;
    }
}
