/*
 * Carries one category's display data: a title, an id, an integer type, a description and icon
 * bytes with a separately stored length. Each field is public and also has a plain getter and
 * setter.
 */
package com.melvaRel.GameCloud.bean;

public class CategoryInfoBean 
{
    /**
     * The title field is what setName and getName read and write.
     */
    public String title;
    public String uid;
    public int type;
    public String description;
    /**
     * The array and IconDataLen are assigned independently; nothing here keeps the length equal to
     * IconData.length.
     */
    public byte[] IconData;
    public int IconDataLen;

    public void setName(String strName) {
        title = strName;
    }

    public String getName() {
        return title;
    }

    public void setUID(String strUID) {
        uid = strUID;
    }

    public String getUID() {
        return uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDescription(String strDescription) {
        this.description = strDescription;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The array reference is stored as given, so later changes by the caller to that array show up
     * through getIconData.
     */
    public void setIconData(byte[] byIconData) {
        this.IconData = byIconData;
    }

    public byte[] getIconData() {
        return IconData;
    }

    public void setIconDateLen(int iIconDataLen) {
        this.IconDataLen = iIconDataLen;
    }

    public int getIconDateLen() {
        return IconDataLen;
    }
}
