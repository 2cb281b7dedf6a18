package com.bradatra.interfaces;

/**
 * Callback of MyTaskCompleteHandler, which HourlyFinalSubmitAsync starts.
 */
public interface HourlyTaskFinalInterface {

    void doneTaskFinalResponseUpdate();

    void doneTaskFinalResponseFialed();

    void doneTaskFinalResponseNOExist();
}
