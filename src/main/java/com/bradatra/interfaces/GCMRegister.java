/*
 * Reports whether push registration succeeded; MainActivity implements both with empty bodies.
 */
package com.bradatra.interfaces;

/**
 * Callback of GCMRegisterResponseHandler.
 */
public interface GCMRegister {

    void doneGCMSucces();

    void doneGCMFailed();
}
