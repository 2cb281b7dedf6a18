package com.bradatra.interfaces;

/**
 * Callback of the handlers that answer with a message: sign-in, shift-in, hourly shift-in,
 * task-in, load-in and hourly authentication.
 */
public interface ResponseUpdate {

    void doneResponseUpdate(String msg);

    void doneResponseFialed(String msg);

    void doneResponseNOExist(String msg);
}
