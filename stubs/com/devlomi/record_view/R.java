/*
 * Stand-in for com.devlomi:record-view (RecordButton/RecordView), which no registry serves: just
 * what ActivityChat calls. Holding the button starts a recording and shows the timer, releasing
 * finishes it with its length (under a second: onLessThanSecond unless allowed), sliding left past
 * the cancel bounds cancels it; a tap reaches onClick when the button is not listening for records.
 */
package com.devlomi.record_view;

/** The library's resources that the app names: its mic icon is the app's. */
public final class R {
    public static final class drawable {
        public static final int ic_mic = com.bradatra.mainUI.R.drawable.ic_mic;
    }
}
