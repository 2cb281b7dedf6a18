/*
 * Success or failure of a location update; ConnectionTask ignores both.
 */
package com.bradatra.interfaces;

/**
 * Callback of LocUpdateResponseHandler.
 */
public interface LocationUpdateInterface {

    void doneLocUpdateSucces();

    void doneLocUpdateFailed();
}
