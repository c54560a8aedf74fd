package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view, two fingers scale and rotate it about its centre (its default
 * pivot). Pointers are mapped back into the parent's coordinates with the view's current
 * matrix, so the gesture stays stable while the view moves, turns and grows under the finger.
 */
public class MultiTouchListener implements View.OnTouchListener {

    public float startX, startY, startTranslationX, startTranslationY;
    public float startSpan, startAngle, startScale, startRotation;
    public int pointers;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting the last finger ends the gesture, and the next DOWN starts afresh.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        // A lifting pointer is left out, so the remaining fingers carry on from where they are.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] p = parentPoints(view, event, skip);
        if (action == MotionEvent.ACTION_MOVE) {
            if (pointers == 1) {
                view.setTranslationX(startTranslationX + p[0] - startX);
                view.setTranslationY(startTranslationY + p[1] - startY);
            } else if (startSpan > 0) {
                // For example, fingers 100 px apart spreading to 150 px with a start scale of 1
                // give a scale of 1.5.
                float scale = startScale * span(p) / startSpan;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(startRotation + angle(p) - startAngle);
            }
        } else {
            // DOWN, POINTER_DOWN or POINTER_UP: start over from the fingers now down.
            startX = p[0];
            startY = p[1];
            startTranslationX = view.getTranslationX();
            startTranslationY = view.getTranslationY();
            startSpan = span(p);
            startAngle = angle(p);
            startScale = view.getScaleX();
            startRotation = view.getRotation();
        }
        return true;
    }

    /** The first two pointers (other than skip) in the parent's coordinates: x0, y0, x1, y1. */
    public final float[] parentPoints(View view, MotionEvent event, int skip) {
        float[] p = new float[4];
        int n = 0;
        // n < 4 stops after two pointers, so a third finger is ignored.
        for (int i = 0; i < event.getPointerCount() && n < 4; i++) {
            if (i != skip) {
                p[n++] = event.getX(i);
                p[n++] = event.getY(i);
            }
        }
        // pointers is set here, so span and angle are only valid after this call.
        pointers = n / 2;
        // getMatrix maps into the parent's space relative to the view's left and top, which is why
        // those offsets are added next.
        view.getMatrix().mapPoints(p);
        for (int i = 0; i < n; i += 2) {
            p[i] += view.getLeft();
            p[i + 1] += view.getTop();
        }
        return p;
    }

    public final float span(float[] p) {
        return pointers < 2 ? 0 : (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    public final float angle(float[] p) {
        return pointers < 2 ? 0 : (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
