/*
 * Contract that drawer pages use to reach their hosting fragment.
 */
package com.syrino.android.views.fragments.drawer;

public interface DrawerHost
{
    void switchToPage( int pageEnum );

    void closeDrawer();

    int getDrawerWidth();
}
