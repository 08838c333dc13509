package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

/**
 * This { @link ViewBinding} type is exposed to the application to enable direct
 * interaction with the associated layout file's View objects. It is
 * automatically generated during the build process by the { @link ViewBinding}
 * library. Class names are derived from the corresponding layout file name
 * converted to camelCase by default. More info:
 * </p>
 * https://developer.android.com/topic/libraries/view-binding
 */
@SuppressWarnings("NullableProblems")
public final class VideoDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout videoDialog;

    private VideoDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout videoDialog) {
        this.rootView = rootView;
        this.videoDialog = videoDialog;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only, and attaching happens below with a non-null
        // parent required.
        View root = inflater.inflate(R.layout.video_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoDialogBinding bind(@NonNull View rootView) {
        // This is the only check made. No child view is looked up, so a null root is the only
        // failure reported here.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The dialog view is the root itself, so videoDialog and getRoot() refer to the same
        // object, and the root must be a FrameLayout.
        FrameLayout videoDialog = (FrameLayout) rootView;

        return new VideoDialogBinding((FrameLayout) rootView, videoDialog);
    }
}
