/*
 * Routes argument injection to the Builder of one of four fragment classes, picked by the runtime
 * type of the object passed in. Each Builder's injectArguments receives the object cast to its own
 * fragment class, and nothing is returned.
 */
package com.hannesdorfmann.fragmentargs;

import com.syrino.android.views.fragments.GroupsListFragment;
import com.syrino.android.views.fragments.GroupsListFragmentBuilder;
import com.syrino.android.views.fragments.about.plans.ProductListPopup;
import com.syrino.android.views.fragments.about.plans.ProductListPopupBuilder;
import com.syrino.android.views.fragments.payment.ExpiredSubscriptionPopup;
import com.syrino.android.views.fragments.payment.ExpiredSubscriptionPopupBuilder;
import com.syrino.android.views.fragments.settings.SettingsProductsFragment;
import com.syrino.android.views.fragments.settings.SettingsProductsFragmentBuilder;

/**
 * The app's argument injector, which FragmentArgs.inject (called from MBFragment.onCreate) loads by
 * this name: it hands a fragment with @Arg fields to its Builder, whose injectArguments sets those
 * fields from the fragment's arguments. Other fragments are left as they are.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector
{
    @Override
    public void inject(Object target)
    {
        // The checks run in order and the first match wins, so a subclass of one of these
        // fragments gets its parent's Builder. An object that matches none, including null, fails
        // every instanceof test and nothing happens.
        if (target instanceof GroupsListFragment) GroupsListFragmentBuilder.injectArguments((GroupsListFragment) target);
        else if (target instanceof ProductListPopup) ProductListPopupBuilder.injectArguments((ProductListPopup) target);
        else if (target instanceof ExpiredSubscriptionPopup) ExpiredSubscriptionPopupBuilder.injectArguments((ExpiredSubscriptionPopup) target);
        else if (target instanceof SettingsProductsFragment) SettingsProductsFragmentBuilder.injectArguments((SettingsProductsFragment) target);
    }
}
