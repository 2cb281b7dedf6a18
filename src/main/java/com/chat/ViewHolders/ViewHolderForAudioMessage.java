/*
 * Holds the views of a voice-note row on top of BaseViewHolder's bubbles. It also keeps per-row
 * playback state: the MediaPlayer, a Runnable, a played-once flag and the position where playback
 * was paused. The adapter sets and reads this state through the accessors. DownloadProgress is a
 * horizontal bar that takes a float percentage.
 */
package com.chat.ViewHolders;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradatra.mainUI.R;

import butterknife.BindView;

/**
 * A voice note row: play/pause, seek bar and duration on each side, the download progress of a
 * received note, and the row's player with where it was paused.
 */
public class ViewHolderForAudioMessage extends BaseViewHolder {

    /** The download progress, set in percent. */
    public static class DownloadProgress extends ProgressBar {
        /**
         * Passes the horizontal progress style as the default style attribute, so the bar draws as
         * a horizontal bar even when the layout sets no style.
         */
        public DownloadProgress(Context context, AttributeSet attrs) {
            super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        }

        /**
         * The fraction is dropped rather than rounded: 42.7 percent shows as 42.
         */
        public void setProgress(float percent) {
            setProgress((int) percent);
        }
    }

    @BindView(R.id.btn_play_pause_me)
    public View btnPlayPauseMe;
    @BindView(R.id.btn_play_pause_other)
    public View btnPlayPauseOther;
    @BindView(R.id.img_play_pause_me)
    public ImageView imgPlayPauseMe;
    @BindView(R.id.img_play_pause_other)
    public ImageView imgPlayPauseOther;
    @BindView(R.id.seek_bar_me)
    public SeekBar seekBarMe;
    @BindView(R.id.seek_bar_other)
    public SeekBar seekBarOther;
    @BindView(R.id.duration_text_me)
    public TextView durationTextMe;
    @BindView(R.id.duration_text_other)
    public TextView durationTextOther;
    @BindView(R.id.progress_bar)
    public DownloadProgress progressBar;

    /**
     * The player for this row's note; the holder only stores it and does not create or release it.
     */
    public MediaPlayer player;
    /**
     * A Runnable stored per row through the getter and setter.
     */
    private Runnable runnable;
    /**
     * Can only be written here; no getter is defined in this holder.
     */
    private boolean playedOnce;
    /**
     * The pause position, kept so playback or the seek bar can pick up where it stopped.
     */
    private int lastPausedDuration;

    public ViewHolderForAudioMessage(View itemView) {
        super(itemView);
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setPlayedOnce(boolean playedOnce) {
        this.playedOnce = playedOnce;
    }

    public int getLastPausedDuration() {
        return lastPausedDuration;
    }

    public void setLastPausedDuration(int lastPausedDuration) {
        this.lastPausedDuration = lastPausedDuration;
    }
}
