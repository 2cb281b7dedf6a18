/*
 * Success or failure of attaching a truck to a shift, without data.
 */
package com.bradatra.interfaces;

/**
 * Callback of MyTruckShiftResponseHandler.
 */
public interface TruckShiftInterface {

    void doneTruckShiftResponseUpdate();

    void doneTruckShiftResponseFialed();
}
