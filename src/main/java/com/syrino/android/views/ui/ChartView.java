package com.syrino.android.views.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.syrino.android.views.component.content.feed.PollHotColdComponent;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View
{
    public interface OnMarkerRenderEventListener
    {
        void onRenderMarker(int color, int selectedIndex);
    }

    /** Number of unit points used for rendering the path */
    private static final int UNIT_COUNT = 10;

    private Path      path  = new Path();
    private Paint     paint = new Paint();
    private List<Point> points;
    private List<Point> unitPoints;
    private int maxValue = 0;
    private int range = 0;
    private int selectedIndex;

    private boolean needsLayout = true;

    private OnMarkerRenderEventListener markerRenderListener;

    public ChartView(Context context)
    {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        Shader shader = PollHotColdComponent.getHotColdGradient(w);

        // Prepare the gradient paint
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);

        // Scale the points on the chart
        if (points == null) return;
        scalePoints(w, h);

        // Prepare the chart path using the points
        path.reset();
        // initialize has already run here, so points is set.
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < UNIT_COUNT; i++)
        {
            Point start = points.get(i - 1);
            Point end = points.get(i);

            // Both control points sit at the horizontal midpoint, each at its own end's height,
            // giving smooth S-curves between points.
            path.cubicTo(start.x + (end.x - start.x) / 2, start.y, end.x - (end.x - start.x) / 2, end.y, end.x, end.y);
        }

        // Close the path to make it into a polygon for filling
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.lineTo(points.get(0).x, points.get(0).y);

        needsLayout = false;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Covers initialize being called after a size change, when onSizeChanged would not run
        // again.
        if (needsLayout)
        {
            onSizeChanged(getMeasuredWidth(), getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
            needsLayout = false;
        }

        // Draw the path to the canvas
        canvas.drawPath(path, paint);

        // Draw the marker for vote
        renderMarker(PollHotColdComponent.getColorFromGradient(selectedIndex), selectedIndex);
    }

    /**
     * Call before the next draw; needsLayout makes onDraw rebuild the path from these points.
     */
    public void initialize(List<Point> rawPoints, int selectedIndex, int range)
    {
        // Reset the path and paint
        path.rewind();
        paint.reset();
        paint.setAntiAlias(true);

        this.range = range;
        this.selectedIndex = selectedIndex;

        // Put the raw user-data points in the 10 unit points used for display
        unitPoints = buildPoints(rawPoints);
        points = unitPoints;

        setDrawingCacheEnabled(true);

        needsLayout = true;
    }

    public void setMarkerRenderEventListener(OnMarkerRenderEventListener listener)
    {
        markerRenderListener = listener;
    }

    /**
     * Once we have the raw data points from the user, we need to put them in the unit points
     *
     * @param rawPoints a list of raw user-data points
     * @return a list of unit chart points
     */
    private List<Point> buildPoints(List<Point> rawPoints)
    {
        List<Point> points = new ArrayList<>(UNIT_COUNT);

        // Add the number of required unit points for the graph
        for (int i = 0; i < UNIT_COUNT; i++)
        {
            Point point = new Point();
            point.x = i;
            point.y = 0;
            points.add(point);
        }

        maxValue = 0;
        for (Point p : rawPoints)
        {
            // maxValue is reset above, so it holds the largest value of this data only.
            if (p.y > maxValue) maxValue = p.y;
        }

        for (Point p : rawPoints)
        {
            // Each raw x is used directly as the unit index, so it must be in 0 to 9 and range
            // must not be 0.
            points.get(p.x * range / range).y = p.y;
        }

        selectedIndex = selectedIndex * range / range;

        return points;
    }

    /**
     * Scale the unit points to match the width/height of the view
     *
     * @param w width of the view
     * @param h height of the view
     */
    private void scalePoints(int w, int h)
    {
        // NO VOTE RECORDED
        if (maxValue == 0)
        {
            return;
        }

        int chartH;

        // Height is 73% of h once the maximum reaches 3, smaller below that: max 1 on h 300 gives
        // round(300 × 1/3 × 0.733) = 73.
        chartH = Math.round(h * (maxValue >= 3 ? 1f : maxValue / 3f) * 0.73333335f);

        // Scale the points
        points = new ArrayList<>(UNIT_COUNT);
        for (Point u : unitPoints) points.add(new Point(u));
        for (Point p : points)
        {
            // Dividing by range means x stays on the view only if range is at most the number of
            // units.
            p.x = p.x * w / range;
            p.y = h - p.y * chartH / maxValue;

            // Lift points on the bottom edge slightly
            if (p.y == h) p.y = h - chartH / 60;
        }
    }

    private void renderMarker(int color, int selectedIndex)
    {
        if (markerRenderListener != null)
        {
            markerRenderListener.onRenderMarker(color, selectedIndex);
        }
    }
}
