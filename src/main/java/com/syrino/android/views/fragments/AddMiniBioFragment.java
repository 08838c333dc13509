/*
 * Inflates the mini bio layout and passes its root, top bar and tagline field to textPromptView.
 * It also passes the current user's mini bio as starting text and a callback that stores the
 * edited text as the current user's mini bio.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.databinding.AddMiniBioFragmentBinding;
import com.syrino.android.models.data.User;
import com.syrino.android.views.navigation.PopupNavigation;

/**
 * Edits the current user's mini bio (tagline), opened from the bio prompt.
 */
@PopupNavigation
public class AddMiniBioFragment extends PromptFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AddMiniBioFragmentBinding binding = AddMiniBioFragmentBinding.inflate(inflater, container, false);
        return textPromptView(binding.getRoot(), binding.topBarLayout.getRoot(), binding.taglineEdittext,
                              R.string.add_bio, User.current().getMiniBio(), text -> User.current().setMiniBio(text));
    }
}
