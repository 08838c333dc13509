/*
 * Shows a video in a dialog and passes the player's status to a list of observers. openVideo packs
 * the source and observer list into the fragment arguments and shows the dialog only while the
 * static dialogOpen flag is clear. onDismiss clears the flag again. onCreateView reads the
 * arguments back and, for a supported source, builds a player through PlayerFactory; otherwise it
 * shows an error whose callback dismisses the dialog. The player reports back through
 * onStatusUpdate and onRequestExit, and every status change and the final dismissal send the
 * current status to each observer.
 */
package com.syrino.android.views.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.data.VideoStatus;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.video.PlayerFactory;
import com.syrino.android.presenters.video.PlayerListener;
import com.syrino.android.presenters.video.VideoObserver;
import com.syrino.android.presenters.video.players.BasePlayer;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VideoDialog extends MBDialog implements PlayerListener
{
    /**
     * Shared by every instance: openVideo sets it when it shows a dialog and onDismiss clears it,
     * so a second openVideo call in between shows nothing.
     */
    private static volatile boolean dialogOpen = false;

    private View mView;
    private BasePlayer player;
    private VideoSource source;
    /**
     * Read from the arguments in onCreateView with an empty list as default, so notifyObservers
     * can iterate without a null check.
     */
    private List<VideoObserver> observers;

    /**
     * The dialog and its arguments are built before the flag is checked, so when a dialog is
     * already open the new object is discarded and null is returned; callers must handle that.
     * Both values are stored as Serializable, so the source and each observer must be serializable
     * for the arguments to survive state saving.
     */
    public static VideoDialog openVideo(VideoSource source, ArrayList<VideoObserver> observers)
    {
        VideoDialog dialog = new VideoDialog();
        Bundle args = new Bundle();
        args.putSerializable("argument_source", source);
        args.putSerializable("argument_observers", observers);
        dialog.setArguments(args);

        if (!dialogOpen)
        {
            dialogOpen = true;
            FragmentNavigator.showDialog(dialog);
            return dialog;
        }

        return null;
    }

    /**
     * Check this before calling getVideoStatus, which dereferences player directly; player stays
     * null until a supported source has been loaded.
     */
    public boolean hasVideoStatus()
    {
        return player != null && player.getStatus() != null;
    }

    public VideoStatus getVideoStatus()
    {
        return player.getStatus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog window is built, which is why it sits in onCreate
        // rather than onCreateView.
        setStyle(STYLE_NORMAL, R.style.DimlessDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // A missing source falls back to null, which the branch below turns into an error and a
        // dismissal.
        source = getArgumentSafe("argument_source", null);
        observers = getArgumentSafe("argument_observers", new ArrayList<>());

        mView = inflater.inflate(R.layout.video_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, mView);

        // A click on the root view dismisses the dialog through onCloseClicked.
        ViewHelper.setOnClickToViews(this::onCloseClicked, mView);

        if (source == null)
        {
            // The view is still returned so the error can show over the dialog; player stays null,
            // so the back, destroy and notify paths skip it.
            DialogUtil.showError(CommandError.badApplicationState(), this::bailWithoutSource);
            return mView;
        }

        if (source.isTypeSupported())
        {
            // The root view must be attached before initializePlayer. Playback starts from the
            // source's adjusted cue position, and an initialization failure goes to
            // showPlayerError, which shows the message and then dismisses.
            player = PlayerFactory.createPlayer(this, this, source, this);
            player.attachRootView(mView);
            player.initializePlayer(
                    source.getAdjustedCueTo(),
                    VideoDialog::onPlayerInitialized,
                    this::showPlayerError);
        }
        else
        {
            DialogUtil.showError(StringUtil.getString(R.string.error_unsupported_video_type), this::bailUnsupportedSource);
        }

        return mView;
    }

    private void onCloseClicked(View view)
    {
        this.dismiss();
    }

    private void bailWithoutSource() throws Exception
    {
        Timber.e("Video dialog was started without a source! Bailing...");
        this.dismiss();
    }

    private static void onPlayerInitialized() throws Exception
    {
        Timber.d("Player has completed initialization");
    }

    private void showPlayerError(String error) throws Exception
    {
        DialogUtil.showError(error, this::dismissAfterError);
    }

    private void dismissAfterError() throws Exception
    {
        this.dismiss();
    }

    private void bailUnsupportedSource() throws Exception
    {
        Timber.e("Video dialog was started with an unsupported source! Bailing...");
        this.dismiss();
    }

    @Override
    public void onBackPressed()
    {
        Timber.d("On Back Pressed");
        // System UI and orientation are restored first. With a player, the real back handling
        // waits until shutdownPlayer reports completion through superOnBackPressed.
        ViewHelper.showSystemUi(mView);
        ViewHelper.exitLandscapeMode();

        if (player != null)
        {
            player.shutdownPlayer(this::superOnBackPressed);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Lets the superclass back handling run as a callback once the player has shut down.
     */
    private void superOnBackPressed() throws Exception
    {
        super.onBackPressed();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        Timber.d("On Dismiss");
        super.onDismiss(dialog);
        // Clearing the flag here is what allows openVideo to show a new dialog.
        dialogOpen = false;
        // player can be null here, for example when the dialog is dismissed after a missing
        // source. notifyObservers then has no status to report and notifies no observer.
        notifyObservers();
    }

    @Override
    public void onDestroy()
    {
        Timber.d("On Destroy");
        super.onDestroy();

        // player is null when the source was missing or unsupported, so only a created player is
        // destroyed.
        if (player != null)
        {
            player.destroyPlayer();
        }
    }

    @Override
    public void onStatusUpdate()
    {
        // Every status change from the player reaches all observers before the system UI check
        // below.
        notifyObservers();

        if (player.getStatus().getState() == 10)
        {
            ViewHelper.hideSystemUi(mView);
        }
    }

    @Override
    public void onRequestExit()
    {
        Timber.d("Video Player Exit Requested");
        ViewHelper.exitLandscapeMode();
        // An exit requested by the player dismisses the dialog only after shutdown completes, and
        // that dismissal runs onDismiss with its final observer notification.
        player.shutdownPlayer(this::dismissAfterExit);
    }

    private void dismissAfterExit() throws Exception
    {
        this.dismiss();
    }

    /**
     * Sends the player's current status to each observer, with this dialog as the sender. Nothing
     * is sent before a player exists, which also covers an unsupported source.
     */
    private void notifyObservers()
    {
        if (player == null)
        {
            return;
        }

        for (VideoObserver observer : observers)
        {
            observer.update(this, player.getStatus());
        }
    }
}
