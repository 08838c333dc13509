/*
 * Binds the "see more" card, which opens a deep link when tapped. The link is captured in the
 * click lambda when the card is bound, so rebinding a reused holder replaces the listener and its
 * link.
 */
package com.syrino.android.views.populators.discovery;

import android.view.View;

import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.adapters.DiscoveryCardAdapter.GenericSeeMoreViewHolder;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class DiscoveryCardGenericSeeMorePopulator extends DiscoveryCardBasePopulator<GenericSeeMoreViewHolder>
{
    /////////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public DiscoveryCardGenericSeeMorePopulator(DiscoveryCardAdapter adapter,
                                                MBFragment fragment,
                                                GenericSeeMoreViewHolder holder)
    {
        super(adapter, fragment, holder);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // DATA POPULATION
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public void populate(String link)
    {
        // The layout is shown explicitly in case a reused holder had hidden it.
        ViewHelper.showViews(mHolder.moreLayout);

        // setOnClickListener replaces any earlier listener, so only the most recent link is
        // opened.
        mHolder.moreLayout.setOnClickListener(view -> handleMoreClick(link, view));
    }

    /**
     * Static, because it needs only the captured link and no populator state. It logs the click
     * and then hands the link to the deep link manager.
     */
    private static void handleMoreClick(String link, View view)
    {
        Timber.d("More Clicked");
        DeepLinkManager.handleLink(link);
    }
}
