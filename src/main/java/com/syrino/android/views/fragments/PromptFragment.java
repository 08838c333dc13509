package com.syrino.android.views.fragments;

import com.syrino.android.models.json.data.PromptData;
import com.syrino.android.models.data.User;
import com.syrino.android.presenters.network.CommandError;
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

        if (isSaving) return;
        isSaving = true;
        LoadingDialog.showDark();

        User.current().commitChanges(this, this::onSaveSucceeded, this::onSaveFailed);
    }

    private void onSaveSucceeded() throws Exception
    {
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
}
