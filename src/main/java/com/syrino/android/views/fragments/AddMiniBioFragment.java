package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.databinding.AddMiniBioFragmentBinding;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.User;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.PopupNavigation;

/**
 * Edits the current user's mini bio (tagline), opened from the bio prompt.
 */
@PopupNavigation
public class AddMiniBioFragment extends PromptFragment
{
    private AddMiniBioFragmentBinding binding;
    private final TitleModel titleModel = new TitleModel();
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = AddMiniBioFragmentBinding.inflate(inflater, container, false);

        titleModel.configureFor(this)
                  .setColorStyle(1)
                  .setTitle(R.string.add_bio);
        titleModel.setPrimaryRightTextButton(R.string.save, model -> onSaveClicked());
        titleComponent.attachToFragment(this, binding.topBarLayout.getRoot());

        binding.taglineEdittext.setText(User.current().getMiniBio());
        runWithDelay(this::focusInput, 300);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public boolean isViewAvailable()
    {
        return binding != null;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AppUtil.hideKeyboard();
    }

    private void focusInput()
    {
        if (binding == null) return;
        binding.taglineEdittext.requestFocus();
        AppUtil.showKeyboard(binding.taglineEdittext);
    }

    private void onSaveClicked()
    {
        if (binding == null) return;
        User.current().setMiniBio(binding.taglineEdittext.getTrimmedText());
        saveAndClose();
    }
}
