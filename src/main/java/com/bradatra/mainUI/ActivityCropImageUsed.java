/*
 * CropView tracks a user-drawn rectangle in view coordinates, and on Crop that rectangle is mapped
 * back to picture pixels to cut the bitmap. Either button finishes the activity. A result is set
 * only when the media store insert returns a URI; every other path leaves the caller with a
 * canceled result.
 */
package com.bradatra.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Crop screen: shows the picture named by the "file_path" extra; the user drags a frame over the
 * part to keep (the whole picture until then) and taps Crop. The cropped picture is put in the media
 * store and its content URI returned under "image_path" with RESULT_OK.
 */
public class ActivityCropImageUsed extends Activity implements View.OnClickListener {

    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropView = (CropView) findViewById(R.id.cropView);
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("file_path"));
        // decodeFile gives null for a missing or unreadable file, and the screen then closes
        // without a result.
        if (bitmap == null) {
            Toast.makeText(this, "Image not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView.setBitmap(bitmap);
        findViewById(R.id.btnCrop).setOnClickListener(this);
        findViewById(R.id.btnCancelCrop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCrop) {
            // insertImage returns null when the store write fails, which leaves the default
            // canceled result.
            String uri = MediaStore.Images.Media.insertImage(getContentResolver(), cropView.getCropped(),
                    "cropped", "cropped picture");
            if (uri != null) {
                setResult(RESULT_OK, new Intent().putExtra("image_path", uri));
            }
        }
        finish();
    }

    /** Shows the picture fitted to the view with the crop frame over it. */
    public static class CropView extends View {

        private final Paint frame = new Paint();
        private Bitmap bitmap;
        private final RectF shown = new RectF();
        private final RectF selection = new RectF();
        private float startX, startY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4);
            frame.setColor(Color.YELLOW);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            selection.setEmpty();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fits the whole picture inside the view, keeping its aspect and anchored at the top
            // left. For example, a 2000x1000 picture in a 1000x800 view gets scale min(0.5, 0.8) =
            // 0.5 and fills 1000x500.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            shown.set(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
            canvas.drawBitmap(bitmap, null, shown, null);
            // With no selection the frame outlines the whole picture, which matches what
            // getCropped returns.
            canvas.drawRect(selection.isEmpty() ? shown : selection, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The press sets the anchor corner. Every event, the press included, then spans the
            // selection from the anchor to the finger, so a tap without movement gives an empty
            // selection.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                startY = event.getY();
            }
            selection.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                    Math.max(startX, event.getX()), Math.max(startY, event.getY()));
            // Clips the drag to the drawn picture area when the two overlap.
            selection.intersect(shown);
            invalidate();
            return true;
        }

        /** The part of the picture under the frame; the whole picture when nothing is selected. */
        Bitmap getCropped() {
            // An empty shown rect means onDraw has not run; returning early also avoids dividing
            // by its zero width.
            if (selection.width() < 1 || selection.height() < 1 || shown.isEmpty()) {
                return bitmap;
            }
            // This is the inverse of the draw scale, and one ratio serves both axes because shown
            // keeps the aspect. With 2000 px shown as 1000, scale is 2 and selection (100, 50,
            // 300, 250) becomes pixels (200, 100, 600, 500).
            float scale = bitmap.getWidth() / shown.width();
            Rect part = new Rect((int) (selection.left * scale), (int) (selection.top * scale),
                    (int) (selection.right * scale), (int) (selection.bottom * scale));
            // Truncation can round a tiny side down to zero, which createBitmap rejects, so each
            // side is at least 1.
            return Bitmap.createBitmap(bitmap, part.left, part.top, Math.max(1, part.width()), Math.max(1, part.height()));
        }
    }
}
