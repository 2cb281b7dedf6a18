/*
 * Shows chat messages in a RecyclerView and picks a row layout for each message kind: text,
 * acknowledgement, image or voice, with any other kind falling back to the text row. Binding fills
 * either the outgoing or the incoming half of a row according to getMessageBy (0 outgoing, 1
 * incoming), formats timestamps against the day captured at construction, loads images with
 * Picasso, and downloads voice notes with Ion into a local folder before they can play. For voice
 * playback each view holder keeps its own MediaPlayer, currentPlayingPosition records the active
 * row, and one shared Handler reposts each holder's progress Runnable every 100 ms.
 * setAttachedRecyclerView must be called before a second voice row is played, because switching
 * rows looks up the previous holder through it.
 */
package com.chat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.chat.ViewHolders.BaseViewHolder;
import com.chat.ViewHolders.ViewHolderForAckMessage;
import com.chat.ViewHolders.ViewHolderForAudioMessage;
import com.chat.ViewHolders.ViewHolderForImageMessage;
import com.chat.ViewHolders.ViewHolderForTextMessage;
import com.chat.models.Message;
import com.chat.modules.chatview.ImagePreview;
import com.chat.utilities.AppConstants;
import com.chat.utilities.RoundedTransformation;
import com.chat.utilities.Static_Methods;
import com.bradatra.mainUI.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * RecyclerView adapter listing chat messages
 */

public class AdapterForChatView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder; the video and file codes have no case of their own and reach the default
     * branches.
     */
    private static final int MESSAGE_TEXT_VIEW = 1;
    private static final int MESSAGE_IMAGE_VIEW = 2;
    private static final int MESSAGE_AUDIO_VIEW = 3;
    private static final int MESSAGE_VIDEO_VIEW = 4;
    private static final int MESSAGE_FILE_VIEW = 5;
    private static final int MESSAGE_ACK_VIEW = 6;
    /**
     * Static because getTimeStamp is static, so every adapter instance shares the yyyyMMdd day
     * string set by the most recent constructor call; it is not refreshed afterwards, so "today"
     * stays fixed for as long as the adapter lives.
     */
    private static String today;

    private Context context;
    /**
     * The caller's list itself is stored, not a copy, so any later change to it must be followed
     * by a notify call on this adapter.
     */
    private ArrayList<Message> data;
    /**
     * Created lazily on the first audio bind, so it is bound to the Looper of the thread that
     * binds rows; it posts and removes every progress Runnable.
     */
    private Handler mHandler;
    /**
     * Used only to find the holder of the row currently playing, so that row can be paused when
     * another row starts.
     */
    private RecyclerView attachedRecyclerView;
    /**
     * Adapter position of the row whose player was last started or resumed, or NO_POSITION when
     * none is; pausing leaves it unchanged, and only completion resets it.
     */
    private int currentPlayingPosition = RecyclerView.NO_POSITION;

    public AdapterForChatView(Context context, ArrayList<Message> data) {
        this.context = context;
        this.data = data;
        today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());

    }

    @Override
    public int getItemViewType(int position) {
        // The order of the checks decides conflicts: a message flagged both textual and ack
        // becomes a text row, because isTextual is tested first.
        Message message = data.get(position);
        if (message.isTextual()) {
            return MESSAGE_TEXT_VIEW;
        } else if (message.isForAck()) {
            return MESSAGE_ACK_VIEW;
        } else if (message.isImage()) {
            return MESSAGE_IMAGE_VIEW;
        } else if (message.isVoice()) {
            return MESSAGE_AUDIO_VIEW;
        } else if (message.isVideo()) {
            return MESSAGE_VIDEO_VIEW;
        } else if (message.isAFile()) {
            return MESSAGE_FILE_VIEW;
        }
        // The base adapter returns 0 here, which has no case of its own and therefore gets the
        // text row.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types 0, 4 and 5 all fall into the default branch and get the text layout and holder.
        switch (viewType) {
            case MESSAGE_TEXT_VIEW:
            default: // video and file messages have no row of their own
                view = LayoutInflater.from(context).inflate(R.layout.layout_chat_item, parent, false);
                return new ViewHolderForTextMessage(view);
            case MESSAGE_ACK_VIEW:
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_group_ack, parent, false);
                return new ViewHolderForAckMessage(view);
            case MESSAGE_IMAGE_VIEW:
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_image_message, parent, false);
                return new ViewHolderForImageMessage(view);
            case MESSAGE_AUDIO_VIEW:
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_voice_message, parent, false);
                return new ViewHolderForAudioMessage(view);

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's own view type guarantees each cast in the bind helpers matches
        // the holder created for that type.
        switch (holder.getItemViewType()) {

            case MESSAGE_TEXT_VIEW:
                showHideViews(holder, position);
                // A getMessageBy of 0 means outgoing, so isForMe is true and the text lands in the
                // "Me" half shown by showHideViews.
                bindTextData(data.get(position), data.get(position).getMessageBy() == 0, holder);
                break;
            case MESSAGE_ACK_VIEW:
                bindAckData(holder, position);
                break;
            case MESSAGE_IMAGE_VIEW:
                showHideViews(holder, position);
                bindImageData(data.get(position),data.get(position).getMessageBy()==0,holder);
                break;
            case MESSAGE_AUDIO_VIEW:
                // Only audio rows use the Handler, so it is created on their first bind.
                if (mHandler == null)
                    mHandler = new Handler();
                // a recycled row drops the paused player of the message it showed before
                ViewHolderForAudioMessage audioHolder = (ViewHolderForAudioMessage) holder;
                // The player is kept when it is still playing or when this position is the current
                // playing row, so a paused voice message scrolled back into view resumes where it
                // stopped.
                if (audioHolder.player != null && !audioHolder.player.isPlaying() && position != currentPlayingPosition) {
                    audioHolder.player.release();
                    audioHolder.player = null;
                    audioHolder.setLastPausedDuration(0);
                }
                showHideViews(holder, position);
                bindVoiceData(holder,data.get(position).getMessageBy()==0,data.get(position));
                break;
            // Video, file and fallback rows only get their visibility, time and sender set; this
            // adapter sets no body text for them.
            default:
                showHideViews(holder, position);
                break;
        }
        // Every bound message is marked seen, but save runs only on its first bind because the
        // flag is checked first.
        Message message = data.get(position);
        if(!message.isSeen()) {
            message.setSeen(true);
            message.save();
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Formats a timestamp for display: the time alone for today, else the day, month and time
     *
     * @param dateTime Timestamp
     * @return formatted time
     */
    private static String getTimeStamp(String dateTime) {
        // Stays empty when the input is null or fails to parse, so the time view is then cleared.
        String finalDateTime = "";
        if (dateTime != null) {
            // Expects text shaped like yyyy-MM-ddTHH:mm:ss followed by a dot and a fraction; the
            // "T" becomes a space and everything from the last dot on is dropped before parsing.
            dateTime = dateTime.replace("T", " ");
            dateTime = dateTime.substring(0, dateTime.lastIndexOf("."));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = simpleDateFormat.parse(dateTime);
                String formattedDate = new SimpleDateFormat("yyyyMMdd").format(date);
                // The parsed day is compared with today: on the same day only a 12-hour time with
                // AM/PM is shown; on other days the day of month and the short month name come
                // first.
                simpleDateFormat = formattedDate.equals(today) ? new SimpleDateFormat("hh:mm a") : new SimpleDateFormat("dd LLL, hh:mm a");
                finalDateTime = simpleDateFormat.format(date);
            } catch (ParseException e) {
                // A parse failure is only logged, and the method returns the empty string.
                e.printStackTrace();
            }
        }
        return finalDateTime;
    }


    /**
     * Function to bind ack view data
     * @param holder Adapter ViewHolder item
     * @param position Position of current item in adapter list
     */

    private void bindAckData(RecyclerView.ViewHolder holder, int position) {
        ViewHolderForAckMessage viewHolderForAckMessage = (ViewHolderForAckMessage) holder;
        // Acknowledgement rows show only the message body, with no sender side, time or seen
        // styling of their own.
        viewHolderForAckMessage.ackMessage.setText(data.get(position).getTextBody());
    }


    /**
     * Function to show hide incoming outgoing views based on who sends the message
     * @param holder Adapter ViewHolder item
     * @param position Position of current item in adapter list
     */
    private void showHideViews(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // Only the values 0 and 1 are handled; any other value leaves the row's visibility and
        // texts as the recycled holder had them.
        switch (data.get(position).getMessageBy()) {
            case 0://outgoing
                baseViewHolder.msgViewMe.setVisibility(View.VISIBLE);
                baseViewHolder.msgViewOther.setVisibility(View.GONE);
                // The outgoing half shows only the time, while the incoming half also shows the
                // sender's name.
                baseViewHolder.timeTextMe.setText(getTimeStamp(data.get(position).getDateTime()));
                break;
            case 1://incoming
                baseViewHolder.msgViewMe.setVisibility(View.GONE);
                baseViewHolder.msgViewOther.setVisibility(View.VISIBLE);
                baseViewHolder.timeTextOther.setText(getTimeStamp(data.get(position).getDateTime()));
                baseViewHolder.tvSender.setText(data.get(position).getSenderName());
                break;
        }
    }

    /**
     * Function to bind text type message
     * @param item Item of the list
     * @param isForMe Who's message
     * @param holder ViewHolder
     */
    private void bindTextData(Message item, boolean isForMe, RecyclerView.ViewHolder holder) {
        ViewHolderForTextMessage viewHolderForTextMessage = (ViewHolderForTextMessage) holder;
        // Surrounding whitespace is trimmed before display, and only the half matching isForMe
        // receives the text.
        String textMessage = item.getTextBody().trim();
        if (isForMe)
            viewHolderForTextMessage.msgBodyMe.setText(textMessage);
        else
            viewHolderForTextMessage.msgBodyOther.setText(textMessage);
    }

    /**
     * Populates image type message
     * @param item Item of the list
     * @param isForMe Who sent message
     * @param holder ViewHolder
     */
    private void bindImageData(final Message item, final boolean isForMe, final RecyclerView.ViewHolder holder) {
        final ViewHolderForImageMessage viewHolder = (ViewHolderForImageMessage) holder;
        // The two branches differ in the target view, the clicked container and the "downloadable"
        // extra passed to ImagePreview: false for the user's own images, true for received ones.
        if (isForMe) {
            // The image address joins the fleet.server system property (with a built-in fallback),
            // the Images resource path and the message's image name.
            Picasso.get()
                    .load(System.getProperty("fleet.server", "http://chat-media.example") + "/v2/resources/Images/" + item.getImageUrl())
                    .transform(new RoundedTransformation(50, 1))
                    .into(viewHolder.imageMe);
            // The listener is set again on every bind, so a recycled row opens the image of the
            // message it now shows.
            viewHolder.msgViewMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreview.class);
                    intent.putExtra("image_url", item.getImageUrl());
                    intent.putExtra("downloadable",false);
                    context.startActivity(intent);
                }
            });
        } else {
            Picasso.get()
                    .load(System.getProperty("fleet.server", "http://chat-media.example") + "/v2/resources/Images/" + item.getImageUrl())
                    .transform(new RoundedTransformation(50, 1))
                    .into(viewHolder.imageOther);
            viewHolder.msgViewOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePreview.class);
                    intent.putExtra("image_url", item.getImageUrl());
                    intent.putExtra("downloadable",true);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * filePath stays empty while the file is not local, so the listeners set below get an empty
     * path; once the download completes, notifyItemChanged rebinds the row with the real path. The
     * path is used only for duration text, since preparePlayerAndQueueAudio rebuilds it from the
     * message.
     */
    private void bindVoiceData(RecyclerView.ViewHolder holder, boolean isForMe, Message message) {
        ViewHolderForAudioMessage viewHolder = (ViewHolderForAudioMessage) holder;
        String filePath="";
        if(isForMe) {


            // Outgoing notes that are missing locally are downloaded into the sent folder, and
            // this branch does not toggle the progress bar.
            if (!message.isLocallyAvailable()) {
                downloadAudio(message,viewHolder,true);
            } else {
                filePath=AppConstants.LOCAL_SENT_FOLDER +"Voice Messages/"+message.getVoiceUrl();
                // The duration is read from the file's metadata and shows as the timer of 0 when
                // it cannot be read.
                viewHolder.durationTextMe.setText(Static_Methods.milliSecondsToTimer(getCurrentFileDuration(filePath)));
            }

            setMyEvents(viewHolder,message,filePath);
        }
        else {
            if (!message.isLocallyAvailable()) {
                // The play button stays hidden behind the progress bar until the download's rebind
                // takes the local branch below.
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.btnPlayPauseOther.setVisibility(View.GONE);
                downloadAudio(message,viewHolder,false);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.btnPlayPauseOther.setVisibility(View.VISIBLE);
                filePath=AppConstants.LOCAL_RECEIVE_FOLDER +"Voice Messages/"+message.getVoiceUrl();
                viewHolder.durationTextOther.setText(Static_Methods.milliSecondsToTimer(getCurrentFileDuration(filePath)));
            }

            setOtherEvents(viewHolder,message,filePath);
        }

    }

    /**
     * Wires the outgoing half of a voice row: the play/pause click, the progress Runnable stored
     * in the holder, and the seek bar.
     */
    private void setMyEvents(final ViewHolderForAudioMessage holder, final Message item, final String filePath){
        holder.btnPlayPauseMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When another row is current, its progress updates are stopped and its player
                // paused before this row plays; if its holder is not attached, the lookup returns
                // null and this row simply plays.
                if(currentPlayingPosition!=RecyclerView.NO_POSITION&&holder.getAdapterPosition()!=currentPlayingPosition){
                    RecyclerView.ViewHolder currentPlayingViewHolder = attachedRecyclerView.findViewHolderForAdapterPosition(currentPlayingPosition);
                    if (currentPlayingViewHolder != null) {
                        ViewHolderForAudioMessage currentPlayingVoiceViewHolder = (ViewHolderForAudioMessage)
                                attachedRecyclerView.findViewHolderForAdapterPosition(currentPlayingPosition);
                        mHandler.removeCallbacks(currentPlayingVoiceViewHolder.getRunnable());
                        if (currentPlayingVoiceViewHolder.player != null) {
                            pauseMediaPlayer(currentPlayingVoiceViewHolder,true);
                        }
                    }
                    playOrResumePlayer(holder,item,filePath,true);
                }
                else
                    playOrResumePlayer(holder,item,filePath,true);
            }
        });

        // Each tick reads the player's position and length, writes the elapsed timer and the seek
        // bar percentage, and reposts itself after 100 ms; it stops once removeCallbacks is called
        // or the player is null.
        holder.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (holder.player != null) {

                    long totalDuration = holder.player.getDuration();
                    long currentDuration = holder.player.getCurrentPosition();

                    setDurationTextCustom(holder,true,Static_Methods.milliSecondsToTimer(currentDuration));

                    // updating progress bar
                    int progress = Static_Methods.getProgressPercentage(currentDuration, totalDuration);
                    setSeekBarProgress(holder,true,progress);

                    mHandler.postDelayed(this, 100);
                }
            }
        });

        // Starting a drag removes the Runnable so its updates do not fight the user's thumb;
        // releasing converts the progress into milliseconds with progressToTimer, seeks there and
        // restarts the updates.
        holder.seekBarMe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(holder.getRunnable());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(holder.getRunnable());
                if(holder.player!=null) {
                    int totalDuration = holder.player.getDuration();
                    int currentPosition = Static_Methods.progressToTimer(seekBar.getProgress(), totalDuration);

                    // forward or backward to certain seconds
                    holder.player.seekTo(currentPosition);
                    // update timer progress again
                    mHandler.postDelayed(holder.getRunnable(), 100);
                }
            }
        });
    }

    /**
     * Mirrors setMyEvents for the incoming half, using the "Other" views and passing false for
     * isForMe.
     */
    private void setOtherEvents(final ViewHolderForAudioMessage holder, final Message item, final String filePath){
        holder.btnPlayPauseOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentPlayingPosition!=RecyclerView.NO_POSITION&&holder.getAdapterPosition()!=currentPlayingPosition){
                    RecyclerView.ViewHolder currentPlayingViewHolder = attachedRecyclerView.findViewHolderForAdapterPosition(currentPlayingPosition);
                    if (currentPlayingViewHolder != null) {
                        ViewHolderForAudioMessage currentPlayingVoiceViewHolder = (ViewHolderForAudioMessage)
                                attachedRecyclerView.findViewHolderForAdapterPosition(currentPlayingPosition);
                        mHandler.removeCallbacks(currentPlayingVoiceViewHolder.getRunnable());
                        if (currentPlayingVoiceViewHolder.player != null) {
                            pauseMediaPlayer(currentPlayingVoiceViewHolder,false);
                        }
                    }
                    playOrResumePlayer(holder,item,filePath,false);
                }
                else
                    playOrResumePlayer(holder,item,filePath,false);
            }
        });

        holder.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (holder.player != null) {

                    long totalDuration = holder.player.getDuration();
                    long currentDuration = holder.player.getCurrentPosition();

                    setDurationTextCustom(holder,false,Static_Methods.milliSecondsToTimer(currentDuration));

                    // updating progress bar
                    int progress = Static_Methods.getProgressPercentage(currentDuration, totalDuration);
                    setSeekBarProgress(holder,false,progress);

                    mHandler.postDelayed(this, 100);
                }
            }
        });

        holder.seekBarOther.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(holder.getRunnable());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(holder.getRunnable());
                if(holder.player!=null) {
                    int totalDuration = holder.player.getDuration();
                    int currentPosition = Static_Methods.progressToTimer(seekBar.getProgress(), totalDuration);

                    // forward or backward to certain seconds
                    holder.player.seekTo(currentPosition);
                    // update timer progress again
                    mHandler.postDelayed(holder.getRunnable(), 100);
                }
            }
        });
    }

    /**
     * Loads the local file for the message and prepares it asynchronously; playback begins only in
     * onPrepared, so callers must not start the player themselves.
     */
    private void preparePlayerAndQueueAudio(final ViewHolderForAudioMessage holder, Message message, final boolean isForMe) throws IOException {
        String filePath="";
        if(isForMe){
            filePath = AppConstants.LOCAL_SENT_FOLDER +"Voice Messages/"+message.getVoiceUrl();
        }
        else
        {
            filePath = AppConstants.LOCAL_RECEIVE_FOLDER +"Voice Messages/"+message.getVoiceUrl();
        }
        final String sourcePath=filePath;
        holder.player.setDataSource(filePath);
        holder.player.prepareAsync();
        holder.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The position is recorded only once preparation finishes, so a row still
                // preparing is not yet the current row.
                currentPlayingPosition = holder.getAdapterPosition();
                holder.player.start();
                mHandler.postDelayed(holder.getRunnable(), 100);
                setPauseView(holder,isForMe);
                holder.setPlayedOnce(true);
            }
        });
        // On completion the row returns to its idle state and the player is released and cleared,
        // so the next click builds a fresh player from the start.
        holder.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mHandler.removeCallbacks(holder.getRunnable());
                holder.setPlayedOnce(false);
                setDurationText(holder,isForMe,sourcePath);
                holder.setLastPausedDuration(0);
                setSeekBarProgress(holder,isForMe,0);
                setPlayView(holder,isForMe);
                holder.player.release();
                holder.player = null;
                currentPlayingPosition=RecyclerView.NO_POSITION;
            }
        });
    }

    /**
     * Any failure, including an empty path, a missing file or missing duration metadata, makes the
     * duration 0 instead of throwing.
     */
    private int getCurrentFileDuration(String path) {
        int duration;
        try {
            Uri uri = Uri.parse(path);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(context, uri);
            duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            return 0;
        }
        return duration;
    }

    /**
     * Saves the current position so playOrResumePlayer can seek back to it on resume, and switches
     * the icon to play.
     */
    private void pauseMediaPlayer(ViewHolderForAudioMessage holder,boolean isForMe) {
        holder.setLastPausedDuration(holder.player.getCurrentPosition());
        holder.setPlayedOnce(true);
        holder.player.pause();
        setPlayView(holder,isForMe);
    }

    /**
     * Acts on three states: with no player it creates and prepares one, if playing it pauses, and
     * otherwise it resumes from the saved position.
     */
    private void playOrResumePlayer(final ViewHolderForAudioMessage holder, final Message message, final String sourcePath, final boolean isForMe){
        if (holder.player == null) {
            holder.player = new MediaPlayer();
            try {
                preparePlayerAndQueueAudio(holder,message,isForMe);
            } catch (IOException e) {
                e.printStackTrace();
                holder.player.release();
                holder.player = null;
            }
        } else if (holder.player.isPlaying()) {
            // On pause the timer text goes back to the file's full length instead of the elapsed
            // time.
            setDurationText(holder,isForMe,sourcePath);
            pauseMediaPlayer(holder,isForMe);
            mHandler.removeCallbacks(holder.getRunnable());
        } else {
            currentPlayingPosition = holder.getAdapterPosition();
            // Starts and then seeks to the saved position; after a completion the saved value is
            // 0, so playback starts at the beginning.
            holder.player.start();
            holder.player.seekTo(holder.getLastPausedDuration());
            mHandler.postDelayed(holder.getRunnable(), 100);
            setPauseView(holder,isForMe);
        }
    }

    /**
     * Shows the full length read from the file at sourcePath; an empty or unreadable path gives
     * the timer of 0.
     */
    private void setDurationText(ViewHolderForAudioMessage holder, boolean isForMe, String sourcePath){
        if(isForMe)
            holder.durationTextMe.setText(Static_Methods.milliSecondsToTimer(getCurrentFileDuration(sourcePath)));
        else
            holder.durationTextOther.setText(Static_Methods.milliSecondsToTimer(getCurrentFileDuration(sourcePath)));
    }

    /**
     * Writes an already formatted time, used by the progress Runnable on each tick.
     */
    private void setDurationTextCustom(ViewHolderForAudioMessage holder, boolean isForMe, String time){
        if(isForMe)
            holder.durationTextMe.setText(time);
        else
            holder.durationTextOther.setText(time);
    }

    /**
     * Shows the pause icon while audio plays; setPlayView below restores the play icon.
     */
    private void setPauseView(ViewHolderForAudioMessage holder, boolean isForMe){
        if(isForMe)
            holder.imgPlayPauseMe.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause));
        else
            holder.imgPlayPauseOther.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause));
    }

    private void setPlayView(ViewHolderForAudioMessage holder, boolean isForMe){
        if(isForMe)
            holder.imgPlayPauseMe.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play));
        else
            holder.imgPlayPauseOther.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play));
    }

    /**
     * Sets the seek bar of whichever half, Me or Other, matches isForMe.
     */
    private void setSeekBarProgress(ViewHolderForAudioMessage holder, boolean isForMe, int progress){
        if(isForMe)
            holder.seekBarMe.setProgress(progress);
        else
            holder.seekBarOther.setProgress(progress);
    }

    /**
     * Must be set before a second voice row is played, since the switch in setMyEvents and
     * setOtherEvents dereferences it.
     */
    public void setAttachedRecyclerView(RecyclerView attachedRecyclerView) {
        this.attachedRecyclerView = attachedRecyclerView;
    }

    /**
     * Compares canonical paths, which resolve ".." and links, and appends a separator so that a
     * sibling folder sharing the prefix does not match. For example, a name of "../x" under
     * "/a/Voice Messages" resolves to "/a/x" and is rejected; an IOException also gives false.
     */
    private static boolean isInsideFolder(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }



    /**
     * Downloads a voice note into the sent or received voice folder and, on success, marks the
     * message local and rebinds its row.
     */
    private void downloadAudio(final Message item, final ViewHolderForAudioMessage holder,boolean fromMe) {
        File dir;
        if (fromMe) {
            dir = new File(AppConstants.LOCAL_SENT_FOLDER+"Voice Messages/");
        } else {
            dir = new File(AppConstants.LOCAL_RECEIVE_FOLDER+"Voice Messages/");
        }
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // The file name comes straight from the message's voice name, so the containment check
        // below guards where the file lands.
        File target = new File(dir.getAbsolutePath() +"/"+item.getVoiceUrl());
        // A name that resolves outside the folder is never downloaded, so the message stays not
        // local and an incoming row keeps its progress bar.
        if (!isInsideFolder(dir, target)) {
            return;
        }
        // The address joins the fleet.server system property (with its fallback), the AudioNotes
        // resource path and the voice name; Ion writes the response into target.
        Ion.with(context)
                .load(System.getProperty("fleet.server", "http://chat-media.example") + "/v2/resources/AudioNotes/" + item.getVoiceUrl())
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                       // A fraction from 0 to 1, scaled to 0..100 below; for example 250 of 1000
                       // bytes gives 0.25 and a progress of 25.
                       final float percent = ((float) downloaded / total);
                       if(holder.progressBar!=null) {
                           ((Activity) context).runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   holder.progressBar.setProgress(percent * 100);
                               }
                           });
                       }

                    }
                })
                .write(target)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // A non-null file means success: the flag is saved and the row is rebound,
                        // taking the local branch of bindVoiceData with the real path.
                        if (file != null) {
                            item.setLocallyAvailable(true);
                            item.save();
                            notifyItemChanged(holder.getAdapterPosition());
                        } else {
                            // On failure the message stays not local, so the next bind of this row
                            // starts the download again.
                            e.printStackTrace();
                        }
                    }
                });
    }


}
