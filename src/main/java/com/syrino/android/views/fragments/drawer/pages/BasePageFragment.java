/*
 * Base for drawer pages: keeps the DrawerHost given to attachDrawerHost, null until attached, and
 * makes each page report through isContextValid whether it may stay shown during a drawer refresh.
 */
package com.syrino.android.views.fragments.drawer.pages;

import com.syrino.android.views.fragments.component.FullComponentFragment;
import com.syrino.android.views.fragments.drawer.DrawerHost;

public abstract class BasePageFragment extends FullComponentFragment
{
    private DrawerHost drawerHost;

    public final void attachDrawerHost( DrawerHost host )
    {
        drawerHost = host;
    }

    public abstract boolean isContextValid();

    public final DrawerHost getDrawerHost()
    {
        return drawerHost;
    }
}
