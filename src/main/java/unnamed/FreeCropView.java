package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at 0,0 and records the finger's outline over it in points, in the view's own
 * coordinates. Each new view starts a new outline.
 */
public class FreeCropView extends View {

    /**
     * The outline is static, so it can be read without a reference to the view. Only one outline
     * exists at a time.
     */
    public static List<Point> points = new ArrayList<Point>();
    public static boolean closed;

    public final Bitmap bitmap;
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Clearing here means a newly created view wipes any outline drawn on an earlier one.
        points.clear();
        closed = false;
        float density = getResources().getDisplayMetrics().density;
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeWidth(5 * density);
        shadowPaint.setColor(Color.argb(160, 0, 0, 0));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
    }

    /** True once the finger has been lifted after drawing: the outline is closed. */
    public static boolean isEraseMode() {
        return closed;
    }

    /** The outline from the first point through the others; empty when nothing is drawn. */
    public static Path outlinePath() {
        Path path = new Path();
        if (!points.isEmpty()) {
            path.moveTo(points.get(0).x, points.get(0).y);
        }
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        return path;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is sized to the bitmap and ignores the parent's specs, so view coordinates and
        // bitmap pixels coincide.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (points.isEmpty()) {
            return;
        }
        Path path = outlinePath();
        // A wide dark stroke under the thin white one keeps the line visible on both light and
        // dark photos.
        canvas.drawPath(path, shadowPaint);
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels.
        Point point = new Point((int) event.getX(), (int) event.getY());
        // CANCEL and other actions add no point and leave the outline open.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching again after an outline was closed starts a new one.
                points.clear();
                closed = false;
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                // Ending on the first point closes the outline.
                points.add(new Point(points.get(0)));
                closed = true;
                break;
        }
        invalidate();
        return true;
    }
}
