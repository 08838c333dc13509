/*
 * Draws a percentage as a pie. A wedge in the progress color sweeps clockwise from twelve o'clock,
 * and the rest of the circle is filled in the background color. Each setter updates its field and
 * paint and then invalidates, so onDraw always works from the latest values, which init seeds from
 * attributes.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syrino.android.R;
import com.syrino.android.models.data.Community;
import com.syrino.android.views.utils.ViewHelper;

public class ProgressCircleView extends View
{
	private static final int defaultBackgroundColor;
	private static final int defaultProgressColor;

	/**
	 * Resolved once at class load, so the default progress color is the link color of whichever
	 * community is current at that moment.
	 */
	static
	{
		defaultBackgroundColor = ViewHelper.getColor(R.color.grey_1);
		defaultProgressColor = Community.current()
										.getTheme()
										.getLinkColor();
	}

	private Paint backgroundPaint = new Paint();
	private Paint progressPaint = new Paint();
	private RectF mRectF = new RectF();

	private int mProgress;
	private int progressColor;
	private int backgroundColor;

	public ProgressCircleView(Context context)
	{
		this(context, null);
	}

	public ProgressCircleView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ProgressCircleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs, defStyle, 0);
	}

	public ProgressCircleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		init(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * The pie fits inside the padded bounds, and both wedges include the center so together they
	 * form a full disc. The background wedge ends where the progress wedge starts. For 25, the
	 * progress wedge runs from -90 to 0 degrees, and the background wedge starts at -360 and
	 * sweeps 270 degrees to -90. At 0 or 100 the empty wedge is skipped.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		mRectF.top = getPaddingTop();
		mRectF.right = getWidth() - getPaddingRight();
		mRectF.bottom = getHeight() - getPaddingBottom();
		mRectF.left = getPaddingLeft();

		if (getProgress() != 0)
		{
			canvas.drawArc(mRectF, -90, getProgressArcAngle(), true, progressPaint);
		}

		if (getProgress() != 100)
		{
			canvas.drawArc(mRectF, -90 - getBackgroundArcAngle(), getBackgroundArcAngle(), true, backgroundPaint);
		}
	}

	public void setProgress(int progress)
	{
		this.mProgress = progress;
		invalidate();
	}

	public int getProgress()
	{
		return mProgress;
	}

	public void setProgressColor(int progressColor)
	{
		this.progressColor = progressColor;
		progressPaint.setColor(progressColor);
		invalidate();
	}

	public int getProgressColor()
	{
		return progressColor;
	}

	/**
	 * Does not call the View implementation, so the view's own background is left alone and only
	 * the pie's background paint changes.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		this.backgroundColor = color;
		backgroundPaint.setColor(this.backgroundColor);
		invalidate();
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ProgressCircleView, defStyle, defStyleRes);

		// Attribute indices: 1 = progress, 0 = background color, 2 = progress color
		setProgress(arr.getInt(1, 0));
		setBackgroundColor(arr.getColor(0, defaultBackgroundColor));
		setProgressColor(arr.getColor(2, defaultProgressColor));

		arr.recycle();
	}

	/**
	 * The float cast happens before dividing, so 25 gives 0.25 times 360, which is 90 degrees
	 * rather than 0.
	 */
	private float getProgressArcAngle()
	{
		return (float) getProgress() / 100 * 360;
	}

	private float getBackgroundArcAngle()
	{
		return 360 - getProgressArcAngle();
	}
}
