/*
 * Success or failure of returning a truck from a shift, without data.
 */
package com.bradatra.interfaces;

/**
 * Callback of MyTruckShiftOutResponseHandler.
 */
public interface TruckShiftOutInterface {

    void doneTruckShiftOutResponseUpdate();

    void doneTruckShiftOutResponseFialed();
}
