/*
 * Declares one int accessor, getGtaTouchInterval, for implementing classes.
 */
package com.melvaRel.GameCloud.bean;

public interface DUICFGSettingsBean {
    /*GTA*/
    int getGtaTouchInterval();
}
