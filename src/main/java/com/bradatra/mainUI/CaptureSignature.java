/*
 * SignaturePad gathers finger strokes in one Path, and Clear only resets that Path. On Save the
 * activity renders the pad onto a white bitmap of the pad's size, writes it as a PNG in
 * app-private storage and hands back its path.
 */
package com.bradatra.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: the signer draws with a finger, Clear starts over and Save writes the signature as
 * a PNG file, then returns RESULT_FIRST_USER with the file's path under "imageURL".
 */
public class CaptureSignature extends Activity implements View.OnClickListener {

    private SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_signature);
        pad = (SignaturePad) findViewById(R.id.signaturePad);
        findViewById(R.id.btnSignatureClear).setOnClickListener(this);
        findViewById(R.id.btnSignatureSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSignatureClear) {
            pad.clear();
            return;
        }
        // Any click other than Clear saves. The white fill goes first so the PNG has a solid
        // background instead of transparent pixels around the strokes.
        Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        pad.draw(canvas);
        // The millisecond stamp gives each save its own file; earlier files are not removed here.
        File file = new File(getFilesDir(), "signature_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Signature not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // RESULT_FIRST_USER, not RESULT_OK, marks success, so the caller must test for that code.
        setResult(RESULT_FIRST_USER, new Intent().putExtra("imageURL", file.getAbsolutePath()));
        finish();
    }

    /** Draws the strokes of the finger. */
    public static class SignaturePad extends View {

        private final Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        public SignaturePad(Context context, AttributeSet attrs) {
            super(context, attrs);
            ink.setColor(Color.BLACK);
            // Stroke style draws the path as a line; with the default fill style, closed loops
            // would become solid shapes.
            ink.setStyle(Paint.Style.STROKE);
            ink.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A press starts a new sub-path so separate strokes are not joined; move and lift
            // events extend it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, ink);
        }

        void clear() {
            path.reset();
            invalidate();
        }
    }
}
