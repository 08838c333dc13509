/*
 * Binds the topics_follow_fragment layout, a RelativeLayout root holding an empty-state text view,
 * a swipe-to-refresh container, a list view and a nested title bar. inflate builds the view tree
 * and passes it to bind, which finds each child by id. The title bar is wrapped in its own
 * ComponentTitleBinding, so its children are reached through topBarLayout rather than through
 * fields of this class. If any required id is absent, bind throws a NullPointerException naming it
 * and no binding is returned.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;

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
public final class TopicsFollowFragmentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomTextView emptyTextView;

    @NonNull
    public final SwipeRefreshLayout pullRefreshLayout;

    /**
     * Holds a nested binding rather than a view; that binding's root is the view found under
     * top_bar_layout.
     */
    @NonNull
    public final ComponentTitleBinding topBarLayout;

    @NonNull
    public final MNRecyclerView topicsListview;

    private TopicsFollowFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull CustomTextView emptyTextView, @NonNull SwipeRefreshLayout pullRefreshLayout,
            @NonNull ComponentTitleBinding topBarLayout,
            @NonNull MNRecyclerView topicsListview) {
        this.rootView = rootView;
        this.emptyTextView = emptyTextView;
        this.pullRefreshLayout = pullRefreshLayout;
        this.topBarLayout = topBarLayout;
        this.topicsListview = topicsListview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopicsFollowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopicsFollowFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so root stays the inflated layout root; addView
        // attaches it only on request. A true attachToParent with a null parent fails in addView.
        View root = inflater.inflate(R.layout.topics_follow_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopicsFollowFragmentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups run in field order, so when several views are missing, only the first is
        // reported.
        missingId: {
            id = R.id.empty_text_view;
            CustomTextView emptyTextView = rootView.findViewById(id);
            if (emptyTextView == null) {
                break missingId;
            }

            id = R.id.pull_refresh_layout;
            SwipeRefreshLayout pullRefreshLayout = rootView.findViewById(id);
            if (pullRefreshLayout == null) {
                break missingId;
            }

            id = R.id.top_bar_layout;
            // Looked up as a plain View because ComponentTitleBinding.bind takes a View and types
            // its own children.
            View topBarLayout = rootView.findViewById(id);
            if (topBarLayout == null) {
                break missingId;
            }
            // Runs before topics_listview is checked, and nothing here catches what it throws. Any
            // exception from ComponentTitleBinding.bind therefore propagates as it is, instead of
            // producing the missing-id message below.
            ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

            id = R.id.topics_listview;
            MNRecyclerView topicsListview = rootView.findViewById(id);
            if (topicsListview == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a RelativeLayout.
            return new TopicsFollowFragmentBinding((RelativeLayout) rootView, emptyTextView,
                    pullRefreshLayout, binding_topBarLayout, topicsListview);
        }
        // Reports the id of the first lookup that returned null, as its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
