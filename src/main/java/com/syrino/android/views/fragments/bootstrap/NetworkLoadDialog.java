/*
 * Shows one blocking loading dialog with a network's name and avatar, and closes it no sooner than
 * 2.5 seconds after it appeared. Static fields hold the dialog on screen and the server time when
 * it was shown. show records both through showDialog, and close dismisses the dialog and resets
 * them. closeWhenReady either closes at once or schedules the close for when the minimum time has
 * passed. Only one dialog is tracked at a time, because showing a new one first closes the
 * previous one.
 */
package com.syrino.android.views.fragments.bootstrap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.views.dialogs.MBDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

import timber.log.Timber;

public class NetworkLoadDialog
{
    private static volatile NetworkLoadInnerDialog currentDialog;
    private static volatile long lastShownMillis;

    private NetworkLoadDialog()
    {
    }

    public static boolean show(String networkName, String networkAvatar)
    {
        NetworkLoadInnerDialog dialog = new NetworkLoadInnerDialog();

        Bundle arguments = new Bundle();
        arguments.putString("network_name", networkName);
        arguments.putString("network_avatar", networkAvatar);
        dialog.setArguments(arguments);

        // The context comes from whichever fragment FragmentNavigator reports as current. A null
        // context makes the call return false without showing anything.
        return showDialog(FragmentNavigator.getCurrentFragment().getContext(), dialog);
    }

    public static void close()
    {
        if (currentDialog != null) {
            try {
                currentDialog.dismiss();
            } catch (Throwable t) {
                Timber.w(t);
            } finally {
                // The reset runs even if dismiss throws, so a failed dismissal never leaves a
                // stale reference or start time behind.
                currentDialog = null;
                lastShownMillis = 0L;
            }
        }
    }

    public static void closeWhenReady(MNAction action)
    {
        long minWaitMillis = 2500L;

        // Elapsed time is server time minus the start time. For example, a dialog shown at T and
        // closed at T+1000 has 1000 elapsed, so the close is posted 1500 ms later. With no dialog
        // shown, lastShownMillis is 0, so the elapsed value is the full server time and the dialog
        // closes at once.
        if(TimeKeeper.getInstance().getServerTimeMillis() - lastShownMillis < minWaitMillis) {
            long actualWaitMillis = minWaitMillis - (TimeKeeper.getInstance().getServerTimeMillis() - lastShownMillis);
            // The no-argument Handler attaches to the calling thread's Looper, so this path needs
            // a thread that has one, such as the main thread.
            new Handler().postDelayed(() -> closeAndInvoke(action), actualWaitMillis);
        } else {
            close();
            MNCallback.safeInvoke(action);
        }

    }

    private static void closeAndInvoke(MNAction action)
    {
        close();
        MNCallback.safeInvoke(action);
    }

    private static boolean showDialog(Context context, NetworkLoadInnerDialog dialog) {
        if(context == null){
            Timber.w("Attempted to show the network load dialog with a NULL context");
            return false;
        }
        // Closing the previous dialog first keeps a single tracked dialog. The start time is
        // stamped before show so that closeWhenReady measures from this dialog.
        close();
        try {
            currentDialog = dialog;
            lastShownMillis = TimeKeeper.getInstance().getServerTimeMillis();
            // A context that is not a FragmentActivity, or a failed show, lands in the catch
            // block, which clears the state and returns false.
            currentDialog.show(((FragmentActivity) context).getSupportFragmentManager());
            return true;
        } catch (Throwable t) {
            // clear the currentDialog reference
            currentDialog = null;
            lastShownMillis = 0L;
            return false;
        }
    }

    public static class NetworkLoadInnerDialog extends MBDialog
    {
        @BindView(R.id.community_logo_imageview)
        AsyncCircularImageView mLogoImageView;
        @BindView(R.id.community_name_textview)
        CustomTextView mNameTextView;
        @BindView(R.id.spinner)
        SpinnerView mSpinner;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NORMAL, R.style.DimlessDialog);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.network_load_dialog, container, false);
            mUnbinder = ButterKnife.bind(this, view);

            mSpinner.setColor(0);

            if (getArguments() != null) {
                if (getArguments().containsKey("network_name")) {
                    mNameTextView.setText(getArguments().getString("network_name"));
                }
                if (getArguments().containsKey("network_avatar")) {
                    mLogoImageView.load(getArguments().getString("network_avatar"));
                }
            }

            return view;
        }

        @Override
        public void onBackPressed()
        { // we can not allow the cancel of this dialog
        }
    }
}
