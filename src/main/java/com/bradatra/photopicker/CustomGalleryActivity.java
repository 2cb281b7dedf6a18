/*
 * Lists every image path in the media store as a grid of thumbnails and lets the user pick
 * several. Each path is wrapped in a CustomGalleryImage whose flag holds the selection. The
 * adapter draws each cell from that list, and a tap flips the flag and redraws. OK gathers the
 * flagged paths in media-store order and closes the screen.
 */
package com.bradatra.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bradatra.mainUI.R;

import java.util.ArrayList;

/**
 * Gallery for Action.ACTION_MULTIPLE_PICK: shows the pictures of the media store, a tap selects or
 * unselects one, and OK returns the chosen files' paths under "all_path" with RESULT_OK.
 */
public class CustomGalleryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * One entry per media-store row, in cursor order; the selection lives in these entries, so it
     * survives redraws and scrolling.
     */
    private final ArrayList<CustomGalleryImage> images = new ArrayList<CustomGalleryImage>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        // Only the file-path column is read; a null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomGalleryImage image = new CustomGalleryImage();
                image.sdcardPath = cursor.getString(0);
                images.add(image);
            }
            cursor.close();
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, and its bitmap and background are reset below.
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(CustomGalleryActivity.this);
                // Each cell is a fixed 200×200 pixels, with the image centre-cropped to fill it.
                view.setLayoutParams(new GridView.LayoutParams(200, 200));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setPadding(8, 8, 8, 8);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height: a 4000×3000 photo comes out as
                // 1000×750. The decode is repeated on every getView call.
                options.inSampleSize = 4;
                view.setImageBitmap(BitmapFactory.decodeFile(images.get(position).sdcardPath, options));
                // A green background marks a selected cell; redrawing after a tap updates it.
                view.setBackgroundColor(images.get(position).isSeleted ? Color.GREEN : Color.TRANSPARENT);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gridGallery);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        findViewById(R.id.btnGalleryOk).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A second tap on the same cell unselects it.
        images.get(position).isSeleted = !images.get(position).isSeleted;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // With nothing selected an empty array is still returned with RESULT_OK, so the caller
        // gets no paths.
        ArrayList<String> chosen = new ArrayList<String>();
        for (CustomGalleryImage image : images) {
            if (image.isSeleted) {
                chosen.add(image.sdcardPath);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("all_path", chosen.toArray(new String[0])));
        finish();
    }
}
