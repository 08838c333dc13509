/*
 * Holds typed references to the six child views of the title_gutter_icon layout and to its
 * FrameLayout root, so callers can reach them without repeated lookups. Either inflate overload
 * inflates the layout and hands the root to bind. bind looks up each child by id in a fixed order
 * and builds the binding only when every lookup succeeds. If any lookup fails, bind throws a
 * NullPointerException that names the missing id, so a returned binding never holds a null field.
 * Every field is final and is set once, in the private constructor.
 */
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
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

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
public final class TitleGutterIconBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind fills it by casting the passed view to FrameLayout, so the layout
     * root must be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout iconBackground;

    @NonNull
    public final IconView iconImage;

    @NonNull
    public final IndicatorView iconIndicator;

    @NonNull
    public final FrameLayout iconIndicatorContainer;

    @NonNull
    public final PulsatorLayout iconPulse;

    @NonNull
    public final SpinnerView iconSpinner;

    private TitleGutterIconBinding(
            @NonNull FrameLayout rootView, @NonNull FrameLayout iconBackground,
            @NonNull IconView iconImage, @NonNull IndicatorView iconIndicator,
            @NonNull FrameLayout iconIndicatorContainer, @NonNull PulsatorLayout iconPulse,
            @NonNull SpinnerView iconSpinner) {
        this.rootView = rootView;
        this.iconBackground = iconBackground;
        this.iconImage = iconImage;
        this.iconIndicator = iconIndicator;
        this.iconIndicatorContainer = iconIndicatorContainer;
        this.iconPulse = iconPulse;
        this.iconSpinner = iconSpinner;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleGutterIconBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with false inflates a detached root that gets no layout params from any
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleGutterIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and addView attaches the view afterwards.
        // This keeps root pointing at the inflated layout root, because LayoutInflater.inflate
        // returns the parent instead when it does the attaching itself. When attachToParent is
        // true, parent must be non-null or addView fails with a NullPointerException.
        View root = inflater.inflate(R.layout.title_gutter_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleGutterIconBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the id that
        // failed, and the code after the block turns that id into the error message.
        missingId: {
            // These ids come from an R class in a different package from the R that names the
            // layout, so findViewById finds a view only if the inflated layout carries those same
            // integer ids.
            id = com.syrino.melissaradke.R.id.icon_background;
            FrameLayout iconBackground = rootView.findViewById(id);
            if (iconBackground == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.icon_image;
            IconView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.icon_indicator;
            IndicatorView iconIndicator = rootView.findViewById(id);
            if (iconIndicator == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.icon_indicator_container;
            FrameLayout iconIndicatorContainer = rootView.findViewById(id);
            if (iconIndicatorContainer == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.icon_pulse;
            PulsatorLayout iconPulse = rootView.findViewById(id);
            if (iconPulse == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.icon_spinner;
            SpinnerView iconSpinner = rootView.findViewById(id);
            if (iconSpinner == null) {
                break missingId;
            }

            // Reached only when all six lookups, each searching rootView and its descendants,
            // returned a view. The cast throws ClassCastException if rootView is not a
            // FrameLayout.
            return new TitleGutterIconBinding((FrameLayout) rootView, iconBackground, iconImage,
                    iconIndicator, iconIndicatorContainer, iconPulse, iconSpinner);
        }
        // The id is turned into its full resource name for the message. For example, a missing
        // icon_spinner gives "Missing required view with ID: " followed by the package-qualified
        // name ending in "id/icon_spinner".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
