/*
 * Binds a SearchSegmentFragment's fields to views in an inflated layout and forwards each edit of
 * the segment search box to the fragment's onTextChanged. The constructor assigns each required
 * view, then registers a TextWatcher. unbind clears the fields and removes that watcher, and it
 * throws if called twice because it nulls target first.
 */
package com.syrino.android.views.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class SearchSegmentFragment_ViewBinding implements Unbinder
{
	private SearchSegmentFragment target;

	/**
	 * The view and the watcher are held here because unbind needs the same instances to remove the
	 * listener.
	 */
	private View segmentEditView;
	private TextWatcher segmentEditTextWatcher;

	public SearchSegmentFragment_ViewBinding( final SearchSegmentFragment target, View source )
	{
		this.target = target;

		View view;
		target.mTopBarLayout = Utils.findRequiredViewAsType( source, R.id.top_bar_layout, "field 'mTopBarLayout'", SelfBalancingTitleLayout.class );
		target.mListView = Utils.findRequiredViewAsType( source, R.id.segment_list, "field 'mListView'", ListView.class );
		view = Utils.findRequiredView( source, R.id.segment_edit, "field 'mEditText' and method 'onTextChanged'" );
		target.mEditText = Utils.castView( view, R.id.segment_edit, "field 'mEditText'", CustomEditText.class );
		segmentEditView = view;
		// Only the after-change callback does anything, so the fragment gets one call per edit,
		// which resets paging and requests page 1.
		segmentEditTextWatcher = new TextWatcher()
		{
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
			}

			@Override
			public void afterTextChanged( Editable editable )
			{
				target.onTextChanged( editable );
			}
		};
		( (TextView) view ).addTextChangedListener( segmentEditTextWatcher );
		target.mSearchIcon = Utils.findRequiredViewAsType( source, R.id.search_icon, "field 'mSearchIcon'", ImageView.class );
	}

	@Override
	public void unbind()
	{
		SearchSegmentFragment target = this.target;
		if( target == null )
			throw new IllegalStateException( "Bindings already cleared." );
		// After this line, a repeated unbind fails the null check above instead of clearing
		// anything twice.
		this.target = null;

		target.mTopBarLayout = null;
		target.mListView = null;
		target.mEditText = null;
		target.mSearchIcon = null;

		( (TextView) segmentEditView ).removeTextChangedListener( segmentEditTextWatcher );
		segmentEditTextWatcher = null;
		// The listener has already been detached just above, so these references can be dropped.
		segmentEditView = null;
	}
}
