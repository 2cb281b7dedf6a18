/*
 * Lets the shift-out check report one of three outcomes to its caller.
 */
package com.bradatra.interfaces;

/**
 * Callback of CheckShiftOutResponseHandler.
 */
public interface CheckShiftOutInterface {

    void donecheckShiftOutResponseUpdate();

    /**
     * Success variant that also carries a message string.
     */
    void donecheckShiftOutResponseUpdate(String msg);

    void donecheckShiftOutResponseFialed();

    void donecheckShiftOutResponseNOExist();
}
