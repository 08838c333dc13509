package com.syrino.android.views.populators;

import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.component.DynamicComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

public class TopBarPopulator
{
    public static void populate(DynamicTitleHeaderComponent component, DynamicComponentFragment fragment)
    {
        // In popup navigation the full-screen dialog holds its own title component, which is
        // removed first so two titles are not shown.
        if (FragmentNavigator.isPopupNavigation(fragment))
        {
            FullScreenContainerDialog.getInstance().removeTitleComponent();
        }

        fragment.setSpecialHeaderComponent(component);
    }
}
