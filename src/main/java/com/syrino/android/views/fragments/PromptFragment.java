/*
 * Provides the shared save-and-close flow for screens that edit one field of the current user. A
 * subclass builds its view through textPromptView, which wires the title's Save button to
 * onSaveTextClicked. Save passes the trimmed text to the subclass's saver, then saveAndClose
 * either commits the user's pending changes on the server or simply goes back. isSaving and the
 * loading dialog allow one commit at a time, and textInput tracks whether a text view exists.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.annotation.StringRes;

import com.syrino.android.R;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.json.data.PromptData;
import com.syrino.android.models.data.User;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogHelper;

import timber.log.Timber;

/**
 * Base for the screens a profile prompt opens to fill in one field of the current user's profile.
 * With saveOnServer the change is committed before the screen closes; otherwise it stays pending
 * on the user for the screen that opened it.
 */
public abstract class PromptFragment extends MBFragment
{
    protected boolean mSaveOnServer = false;
    protected PromptData mPrompt = new PromptData();

    private boolean isSaving = false;

    private final TitleModel titleModel = new TitleModel();
    private final TitleComponent titleComponent = new TitleComponent(titleModel);
    private CustomEditText textInput;
    private MNConsumer<String> textSaver;

    public boolean getSaveOnServer()
    {
        return mSaveOnServer;
    }

    public void setSaveOnServer(boolean saveOnServer)
    {
        mSaveOnServer = saveOnServer;
    }

    public PromptData getPrompt()
    {
        return mPrompt;
    }

    public void setPrompt(PromptData prompt)
    {
        // A null prompt is replaced with an empty one, so getPrompt never returns null.
        mPrompt = prompt != null ? prompt : new PromptData();
    }

    /**
     * Commits the user's pending changes when saving on the server, then closes the screen.
     * Repeated calls while a commit runs are ignored.
     */
    protected void saveAndClose()
    {
        if (!mSaveOnServer)
        {
            FragmentNavigator.handleBackPressed();
            return;
        }

        // The guard sits after the local case, so only server saves are blocked while a commit
        // runs.
        if (isSaving) return;
        isSaving = true;
        LoadingDialog.showDark();

        User.current().commitChanges(this, this::onSaveSucceeded, this::onSaveFailed);
    }

    private void onSaveSucceeded() throws Exception
    {
        // Both outcomes close the dialog and clear isSaving; on failure the screen stays open, so
        // Save can be pressed again.
        LoadingDialog.close();
        isSaving = false;
        FragmentNavigator.handleBackPressed();
    }

    private void onSaveFailed(CommandError error) throws Exception
    {
        Timber.d("Failed to save the prompt: %s", error.getMessage());
        LoadingDialog.close();
        isSaving = false;
        DialogHelper.showErrorDialog(error);
    }

    /**
     * Sets up a screen that edits one text of the user's profile: its title with Save, and the
     * input filled with the current text and focused. Save hands the trimmed text to saver, then
     * saves and closes.
     */
    protected View textPromptView(View root, View topBar, CustomEditText input, @StringRes int title, String text, MNConsumer<String> saver)
    {
        textInput = input;
        textSaver = saver;

        titleModel.configureFor(this)
                  .setColorStyle(1)
                  .setTitle(title);
        titleModel.setPrimaryRightTextButton(R.string.save, model -> onSaveTextClicked());
        titleComponent.attachToFragment(this, topBar);

        input.setText(text);
        // Focus waits 300 ms, and focusTextInput rechecks textInput because the view may be
        // destroyed by then.
        runWithDelay(this::focusTextInput, 300);
        return root;
    }

    @Override
    public void onDestroyView()
    {
        textInput = null;
        super.onDestroyView();
    }

    @Override
    public boolean isViewAvailable()
    {
        // A text prompt counts as having a view while its input is held, even if the base class
        // reports none.
        return textInput != null || super.isViewAvailable();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Only text prompts set textSaver and open the keyboard in focusTextInput, so only they
        // hide it on stop.
        if (textSaver != null) AppUtil.hideKeyboard();
    }

    private void focusTextInput()
    {
        if (textInput == null) return;
        textInput.requestFocus();
        AppUtil.showKeyboard(textInput);
    }

    private void onSaveTextClicked()
    {
        if (textInput == null) return;
        // The saver runs first, so whatever it changes on the user is in place when saveAndClose
        // commits.
        MNCallback.safeInvoke(textSaver, textInput.getTrimmedText());
        saveAndClose();
    }
}
