/*
 * Builds a session-expired screen from components, with a header themed with the current
 * community's avatar and header image. The body holds, in order, a 20dp spacer, the description
 * text, a 40dp spacer and a sign-in button. The first two body margins are set to 20dp and the
 * other two are left null.
 */
package com.syrino.android.views.fragments;

import com.syrino.android.R;
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent;
import com.syrino.android.views.fragments.component.DynamicComponentFragment;
import com.syrino.android.views.populators.TopBarPopulator;
import com.syrino.android.views.utils.ViewHelper;

public class SignedOutFragment extends DynamicComponentFragment
{
    @Override
    public void onSetupComponents()
    {
        Community community = Community.current();

        DynamicTitleHeaderModel headerModel = new DynamicTitleHeaderModel()
            .setTitle( R.string.session_expire_title )
            .setAvatarUrl( community.getAvatarUrl() )
            .setImageUrl( community.getHeaderImageUrl() )
            .setThemeContext( community );
        // The header component goes to the top bar, not to the body list.
        TopBarPopulator.populate( new DynamicTitleHeaderComponent( headerModel ), this );

        addBodyComponent( DividerComponent.spaceDivider20dp() );
        addBodyComponent( TextComponent.create( R.string.session_expire_description,
                                                3212288 ) );

        addBodyComponent( DividerComponent.spaceDivider40dp() );

        ButtonComponent signInBtn = ButtonComponent
            .create( R.string.sign_in, 100 )
            .setOnClickListener( this::onSignInClicked );
        addBodyComponent( signInBtn );

        withBodyMargins( ViewHelper.getDimen( R.dimen.pixel_20dp ),
                         ViewHelper.getDimen( R.dimen.pixel_20dp ),
                         null,
                         null );
    }

    /**
     * The button's only action is to dismiss this fragment's host.
     */
    private void onSignInClicked( ButtonComponent component ) throws Exception
    {
        mHost.dismissHost();
    }
}
