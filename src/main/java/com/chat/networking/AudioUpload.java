package com.chat.networking;

import android.os.AsyncTask;

import com.chat.events.AudioUploadEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Posts a voice note (multipart) to the chat server's upload service, then posts an AudioUploadEvent
 * with the stored file's name (null when the upload failed).
 */
public class AudioUpload extends AsyncTask<MultipartBody, Void, String> {

    @Override
    protected String doInBackground(MultipartBody... bodies) {
        try {
            Request request = new Request.Builder()
                    .url(System.getProperty("fleet.server", "http://chat-server.example") + "/v2/v1/index.php/user/upload_audio")
                    .post(bodies[0])
                    .build();
            JSONObject object = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
            return object.getBoolean("error") ? null : object.getString("file_name");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String audioName) {
        EventBus.getDefault().post(new AudioUploadEvent(audioName != null, audioName));
    }
}
