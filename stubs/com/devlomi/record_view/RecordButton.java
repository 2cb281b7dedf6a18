/*
 * Stand-in for com.devlomi:record-view (RecordButton/RecordView), which no registry serves: just
 * what ActivityChat calls. Holding the button starts a recording and shows the timer, releasing
 * finishes it with its length (under a second: onLessThanSecond unless allowed), sliding left past
 * the cancel bounds cancels it; a tap reaches onClick when the button is not listening for records.
 */
package com.devlomi.record_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RecordButton extends AppCompatImageView implements View.OnTouchListener, View.OnClickListener {
    private RecordView recordView;
    private boolean listenForRecord = true;
    private OnRecordClickListener onRecordClickListener;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_mic);
        setOnTouchListener(this);
        setOnClickListener(this);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    public void setListenForRecord(boolean listenForRecord) {
        this.listenForRecord = listenForRecord;
    }

    public void setOnRecordClickListener(OnRecordClickListener onRecordClickListener) {
        this.onRecordClickListener = onRecordClickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!listenForRecord) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordView.onActionDown(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                recordView.onActionMove(event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                recordView.onActionUp();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!listenForRecord && onRecordClickListener != null) {
            onRecordClickListener.onClick(v);
        }
    }
}
