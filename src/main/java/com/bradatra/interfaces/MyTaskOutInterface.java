/*
 * Task-out outcomes: success, failure, or the task not existing.
 */
package com.bradatra.interfaces;

/**
 * Callback of MyTaskOutResponseHandler.
 */
public interface MyTaskOutInterface {

    void doneTaskOutResponseUpdate();

    void doneTaskOutResponseFialed();

    void doneTaskOutResponseNOExist();
}
