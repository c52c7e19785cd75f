/*
 * Draws a 10 by 10 unit grid with the profile points joined in list order, and lets touch select a
 * point or segment and drag points. The layout values computed in onDraw (cell size, gap, offsets)
 * are also used by getX, getY and the hit tests, so touch handling works in the layout of the last
 * draw. Selection state is mSelMode plus mSelPoint. Mode changes are reported through
 * OnSelModeChanged and drags through OnSelPointMoved. The owning activity also reads and changes
 * the point list directly and calls invalidate itself after such edits.
 */
package com.zalbetra.voxelmancer.surfaceofrotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalbetra.voxelmancer.VoxelPoint;


public class SoRView extends View implements View.OnTouchListener {
    static public final int SEL_NONE = 0;
    static public final int SEL_POINT = 1;
    static public final int SEL_LINE = 2;

    SoRPointList mPoints;
    int mOffsetY;
    int mOffsetX;
    int mGridSize;
    int mGap;
    int mSelMode;
    /**
     * Index of the selected point in SEL_POINT and of a segment's first point in SEL_LINE; it is
     * -1 when a touch hit nothing.
     */
    int mSelPoint;
    boolean mSnapToGrid;
    /**
     * firstX and firstY hold the dragged point's unit coordinates at touch-down, and lastX and
     * lastY the touch-down pixel position; each drag step is measured from these.
     */
    float firstX, firstY;
    int lastX, lastY;
    Paint mGridPaint, mPointPaint, mPointLinePaint;
    Paint mEmptyPaint, mLinePaint;
    Paint mSelPointPaint;
    Rect mRect;
    RectF mRectF;

    public interface OnSelModeChanged {
        void onSelModeChanged(View view, int selMode);
    }
    private OnSelModeChanged onSelModeChangedListener = null;

    public void setOnSelModeChangedListener(OnSelModeChanged o) {
        onSelModeChangedListener = o;
    }

    private void doSelModeChanged() {
        if (onSelModeChangedListener != null) {
            onSelModeChangedListener.onSelModeChanged(this, mSelMode);
        }
    }

    public interface OnSelPointMoved {
        void onSelPointMoved(View view);
    }
    private OnSelPointMoved onSelPointMovedListener = null;

    public void setOnSelPointMovedListener(OnSelPointMoved o) {
        onSelPointMovedListener = o;
    }

    private void doSelPointMoved() {
        if (onSelPointMovedListener != null) {
            onSelPointMovedListener.onSelPointMoved(this);
        }
    }

    /**
     * Starts with two points on x = 0, from y 0 to 10. setSelMode(SEL_NONE) leaves the mode at its
     * default 0 without notifying, and no listener is set yet at this point.
     */
    private void initView() {
        mPoints = new SoRPointList();
        mPoints.add(new VoxelPoint(0.0f, 0.0f));
        mPoints.add(new VoxelPoint(0.0f, 10.0f));

        mRect = new Rect();
        mRectF = new RectF();

        mEmptyPaint = new Paint();
        mEmptyPaint.setColor(Color.WHITE);
        mEmptyPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mGridPaint = new Paint();
        mGridPaint.setColor(Color.rgb(0, 128, 128));
        mGridPaint.setStyle(Paint.Style.STROKE);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.BLACK);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(7.0f);
        mPointPaint = new Paint();
        mPointPaint.setColor(Color.GREEN);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointLinePaint = new Paint();
        mPointLinePaint.setColor(Color.BLACK);
        mPointLinePaint.setStyle(Paint.Style.STROKE);

        mSelPoint = -1;
        setSelMode(SEL_NONE);
        mSnapToGrid = false;

        setOnTouchListener(this);
    }

    public SoRView(Context context) {
        super(context);
        initView();
    }

    public SoRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SoRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SoRPointList getPointList()
    {
        return mPoints;
    }

    public int getSelMode()
    {
        return mSelMode;
    }

    /**
     * Notifies only on an actual change, so a caller that needs a refresh for an unchanged mode
     * must call the handler itself.
     */
    public void setSelMode(int value)
    {
        if (value != mSelMode) {
            mSelMode = value;
            doSelModeChanged();
        }
    }

    public int getSelPoint()
    {
        return mSelPoint;
    }

    /**
     * Stores the index only; it neither notifies nor redraws.
     */
    public void setSelPoint(int value)
    {
        mSelPoint = value;
    }

    public boolean getSnapToGrid()
    {
        return mSnapToGrid;
    }

    public void setSnapToGrid(boolean value)
    {
        mSnapToGrid = value;
    }

    /**
     * Maps units to pixels, with y flipped so 0 is at the bottom. With cell 97 and offsets 55 and
     * 475, x 5 maps to 540, y 10 to 475 and y 0 to 1445.
     */
    private int getX(float x) {
        return (int)(mOffsetX + mGridSize * x);
    }

    private int getY(float y) {
        return (int)(mOffsetY + (10.0f - y) * mGridSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mRect.set(0, 0, w, h);
        canvas.drawRect(mRect, mEmptyPaint);

        // For a 1080x1920 view: gap 54, grid area 972x1812, cell 97 (from the smaller side), and
        // offsets 55 and 475, which centre the 970 px grid.
        mGap = (w > h ? h : w) / 20;

        int gridw = w - mGap * 2;
        int gridh = h - mGap * 2;
        mGridSize = gridw / 10;
        if (gridh < gridw) {
            mGridSize = gridh / 10;
        }
        mOffsetX = (w - mGridSize * 10) / 2;
        mOffsetY = (h - mGridSize * 10) / 2;

        float sw;

        // The shared grid paint is widened for a thicker line at x = 0 that overhangs the grid by
        // one gap at top and bottom, then restored for the thin grid lines.
        sw = mGridPaint.getStrokeWidth();
        mGridPaint.setStrokeWidth(9.0f);
        canvas.drawLine(mOffsetX, mOffsetY - mGap, mOffsetX, h - mOffsetY + mGap, mGridPaint);
        mGridPaint.setStrokeWidth(sw);
        // Draw vertical grid lines
        for (int x = mOffsetX; x <= w - mOffsetX; x += mGridSize) {
            canvas.drawLine(x, mOffsetY, x, h - mOffsetY, mGridPaint);
        }

        // Draw horizontal grid lines
        for (int y = mOffsetY; y <= h - mOffsetY; y += mGridSize) {
            canvas.drawLine(mOffsetX, y, w - mOffsetX, y, mGridPaint);
        }

        // Draw line between points
        int cnt = mPoints.count();
        VoxelPoint lastPoint = null;
        for (int i = 0; i < cnt; i++) {
            VoxelPoint currentPoint = mPoints.get(i);
            if (lastPoint != null) {
                int x1 = getX(lastPoint.X);
                int y1 = getY(lastPoint.Y);
                int x2 = getX(currentPoint.X);
                int y2 = getY(currentPoint.Y);
                canvas.drawLine(x1, y1, x2, y2, mLinePaint);
                // The selected segment gets a thinner yellow stroke over its black one. The shared
                // paint is reset to black and width 7 so later segments are unaffected.
                if ((mSelMode == SEL_LINE) && (mSelPoint == i - 1)) {
                    mLinePaint.setColor(Color.YELLOW);
                    mLinePaint.setStrokeWidth(5.0f);
                    canvas.drawLine(x1, y1, x2, y2, mLinePaint);
                    mLinePaint.setColor(Color.BLACK);
                    mLinePaint.setStrokeWidth(7.0f);
                }
            }
            lastPoint = currentPoint;
        }

        // Draw points on top of lines
        for (int i = 0; i < cnt; i++) {
            VoxelPoint currentPoint = mPoints.get(i);
            int x = getX(currentPoint.X);
            int y = getY(currentPoint.Y);
            // Each point is a circle of diameter mGap, filled yellow when it is the selected point
            // in SEL_POINT mode and green otherwise, then outlined in black.
            mRectF.set(x - mGap / 2, y - mGap / 2, x + mGap / 2, y + mGap / 2);
            if ((mSelMode == SEL_POINT) && (mSelPoint == i))
                mPointPaint.setColor(Color.YELLOW);
            else
                mPointPaint.setColor(Color.GREEN);
            canvas.drawOval(mRectF, mPointPaint);
            canvas.drawOval(mRectF, mPointLinePaint);
        }
    }

    // Return the index of a point at the given coordinates. -1 if there is none.
    private int inPoint(int x, int y) {
        int cnt = mPoints.count();
        // The hit box is a square with half-width two thirds of the gap, wider than the drawn
        // radius of half a gap; a gap of 54 gives 36 px. The first point in list order wins where
        // boxes overlap.
        int g = mGap*2/3;
        for (int i = 0; i < cnt; i++) {
            VoxelPoint currentPoint = mPoints.get(i);
            int px = getX(currentPoint.X);
            int py = getY(currentPoint.Y);
            if (x >= px - g && x <= px + g && y >= py - g && y <= py + g)
                return i;
        }
        return -1;
    }

    // Distance from (x, y) to the segment from (x0, y0) to (x1, y1).
    private float distanceToLine(float x, float y, float x0, float y0, float x1, float y1) {
        float xi, yi;
        // Horizontal and vertical segments take a direct foot, which avoids dividing by a zero run
        // or by a zero slope in -1/m.
        if (y0 == y1) {
            xi = x;
            yi = y0;
        }
        else if (x0 == x1) {
            xi = x0;
            yi = y;
        } else {
            // The segment's line and the line through (x, y) with slope -1/m meet at xi. Example:
            // segment (0,0)-(10,10) with point (10,0) gives m 1, mi -1, xi 5, yi 5, and a distance
            // of about 7.07.
            float m = (y1 - y0) / (x1 - x0);
            float mi = - (1 / m);
            xi = (y0 - y + mi * x - m * x0) / (mi - m);
            yi = (xi - x0) * m + y0;
        }
        // A foot beyond either end moves to that end.
        xi = Math.max(Math.min(x0, x1), Math.min(Math.max(x0, x1), xi));
        yi = Math.max(Math.min(y0, y1), Math.min(Math.max(y0, y1), yi));
        return (float)Math.sqrt((x - xi) * (x - xi) + (y - yi) * (y - yi));
    }

    // Return the index of the first point of the nearest line segment within reach, -1 if there is none.
    private int onLine(int x, int y) {
        float d;
        float md = 1000000.0f;
        int j = -1;
        int cnt = mPoints.count();
        int g = mGap*2/3;
        for (int i = 0; i < cnt - 1; i++) {
            d = distanceToLine(x, y,
                               getX(mPoints.get(i).X),
                               getY(mPoints.get(i).Y),
                               getX(mPoints.get(i + 1).X),
                               getY(mPoints.get(i + 1).Y));
            // The strict comparison keeps the earlier segment on ties, and only segments within
            // two thirds of a gap count.
            if (d < md && d <= g) {
                j = i;
                md = d;
            }
        }
        return j;
    }

    public int snap(float value) {
        // Rounds to the nearest integer by adding 0.5 and truncating, which suits the non-negative
        // coordinates used here: 2.5 becomes 3 and 2.49 becomes 2.
        return (int)(0.5f + value);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();
        // x,y Now contains touch position in pixels.

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The mode drops to SEL_NONE first, so each touch-down reports a fresh selection.
                // mSelPoint is assigned before SEL_POINT or SEL_LINE is set, so the listener reads
                // the new index. Points take priority over segments.
                setSelMode(SEL_NONE);
                mSelPoint = inPoint(x, y);
                if (mSelPoint != -1) {
                    firstX = mPoints.get(mSelPoint).X;
                    firstY = mPoints.get(mSelPoint).Y;
                    setSelMode(SEL_POINT);
                }
                else {
                    mSelPoint = onLine(x, y);
                    if (mSelPoint != -1) {
                        setSelMode(SEL_LINE);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelMode == SEL_POINT) {
                    // The new position is the start point plus the whole pixel offset since
                    // touch-down, so snapping does not accumulate; with cell 97, a drag of 194 px
                    // right adds 2.0. Screen y grows downward, hence the subtraction. Clamping to
                    // 0..10 matches the activity's validation.
                    float px = firstX + ((float)(x - lastX) / mGridSize);
                    if (px < 0.0f) px = 0.0f;
                    if (px > 10.0f) px = 10.0f;
                    float py = firstY - ((float)(y - lastY) / mGridSize);
                    if (py < 0.0f) py = 0.0f;
                    if (py > 10.0f) py = 10.0f;
                    if (mSnapToGrid) {
                        px = snap(px);
                        py = snap(py);
                    }
                    // Changes the point object in place, then tells the listener so the properties
                    // list follows the drag.
                    mPoints.get(mSelPoint).set(px, py);
                    doSelPointMoved();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true for every event consumes the gesture, which keeps MOVE events arriving
        // after DOWN.
        return true;
    }


    public String getPoints() {
        return mPoints.getPoints();
    }

    /**
     * Replaces the points but leaves mSelPoint and the mode unchanged, which is why the activity
     * restores the selection separately.
     */
    public void setPoints(String points) {
        mPoints.setPoints(points);
        invalidate();
    }
}
