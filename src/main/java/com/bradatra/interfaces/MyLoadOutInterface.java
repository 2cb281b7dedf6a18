/*
 * Three load-out outcomes; each method receives the result string from the handler.
 */
package com.bradatra.interfaces;

/**
 * Callback of MyLoadOutResponseHandler.
 */
public interface MyLoadOutInterface {

    void doneLoadOutResponseUpdate(String result);

    void doneLoadOutResponseFialed(String result);

    void doneLoadOutResponseNOExist(String result);
}
