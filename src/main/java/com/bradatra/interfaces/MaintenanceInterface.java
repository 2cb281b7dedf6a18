/*
 * Reports success or failure of a maintenance submission, with no data.
 */
package com.bradatra.interfaces;

/**
 * Callback of MaintenanceResponseHandler.
 */
public interface MaintenanceInterface {

    void doneMaintenanceResponseUpdate();

    void doneMaintenanceResponseFialed();
}
