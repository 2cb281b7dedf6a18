package com.bradatra.interfaces;

/**
 * Callback of LoadSubmitHandler and LoadsDetailsUploadAsync.
 */
public interface LoadSubmitInterface {

    void doneSubmitLoadResponseUpdate(String response);

    void doneSubmitLoadResponseFialed(String response);
}
