// Stand-in for uCrop's crop screen: crops the source image centrally to the asked ratio, fits it to the max size and writes a JPEG, with no UI (stubs/, not the real library).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    /**
     * Unlike uCrop's activity, which shows an interactive crop screen, this one crops the centre
     * at once and finishes unasked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode " + intent.getData());
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float[] aspect = intent.getFloatArrayExtra(UCrop.EXTRA_ASPECT);
            if (aspect != null && aspect[0] > 0 && aspect[1] > 0) {
                if (width * aspect[1] > height * aspect[0]) {
                    width = Math.max(1, Math.round(height * aspect[0] / aspect[1]));
                } else {
                    height = Math.max(1, Math.round(width * aspect[1] / aspect[0]));
                }
            }
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            int[] max = intent.getIntArrayExtra(UCrop.EXTRA_MAX_SIZE);
            if (max != null) {
                float scale = Math.min((float) max[0] / width, (float) max[1] / height);
                if (scale < 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                            Math.max(1, Math.round(height * scale)), true);
                }
            }
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            // The error goes under the key error here, not under uCrop's own extra key that
            // UCrop.getError reads.
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra("error", e));
        }
        finish();
    }
}
