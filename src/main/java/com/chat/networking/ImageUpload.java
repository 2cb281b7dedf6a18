package com.chat.networking;

import android.os.AsyncTask;

import com.chat.events.ImageUploadEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Posts a picture (multipart) to the chat server's upload service, then posts an ImageUploadEvent
 * with the stored file's name (null when the upload failed).
 */
public class ImageUpload extends AsyncTask<MultipartBody, Void, String> {

    @Override
    protected String doInBackground(MultipartBody... bodies) {
        try {
            Request request = new Request.Builder()
                    .url(System.getProperty("fleet.server", "http://chat-server.example") + "/v2/v1/index.php/user/" + service())
                    .post(bodies[0])
                    .build();
            JSONObject object = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
            return object.getBoolean("error") ? null : object.getString("file_name");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The upload service's name on the chat server. */
    String service() {
        return "upload_image";
    }

    @Override
    protected void onPostExecute(String imageName) {
        EventBus.getDefault().post(new ImageUploadEvent(imageName != null, imageName));
    }
}
