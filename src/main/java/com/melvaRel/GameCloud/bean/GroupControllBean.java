/*
 * Bundles a set of controllers under one group id. It holds an Integer-keyed map of
 * ControllerBean, an array of ControllerBean and a Vector of Drawables. Every field is null until
 * its setter runs. Each field is stored and returned by reference, so callers share and can change
 * the same collections.
 */
package com.melvaRel.GameCloud.bean;

import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.Vector;

public class GroupControllBean {
private Map<Integer, ControllerBean> CtrImageView;
private ControllerBean[]  controllerbean;
private String g_id;
/**
 * Vector's methods are synchronized, but this bean only stores and returns the reference.
 */
private Vector<Drawable> takDrawables;

public Vector<Drawable> getTakDrawables() {
	return takDrawables;
}
public void setTakDrawables(Vector<Drawable> takDrawables) {
	this.takDrawables = takDrawables;
}
public Map<Integer, ControllerBean> getCtrImageView() {
	return CtrImageView;
}
/**
 * Assigns the caller's map directly, so no copy is made.
 */
public void setCtrImageView(Map<Integer, ControllerBean> ctrImageView) {
	CtrImageView = ctrImageView;
}
public String getG_id() {
	return g_id;
}
public void setG_id(String g_id) {
	this.g_id = g_id;
}
public ControllerBean[] getControllerbean() {
	return controllerbean;
}
public void setControllerbean(ControllerBean[] controllerbean) {
	this.controllerbean = controllerbean;
}
}
