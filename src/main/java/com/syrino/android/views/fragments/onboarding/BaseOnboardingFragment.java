/*
 * Base for component-driven onboarding screens. Subclasses fill a single body group, id 0, with
 * components and respond to the title bar and the footer's back, next and action buttons through
 * overridable hooks. onSetupContainer binds group 0 to the body LinearLayout and wires the
 * listeners. onCreateComponents then creates each component's view, appends it to that layout and
 * applies the group's margins. Back from the footer or from the system pops the Onboarding flow,
 * and the navigation and data helpers pass straight to static Onboarding methods.
 */
package com.syrino.android.views.fragments.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.data.NetworkRegistration;
import com.syrino.android.models.data.UserCredentials;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.callbacks.OnBackInterceptListener;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.fragments.component.BaseComponentFragment;
import com.syrino.android.views.interfaces.ScrollableUI;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

import timber.log.Timber;

public abstract class BaseOnboardingFragment extends BaseComponentFragment implements DrawerContext, OnBackInterceptListener, ScrollableUI
{
    /**
     * These view fields are assigned by BaseOnboardingFragment_ViewBinding and set back to null by
     * its unbind, so they hold views only while the layout is bound.
     */
    @BindView(R.id.body_container) LinearLayout     mBodyContainer;
    @BindView(R.id.footer_navbar) BottomBarView     mFooterNavBar;
    @BindView(R.id.onboarding_scroll_container) ScrollView mScrollContainer;
    @BindView(R.id.title_button) CustomTextView     mTitleButton;
    @BindView(R.id.title_layout) RelativeLayout     mTitleLayout;
    @BindView(R.id.title_spinner) SpinnerView       mTitleSpinner;
    @BindView(R.id.network_avatar) AsyncCircularImageView mNetworkAvatar;

    @Override
    protected void onSetupContainer()
    {
        Timber.d("Initializing Onboarding Container...");

        // Initialize Backing Components
        createGroup(0, this.mBodyContainer);

        // Setup Click Listeners
        ViewHelper.setOnClickToViews(v -> onTitleBarClicked(), mTitleLayout, mTitleButton);
        // A static handler, since it needs no instance state: it hides the keyboard and pops the
        // flow without checking Onboarding.isActive, unlike onBackPressed.
        this.mFooterNavBar.setOnBackClickListener(BaseOnboardingFragment::onBackClicked);
        this.mFooterNavBar.setOnNextClickListener(this::onNextClicked);
        this.mFooterNavBar.setOnActionClickListener(this::onActionClicked);
    }

    /**
     * The three hooks do nothing by default; subclasses override the ones their screen uses.
     */
    protected void onActionButtonClicked() {}

    protected void onNextButtonClicked() {}

    protected void onTitleBarButtonClicked() {}

    private void onTitleBarClicked()
    {
        Timber.d("Title Bar Button Clicked");
        onTitleBarButtonClicked();
    }

    private static void onBackClicked() throws Exception
    {
        Timber.d("Nav Bar Back Button Clicked");
        AppUtil.hideKeyboard();
        Onboarding.pop();
    }

    private void onNextClicked() throws Exception
    {
        Timber.d("Nav Bar Next Button Clicked");
        onNextButtonClicked();
    }

    private void onActionClicked() throws Exception
    {
        Timber.d("Nav Bar Action Button Clicked");
        onActionButtonClicked();
    }
    /**
     * Overridden with an empty body, so background colour calls have no effect on onboarding
     * screens.
     */
    @Override
    protected void setBackgroundColor(int color){}

    @Override
    protected void onCreateComponents(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        Timber.d("Creating Onboarding Container Components...");
        Timber.d("Creating Component Groups...");
        // Only group 0 is created here, which must match the single createGroup(0, ...) call in
        // onSetupContainer.
        for (int groupId : new int[] { 0 })
        {
            ComponentGroup componentGroup = getComponentGroup(groupId);
            ViewGroup groupView = getViewGroup(groupId);

            Timber.d(StringUtil.formatTemplate("{0} Components in Group {1}", componentGroup.size(), groupId));
            for (BaseComponent c : componentGroup)
            {
                Timber.d(StringUtil.formatTemplate("Creating {0}", c.getClass().getSimpleName()));
                View view = c.createView(inflater, container, savedInstanceState);
                // Android's addView throws if the child already has a parent, so a view still
                // attached from an earlier layout is detached first.
                if (view.getParent() != null)
                {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                groupView.addView(view);
            }

            // Margins are applied once all of the group's views have been added.
            componentGroup.applyMargins(groupView);
        }
    }

    @Override
    protected int getLayout()
    {
        return R.layout.container_onboarding;
    }

    @Override
    public boolean onBackPressed()
    {
        boolean handled = false;
        Timber.d("Intercepting Back Press");

        // Back is reported as handled only while Onboarding is active; otherwise false leaves the
        // press to the host.
        if (Onboarding.isActive())
        {
            Onboarding.pop();
            handled = true;
        }

        return handled;
    }

    @Override
    public String getNavigationId()
    {
        return "::disable";
    }

    @Override
    public void scrollToTop()
    {
        // Scrolls the whole onboarding scroll view back to its top edge.
        this.mScrollContainer.scrollTo(0, 0);
    }

    @Override
    public void scrollToView(View view)
    {
        ViewHelper.scrollToView(this.mScrollContainer, view);
    }

    @Override
    public void scrollToBottom()
    {
        View view = this.mBodyContainer;
        // Scrolls to the bottom edge of the body container, the end of its content.
        int bottom = view.getBottom();

        this.mScrollContainer.scrollTo(0, bottom);
    }

    // region UI Elements ==================================================================================
    public void toggleTitleBar(boolean setVisible)
    {
        // Every toggle and setter in this region checks isViewAvailable first, since the bound
        // fields are null once unbound.
        if (isViewAvailable())
        {
            ViewHelper.toggleViews(setVisible, this.mTitleLayout);
        }
    }

    public void toggleNetworkAvatar(boolean setVisible)
    {
        if (isViewAvailable())
        {
            ViewHelper.toggleViews(setVisible, this.mNetworkAvatar);
        }
    }

    public void setNetworkAvatar(String avatarUrl)
    {
        if (isViewAvailable())
        {
            this.mNetworkAvatar.load(avatarUrl);
        }
    }
    public void toggleTitleSpinner(boolean setVisible)
    {
        if (isViewAvailable())
        {
            // The spinner and the title button are shown in opposite states: true shows the
            // spinner and hides the button, and false does the reverse.
            ViewHelper.toggleViews(setVisible, this.mTitleSpinner);
            ViewHelper.toggleViews(!setVisible, this.mTitleButton);
        }
    }

    public void toggleTitleButton(boolean setVisible)
    {
        if (isViewAvailable())
        {
            ViewHelper.toggleViews(setVisible, this.mTitleButton);
        }
    }

    public void setTitleButton(String stringTemplate)
    {
        if (isViewAvailable())
        {
            this.mTitleButton.setText(stringTemplate);
        }
    }

    public void setTitleButton(int stringTemplate)
    {
        // The resource id is resolved through StringUtil.getStringTemplate and passed to the
        // String overload, which keeps the same view guard.
        setTitleButton(StringUtil.getStringTemplate(stringTemplate));
    }

    public BottomBarView getFooterNavBar()
    {
        return this.mFooterNavBar;
    }

    public void showFooterNavBar(boolean setVisible)
    {
        ViewHelper.toggleViews(setVisible, this.mFooterNavBar);
    }
    // endregion

    // region Component Management =========================================================================
    public void addBodyComponent(BaseComponent... component)
    {
        // Adds each component to group 0 in argument order; an empty argument list adds nothing.
        for (BaseComponent c : component)
        {
            addComponent(0, c);
        }
    }

    public void removeBodyComponent(BaseComponent component)
    {
        removeComponent(0, component);
    }

    public void removeAllBodyComponents()
    {
        clearComponents(0);
    }

    public void replaceBodyComponent(BaseComponent original, BaseComponent... newComponents)
    {
        replaceComponent(0, original, newComponents);
    }

    public void replaceBodyComponent(BaseComponent original, List<BaseComponent> newComponents)
    {
        replaceComponent(0, original, newComponents);
    }

    public void withBodyMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
        // Each value goes to the matching with-margin call on group 0 in left, right, top, bottom
        // order; onCreateComponents applies them to the layout through applyMargins.
        getComponentGroup(0).withLeftMargin(left).withRightMargin(right).withTopMargin(top).withBottomMargin(bottom);
    }
    // endregion

    // region Navigation Helpers ===========================================================================
    protected int getCurrentFlow()
    {
        // Reads the flow index from the fragment's arguments, passing -1 as the default.
        return getArgumentSafe("onboarding_flow", -1);
    }

    protected int getCurrentScreen()
    {
        // Reads the screen index the same way, also passing -1 as the default.
        return getArgumentSafe("onboarding_screen", -1);
    }

    protected void continueOnboarding()
    {
        Onboarding.continueFlow();
    }

    protected void continueOnboarding(MNConsumer<Boolean> callback)
    {
        Onboarding.continueFlow(callback);
    }

    protected void continueOnboarding(MNAction onPreviousError, MNConsumer<CommandError> onCurrentError)
    {
        // Passes an action and a CommandError consumer unchanged to the matching
        // Onboarding.continueFlow overload.
        Onboarding.continueFlow(onPreviousError, onCurrentError);
    }

    public void branchOnboarding(int flow)
    {
        Onboarding.branchFlow(flow);
    }
    // endregion

    // region Data Helpers =================================================================================
    public UserCredentials getUserCredentials()
    {
        // Read from Onboarding on each call rather than stored in the fragment, so every screen in
        // the flow sees the same object.
        return Onboarding.getUserCredentials();
    }

    public NetworkRegistration getNetworkRegistration()
    {
        return Onboarding.getNetworkRegistration();
    }
    // endregion
}
