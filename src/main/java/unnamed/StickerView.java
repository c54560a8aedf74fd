/*
 * Movable, scalable, rotatable sticker whose bitmap is placed by one Matrix in view coordinates;
 * drawing, hit tests and handle positions all map the bitmap's corners through it. On DOWN a touch
 * picks its action: delete and flip act at once, the scale handle starts SCALE, a hit inside the
 * content starts MOVE, and any other touch returns false. MOVE and SCALE then update the matrix on
 * each move until the gesture ends. Flip is a flag applied only when drawing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker laid over the whole photo area: its bitmap is placed by a matrix, so the view's
 * coordinates are the photo area's. While focusable (the editor's "selected") it shows a frame
 * and four corner handles: delete (top-left), flip (top-right), edit (bottom-left) and
 * scale/rotate (bottom-right).
 */
public class StickerView extends View {

    public static final int NONE = 0, MOVE = 1, SCALE = 2;

    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public boolean flipped;
    public boolean centerOnLayout;
    public final boolean isText;
    /**
     * The handle circle radius, 16dp in pixels, is also the hit distance around each corner.
     */
    public final float radius;
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int mode = NONE;
    /**
     * In MOVE, lastX and lastY are the previous touch point; in SCALE they hold the content
     * centre.
     */
    public float lastX, lastY, startDistance, startAngle;
    public final Matrix startMatrix = new Matrix();

    /**
     * The edit, text, color, font, align and circle values are only stored and returned; drawing
     * does not use them.
     */
    public boolean edit;
    public String text = "";
    public String color;
    public String font;
    public int align;
    public int circle;

    public StickerView(Context context, boolean isText) {
        super(context);
        this.isText = isText;
        float density = getResources().getDisplayMetrics().density;
        radius = 16 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(14 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setFakeBoldText(true);
        setFocusable(true);
    }

    public final void setBitmap(Bitmap newBitmap, boolean center) {
        if (center) {
            matrix.reset();
            flipped = false;
            bitmap = newBitmap;
            // Before layout the width is 0, so centring waits for onSizeChanged to supply the real
            // size.
            centerOnLayout = getWidth() == 0;
            if (!centerOnLayout) {
                centerBitmap();
            }
        } else {
            // Keep the content centre where it is; scale, rotation and flip stay in the matrix.
            if (bitmap != null) {
                // A 200x100 bitmap replaced by a 100x100 one gives preTranslate(50, 0), so the new
                // centre (50, 50) lands where the old centre (100, 50) was before scale and
                // rotation apply.
                matrix.preTranslate((bitmap.getWidth() - newBitmap.getWidth()) / 2f, (bitmap.getHeight() - newBitmap.getHeight()) / 2f);
            }
            bitmap = newBitmap;
        }
        invalidate();
    }

    public final void centerBitmap() {
        // Centres the unscaled bitmap; any earlier scale or rotation in the matrix is dropped.
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centerOnLayout && bitmap != null && w > 0) {
            centerOnLayout = false;
            centerBitmap();
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Focus decides whether the frame and handles are drawn, so each change redraws.
        super.setFocusable(focusable);
        invalidate();
    }

    /** The content's corners in view coordinates: top-left, top-right, bottom-left, bottom-right. */
    public final float[] getCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] corners = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(corners);
        return corners;
    }

    public final RectF getContentRect() {
        RectF rect = new RectF();
        if (bitmap != null) {
            // mapRect gives the axis-aligned bounds of the mapped content, so for a rotated
            // sticker the rect is larger than the sticker; with no bitmap it stays empty.
            matrix.mapRect(rect, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        }
        return rect;
    }

    public final boolean isOnHandle(int corner, float x, float y) {
        if (bitmap == null) {
            return false;
        }
        float[] c = getCorners();
        // A hit is any point within radius of the mapped corner, e.g. within 48 pixels at density
        // 3.
        return Math.hypot(x - c[corner * 2], y - c[corner * 2 + 1]) <= radius;
    }

    public final boolean isOnDeleteHandle(float x, float y) {
        return isOnHandle(0, x, y);
    }

    public final boolean isOnFlipHandle(float x, float y) {
        return isOnHandle(1, x, y);
    }

    public final boolean isOnEditHandle(float x, float y) {
        return isOnHandle(2, x, y);
    }

    public final boolean isOnScaleHandle(float x, float y) {
        return isOnHandle(3, x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix drawMatrix = new Matrix(matrix);
        if (flipped) {
            // Mirroring about the bitmap's centre before the matrix keeps the content in the same
            // place, so corners and hit tests need no flip.
            drawMatrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
        if (!isFocusable()) {
            return;
        }
        float[] c = getCorners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        // The corners come in reading order, so bottom-right (6, 7) is visited before bottom-left
        // (4, 5) to trace the frame round.
        frame.lineTo(c[6], c[7]);
        frame.lineTo(c[4], c[5]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        drawHandle(canvas, c[0], c[1], Color.rgb(229, 57, 53), "X");
        drawHandle(canvas, c[2], c[3], Color.rgb(30, 136, 229), "F");
        drawHandle(canvas, c[4], c[5], Color.rgb(67, 160, 71), "E");
        drawHandle(canvas, c[6], c[7], Color.rgb(251, 140, 0), "S");
    }

    public final void drawHandle(Canvas canvas, float x, float y, int handleColor, String label) {
        handlePaint.setColor(handleColor);
        canvas.drawCircle(x, y, radius, handlePaint);
        // Ascent is negative, so moving the baseline down by minus half of ascent plus descent
        // centres the label on y; ascent -13 and descent 3 put it 5 pixels below y.
        canvas.drawText(label, x, y - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (bitmap == null) {
                    return false;
                }
                // Handles respond only while focused and are checked in this order, so where two
                // overlap on a small sticker the earlier one wins.
                if (isFocusable()) {
                    if (isOnDeleteHandle(x, y)) {
                        ((ViewGroup) getParent()).removeView(this);
                        return true;
                    } else if (isOnFlipHandle(x, y)) {
                        flipped = !flipped;
                        invalidate();
                        return true;
                    } else if (isOnEditHandle(x, y)) {
                        return true;
                    } else if (isOnScaleHandle(x, y)) {
                        // Scaling pivots on the centre of the content's bounds and saves the
                        // matrix, so each move rebuilds from that start instead of compounding.
                        RectF rect = getContentRect();
                        lastX = rect.centerX();
                        lastY = rect.centerY();
                        startDistance = (float) Math.hypot(x - lastX, y - lastY);
                        startAngle = (float) Math.toDegrees(Math.atan2(y - lastY, x - lastX));
                        startMatrix.set(matrix);
                        mode = SCALE;
                        return true;
                    }
                }
                // A hit elsewhere inside the content drags it.
                if (getContentRect().contains(x, y)) {
                    lastX = x;
                    lastY = y;
                    mode = MOVE;
                    return true;
                }
                // Returning false on DOWN lets the touch pass on to views below, such as other
                // stickers in the same area.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // postTranslate works in view coordinates, so the drag follows the finger
                    // whatever the scale or rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == SCALE && startDistance > 0) {
                    // lastX, lastY hold the content centre for the whole scale gesture.
                    float scale = (float) Math.hypot(x - lastX, y - lastY) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - lastY, x - lastX));
                    // Scale is the ratio of the finger's distance from the centre now to its
                    // distance at DOWN: 100 to 150 pixels gives 1.5. The change in angle turns the
                    // sticker by the same amount.
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, lastX, lastY);
                    matrix.postRotate(angle - startAngle, lastX, lastY);
                    invalidate();
                }
                return true;
            default:
                mode = NONE;
                return true;
        }
    }

    public final boolean canChangeColor() {
        return !isText;
    }

    public final void setStickerColor(int stickerColor) {
        // SRC_ATOP replaces the colour of every drawn pixel but keeps its alpha, so the sticker's
        // shape stays and it takes one flat colour.
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(stickerColor, PorterDuff.Mode.SRC_ATOP));
        invalidate();
    }

    public final boolean isEdit() {
        return edit;
    }

    public final void setEdit(boolean edit) {
        this.edit = edit;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getColor() {
        return color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final String getFont() {
        return font;
    }

    public final void setFont(String font) {
        this.font = font;
    }

    public final int getAlign() {
        return align;
    }

    public final void setAlign(int align) {
        this.align = align;
    }

    public final int getCircle() {
        return circle;
    }

    public final void setCircle(int circle) {
        this.circle = circle;
    }
}
