/*
 * Binds the view_image_dialog layout: a FrameLayout root containing back and more buttons, a
 * zoomable TouchImageView and a SpinnerView. inflate builds the tree and passes the root to bind.
 * bind finds four children by id and takes containerLayout from the root itself, so
 * containerLayout and getRoot return the same object. A missing child makes bind throw a
 * NullPointerException naming its id.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.SpinnerView;
import com.ortiz.touchview.TouchImageView;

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
public final class ViewImageDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView backButton;

    /**
     * Not looked up by id; bind assigns the root view itself, so this is the same instance that
     * getRoot returns.
     */
    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final TouchImageView fullImageView;

    @NonNull
    public final ImageView moreButton;

    @NonNull
    public final SpinnerView spinner;

    private ViewImageDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
            @NonNull FrameLayout containerLayout, @NonNull TouchImageView fullImageView,
            @NonNull ImageView moreButton, @NonNull SpinnerView spinner) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.containerLayout = containerLayout;
        this.fullImageView = fullImageView;
        this.moreButton = moreButton;
        this.spinner = spinner;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewImageDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is not asked to attach, which keeps root as the layout root; addView
        // attaches it only when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.view_image_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewImageDialogBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups stop at the first null, and id keeps the value that failed for the message after
        // the block.
        missingId: {
            id = com.syrino.melissaradke.R.id.back_button;
            ImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            // The container is the root, so no lookup can fail here, but the cast throws
            // ClassCastException if the root is not a FrameLayout. Because it runs after the
            // back_button check, a missing back button is reported before a wrongly typed root.
            FrameLayout containerLayout = (FrameLayout) rootView;

            id = com.syrino.melissaradke.R.id.full_image_view;
            TouchImageView fullImageView = rootView.findViewById(id);
            if (fullImageView == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.more_button;
            ImageView moreButton = rootView.findViewById(id);
            if (moreButton == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.spinner;
            // Typed as SpinnerView, so the view under this id must be a SpinnerView or the
            // assignment throws ClassCastException.
            SpinnerView spinner = rootView.findViewById(id);
            if (spinner == null) {
                break missingId;
            }

            return new ViewImageDialogBinding((FrameLayout) rootView, backButton, containerLayout,
                    fullImageView, moreButton, spinner);
        }
        // The failing id becomes its full resource name, for example one ending in
        // "id/more_button" when that button is absent from the inflated layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
