package com.melvaRel.GameCloud.dui.sensor;

/**
 * Implementers are attached through FusedGyroscopeSensor.registerObserver and receive its angular
 * values.
 */
public interface FusedGyroscopeSensorListener {
    
    /**
     * Receives the angular velocity values of the x, y, z axes
     * 
     * @param params - angular velocity values of x,y,z axis
     * @param mTimeStamp - time stamp
     */
    public void onAngularVelocitySensorChanged(float[] params, long mTimeStamp);
    
}
