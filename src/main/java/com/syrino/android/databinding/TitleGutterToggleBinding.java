package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.IconView;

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
public final class TitleGutterToggleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final IconView toggleImage;

    private TitleGutterToggleBinding(@NonNull FrameLayout rootView,
            @NonNull IconView toggleImage) {
        this.rootView = rootView;
        this.toggleImage = toggleImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleGutterToggleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleGutterToggleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater only for layout params, and the view is attached
        // separately.
        View root = inflater.inflate(R.layout.title_gutter_toggle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleGutterToggleBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // With a single required view, id always names toggle_image if this block is left through
        // the break.
        missingId: {
            id = R.id.toggle_image;
            IconView toggleImage = rootView.findViewById(id);
            if (toggleImage == null) {
                break missingId;
            }

            // The root must be a FrameLayout for the cast to succeed.
            return new TitleGutterToggleBinding((FrameLayout) rootView, toggleImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
