package com.melvaRel.GameCloud.bean;

/**
 * One entry of the combination list that native_copyCombinationList returns. No Java code reads
 * its fields.
 */
public class CombinationBean {
}
