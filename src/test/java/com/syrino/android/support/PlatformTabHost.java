/*
 * Declares empty @Implements shadows with no @Implementation methods, so every TabHost and TabSpec
 * call reaches the framework's code. Extending ShadowViewGroup keeps the shadowing that TabHost's
 * ViewGroup superclass gets.
 */
package com.syrino.android.support;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The platform's own TabHost, as a device runs it. Robolectric's default ShadowTabHost fakes
 * TabHost: its getTabWidget() looks the strip up in the activity (null while a fragment's view is
 * not attached yet) and its addTab puts indicators beside the strip, not in it, so the app's
 * FragmentTabHost (MainFragment) can't work. These shadows take the defaults' place and implement
 * nothing: the framework's TabHost and TabSpec code runs.
 *
 * Name both in @Config(shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class}).
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup
{
    @Implements(TabHost.TabSpec.class)
    public static class Spec
    {
    }
}
