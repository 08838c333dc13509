/*
 * Popup that asks the user to check their email and confirm verification. It builds a header
 * themed from Community.intermediate(), with a title, image, avatar, privacy badge and an optional
 * play icon, followed by a message and two buttons. Verify returns true under "Key::confirm_email"
 * and the different-email button returns false. Either value is placed in an intent on the
 * full-screen container dialog, followed by a back press. It reports scrolling as possible in both
 * directions.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.component.DynamicComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

@PopupNavigation
public class VerifyEmailPopup extends DynamicComponentFragment implements DrawerContext
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass builds the view, and the white background is applied to it afterwards.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.setBackgroundColor(ViewHelper.getColor(R.color.white));

        // Hide default dialog title
        if (FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing())
        {
            FullScreenContainerDialog.getInstance().removeTitleComponent();
        }

        return view;
    }

    @Override
    public void onSetupComponents()
    {
        // Every header field is read from the same Community.intermediate() source, which keeps
        // the theme, image, avatar and badge consistent.
        DynamicTitleHeaderModel headerModel = DynamicTitleHeaderModel.newInstance(this)
                .setTitle(StringUtil.getString(R.string.look_for_email))
                .setThemeContext(Community.intermediate())
                .setImageUrl(Community.intermediate().getHeaderImageUrl())
                .showPlayIcon(Community.intermediate().hasHeaderVideo())
                .setAvatarUrl(Community.intermediate().getAvatarUrl())
                .setBadge(BadgeModel.createPrivacyBadge(Community.intermediate(), 0));

        DynamicTitleHeaderComponent headerComponent = new DynamicTitleHeaderComponent(headerModel);

        // The play icon follows hasHeaderVideo, so the video click handler is attached only when
        // the community reports a header video.
        if (headerModel.hasPlayIcon())
        {
            headerComponent.setImageClickListener(this::onVideoLinkClicked);
        }

        this.setSpecialHeaderComponent(headerComponent);

        // The body stacks from top to bottom: a 30dp space, the message, a 55dp space, the two
        // buttons and a 20dp space.
        this.addBodyComponent(DividerComponent.spaceDivider(ViewHelper.getDimen(R.dimen.pixel_30dp)));

        this.addBodyComponent(TextComponent.create(R.string.not_signed_in_tap_button, 23));

        this.addBodyComponent(DividerComponent.spaceDivider(ViewHelper.getDimen(R.dimen.pixel_55dp)));

        this.addBodyComponent(ButtonComponent.create(R.string.verify, 103)
                                             .setOnClickListener(this::onVerifyClicked));
        this.addBodyComponent(ButtonComponent.create(R.string.use_a_different_email, 302)
                                             .setOnClickListener(this::onUseDifferentEmailClicked));

        this.addBodyComponent(DividerComponent.spaceDivider20dp());
        // The first two margins are 20dp, and the other two are passed as null.
        this.withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_20dp),
                ViewHelper.getDimen(R.dimen.pixel_20dp),
                null,
                null);
    }

    private void onVideoLinkClicked(DynamicTitleHeaderComponent component) throws Exception
    {
        Timber.d("Video Link Clicked: %s", Community.intermediate().getHeaderVideo().url);

        // The video source is built from the same header video whose URL is logged above.
        VideoManager.launch(this, VideoSource.createFromHeader(Community.intermediate().getHeaderVideo()));
    }

    private void onVerifyClicked(ButtonComponent component) throws Exception
    {
        finishWithConfirmation(true);
    }

    private void onUseDifferentEmailClicked(ButtonComponent component) throws Exception
    {
        finishWithConfirmation(false);
    }

    /**
     * Both buttons end here and differ only in the boolean they return.
     */
    private void finishWithConfirmation(boolean confirmed)
    {
        // Outside a showing popup container this does nothing, so no intent is set and nothing
        // closes.
        if (FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing())
        {
            Intent confirmIntent = new Intent();
            confirmIntent.putExtra("Key::confirm_email", confirmed);

            // The intent is stored on the dialog before onBackPressed is triggered, so it is
            // already set when back handling runs.
            FullScreenContainerDialog.getInstance().setReturnIntent(confirmIntent);
            MBApplication.getMainActivity().onBackPressed();
        }
    }

    /**
     * Both directions always report true.
     */
    @Override public boolean canScrollDown() { return true; }
    @Override public boolean canScrollUp()   { return true; }

    @Override
    public String getNavigationId()
    {
        return "::disable";
    }
}
