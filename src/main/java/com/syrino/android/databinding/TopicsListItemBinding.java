/*
 * Binds one topics_list_item row: a LinearLayout root holding a background image, a content area,
 * topic and follow labels, a menu button, two progress bars and a colour bar. Either inflate
 * overload inflates the row and passes its root to bind. bind resolves the eight children by id in
 * declaration order and returns a binding only when all of them are found. Otherwise it throws a
 * NullPointerException naming the first missing id. The fields are final and are set only by the
 * private constructor, so a binding always refers to the views of a single inflated row.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;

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
public final class TopicsListItemBinding implements ViewBinding {
    /**
     * Set by casting the view passed to bind, so the row layout's root must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AsyncRoundedImageView bgImageview;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final CustomTextView followTextview;

    @NonNull
    public final ImageView moreMenuButton;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Typed as ProgressBar. findViewById's result is cast to the declared type at run time, so the
     * view under this id must be a ProgressBar or bind throws ClassCastException.
     */
    @NonNull
    public final ProgressBar spinner;

    /**
     * Kept as a plain View, so only methods of View are available on it without a cast.
     */
    @NonNull
    public final View topicColorBar;

    @NonNull
    public final CustomTextView topicTextview;

    private TopicsListItemBinding(@NonNull LinearLayout rootView,
            @NonNull AsyncRoundedImageView bgImageview, @NonNull RelativeLayout contentLayout,
            @NonNull CustomTextView followTextview, @NonNull ImageView moreMenuButton,
            @NonNull ProgressBar progressBar, @NonNull ProgressBar spinner,
            @NonNull View topicColorBar, @NonNull CustomTextView topicTextview) {
        this.rootView = rootView;
        this.bgImageview = bgImageview;
        this.contentLayout = contentLayout;
        this.followTextview = followTextview;
        this.moreMenuButton = moreMenuButton;
        this.progressBar = progressBar;
        this.spinner = spinner;
        this.topicColorBar = topicColorBar;
        this.topicTextview = topicTextview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopicsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopicsListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach; parent only supplies layout params, and addView
        // attaches the row when asked. If attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.topics_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopicsListItemBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each null lookup breaks out of this block with id left at the failing value, which the
        // code after the block reports.
        missingId: {
            id = R.id.bg_imageview;
            AsyncRoundedImageView bgImageview = rootView.findViewById(id);
            if (bgImageview == null) {
                break missingId;
            }

            id = R.id.content_layout;
            RelativeLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.follow_textview;
            CustomTextView followTextview = rootView.findViewById(id);
            if (followTextview == null) {
                break missingId;
            }

            id = R.id.more_menu_button;
            ImageView moreMenuButton = rootView.findViewById(id);
            if (moreMenuButton == null) {
                break missingId;
            }

            // This id, and spinner's below, come from R classes in other packages than the
            // module's own R. Each lookup finds its view only if the row layout carries exactly
            // that integer id; otherwise bind throws here.
            id = com.facebook.R.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = com.syrino.melissaradke.R.id.spinner;
            ProgressBar spinner = rootView.findViewById(id);
            if (spinner == null) {
                break missingId;
            }

            id = R.id.topic_color_bar;
            View topicColorBar = rootView.findViewById(id);
            if (topicColorBar == null) {
                break missingId;
            }

            id = R.id.topic_textview;
            CustomTextView topicTextview = rootView.findViewById(id);
            if (topicTextview == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded, so no field of the new binding is
            // null.
            return new TopicsListItemBinding((LinearLayout) rootView, bgImageview, contentLayout,
                    followTextview, moreMenuButton, progressBar, spinner, topicColorBar,
                    topicTextview);
        }
        // Converts the failing id to its full resource name, for example one ending in
        // "id/topic_textview" when that label is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
