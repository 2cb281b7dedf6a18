/*
 * Stand-in for com.devlomi:record-view (RecordButton/RecordView), which no registry serves: just
 * what ActivityChat calls. Holding the button starts a recording and shows the timer, releasing
 * finishes it with its length (under a second: onLessThanSecond unless allowed), sliding left past
 * the cancel bounds cancels it; a tap reaches onClick when the button is not listening for records.
 */
package com.devlomi.record_view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecordView extends LinearLayout {
    private final ImageView smallMic;
    private final Chronometer timer;
    private final TextView slideToCancel;
    private OnRecordListener recordListener;
    private OnBasketAnimationEnd basketAnimationEnd;
    private float cancelBounds, startX;
    private long startTime;
    private boolean lessThanSecondAllowed = true, recording;
    private int startSound, finishedSound, errorSound;

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        smallMic = new ImageView(context);
        smallMic.setImageResource(R.drawable.ic_mic);
        timer = new Chronometer(context);
        slideToCancel = new TextView(context);
        slideToCancel.setPadding(24, 0, 0, 0);
        addView(smallMic);
        addView(timer);
        addView(slideToCancel);
    }

    /** How far (dp) the finger slides left to cancel. */
    public void setCancelBounds(float cancelBounds) {
        this.cancelBounds = cancelBounds * getResources().getDisplayMetrics().density;
    }

    public void setSmallMicColor(int color) {
        smallMic.setColorFilter(color);
    }

    public void setLessThanSecondAllowed(boolean lessThanSecondAllowed) {
        this.lessThanSecondAllowed = lessThanSecondAllowed;
    }

    public void setSlideToCancelText(String text) {
        slideToCancel.setText(text);
    }

    /** Raw sounds played at start, finish and on cancel or a too short record; 0 for none. */
    public void setCustomSounds(int startSound, int finishedSound, int errorSound) {
        this.startSound = startSound;
        this.finishedSound = finishedSound;
        this.errorSound = errorSound;
    }

    public void setOnRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd basketAnimationEnd) {
        this.basketAnimationEnd = basketAnimationEnd;
    }

    void onActionDown(float x) {
        recording = true;
        startX = x;
        startTime = SystemClock.elapsedRealtime();
        timer.setBase(startTime);
        timer.start();
        play(startSound);
        recordListener.onStart();
    }

    void onActionMove(float x) {
        if (recording && startX - x > cancelBounds) {
            recording = false;
            timer.stop();
            play(errorSound);
            recordListener.onCancel();
            if (basketAnimationEnd != null) {
                basketAnimationEnd.onAnimationEnd();
            }
        }
    }

    void onActionUp() {
        if (!recording) {
            return;
        }
        recording = false;
        timer.stop();
        long recordTime = SystemClock.elapsedRealtime() - startTime;
        if (recordTime < 1000 && !lessThanSecondAllowed) {
            play(errorSound);
            recordListener.onLessThanSecond();
        } else {
            play(finishedSound);
            recordListener.onFinish(recordTime);
        }
    }

    private void play(int sound) {
        MediaPlayer player = sound == 0 ? null : MediaPlayer.create(getContext(), sound);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
