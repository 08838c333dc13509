/*
 * Inflates the introduction layout and hands its root, top bar and text field to textPromptView
 * from PromptFragment. With them go the prompt title, the current user's introduction as starting
 * text, and a callback that writes the edited text back to the current user.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.databinding.AddIntroFragmentBinding;
import com.syrino.android.models.data.User;
import com.syrino.android.views.navigation.PopupNavigation;

/**
 * Edits the introduction of the current user, opened from the introduction prompt.
 */
@PopupNavigation
public class AddIntroFragment extends PromptFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AddIntroFragmentBinding binding = AddIntroFragmentBinding.inflate(inflater, container, false);
        return textPromptView(binding.getRoot(), binding.topBarLayout.getRoot(), binding.introEdittext,
                              R.string.add_introduction, User.current().getIntroductionText(), text -> User.current().setIntroductionText(text));
    }
}
