/*
 * Fits the picture inside the view, centred, and lets a pinch zoom it about the fingers between
 * one and four times that fit. fit rebuilds the matrix after each layout and each new drawable and
 * resets the zoom; the pinch listener then multiplies onto the same matrix, with scale holding the
 * zoom relative to the fitted size.
 */
package lib.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed with a pinch.
 */
public class ImageViewTouch extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Only the ratio to the previous zoom is applied: at scale 3.5 a factor of 1.5 is
                // clamped to 4, and the matrix scales by 4 / 3.5, about 1.14.
                float next = Math.max(1f, Math.min(scale * d.getScaleFactor(), 4f));
                matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // The matrix check covers calls from the ImageView constructor, which can set a drawable
        // before this class's fields are initialised.
        if (d == null || matrix == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 400 by 300 view and an 800 by 400 picture give min(0.5, 0.75) = 0.5, so the
        // image is drawn 400 by 200 and moved down by 50.
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f, (getHeight() - d.getIntrinsicHeight() * fit) / 2f);
        scale = 1f;
        setImageMatrix(matrix);
    }
}
