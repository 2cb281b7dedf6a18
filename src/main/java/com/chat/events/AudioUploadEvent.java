package com.chat.events;

/*
 * Posted by AudioUpload when the upload has ended: whether it succeeded and the stored file's name.
 */
public class AudioUploadEvent {
    private final boolean success;
    private final String audioName;

    public AudioUploadEvent(boolean success, String audioName) {
        this.success = success;
        this.audioName = audioName;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAudioName() {
        return audioName;
    }
}
