/*
 * Holds the JSON key names for the supported-device reply: the wrapping object, its count and
 * list, and the six code and name fields of each entry.
 */
package com.priralio.cgames.json;

public interface SupportDeviceJsonDataInterface {
    /**
     * LIST and LIST_COUNT are read from inside SUPPORT_LIST, and the SUPPORT_* code and name keys
     * are read from each list element.
     */
    public static final String LIST = "LIST";
    public static final String LIST_COUNT = "LIST_COUNT";
    public static final String SUPPORT_CTRL_CD = "SUPPORT_CTRL_CD";
    public static final String SUPPORT_CTRL_CD_NM = "SUPPORT_CTRL_CD_NM";
    public static final String SUPPORT_DEVICE_CD = "SUPPORT_DEVICE_CD";
    public static final String SUPPORT_DEVICE_CD_NM = "SUPPORT_DEVICE_CD_NM";
    public static final String SUPPORT_LIST = "SUPPORT_LIST";
    public static final String SUPPORT_STATUS_CD = "SUPPORT_STATUS_CD";
    public static final String SUPPORT_STATUS_CD_NM = "SUPPORT_STATUS_CD_NM";
}
