/*
 * A RelativeLayout that clips all of its drawing to a rounded rectangle, built from its current
 * size and a corner radius attribute. It also lets an outside listener decide touch interception.
 * The clip path is built in onSizeChanged and applied in draw, so drawing relies on a size change
 * having happened first.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.R;
import com.syrino.android.views.callbacks.OnInterceptTouchListener;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

/**
 * A class that draws visuals of its children in a rounded rectangle.
 */
public class RoundedRelativeLayout extends RelativeLayout
{

	private OnInterceptTouchListener interceptTouchListener;
	private Path       mPath;
	private float mCornerRadius;

	public RoundedRelativeLayout(Context context)
	{
		this(context, null);
	}

	public RoundedRelativeLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// Without attributes the radius stays 0, which gives square corners.
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedRelativeLayout, defStyleAttr, 0);
			// Attribute index 0 = corner radius
			mCornerRadius = a.getDimensionPixelSize(0, 0);
			a.recycle();
		}
	}

	/**
	 * A RuntimeException whose message mentions a recycled bitmap is logged to Crashlytics with
	 * the current fragment tag and the view hierarchy, then swallowed so the frame still finishes.
	 * Any other exception is rethrown.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		canvas.save();
		canvas.clipPath(mPath);
		try
		{
			super.draw(canvas);
		}
		catch (RuntimeException e)
		{
			if (e.getMessage().contains("trying to use a recycled bitmap"))
			{
				FirebaseCrashlytics.getInstance().log(String.format("Tried to used recycled bitmap in Fragment %s", FragmentNavigator.getCurrentFragmentTag()));
				FirebaseCrashlytics.getInstance().log(ViewHelper.getViewHierarchyDetailedString(this));
			}
			else
			{
				throw e;
			}
		}
		canvas.restore();
	}

	/**
	 * The path covers the full new width and height and uses the same radius on every corner.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		final RectF rectF = new RectF(0, 0, w, h);
		mPath = new Path();
		mPath.addRoundRect(rectF, mCornerRadius, mCornerRadius, Path.Direction.CW);
		mPath.close();
	}

	/**
	 * When a listener is set, its answer replaces the default interception entirely.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (interceptTouchListener != null)
		{
			return interceptTouchListener.onInterceptTouchEvent(ev);
		}
		else
		{
			return super.onInterceptTouchEvent(ev);
		}
	}

	public void setOnInterceptTouchListener(OnInterceptTouchListener interceptTouchListener)
	{
		this.interceptTouchListener = interceptTouchListener;
	}
}
