/*
 * Binds a SearchLocationFragment's view fields to views in an inflated layout and forwards each
 * edit of the location text box to the fragment. The constructor looks up each required view by
 * id, casts it to the field's type and assigns it, then adds a TextWatcher on the edit view.
 * unbind reverses both steps and can run only once, because it nulls target first and throws on
 * any later call.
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
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class SearchLocationFragment_ViewBinding implements Unbinder
{
	private SearchLocationFragment target;

	/**
	 * The edit view and its watcher are kept here so that unbind can remove that exact listener
	 * from that exact view.
	 */
	private View locationEditView;
	private TextWatcher locationEditTextWatcher;

	public SearchLocationFragment_ViewBinding( final SearchLocationFragment target, View source )
	{
		this.target = target;

		View view;
		target.mTopBarLayout = Utils.findRequiredViewAsType( source, R.id.top_bar_layout, "field 'mTopBarLayout'", SelfBalancingTitleLayout.class );
		target.mListView = Utils.findRequiredViewAsType( source, R.id.location_list, "field 'mListView'", ListView.class );
		view = Utils.findRequiredView( source, R.id.location_edit, "field 'mEditText' and method 'onTextChanged'" );
		target.mEditText = Utils.castView( view, R.id.location_edit, "field 'mEditText'", CustomEditText.class );
		locationEditView = view;
		// Only afterTextChanged forwards to the fragment. The other two callbacks are empty, so
		// the fragment gets one call per edit, with the final Editable.
		locationEditTextWatcher = new TextWatcher()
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
		( (TextView) view ).addTextChangedListener( locationEditTextWatcher );
		target.mNoResultText = Utils.findRequiredViewAsType( source, R.id.no_result_text, "field 'mNoResultText'", CustomTextView.class );
		target.mSearchIcon = Utils.findRequiredViewAsType( source, R.id.search_icon, "field 'mSearchIcon'", ImageView.class );
	}

	@Override
	public void unbind()
	{
		SearchLocationFragment target = this.target;
		if( target == null )
			throw new IllegalStateException( "Bindings already cleared." );
		// target is cleared before the fields, so a second unbind hits the check above and throws.
		this.target = null;

		target.mTopBarLayout = null;
		target.mListView = null;
		target.mEditText = null;
		target.mNoResultText = null;
		target.mSearchIcon = null;

		( (TextView) locationEditView ).removeTextChangedListener( locationEditTextWatcher );
		// The watcher was removed from the view just above, so dropping these references leaves
		// nothing registered.
		locationEditTextWatcher = null;
		locationEditView = null;
	}
}
