/*
 * MainActivity rebuilds its load list on onDatabaseUpdated and shows a toast on failure.
 */
package com.bradatra.interfaces;

/**
 * Callback of PendingLoadResponseHandler.
 */
public interface PendingLoadsInterface {

    void onDatabaseUpdated();

    void donePendingLoadsFialed();
}
