/*
 * Two outcomes of adding fuel, success or failure, with no data passed.
 */
package com.bradatra.interfaces;

/**
 * Callback of FuelAddResponseHandler.
 */
public interface FuelAddInterface {

    void doneAddFuelResponseUpdate();

    void doneAddFuelResponseFialed();
}
