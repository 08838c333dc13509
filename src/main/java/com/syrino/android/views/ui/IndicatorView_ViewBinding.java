/*
 * Connects IndicatorView's four child fields to the views with matching ids inside a source view,
 * and clears them again on unbind. ButterKnife's findRequiredViewAsType throws if an id is missing
 * or the view has another type, so the layout must contain all four.
 */
package com.syrino.android.views.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class IndicatorView_ViewBinding implements Unbinder
{
	private IndicatorView target;

	/**
	 * Uses the target itself as the view to search.
	 */
	public IndicatorView_ViewBinding(IndicatorView target)
	{
		this(target, target);
	}

	public IndicatorView_ViewBinding(IndicatorView target, View source)
	{
		this.target = target;

		target.mLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'mLayout'", FrameLayout.class);
		target.mIndicatorText = Utils.findRequiredViewAsType(source, R.id.indicator_text, "field 'mIndicatorText'", CustomTextView.class);
		target.mIndicatorIcon = Utils.findRequiredViewAsType(source, R.id.indicator_icon, "field 'mIndicatorIcon'", ImageView.class);
		target.mIndicatorSymbol = Utils.findRequiredViewAsType(source, R.id.indicator_symbol, "field 'mIndicatorSymbol'", ImageView.class);
	}

	/**
	 * May run only once, because a second call finds the target already cleared and throws.
	 */
	@Override
	public void unbind()
	{
		IndicatorView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLayout = null;
		target.mIndicatorText = null;
		target.mIndicatorIcon = null;
		target.mIndicatorSymbol = null;
	}
}
