/*
 * Container dialog with the large layout. It inflates container_large_dialog, binds its views and
 * then calls setupDialog, which needs mLayout bound to push the subclass's initial fragment and
 * slide it in.
 */
package com.syrino.android.views.dialogs.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.syrino.android.R;

public abstract class LargeContainerDialog extends BaseContainerDialog
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.container_large_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        setupDialog();
        return view;
    }
}
