package com.bradatra.interfaces;

/**
 * Callback of AckLoadHandler.
 */
public interface AckLoadInterface {

    void doneAckSuccess();

    void doneAckFailed();
}
