/*
 * Hosts a stack of child fragments in R.id.fragment_container, with each subclass giving the first
 * screen. On view creation, when the child back stack is empty, a blank fragment is added
 * underneath and the initial fragment is shown on top. Other code can queue a fragment under a
 * navigation class through showFragmentWhenReady. On each resume, the container reads its own
 * NavigationType annotation. If a fragment is queued under that class, the container shows it and
 * removes the entry.
 */
package com.syrino.android.views.fragments.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.views.fragments.BlankFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.NavigationType;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

public abstract class ContainerFragment extends MBFragment
{
    /**
     * A static map shared by every container; it holds at most one fragment per navigation class,
     * and a later call for the same class replaces the earlier one.
     */
    private static Map<Class, MBFragment> pendingFragments = new HashMap<>();

    public static void showFragmentWhenReady(Class containerClass, MBFragment fragment)
    {
        pendingFragments.put(containerClass, fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.container_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // A view created again with children already on the back stack skips this, so no second
        // blank and initial pair is stacked over the restored fragments.
        if (getChildFragmentManager().getBackStackEntryCount() == 0)
        {
            // Place a blank fragment beneath the initial fragment
            addFragment(BlankFragment.createDefault(), R.id.fragment_container);
            show(getInitialFragment(), R.id.fragment_container, true, 0);
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Subclasses without the annotation never pick up queued fragments.
        Annotation navigationType = getClass().getAnnotation(NavigationType.class);
        if (navigationType != null)
        {
            Class<?> type = ((NavigationType) navigationType).value();
            if (pendingFragments.containsKey(type))
            {
                // The fragment is shown before its entry is removed, and each queued fragment is
                // consumed once.
                showFragment(pendingFragments.get(type));
                pendingFragments.remove(type);
            }
        }
    }

    public Class<?> getPreviousFragmentClass()
    {
        return FragmentNavigator.getPreviousFragmentClass(getChildFragmentManager());
    }

    public MBFragment getCurrentChildFragment()
    {
        // Returns whatever fragment currently sits in the container, cast to MBFragment.
        return (MBFragment) getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected abstract MBFragment getInitialFragment();

    public void showFragment(MBFragment fragment)
    {
        show(fragment, R.id.fragment_container, true, 3);
    }
}
