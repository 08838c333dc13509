/*
 * Builds and displays one onboarding screen through a fluent chain. flow(int) creates a navigator
 * for a flow id. One screen method then picks the fragment and its screen id, and may also set a
 * back-stack reset, transition type or list mode. show() hands the result to FragmentNavigator.
 * Screen methods only set fields and return the same instance, so a screen method must run before
 * show(). The flow and screen ids travel with the fragment as integer arguments under the two keys
 * declared below, so the shown fragment can read which flow and screen it belongs to.
 */
package com.syrino.android.views.fragments.onboarding;

import com.syrino.android.models.data.User;
import com.syrino.android.models.data.UserCredentials;
import com.syrino.android.models.json.data.CommunityGalleryData;
import com.syrino.android.models.json.data.finance.CustomerData;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.bootstrap.SplashFragment;
import com.syrino.android.views.fragments.onboarding.common.AccountActionFragment;
import com.syrino.android.views.fragments.onboarding.common.ChooserFragment;
import com.syrino.android.views.fragments.onboarding.common.FeedLoadingFragment;
import com.syrino.android.views.fragments.onboarding.common.LocationFragment;
import com.syrino.android.views.fragments.onboarding.common.PaymentFragment;
import com.syrino.android.views.fragments.onboarding.common.PaymentSuccessFragment;
import com.syrino.android.views.fragments.onboarding.common.PlanSelectionFragment;
import com.syrino.android.views.fragments.onboarding.network.NetworkCategoryFragment;
import com.syrino.android.views.fragments.onboarding.network.NetworkNameFragment;
import com.syrino.android.views.fragments.onboarding.search.NetworkDiscoveryFragment;
import com.syrino.android.views.fragments.onboarding.search.RequestNetworkListFragment;
import com.syrino.android.views.fragments.onboarding.search.SearchNetworkFragment;
import com.syrino.android.views.fragments.onboarding.search.SelectNetworkFragment;
import com.syrino.android.views.fragments.onboarding.search.SendNetworksListFragment;
import com.syrino.android.views.fragments.onboarding.signin.ConfirmEmailFragment;
import com.syrino.android.views.fragments.onboarding.signin.EnterPasswordFragment;
import com.syrino.android.views.fragments.onboarding.signin.ForgotPasswordFragment;
import com.syrino.android.views.fragments.onboarding.signin.SignInEmailFragment;
import com.syrino.android.views.fragments.onboarding.signin.SignInSsoFragment;
import com.syrino.android.views.fragments.onboarding.signup.QuestionFragment;
import com.syrino.android.views.fragments.onboarding.signup.RequestAccessFragment;
import com.syrino.android.views.fragments.onboarding.signup.SendRequestAccessFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpCredentialsFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import timber.log.Timber;

/**
 * A screen method that does not touch a flag leaves it as an earlier call set it. So calling two
 * screen methods on one instance shows the fragment and screen id of the last call, combined with
 * flags left by both.
 */
public class OnboardingNavigator
{
    /**
     * Argument keys under which show() stores the screen id and the flow id on the fragment.
     */
    public static final String ARGUMENT_SCREEN = "onboarding_screen";
    public static final String ARGUMENT_FLOW = "onboarding_flow";

    /**
     * Fragment chosen by the latest screen method. It is null until one runs, and in that case
     * show() only logs an error.
     */
    private MBFragment mFragment;
    private int flowId;
    /**
     * Stays -1 until a screen method sets it. Several screens share an id: 1000 for the new-user,
     * recovery and plan-gone plan selection, and 9001 for all four account-problem modes.
     */
    private int screenId;
    private boolean resetBackStack;
    /**
     * Passed unchanged to FragmentNavigator.showFragment. It defaults to 3; splash(false),
     * chooser(false) and networkSearch set it to 0.
     */
    private int transitionType;
    /**
     * Only requestNetworksList sets this to true. It is passed to FragmentNavigator.showFragment
     * along with the other flags.
     */
    private boolean requestListMode = false;

    /**
     * Private, so instances come only from flow(). A new instance has no fragment, screen id -1,
     * no back-stack reset and transition type 3.
     */
    private OnboardingNavigator(int flowId)
    {
        this.flowId = flowId;
        this.screenId = -1;
        this.resetBackStack = false;
        this.transitionType = 3;
    }

    public static OnboardingNavigator flow(int flow)
    {
        return new OnboardingNavigator(flow);
    }

    /**
     * Splash always requests a back-stack reset. animated picks transition 3, otherwise 0, so
     * splash(false) replaces the stack without the default transition.
     */
    public OnboardingNavigator splash(boolean animated)
    {
        Timber.d("Requesting Splash Fragment...");
        this.screenId = 0;
        this.mFragment = new SplashFragment();
        this.resetBackStack = true;
        this.transitionType = animated ? 3 : 0;
        return this;
    }

    /**
     * With setFragment true, the fragment carries the fromDrawer flag and the reset and transition
     * flags stay as they were. With false, fromDrawer is ignored and the fragment gets no
     * from_drawer argument, so it reads false. The back stack is then reset with transition 0.
     */
    public OnboardingNavigator chooser(boolean setFragment, boolean fromDrawer)
    {
        Timber.d("Requesting Chooser Fragment...");
        this.screenId = 10;
        if (setFragment)
            this.mFragment = ChooserFragment.create(fromDrawer);
        else
        {
            this.mFragment = new ChooserFragment();
            this.resetBackStack = true;
            this.transitionType = 0;
        }
        return this;
    }

    public OnboardingNavigator confirmEmail()
    {
        Timber.d("Requesting Confirm Email Fragment...");
        this.screenId = 1200;
        this.mFragment = new ConfirmEmailFragment();
        return this;
    }

    public OnboardingNavigator feedLoad()
    {
        Timber.d("Requesting Feed Load Fragment...");
        this.screenId = 2000;
        this.mFragment = new FeedLoadingFragment();
        return this;
    }

    /**
     * Opening from the profile keeps the back stack; any other entry (fromProfile false) requests
     * a reset.
     */
    public OnboardingNavigator signUpName(boolean fromProfile)
    {
        Timber.d("Requesting Sign Up Name Fragment...");
        this.screenId = 200;
        this.mFragment = SignUpNameFragment.newInstance(fromProfile);
        this.resetBackStack = !fromProfile;
        return this;
    }

    public OnboardingNavigator signUpCredentials()
    {
        Timber.d("Requesting Sign Up Credentials Fragment...");
        this.screenId = 201;
        this.mFragment = new SignUpCredentialsFragment();
        return this;
    }

    /**
     * Always requests a back-stack reset, unlike feedLoad, its alternative in locationOrFeedLoad.
     */
    public OnboardingNavigator locationPrompt()
    {
        Timber.d("Requesting Location Prompt Fragment...");
        this.screenId = 1030;
        this.mFragment = new LocationFragment();
        this.resetBackStack = true;
        return this;
    }

    public OnboardingNavigator signUpRequestAccess()
    {
        Timber.d("Requesting Request Access Fragment...");
        this.screenId = 150;
        this.mFragment = new RequestAccessFragment();
        return this;
    }

    /**
     * index is forwarded to QuestionFragment.create. Every question shares screen id 151.
     */
    public OnboardingNavigator signUpRequestAccessQuestion(int index)
    {
        Timber.d("Requesting Request Access Question Fragment...");
        this.screenId = 151;
        this.mFragment = QuestionFragment.create(index);
        return this;
    }

    public OnboardingNavigator signUpSendRequestAccess()
    {
        Timber.d("Requesting Send Request Access Fragment...");
        this.screenId = 152;
        this.mFragment = new SendRequestAccessFragment();
        return this;
    }

    /**
     * setFragment is passed to the fragment and also inverted into the reset flag: true keeps the
     * back stack, false resets it. signInSso does the same, and networkSelect applies only the
     * reset rule.
     */
    public OnboardingNavigator signInEmail(boolean setFragment)
    {
        Timber.d("Requesting Sign In Email Fragment...");
        this.screenId = 100;
        this.mFragment = SignInEmailFragment.create(setFragment);
        this.resetBackStack = !setFragment;
        return this;
    }

    public OnboardingNavigator signInSso(boolean setFragment)
    {
        Timber.d("Requesting Sign In SSO Fragment...");
        this.screenId = 101;
        this.mFragment = SignInSsoFragment.create(setFragment);
        this.resetBackStack = !setFragment;
        return this;
    }

    public OnboardingNavigator signInPassword()
    {
        Timber.d("Requesting Sign In Password Fragment...");
        this.screenId = 102;
        this.mFragment = new EnterPasswordFragment();
        return this;
    }

    public OnboardingNavigator forgotPassword()
    {
        Timber.d("Requesting Forgot Password Fragment...");
        this.screenId = 110;
        this.mFragment = ForgotPasswordFragment.create();
        return this;
    }

    public OnboardingNavigator networkSelect(boolean setFragment)
    {
        Timber.d("Requesting Network Select Fragment...");
        this.screenId = 500;
        this.mFragment = new SelectNetworkFragment();
        this.resetBackStack = !setFragment;
        return this;
    }

    public OnboardingNavigator networkDiscovery(CommunityGalleryData data)
    {
        Timber.d("Requesting Network Discovery Fragment...");
        this.screenId = 510;
        this.mFragment = NetworkDiscoveryFragment.create(data);
        return this;
    }

    /**
     * Uses transition 0 instead of the default 3.
     */
    public OnboardingNavigator networkSearch()
    {
        Timber.d("Requesting Network Search Fragment...");
        this.screenId = 511;
        this.mFragment = new SearchNetworkFragment();
        this.transitionType = 0;
        return this;
    }

    public OnboardingNavigator requestNetworksList()
    {
        Timber.d("Requesting Request Network List Fragment...");
        this.screenId = 550;
        this.mFragment = new RequestNetworkListFragment();
        this.requestListMode = true;
        return this;
    }

    public OnboardingNavigator sendNetworksList()
    {
        Timber.d("Requesting Send Network List Fragment...");
        this.screenId = 551;
        this.mFragment = new SendNetworksListFragment();
        return this;
    }

    public OnboardingNavigator networkCategory()
    {
        Timber.d("Requesting Network Category Fragment...");
        this.screenId = 300;
        this.mFragment = new NetworkCategoryFragment();
        return this;
    }

    public OnboardingNavigator networkName()
    {
        Timber.d("Requesting Network Name Fragment...");
        this.screenId = 301;
        this.mFragment = new NetworkNameFragment();
        return this;
    }

    /**
     * Mode 0 is the new-user mode named in the log. fromOnboarding true keeps the back stack;
     * false requests a reset.
     */
    public OnboardingNavigator planSelection(boolean fromOnboarding)
    {
        Timber.d("Requesting Plan Selection Fragment - New User Mode...");
        this.screenId = 1000;
        this.mFragment = PlanSelectionFragment.create(0);
        this.resetBackStack = !fromOnboarding;
        return this;
    }

    /**
     * Needs a current user. If User.current() reports the account removed, mode 2 is used;
     * otherwise mode 1. The back stack is reset in both cases. For example, a removed account
     * yields PlanSelectionFragment.create(2) under screen id 1000.
     */
    public OnboardingNavigator planSelectionRecovery()
    {
        Timber.d("Requesting Plan Selection Fragment - Recovery Mode...");
        this.screenId = 1000;
        if (User.current().isRemoved())
        {
            Timber.d("Using Plan Selection Account Removed Mode...");
            this.mFragment = PlanSelectionFragment.create(2);
        }
        else
        {
            Timber.d("Using Plan Selection Half-Account Mode...");
            this.mFragment = PlanSelectionFragment.create(1);
        }
        this.resetBackStack = true;
        return this;
    }

    /**
     * Mode 3 under the same screen id 1000, with the flags left as they were.
     */
    public OnboardingNavigator planSelectionInvalid()
    {
        Timber.d("Requesting Plan Selection Fragment - Plan Gone Mode...");
        this.screenId = 1000;
        this.mFragment = PlanSelectionFragment.create(3);
        return this;
    }

    /**
     * Uses mode 1, the same mode as half-account recovery, but under its own screen id 1001 and
     * without a back-stack reset.
     */
    public OnboardingNavigator planReselection()
    {
        Timber.d("Requesting Plan Selection Fragment - Reselection Mode...");
        this.screenId = 1001;
        this.mFragment = PlanSelectionFragment.create(1);
        return this;
    }

    /**
     * customerData is dereferenced for the log line, so it must be non-null. The bundle and plan
     * come from the credentials Onboarding currently holds, which must also be present.
     */
    public OnboardingNavigator payment(CustomerData customerData)
    {
        Timber.d("Requesting Card and Payment Fragment, with Customer Data %s..", customerData.getDebugSummary());
        this.screenId = 1010;
        UserCredentials credentials = Onboarding.getUserCredentials();
        this.mFragment = PaymentFragment.create(credentials.getBundle(), credentials.getPlan(), customerData);
        return this;
    }

    public OnboardingNavigator paymentSuccess()
    {
        Timber.d("Requesting Payment Success Fragment...");
        this.screenId = 1100;
        this.mFragment = new PaymentSuccessFragment();
        return this;
    }

    /**
     * The four account-problem methods share screen id 9001 and differ only in the mode passed to
     * AccountActionFragment: 0 generic, 1 half-account, 2 removed, 3 banned.
     */
    public OnboardingNavigator accountBroken()
    {
        Timber.d("Requesting Account Action Fragment - Generic Problem Mode...");
        this.screenId = 9001;
        this.mFragment = AccountActionFragment.create(0);
        return this;
    }

    public OnboardingNavigator accountIncomplete()
    {
        Timber.d("Requesting Account Action Fragment - Half-Account Problem Mode...");
        this.screenId = 9001;
        this.mFragment = AccountActionFragment.create(1);
        return this;
    }

    public OnboardingNavigator accountRemoved()
    {
        Timber.d("Requesting Account Action Fragment - Account Removed Problem Mode...");
        this.screenId = 9001;
        this.mFragment = AccountActionFragment.create(2);
        return this;
    }

    public OnboardingNavigator accountBanned()
    {
        Timber.d("Requesting Account Action Fragment - Account Banned Problem Mode...");
        this.screenId = 9001;
        this.mFragment = AccountActionFragment.create(3);
        return this;
    }

    /**
     * LocationTracker decides the screen. When it asks for a prompt, the location screen is
     * chosen, which also requests a back-stack reset; otherwise feed loading is chosen with the
     * flags unchanged.
     */
    public OnboardingNavigator locationOrFeedLoad()
    {
        return LocationTracker.shouldPromptForLocation() ? locationPrompt() : feedLoad();
    }

    /**
     * Attaches the flow and screen ids as an argument map, then passes the fragment and the
     * accumulated reset, list-mode and transition flags to FragmentNavigator. Without a chosen
     * fragment nothing is shown and only an error is logged.
     */
    public void show()
    {
        if (this.mFragment != null)
        {
            Timber.d("Showing Fragment (Screen: %d) for Flow %d", this.screenId, this.flowId);
            // The two arrays pair up by position: ARGUMENT_FLOW gets flowId and ARGUMENT_SCREEN
            // gets screenId. For example, flow 13 after feedLoad() gives screen 2000.
            HackUtil.attachFragmentArgs(this.mFragment,
                    HackUtil.createMap(new String[]{ARGUMENT_FLOW, ARGUMENT_SCREEN},
                    new Integer[]{this.flowId, this.screenId}));
            FragmentNavigator.showFragment(this.mFragment, this.resetBackStack, this.requestListMode, this.transitionType);
        }
        else
            Timber.e("Attempted to show an Onboarding Fragment without selecting which one to show!");
    }

    /**
     * Calls show() and then invokes the listener through MNCallback.safeInvoke. The listener is
     * reached even when show() only logged an error.
     */
    public void show(MNAction showAnimationEndListener)
    {
        show();
        MNCallback.safeInvoke(showAnimationEndListener);
    }

    /**
     * Same pattern as above, passing true to the consumer after show() returns, whether or not a
     * fragment was shown.
     */
    public void show(MNConsumer<Boolean> backPressedConsumer)
    {
        show();
        MNCallback.safeInvoke(backPressedConsumer, true);
    }
}
