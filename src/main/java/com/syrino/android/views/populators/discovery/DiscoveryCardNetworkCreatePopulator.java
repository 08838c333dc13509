/*
 * Binds the "create network" card. It shows its layout, sets the label and starts the
 * create-network onboarding flow when tapped. The method uses no item data, so every binding of
 * this card looks and acts the same.
 */
package com.syrino.android.views.populators.discovery;

import android.view.View;

import com.syrino.android.R;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.adapters.DiscoveryCardAdapter.NetworkCreateViewHolder;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.utils.ViewHelper;

public class DiscoveryCardNetworkCreatePopulator extends DiscoveryCardBasePopulator<NetworkCreateViewHolder>
{
    /////////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public DiscoveryCardNetworkCreatePopulator(DiscoveryCardAdapter adapter,
                                               MBFragment fragment,
                                               NetworkCreateViewHolder holder)
    {
        super(adapter, fragment, holder);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // DATA POPULATION
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public void populate()
    {
        // The layout is shown explicitly so a reused holder that had it hidden becomes visible
        // again.
        ViewHelper.showViews(mHolder.discoveryMoreLayout);

        mHolder.discoveryMoreTextView.setText(StringUtil.getString(R.string.create_network));
        // The clicked view is passed along but not used, so the action does not depend on which
        // view was tapped.
        mHolder.discoveryMoreLayout.setOnClickListener(view -> onCreateNetworkClick(view));
    }

    /**
     * Static, because it needs no populator or holder state and only starts the onboarding step.
     */
    private static void onCreateNetworkClick(View view)
    {
        Onboarding.beginCreateNetwork();
    }
}
