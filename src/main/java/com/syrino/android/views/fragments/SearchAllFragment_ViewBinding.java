/*
 * Binds SearchAllFragment's views by id and wires its clear and back buttons to clearSearchInput
 * and close; unbind reverses all of it. unbind may run only once per binding, because a second
 * call finds target null and throws.
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SpinnerView;

public class SearchAllFragment_ViewBinding implements Unbinder
{
    /**
     * Becomes null in unbind, which marks the bindings as cleared.
     */
    private SearchAllFragment target;

    /**
     * The clicked views are kept so unbind can remove their listeners.
     */
    private View clearSearchButtonView;
    private View backButtonView;

    public SearchAllFragment_ViewBinding(final SearchAllFragment target, View source)
    {
        this.target = target;

        View view;
        // Fails if the id is missing or the view has a different type, naming the field in the
        // message.
        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", LinearLayout.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'mEditText'", CustomEditText.class);
        view = Utils.findRequiredView(source, R.id.clear_search_button, "field 'mClearSearchButton' and method 'clearSearchInput'");
        target.mClearSearchButton = Utils.castView(view, R.id.clear_search_button, "field 'mClearSearchButton'", ImageView.class);
        clearSearchButtonView = view;
        // DebouncingOnClickListener ignores a burst of repeated clicks after the first.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.clearSearchInput();
            }
        });
        target.mNoResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textview, "field 'mNoResultTextView'", CustomTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'mRecyclerView'", MNRecyclerView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", SpinnerView.class);
        // The back button only gets a click handler; no field holds it.
        view = Utils.findRequiredView(source, R.id.back_button, "method 'close'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.close();
            }
        });
    }

    @Override
    public void unbind()
    {
        SearchAllFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.mTopBarLayout = null;
        target.mEditText = null;
        target.mClearSearchButton = null;
        target.mNoResultTextView = null;
        target.mRecyclerView = null;
        target.mSpinner = null;

        // Removing the listeners ends the views' hold on the fragment.
        clearSearchButtonView.setOnClickListener(null);
        clearSearchButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
