/*
 * Stand-in for com.devlomi:record-view (RecordButton/RecordView), which no registry serves: just
 * what ActivityChat calls. Holding the button starts a recording and shows the timer, releasing
 * finishes it with its length (under a second: onLessThanSecond unless allowed), sliding left past
 * the cancel bounds cancels it; a tap reaches onClick when the button is not listening for records.
 */
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
