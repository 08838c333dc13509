package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
public final class TitleGutterSpacerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private TitleGutterSpacerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleGutterSpacerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleGutterSpacerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params. Attaching is done in the next step, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.title_gutter_spacer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleGutterSpacerBinding bind(@NonNull View rootView) {
        // The spacer looks up no child views, so a null root is the only failure this method can
        // report.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any View is accepted as the root here, because getRoot() is typed as a plain View.
        return new TitleGutterSpacerBinding(rootView);
    }
}
