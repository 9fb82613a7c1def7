/*
 * Draws freehand strokes into an offscreen bitmap that is created at first layout or supplied
 * through setImage, and shows that bitmap in onDraw. onTouchEvent turns each touch sample into a
 * Point and passes it to registerPoint. registerPoint keeps the previous point, anchor and two
 * control points in fields, so samples must arrive in gesture order. From those it builds cubic
 * Bezier segments, stamps discs along them at roughly one-pixel spacing, and invalidates only each
 * disc's area. Temporary Points are taken from and returned to a shared pool to limit allocation.
 */
package io.rita.rita;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

public class DrawingView extends View {
    /**
     * Pool of reusable Points that every interpolation draws from; the generator builds a new
     * instance when one is needed, and callers recycle Points once they are no longer referenced.
     */
    private Recycler<Point> pointRecycler = new Recycler<>(new Recycler.Generator<Point>() {
        @Override
        public Point generate() {
            return new Point();
        }
    });

    /**
     * Backing bitmap that all strokes are painted into, with imageCanvas drawing onto it; both
     * stay null until the first layout or a setImage layout pass.
     */
    private Bitmap image;
    private Canvas imageCanvas;

    private float brushWidth;
    private Paint brushPaint;
    /**
     * Speed in pixels per second at which the stroke reaches full width; faster movement is
     * clamped to this value.
     */
    private float maxVelocity;

    /**
     * Number of samples in the current gesture; it picks the case in registerPoint and is reset on
     * ACTION_DOWN.
     */
    private int numPoints;
    /**
     * Curve state carried between samples: the last raw sample, the end anchor of the last drawn
     * segment, and the two control points for the next one.
     */
    private Point lastPoint;
    private Point lastAnchor;
    private Point lastCtrl1;
    private Point lastCtrl2;

    public DrawingView(Context context) {
        super(context);
        setup();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawingView(Context context, AttributeSet attrs, int defStyle,
                       int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setup();
    }

    private void setup() {
        float density = getResources().getDisplayMetrics().density;
        // Scaled by screen density so width and speed feel alike on every screen, e.g. density 2
        // gives a 6 px base width and 4000 px/s top speed.
        maxVelocity = 2000 * density;
        brushWidth = 3 * density;
        brushPaint = new Paint();
        brushPaint.setStyle(Paint.Style.FILL);
        brushPaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bitmap is made only once, at the view's size at that point and filled white; later
        // layout passes keep it even if the size changes.
        if (image == null) {
            image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            imageCanvas = new Canvas(image);
            imageCanvas.drawColor(0xFFFFFFFF);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            canvas.drawBitmap(image, 0, 0, null);
        } else {
            canvas.drawColor(0xFFFFFFFF);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new gesture restarts the point count, so the first sample of each stroke is drawn as a
        // dot and no curve joins it to the previous stroke.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            numPoints = 0;
        }

        // Down, move and up events each add a sample from the first pointer only; returning true
        // keeps the gesture's events coming to this view.
        if (event.getAction() != MotionEvent.ACTION_CANCEL) {
            Point p = pointRecycler.get();
            // Event time is converted from milliseconds to seconds, which makes the velocity in
            // registerPoint pixels per second.
            p.set(event.getX(0), event.getY(0), brushWidth, event.getEventTime() / 1000d);
            registerPoint(p);
            numPoints++;
            return true;
        }
        return false;
    }

    private void registerPoint(Point point) {
        Point anchor, ctrl1, ctrl2;
        double velocity, t, pixels;
        double numIntermediaryPoints;

        // The first two points are drawn as dots; every later point extends a bezier curve
        switch (numPoints) {
            case 0:
                imageCanvas.drawCircle((float) point.x, (float) point.y, (float) point.radius, brushPaint);
                invalidate(point);
                lastAnchor = point;
                break;
            case 1:
                imageCanvas.drawCircle((float) point.x, (float) point.y, (float) point.radius, brushPaint);
                invalidate(point);
                // With two samples, the first segment's controls sit at one third and two thirds
                // of the line between them, and its start anchor is the first sample.
                lastCtrl1 = interpolateLinear(lastPoint, point, 0.333);
                lastCtrl2 = interpolateLinear(lastPoint, point, 0.666);
                break;
            default:
                ctrl1 = interpolateLinear(lastPoint, point, 0.333);
                ctrl2 = interpolateLinear(lastPoint, point, 0.666);

                // The new anchor is the midpoint between the previous second control and the new
                // first control, so consecutive segments meet with matching tangents.
                anchor = interpolateLinear(lastCtrl2, ctrl1, 1 / 2d);
                velocity = distanceFrom(anchor, lastAnchor);
                // Speed is anchor travel divided by elapsed time, e.g. 30 px over 0.015 s gives
                // 2000 px/s.
                velocity = Math.abs(velocity / (anchor.timestamp - lastAnchor.timestamp));

                velocity = Math.min(velocity, maxVelocity);

                double maxBrushWidth = 2 * brushWidth;
                // Width grows linearly from brushWidth at rest to 3 × brushWidth at maxVelocity;
                // with brushWidth 6 and maxVelocity 4000, a speed of 2000 gives 0.5 × 12 + 6 = 12.
                // The controls and anchor were already taken from this point, so the new radius
                // reaches curves only when this point becomes lastPoint.
                point.radius = ((velocity / maxVelocity) * maxBrushWidth) + brushWidth;

                // The segment's approximate arc length in pixels sets the dot count, so dots land
                // about one pixel apart.
                pixels = bezierDistanceFrom(lastAnchor, lastCtrl1, lastCtrl2, anchor);
                numIntermediaryPoints = Math.max(pixels, 1);
                // For a length of 10.4 the loop runs n = 0 to 10, 11 dots in all, with t below 1;
                // the end anchor is drawn later as the start of the next segment.
                for (int n = 0; n < numIntermediaryPoints; n++) {
                    t = n / numIntermediaryPoints;
                    Point aPoint = interpolateBezierFrom(lastAnchor, lastCtrl1, lastCtrl2, anchor, t);
                    imageCanvas.drawCircle((float) aPoint.x, (float) aPoint.y, (float) aPoint.radius, brushPaint);
                    invalidate(aPoint);
                    pointRecycler.recycle(aPoint);
                }

                // The old segment points are no longer referenced once the loop is done, so they
                // go back to the pool before the fields move on.
                pointRecycler.recycle(lastAnchor);
                pointRecycler.recycle(lastCtrl1);
                pointRecycler.recycle(lastCtrl2);

                lastAnchor = anchor;
                lastCtrl1 = ctrl1;
                lastCtrl2 = ctrl2;

                break;
        }

        // The raw sample is kept so the next call can derive its controls from the line between
        // the two samples.
        lastPoint = point;
    }

    /**
     * Invalidates the disc's bounding box plus a 2 px margin on each side, so only that area is
     * redrawn.
     */
    private void invalidate(Point point) {
        int left = (int) (point.x - point.radius - 2);
        int top = (int) (point.y - point.radius - 2);
        int right = (int) (point.x + point.radius + 2);
        int bottom = (int) (point.y + point.radius + 2);
        invalidate(left, top, right, bottom);
    }

    /**
     * Blends every field of the two points by t into a pooled Point; t = 0 gives start and t = 1
     * gives end. The caller owns the result.
     */
    private Point interpolateLinear(Point start, Point end, double t) {
        double x = start.x + (end.x - start.x) * t;
        double y = start.y + (end.y - start.y) * t;
        double radius = start.radius + (end.radius - start.radius) * t;
        double timestamp = start.timestamp + (end.timestamp - start.timestamp) * t;

        Point aPoint = pointRecycler.get();
        aPoint.set(x, y, radius, timestamp);
        return aPoint;
    }

    /**
     * Evaluates the cubic Bezier with Bernstein weights (1-t)³, 3(1-t)²t, 3(1-t)t² and t³ on x and
     * y.
     */
    private Point interpolateBezierFrom(Point start, Point ctrl1, Point ctrl2, Point end, double t) {
        double tt, ttt, u, uu, uuu;

        tt = t * t;
        ttt = tt * t;
        u = 1 - t;
        uu = u * u;
        uuu = uu * u;

        double x = uuu * start.x;
        x += 3 * uu * t * ctrl1.x;
        x += 3 * u * tt * ctrl2.x;
        x += ttt * end.x;

        double y = uuu * start.y;
        y += 3 * uu * t * ctrl1.y;
        y += 3 * u * tt * ctrl2.y;
        y += ttt * end.y;

        // Radius and timestamp ignore the controls and blend linearly between the two anchors, so
        // the width tapers evenly along the segment.
        double radius = start.radius + (end.radius - start.radius) * t;
        double timestamp = start.timestamp + (end.timestamp - start.timestamp) * t;

        Point result = pointRecycler.get();
        result.set(x, y, radius, timestamp);
        return result;
    }

    private double distanceFrom(Point p1, Point p2) {
        double dx = Math.abs(p1.x - p2.x);
        double dy = Math.abs(p1.y - p2.y);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Approximates curve length by summing straight chords between samples taken every 0.05 in t,
     * which is about twenty chords, each intermediate point recycled once used.
     */
    private double bezierDistanceFrom(Point start, Point ctrl1, Point ctrl2, Point end) {
        double dist = 0.0;
        double t = 0.05;

        Point previousPoint = pointRecycler.get();
        previousPoint.set(start.x, start.y, start.radius, start.timestamp);

        while (t <= 1.0) {
            Point aPoint = interpolateBezierFrom(start, ctrl1, ctrl2, end, t);
            dist += distanceFrom(previousPoint, aPoint);
            pointRecycler.recycle(previousPoint);
            previousPoint = aPoint;
            t += 0.05;
        }

        return dist;
    }

    public void setBrushColor(int color) {
        brushPaint.setColor(color);
    }

    public void setImage(Bitmap image) {
        // Copied as mutable so strokes don't change the caller's bitmap. It is scaled to the view
        // size at the next global layout, which is requested here for a view already laid out.
        this.image = image.copy(Bitmap.Config.ARGB_8888, true);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on first call so the scaling happens once per
                // setImage.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The copy is stretched to the current view size, and the canvas is rebuilt so
                // later strokes paint into the scaled bitmap.
                DrawingView.this.image = Bitmap.createScaledBitmap(DrawingView.this.image, getWidth(), getHeight(), true);
                imageCanvas = new Canvas(DrawingView.this.image);
                invalidate();
            }
        });
        requestLayout();
    }

    public Bitmap getImage() {
        // Returns the live backing bitmap, which later strokes keep changing, or null before it
        // exists.
        return image;
    }

    /**
     * A sample or curve point: position and radius in pixels, timestamp in seconds.
     */
    class Point {
        double x, y;
        double radius;
        double timestamp;

        public void set(double x, double y, double radius, double timestamp) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.timestamp = timestamp;
        }
    }

}
