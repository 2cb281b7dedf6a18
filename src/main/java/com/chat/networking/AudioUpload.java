package com.chat.networking;

import com.chat.events.AudioUploadEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a voice note (multipart) to the chat server's upload service, then posts an AudioUploadEvent
 * with the stored file's name (null when the upload failed).
 */
public class AudioUpload extends ImageUpload {

    @Override
    String service() {
        return "upload_audio";
    }

    @Override
    protected void onPostExecute(String audioName) {
        EventBus.getDefault().post(new AudioUploadEvent(audioName != null, audioName));
    }
}
