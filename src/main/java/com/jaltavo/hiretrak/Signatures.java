/*
 * Lets the user draw a signature on a Pad view, a small custom View whose strokes live in one
 * Path. Save renders that view onto a white bitmap the size of the pad and writes it as JPEG to a
 * fixed cache file, which the calling screen reads after the result comes back. The print-name box
 * is shown and returned only when JobDetail.isDriver() is false, so both steps test the same flag.
 * A save that throws leaves the screen open with no result set.
 */
package com.jaltavo.hiretrak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.FileOutputStream;

/**
 * The signer draws a signature with a finger; the customer also prints a name. Save writes the
 * picture to cacheDir/output.jpg and finishes with result 1 (with PRINT_NAME for the customer),
 * Cancel finishes with result 2.
 */
public class Signatures extends Activity {

    private Pad pad;
    private EditText printName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signatures);
        printName = findViewById(R.id.sig_print_name);
        // Hidden here when JobDetail.isDriver() is true; save() skips PRINT_NAME under the same
        // test.
        printName.setVisibility(JobDetail.isDriver() ? View.GONE : View.VISIBLE);
        pad = new Pad(this);
        ((FrameLayout) findViewById(R.id.sig_pad)).addView(pad);

        findViewById(R.id.btnSigSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.btnSigCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });
    }

    private void save() {
        try (FileOutputStream out = new FileOutputStream(getCacheDir() + "/output.jpg")) {
            // createBitmap throws for a zero width or height, as a pad not yet laid out would
            // have, so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(pad.getWidth(), 1), Math.max(pad.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB bitmap starts transparent and JPEG keeps no alpha, so the white fill
            // gives the black strokes a white background in the file.
            canvas.drawColor(Color.WHITE);
            // Draws the whole view, so the strokes from onDraw land at the pad's own coordinates.
            pad.draw(canvas);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to save the signature", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // Returning here skips setResult and finish, so the user can try Save again or Cancel.
            return;
        }
        Intent data = new Intent();
        if (!JobDetail.isDriver()) {
            data.putExtra("PRINT_NAME", printName.getText().toString());
        }
        // Each save writes over the same output.jpg, so the caller must read it before another
        // signature is saved.
        setResult(1, data);
        finish();
    }

    /** Draws the strokes of a finger. */
    private static class Pad extends View {

        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Pad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Three density-independent pixels, turned into screen pixels; at density 2 that is 6
            // px.
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A finger going down starts a new subpath; every other action, MOVE, UP and CANCEL
            // alike, extends it. The path is never reset, so all strokes build up into one
            // signature.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps getting its MOVE and UP events.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
