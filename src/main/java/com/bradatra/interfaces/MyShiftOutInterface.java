package com.bradatra.interfaces;

/**
 * Callback of MyShiftOutResponseHandler, which calls doneShiftOutResponseUpdate(), and of
 * MyHourlyShiftOutResponseHandler, which passes the report url to
 * doneShiftOutResponseUpdate(String).
 */
public interface MyShiftOutInterface {

    void doneShiftOutResponseUpdate();

    void doneShiftOutResponseUpdate(String msg);

    void doneShiftOutResponseFialed();

    void doneShiftOutResponseNOExist();
}
