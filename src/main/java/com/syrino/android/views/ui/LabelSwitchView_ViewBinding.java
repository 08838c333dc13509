/*
 * Connects LabelSwitchView's track and label fields to the views with those ids in a source view,
 * and clears them on unbind. A missing or wrongly typed view makes findRequiredViewAsType throw.
 */
package com.syrino.android.views.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class LabelSwitchView_ViewBinding implements Unbinder
{
	private LabelSwitchView target;

	public LabelSwitchView_ViewBinding(LabelSwitchView target)
	{
		this(target, target);
	}

	public LabelSwitchView_ViewBinding(LabelSwitchView target, View source)
	{
		this.target = target;

		target.mTrack = Utils.findRequiredViewAsType(source, R.id.switch_track, "field 'mTrack'", FrameLayout.class);
		target.mLabelText = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabelText'", CustomTextView.class);
	}

	/**
	 * A second call throws, since the first call clears the target.
	 */
	@Override
	public void unbind()
	{
		LabelSwitchView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTrack = null;
		target.mLabelText = null;
	}
}
