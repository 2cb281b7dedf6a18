/*
 * Opens a full-size view of one chat picture. onCreate has Picasso load the file named by the
 * image_url extra from the media host's Images folder into image_preview.
 */
package com.chat.modules.chatview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bradatra.mainUI.R;
import com.squareup.picasso.Picasso;

/**
 * Shows a chat picture ("image_url": its name on the media host) full size.
 */
public class ImagePreview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // The host comes from the fleet.server system property, with a built-in default when that
        // property is unset.
        Picasso.get()
                .load(System.getProperty("fleet.server", "http://chat-media.example") + "/v2/resources/Images/"
                        + getIntent().getStringExtra("image_url"))
                .into((ImageView) findViewById(R.id.image_preview));
    }
}
