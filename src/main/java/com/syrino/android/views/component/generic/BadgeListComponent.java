/*
 * Renders a model's badge list as a horizontal row of BadgeView instances inside a scroll view,
 * with a fixed-width gap after each badge, and forwards badge taps to one listener. onPopulateView
 * rebuilds the row from the model every time it runs. Each click lambda captures its own
 * BadgeModel, so onBadgeClick knows which badge was tapped. A tap is forwarded only while the
 * model reports enabled and a listener is set. The container and scroll view fields are filled by
 * BadgeListComponent_ViewBinding.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.BadgeListModel;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomHorizontalScrollView;
import com.syrino.android.views.utils.ViewHelper;

public class BadgeListComponent extends BaseComponent<BadgeListComponent, BadgeListModel>
{
    /**
     * Read once from a dimension resource when the class loads. Every badge gets this gap after
     * it, including the last, so the row ends with a trailing space.
     */
    public static final int BADGE_RIGHT_SPACE_WIDTH = ViewHelper.getDimen(R.dimen.pixel_7dp);
    /**
     * Stays null until setOnBadgeClickListener is called; taps made while it is null are dropped.
     */
    private MNConsumer<BadgeModel> badgeClickListener;
    @BindView(R.id.badge_container)
    LinearLayout mBadgeContainer;

    @BindView(R.id.badge_scroll_view)
    CustomHorizontalScrollView mScrollView;

    private BadgeListModel mModel;

    public BadgeListComponent(BadgeListModel model)
    {
        super(model);
        this.mModel = model;
    }

    /**
     * Returns this so it can be chained after the constructor. The click lambdas read this field
     * at tap time, so a new listener also applies to badges already shown.
     */
    public BadgeListComponent setOnBadgeClickListener(MNConsumer<BadgeModel> listener)
    {
        this.badgeClickListener = listener;
        return this;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_badge_list;
    }

    @Override
    protected void onInitializeLayout(View view) {}

    @Override
    protected void onRenderLayout() {}

    @Override
    protected void onPopulateView()
    {
        // Old children are removed first so repopulating does not duplicate badges. Each badge
        // then adds two children, the badge and its Space, so N badges give 2N children.
        mBadgeContainer.removeAllViews();
        for (BadgeModel badge : mModel.getBadges())
        {
            BadgeView badgeView = new BadgeView(mBadgeContainer.getContext());
            badgeView.setBadgeModel(badge);
            badgeView.setOnClickListener(view -> onBadgeClick(badge, view));
            mBadgeContainer.addView(badgeView);
            Space space = new Space(mBadgeContainer.getContext());
            space.setMinimumWidth(BADGE_RIGHT_SPACE_WIDTH);
            mBadgeContainer.addView(space);
        }
    }

    private void onBadgeClick(BadgeModel model, View view)
    {
        // Both checks run at tap time, so disabling the model silences existing badges without
        // rebuilding the row.
        if (mModel.isEnabled() && badgeClickListener != null)
        {
            MNCallback.safeInvoke(badgeClickListener, model);
        }
    }
}
