/*
 * Hides a horizontal discovery list's "see more" text and makes its background unclickable once
 * the list is scrolled to a sufficiently visible last item, restoring both otherwise. A click on
 * the background, while clickable, hands the discovery's more link to DeepLinkManager. The two
 * methods are independent: one toggles clickability from scroll events, the other sets the click
 * action.
 */
package com.syrino.android.views.utils;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.models.data.BaseDiscovery;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.views.ui.CustomTextView;

import timber.log.Timber;

public class DiscoveryViewHelper
{
    /**
     * Fraction of the last item's width allowed past the right edge before it counts as hidden.
     */
    private static float visibilityThreshold = 0.6f;
    
    public static void addOnScrollListener(final FrameLayout background, RecyclerView recyclerView, final CustomTextView seeMoreTxt)
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // The list's layout manager must be a LinearLayoutManager or this cast throws.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                View lastChild = layoutManager.getChildAt(lastVisibleIndex);
                
                // The last child counts as shown unless too much of it lies past the right edge
                boolean lastItemShown = lastChild == null
                                        || lastChild.getRight() - layoutManager.getWidth()
                                           < lastChild.getMeasuredWidth() * visibilityThreshold;
                // A 200 px item whose right edge lies 100 px beyond the list gives 100 < 120, so
                // it counts as shown; a null child also counts as shown.
                if (lastVisibleIndex == recyclerView.getAdapter().getItemCount() - 1 && lastItemShown)
                {
                    background.setClickable(false);
                    ViewHelper.removeViews(seeMoreTxt);
                }
                else
                {
                    background.setClickable(true);
                    ViewHelper.showViews(seeMoreTxt);
                }
            }
        });
    }

    public static void addSeeMoreOnClickListener(FrameLayout background, BaseDiscovery discovery)
    {
        // The click only has an effect while the scroll listener leaves the background clickable.
        background.setOnClickListener(view -> openMoreLink(discovery, view));
    }

    private static void openMoreLink(BaseDiscovery discovery, View view)
    {
        Timber.d("More Clicked");
        DeepLinkManager.handleLink(discovery.getMoreLink());
    }
}
