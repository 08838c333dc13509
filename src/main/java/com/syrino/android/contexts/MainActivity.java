/*
 * Hosts the main screen: it boots app-wide services, puts a drawer fragment and a splash fragment
 * in place, and then routes back presses, activity results, permission results, deep links and
 * drawer changes to FragmentNavigator and the app's managers. Lifecycle callbacks pair up work:
 * the Play services client connects in onStart and disconnects in onStop, while the locale
 * receiver and shake sensor listener are registered in onResume and removed in onPause. Drawer
 * lock state is tracked in drawerLocked next to the DrawerLayout's own lock mode, and registered
 * listeners hear each open and close. Permission requests wait in a map keyed by request code
 * until their results arrive.
 */
package com.syrino.android.contexts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.security.ProviderInstaller;
import com.jraska.falcon.Falcon;
import com.syrino.android.R;
import com.syrino.android.contexts.services.RegistrationIntentService;
import com.syrino.android.extensions.BitmapUtil;
import com.syrino.android.extensions.IntentUtil;
import com.syrino.android.managers.app.App;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.managers.console.DebugConsole;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.models.utils.IdFactory;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.presenters.impressions.ImpressionsTracker;
import com.syrino.android.presenters.integration.JiraFiler;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.pusher.Realtime;
import com.syrino.android.presenters.payments.StripeHandler;
import com.syrino.android.presenters.utils.OsUtil;
import com.syrino.android.presenters.utils.ShakeDetector;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.utils.HyperionHelper;
import com.syrino.android.views.callbacks.OnBackInterceptListener;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.bugreporter.BugReportDialog;
import com.syrino.android.views.fragments.BlankFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.drawer.DrawerHostFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mediavrog.irr.DefaultRuleEngine;

import timber.log.Timber;

public class MainActivity extends RxFragmentActivity implements SubscriptionHandler
{
    /**
     * Computed once when the class loads, from the grey_2 color resource via ViewHelper.
     */
    public static final int DEFAULT_STATUS_BAR_COLOR = ViewHelper.getColor(R.color.grey_2);
    /**
     * Multiplier handed to ViewHelper.darkerColor in setStatusBarColor, so every color set on the
     * status bar is a darkened version of the one passed in.
     */
    protected static final float STATUS_BAR_DARKEN_FACTOR = 0.8f;
    /**
     * Built in initializeGoogleApiClient during onCreate, connected in onStart and disconnected in
     * onStop.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Receives every onActivityResult call so the Facebook SDK can complete its own flows; created
     * in onCreate.
     */
    private CallbackManager callbackManager;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Listens to the accelerometer only between onResume and onPause; its shake count goes to
     * handleShake.
     */
    private ShakeDetector shakeDetector;

    /**
     * True from onResumeFragments until onSaveInstanceState; read through isActive.
     */
    private boolean mIsActive;

    private DrawerLayout mDrawerLayout;
    /**
     * Records whether this class last put the DrawerLayout into a locked mode; enableDrawer,
     * disableDrawer and lockDrawer use it to skip redundant changes, and openDrawer and
     * closeDrawer use it to re-apply the lock.
     */
    private boolean drawerLocked;
    /**
     * Notified on each drawer open and close in the order listeners were added; being a list, it
     * accepts the same listener more than once.
     */
    private List<DrawerEventListener> drawerEventListeners = new ArrayList(2);
    private DrawerHostFragment drawerHostFragment;

    private FrameLayout mContainerLayout;

    /**
     * Maps a permission request code to the handler waiting on it; an entry stays until
     * onRequestPermissionsResult settles results for that code.
     */
    private Map<Integer, MNConsumer<Boolean>> pendingPermissionCallbacks = new HashMap();

    /**
     * Created in onCreate by initReviewRuleEngine and exposed through getReviewRuleEngine.
     */
    private DefaultRuleEngine reviewRuleEngine;

    /**
     * Registered in onResume and unregistered in onPause, so locale changes are only received
     * while the activity is resumed.
     */
    private BroadcastReceiver localeChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Refreshes the current fragment through App.refresh; the completion handler below
            // logs the outcome and closes the loading dialog.
            App.refresh(FragmentNavigator.getCurrentFragment(), (b) -> onRefreshCompleted(b), true, true, true, true);
        }

        private void onRefreshCompleted(Boolean b) throws Exception
        {
            Timber.d("Refresh Completed: %s", b);
            LoadingDialog.close();
        }
    };

    //-------------------------------------------------------------------------
    // Activity Life-Cycle Events
    //-------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Timber.d("Main Activity Creating...");
        super.onCreate(savedInstanceState);
        // All real setup runs after super.onCreate, so the window and fragment manager exist by
        // then.
        onCreateImplementation(savedInstanceState);
    }

    protected void onCreateImplementation(Bundle savedInstanceState)
    {
        // The layout must be set first, because the fragment containers and DrawerLayout looked up
        // below come from it.
        setContentView(R.layout.activity_main);

        // The security provider install runs before App.initialize; its failures are only logged,
        // so startup continues either way.
        installProvider();
        App.initialize();

        // Initialize the FragmentNavigator
        FragmentManager fragmentManager = getSupportFragmentManager();
        // FragmentNavigator receives the manager before any transaction here, since later
        // navigation goes through it.
        FragmentNavigator.initialize(fragmentManager);

        // Create Drawer Fragment
        if(drawerHostFragment == null) drawerHostFragment = new DrawerHostFragment();

        //Get rid of our backstack if we have one
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Put the drawer and splash fragments in the Activity
        fragmentManager.beginTransaction()
                .replace(R.id.drawer_fragment_container, drawerHostFragment)
                .commit();

        // With a null name and POP_BACK_STACK_INCLUSIVE every back stack entry was asked to be
        // dropped above, so the splash fragment replaces whatever the main container held while
        // the drawer fragment fills its own container.
        BlankFragment splashFragment = BlankFragment.createAsSplash();
        fragmentManager.beginTransaction()
                       .replace(R.id.activity_fragment_container, splashFragment)
                       .commit();

        // Only builds the client; connecting waits for onStart.
        initializeGoogleApiClient();

        // Registers this instance with MBApplication; onResumeImplementation does it again on
        // every resume.
        MBApplication.setMainActivity(this);

        callbackManager = CallbackManager.Factory.create();

        mContainerLayout = findViewById(R.id.activity_fragment_container);
        DebugHelper.initDebugView(mContainerLayout);

        // The drawer starts unlocked, matching DrawerLayout's default lock mode.
        drawerLocked = false;
        // Notify drawer event listeners when the drawer opens/closes
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {

            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                // Null and empty checks guard the loop; listeners run in insertion order.
                if (drawerEventListeners != null && !drawerEventListeners.isEmpty()) {
                    for (DrawerEventListener listener : drawerEventListeners) {
                        listener.onDrawerOpened();
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                if (drawerEventListeners != null && !drawerEventListeners.isEmpty())
                {
                    for (DrawerEventListener listener : drawerEventListeners) {
                        listener.onDrawerClosed();
                    }
                }
                // After listeners hear the close, the content container slides back from the right
                // edge and the current fragment repaints the status bar.
                slideInContainer();
                FragmentNavigator.getCurrentFragment().paintStatusBarIfNeeded();
            }

            @Override
            public void onDrawerStateChanged(int newState)
            {

            }
        });

        // ShakeDetector initialization
        sensorManager = AppUtil.getSensorService();
        // Only the sensor and listener are prepared here; registration with the sensor manager
        // happens in onResume.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        MainActivity activity = this;
        shakeDetector = new ShakeDetector();
        // The listener receives the running shake count, which handleShake compares against its
        // threshold.
        shakeDetector.setOnShakeListener(count -> activity.handleShake(count));

        // Debug tools are set up only in debug builds, while DebugConsole.shutdown in onStop is
        // called in every build.
        if(Config.isDebug())
        {
            HyperionHelper.setup();
            DebugConsole.setup();
        }

        initReviewRuleEngine(this);

        // Boot starts last, after navigation, drawer, sensors and the rule engine exist.
        App.beginBoot();
    }

    /**
     * Opens the bug report dialog on a strong shake: counts up to 3 are ignored, so with the
     * reporter enabled and no report in progress a count of 4 is the first to trigger it.
     */
    private void handleShake(final int count)
    {
        if (!AppConfig.enableBugReporter() || count <= 3 || JiraFiler.isFilingBug()) return;

        // The filing flag is set before the dialog opens, so further shakes while it is showing
        // return early at the check above.
        JiraFiler.markFilingBug(true);
        // The screenshot is taken before the dialog is shown, so it captures the screen the user
        // was on; it is scaled with 1000 by 1000 and stored on the shared AppModel.
        AppModel.getInstance().screenShot = BitmapUtil.scale(Falcon.takeScreenshotBitmap(this), 1000, 1000);
        FragmentNavigator.showDialog(new BugReportDialog());

        Timber.d("count = %s", getSupportFragmentManager().getBackStackEntryCount());
        // Logs each back stack entry name alongside the report.
        for (int entry = 0; entry < getSupportFragmentManager().getBackStackEntryCount(); entry++)
        {
            Timber.d(getSupportFragmentManager().getBackStackEntryAt(entry).getName());
        }
    }

    @Override
    public void onStart()
    {
        Timber.d("Main Activity Starting...");
        // The Play services client connects before super.onStart; once connected, its callback
        // asks LocationTracker for a location.
        getGoogleApiClient()
                .connect();
        super.onStart();
        onStartImplementation();
    }

    public void onStartImplementation()
    {
        // Deep links are tried here and again in onResumeImplementation, each time with the
        // current intent.
        DeepLinkManager.tryHandlingLink(this, getIntent());

        // Hide the keyboard
        AppUtil.hideKeyboard();
    }

    // This event occurs on startup and after we return from the background,
    // so we don't need to return to onStart for anything, we can simply handle
    // it all right here.
    @Override
    public void onResume()
    {
        Timber.d("Main Activity Resuming...");
        super.onResume();
        onResumeImplementation();

        // Paired with unregisterReceiver in onPause.
        registerReceiver(localeChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        if (sensorManager != null)
        {
            // SENSOR_DELAY_UI sets how often the shake detector gets accelerometer samples; the
            // listener is removed in onPause so the sensor is not read in the background.
            sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }

        // App is foregrounded!
        MBApplication.sIsForeground = true;

        // Realtime
        Realtime.resume();
        // Realtime resumes on every resume but is suspended only in onDestroy, while impression
        // tracking pauses in onPauseImplementation.
        ImpressionsTracker.getInstance().resume();
    }

    public void onResumeImplementation()
    {
        // Re-registers this instance on each resume, so MBApplication points at the activity that
        // was resumed last.
        MBApplication.setMainActivity(this);

        // The launching intent's data URI is handed to the AdWords conversion reporter as the
        // referrer.
        AdWordsConversionReporter.registerReferrer(getApplicationContext(), getIntent()
                .getData());

        // Because onNewIntent calls setIntent, this sees the newest launching intent when the
        // activity comes back to the front.
        DeepLinkManager.tryHandlingLink(this, getIntent());
    }

    @Override
    public void onPause()
    {
        Timber.d("Main Activity Pausing...");
        try
        {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is logged and ignored so pausing continues.
            unregisterReceiver(localeChangeReceiver);
        }
        catch(IllegalArgumentException receiverEx)
        {
            Timber.d("Could not unregister Locale Change Receiver");
        }

        if (sensorManager != null)
        {
            sensorManager.unregisterListener(shakeDetector);
        }

        // Cleared before super.onPause, mirroring the flag set in onResume.
        MBApplication.sIsForeground = false;
        onPauseImplementation();
        super.onPause();
    }

    public void onPauseImplementation()
    {
        ImpressionsTracker.getInstance().pause();
    }

    @Override
    protected void onStop()
    {
        Timber.d("Main Activity Stopping...");
        // Subclass stop work runs first, then the keyboard is hidden and the Play services client
        // disconnects, matching its connect in onStart.
        onStopImplementation();
        AppUtil.hideKeyboard();
        getGoogleApiClient()
                .disconnect();
        DebugConsole.shutdown();
        super.onStop();
    }

    /**
     * The deferred deep link is kept while either payment request id is still pending, so it
     * outlasts leaving the app for that flow; otherwise it is cleared whenever the activity stops.
     */
    protected void onStopImplementation()
    {
        //Do we still have pending starts?
        if(!MBFragment.hasPendingRequest("stripe_payment_request_id")
            && !MBFragment.hasPendingRequest("stripe_setup_request_id")
        )
        {
            DeepLinkManager.clearDeferredLink();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Realtime is suspended only here, so it keeps running while the activity is merely paused
        // or stopped.
        Realtime.suspend();
        super.onDestroy();
    }

    // Prevent the activity from hard-saving
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saving into a fresh Bundle means nothing super writes, such as fragment state, reaches
        // the outState the system keeps.
        super.onSaveInstanceState(new Bundle());
        // From here isActive reports false until onResumeFragments runs again.
        mIsActive = false;
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        mIsActive = true;

        // Fragments are resumed before cached UI actions are replayed, so those actions run once
        // fragments are active again.
        FragmentNavigator.resumeCachedActivityUIActions();
    }

    /**
     * Returns true here, so onBackPressed always goes through FragmentNavigator; a subclass can
     * return false to get the platform's default back handling.
     */
    protected boolean isOverriddenBackPress()
    {
        return true;
    }

    @Override
    public boolean isViewAvailable()
    {
        // Always true: this activity reports its view as available whenever asked.
        return true;
    }

    //-------------------------------------------------------------------------
    // External Activity Flows
    //-------------------------------------------------------------------------

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // setIntent resets the intent for our app,
        // ensuring it is ready for use elsewhere
        // when requested (ie. DeepLinkManager).
        setIntent(intent);
    }

    /**
     * A NullPointerException from the platform call is logged and swallowed, so the caller sees no
     * error and no result arrives for that request code.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        try
        {
            super.startActivityForResult(intent, requestCode);
        }
        catch (NullPointerException npe)
        {
            Timber.w(npe);
        }
    }

    //-------------------------------------------------------------------------
    // External Activity Return Processing
    //-------------------------------------------------------------------------

    @Override
    public void onBackPressed()
    {
        if (isOverriddenBackPress())
        {
            // A current fragment that implements OnBackInterceptListener gets the first chance at
            // the back press.
            if (FragmentNavigator.getCurrentFragment() instanceof OnBackInterceptListener)
            {
                //returns true if the back press should not do anything else
                if (((OnBackInterceptListener) FragmentNavigator.getCurrentFragment()).onBackPressed())
                {
                    return;
                }
            }

            // Let FragmentNavigator handle the BackStack
            FragmentNavigator.handleBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Exposes the platform's back handling while onBackPressed is overridden to use
     * FragmentNavigator.
     */
    public void superOnBackPressed() { super.onBackPressed(); }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to both StripeHandler and the Facebook callback manager, with no
        // filtering here by request code.
        StripeHandler.handleStripeResult(requestCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for request codes not in the map are ignored.
        if(pendingPermissionCallbacks.containsKey(requestCode)) {
            // With empty arrays, which Android delivers when a request is interrupted, the handler
            // is neither called nor removed, so its code stays pending and later requests with
            // that code are skipped.
            if (permissions.length <= 0 || grantResults.length <= 0) return;
            for (int index = 0; index < permissions.length; index++) {
                // The first denied permission settles the request as false; for {CAMERA, LOCATION}
                // with results {GRANTED, DENIED}, index 1 triggers the false callback and removes
                // the entry.
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED)  {
                    MNCallback.safeInvoke(pendingPermissionCallbacks.get(requestCode), false);
                    pendingPermissionCallbacks.remove(requestCode);
                    return;
                }
            }

            // Reached only when every result is PERMISSION_GRANTED.
            MNCallback.safeInvoke(pendingPermissionCallbacks.get(requestCode), true);
            pendingPermissionCallbacks.remove(requestCode);
        }
    }

    public boolean isActive()
    {
        return mIsActive;
    }


    //-------------------------------------------------------------------------
    // Service Helpers
    //-------------------------------------------------------------------------

    public GoogleApiClient getGoogleApiClient()
    {
        return this.googleApiClient;
    }

    public CallbackManager getCallbackManager()
    {
        return this.callbackManager;
    }


    //-------------------------------------------------------------------------
    // FCM Helpers
    //-------------------------------------------------------------------------

    public void initializeFCM()
    {
        // When Play services are unavailable, checkPlayServices shows a dialog or finishes the
        // activity, and the registration service is not started.
        if(checkPlayServices())
        {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Delegates straight to RegistrationIntentService without checking Play services, passing both
     * callbacks on.
     */
    public void initializeFCM(MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        RegistrationIntentService.updateFCMInstallation(onSuccess, onError);
    }

    //-------------------------------------------------------------------------
    // Fragment Utilities
    //-------------------------------------------------------------------------

    /**
     * Starts an activity that will have a response, and associates it to the calling fragment.
     *
     * @param intent intent to start
     * @return the request ID associated to the intent
     */
    public String startActivityForFragmentResult(Intent intent)
    {
        // The same generated id is stored on the current fragment and put on the intent as
        // result_request_id, tying the launched activity to the fragment that was current at
        // launch.
        String requestId = IdFactory.generate(this);
        FragmentNavigator.getCurrentFragment().prepareForFragmentResult(requestId);
        intent.putExtra("result_request_id", requestId);
        // Launched with plain startActivity, so no onActivityResult follows and the id is the only
        // link back.
        startActivity(intent);
        return requestId;
    }


    /**
     * Starts an activity from the current fragment and installs a result handler on that fragment
     * that will handle receiving the result.
     *
     * @param intent intent to start
     * @param resultHandler the result handler to invoke when the result has been acquired
     */
    public void startActivityForFragmentResult(Intent intent, MNTriConsumer<Integer, Integer, Intent> resultHandler)
    {
        // Each call gets a fresh request code, and the handler is bound to it, so
        // handleActivityResult only forwards results whose code matches.
        int requestCode = IdFactory.generateActivityResultRequestCode();
        FragmentNavigator.getCurrentFragment().setActivityResultHandler((r, t, i) -> handleActivityResult(requestCode, resultHandler, r, t, i));
        // The launch goes through the fragment, so the fragment's onActivityResult receives the
        // result.
        FragmentNavigator.getCurrentFragment().startActivityForResult(intent, requestCode);
    }

    /**
     * r is the returned request code and t the result code; with requestCode 42 and r 42 the
     * handler gets (42, t, i), while any other r is only logged. r is unboxed for the comparison.
     */
    private static void handleActivityResult(int requestCode, MNTriConsumer<Integer, Integer, Intent> resultHandler, Integer r, Integer t, Intent i)
    {
        if (r == requestCode)
        {
            Timber.d("Got Result from Activity: %s, notifying handler: %s", IntentUtil.toDebugString(i), StringUtil.toStringOrNullText(resultHandler));
            MNCallback.safeInvoke(resultHandler, requestCode, t, i);
        }
        else
        {
            Timber.d("Got Result from activity: %s, for handler: %s, but the request codes don't match: %s, %s",
                     IntentUtil.toDebugString(i), StringUtil.toStringOrNullText(resultHandler), requestCode, r);
        }
    }

    //-------------------------------------------------------------------------
    // Permission Handling
    //-------------------------------------------------------------------------

    public void requestPermission(int requestCode, MNConsumer<Boolean> resultHandler, String... permisions)
    {
        // Below Marshmallow permissions are granted at install time, so the handler is told true
        // at once.
        if(OsUtil.isMarshmallowOrAbove())
        {
            // A code already waiting is ignored: the new handler is neither stored nor called.
            if (!pendingPermissionCallbacks.containsKey(requestCode)) {
                pendingPermissionCallbacks.put(requestCode, resultHandler);
                ActivityCompat.requestPermissions(this, permisions, requestCode);
            }
        }
        else
        {
            MNCallback.safeInvoke(resultHandler, true);
        }
    }

    @Override
    public int checkSelfPermission(String permission)
    {
        // Routes through ContextCompat instead of the platform method.
        return ContextCompat.checkSelfPermission(this, permission);
    }

    //-------------------------------------------------------------------------
    // DrawerEventListener Interface
    //-------------------------------------------------------------------------

    public interface DrawerEventListener
    {
        /**
         * Called in insertion order from the DrawerLayout listener set up in onCreate.
         */
        void onDrawerOpened();
        /**
         * Called before the container slides back in and the status bar is repainted.
         */
        void onDrawerClosed();
    }

    //-------------------------------------------------------------------------
    // Drawer Layout
    //-------------------------------------------------------------------------

    public void enableDrawer()
    {
        // Acts only when this class has locked the drawer; unlocking clears both the DrawerLayout
        // lock and drawerLocked.
        if(!drawerLocked || mDrawerLayout == null) return;

        Timber.d("Enabling/Unlocking Drawer");

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLocked = false;
    }

    public void disableDrawer()
    {
        // Locks the drawer closed so it cannot be swiped open; does nothing if already locked in
        // either mode.
        if (drawerLocked || mDrawerLayout == null) return;

        Timber.d("Disabling Drawer");

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLocked = true;
    }

    public void lockDrawer()
    {
        if (mDrawerLayout == null) return;

        // An open, unlocked drawer is held open; in every other case, including a closed drawer,
        // control falls to disableDrawer, which does nothing when a lock is already in place.
        if(isDrawerOpen() && !drawerLocked)
        {
            Timber.d("Locking Drawer");
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            drawerLocked = true;
        }
        else
        {
            disableDrawer();
        }
    }

    public void unlockDrawer()
    {
        enableDrawer();
    }

    public void refreshDrawer()
    {
        // Does nothing before the drawer fragment exists.
        if(drawerHostFragment != null)
        {
            drawerHostFragment.updateViewWhenReady();
        }
    }

    public void openDrawer(boolean force)
    {
        if(mDrawerLayout == null) return;

        // force opens even a locked drawer; when locked, the mode then switches to LOCKED_OPEN so
        // it stays open and drawerLocked remains true. Example: after disableDrawer,
        // openDrawer(true) opens it and leaves it locked open.
        if(!drawerLocked || force)
        {
            try
            {
                // DrawerLayout throws IllegalArgumentException when it has no drawer view for that
                // gravity; that is logged and the lock step below still runs.
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
            catch (IllegalArgumentException ex)
            {
                Timber.w(ex);
            }

            if(drawerLocked) mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        }
    }

    public boolean isDrawerOpen()
    {
        if(mDrawerLayout == null) return false;
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    public void closeDrawer(boolean force)
    {
        if(mDrawerLayout == null) return;

        // Mirror of openDrawer: a forced close of a locked drawer re-locks it closed.
        if(!drawerLocked || force)
        {
            try
            {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            catch (IllegalArgumentException ex)
            {
                Timber.w(ex);
            }

            if(drawerLocked) mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void addDrawerEventListener(DrawerEventListener listener)
    {
        Timber.d("Added drawer event listener: %s", listener.toString());
        // Adding the same listener twice makes it hear each event twice.
        drawerEventListeners.add(listener);
    }

    public void removeDrawerEventListener(DrawerEventListener listener)
    {
        if(listener == null)
        {
            Timber.d("Tried to remove null drawer event listener");
            return;
        }

        // remove drops only the first matching entry, so a listener added twice needs two
        // removals.
        if(drawerEventListeners != null && !drawerEventListeners.isEmpty() && drawerEventListeners.remove(listener))
        {
            Timber.d("Removed drawer event listener: %s", listener.toString());
        }
        else
        {
            Timber.d("Tried to remove non-existent drawer event listener: %s", listener.toString());
        }
    }

    public void slideOutContainer()
    {
        if(mDrawerLayout == null) return;

        Timber.d("Sliding Out Container");
        // The scrim turns transparent and the container is raised before it slides to the right
        // edge; slideInContainer restores both.
        mDrawerLayout.setScrimColor(ViewHelper.getColor(R.color.transparent));
        ViewHelper.setElevation(mContainerLayout, ViewHelper.HIGH_ELEVATION);
        AnimationHelper.slideOutToRightEdge(mContainerLayout);
    }

    public void slideInContainer()
    {
        if(mDrawerLayout == null) return;

        Timber.d("Sliding In Container");
        // Reverses slideOutContainer by restoring the drawer_scrim color and zero elevation; runs
        // on every drawer close.
        AnimationHelper.slideInFromRightEdge(mContainerLayout);
        mDrawerLayout.setScrimColor(ViewHelper.getColor(R.color.drawer_scrim));
        ViewHelper.setElevation(mContainerLayout, 0);
    }

    public int getStatusBarColor()
    {
        // Returns the window's color, which after setStatusBarColor is the darkened value, not the
        // one passed in.
        return getWindow().getStatusBarColor();
    }

    public void setStatusBarColor(int color)
    {
        Window window = getWindow();
        if (window != null)
        {
            // The window must not be translucent and must draw system bar backgrounds for
            // setStatusBarColor to show; the color is darkened by STATUS_BAR_DARKEN_FACTOR first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ViewHelper.darkerColor(color, STATUS_BAR_DARKEN_FACTOR));
        }
    }

    public DefaultRuleEngine getReviewRuleEngine()
    {
        return reviewRuleEngine;
    }

    //-------------------------------------------------------------------------
    // Protected Helpers
    //-------------------------------------------------------------------------

    protected void initializeGoogleApiClient()
    {
        // The client is set up with Location Services; its callbacks only log, except onConnected,
        // which requests a raw location.
        this.googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                                        {
                                            @Override
                                            public void onConnected(Bundle bundle)
                                            {
                                                Timber.d("Google Play Service: Connected!");
                                                LocationTracker.requestRawLocation();
                                            }

                                            @Override
                                            public void onConnectionSuspended(int i)
                                            {
                                                Timber.d("Google Play Service: Connection Suspended!");
                                            }
                                        }
                )
                .addOnConnectionFailedListener((r) -> logConnectionFailure(r))
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Logs the failure reason; no retry happens here.
     */
    private static void logConnectionFailure(ConnectionResult r)
    {
        Timber.w("Google Play Service: Connection Failed: %s", r.getErrorMessage());
    }

    private void installProvider()
    {
        try
        {
            Timber.d("Initializing Google Play Services Provider Installer...");
            // Uses the application context from MBApplication; both exceptions are only logged, so
            // onCreate continues either way.
            ProviderInstaller.installIfNeeded(MBApplication.getContext());
        }
        catch (GooglePlayServicesRepairableException repairEx)
        {
            Timber.w("Google Play Services Provider Installer Failure: %s", repairEx.getMessage());
        }
        catch (GooglePlayServicesNotAvailableException notAvailEx)
        {
            Timber.w("Google Play Services Provider Installer Failure: %s", notAvailEx.getMessage());
        }
    }

    private boolean checkPlayServices()
    {
        // Any result other than SUCCESS returns false: a recoverable error shows the Play services
        // error dialog, while an unrecoverable one finishes this activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            }
            else
            {
                Timber.i("This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void initReviewRuleEngine(Context context)
    {
        // The four integer thresholds are fixed values, and the engine is built with this activity
        // as its context.
        reviewRuleEngine = DefaultRuleEngine
                .newInstance(context, 10, 3, 7, 3);
    }
}
