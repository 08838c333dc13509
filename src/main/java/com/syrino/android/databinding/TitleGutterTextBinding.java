package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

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
public final class TitleGutterTextBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final IconView avatarIcon;

    @NonNull
    public final PulsatorLayout textPulse;

    @NonNull
    public final CustomTextView titleText;

    private TitleGutterTextBinding(@NonNull FrameLayout rootView, @NonNull IconView avatarIcon,
            @NonNull PulsatorLayout textPulse, @NonNull CustomTextView titleText) {
        this.rootView = rootView;
        this.avatarIcon = avatarIcon;
        this.textPulse = textPulse;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleGutterTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleGutterTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent must be non-null if attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.title_gutter_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleGutterTextBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The views are looked up in field order, and the first one absent ends the search with id
        // left set to its ID.
        missingId: {
            id = com.syrino.melissaradke.R.id.avatar_icon;
            IconView avatarIcon = rootView.findViewById(id);
            if (avatarIcon == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.text_pulse;
            PulsatorLayout textPulse = rootView.findViewById(id);
            if (textPulse == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.title_text;
            CustomTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // Binding only succeeds when the root is a FrameLayout and all three views are
            // present.
            return new TitleGutterTextBinding((FrameLayout) rootView, avatarIcon, textPulse,
                    titleText);
        }
        // The message names the resource of the first view that was not found, not every missing
        // one.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
