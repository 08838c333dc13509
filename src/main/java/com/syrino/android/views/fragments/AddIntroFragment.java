package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.databinding.AddIntroFragmentBinding;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.User;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.PopupNavigation;

/**
 * Edits the introduction of the current user, opened from the introduction prompt.
 */
@PopupNavigation
public class AddIntroFragment extends PromptFragment
{
    private AddIntroFragmentBinding binding;
    private final TitleModel titleModel = new TitleModel();
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = AddIntroFragmentBinding.inflate(inflater, container, false);

        titleModel.configureFor(this)
                  .setColorStyle(1)
                  .setTitle(R.string.add_introduction);
        titleModel.setPrimaryRightTextButton(R.string.save, model -> onSaveClicked());
        titleComponent.attachToFragment(this, binding.topBarLayout.getRoot());

        binding.introEdittext.setText(User.current().getIntroductionText());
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
        binding.introEdittext.requestFocus();
        AppUtil.showKeyboard(binding.introEdittext);
    }

    private void onSaveClicked()
    {
        if (binding == null) return;
        User.current().setIntroductionText(binding.introEdittext.getTrimmedText());
        saveAndClose();
    }
}
