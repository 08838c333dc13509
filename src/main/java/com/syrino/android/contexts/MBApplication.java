/*
 * An Application subclass that sets up the app's libraries at process start and exposes
 * process-wide statics. These are the application Context and Resources, the main activity, and
 * two lazily built analytics trackers. onCreate stores the context and resources first, so
 * getContext and getResource return null only before it runs. Uncaught exceptions on threads
 * without their own handler go to handleUncaughtException. When the UI is in the foreground, it
 * reports to any trackers that already exist and starts the app's crash flow. Otherwise it
 * finishes the main activity and exits.
 */
package com.syrino.android.contexts;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.syrino.android.R;
import com.syrino.android.managers.app.App;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.MarketingInfo;
import com.syrino.android.presenters.asset.FontLoader;
import com.syrino.android.presenters.network.CommandExecutor;
import com.syrino.android.presenters.time.DateTimeFormat;
import com.syrino.android.presenters.utils.Log;
import com.syrino.android.utils.FlipperHelper;
import com.syrino.android.views.navigation.FragmentNavigator;

import io.branch.referral.Branch;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class MBApplication extends MultiDexApplication
{
    private static Resources resources;
    private static Context appContext;

    private static MainActivity mainActivity;
    private static Tracker mainTracker;
    private static Tracker customTracker;

    /**
     * This foreground flag is written outside this class; isForegroundWithFragment combines it
     * with the navigator state.
     */
    public static boolean sIsForeground;

    @Override
    public void onCreate()
    {
        super.onCreate();

        appContext = getApplicationContext();
        resources = getApplicationContext().getResources();

        // The handler is installed before the setup steps below, so a failure in any later step
        // reaches handleUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> onUncaughtException(thread, throwable));

        FirebaseApp.initializeApp(this);

        CommandExecutor.initialize();
        MarketingInfo.getInstance().initialize();

        AndroidThreeTen.init(this);
        FontLoader.loadFonts();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Flipper and the debug Timber tree are set up only when Config.isDebug returns true.
        if(Config.isDebug())
        {
            FlipperHelper.setup();
            Timber.plant(new Log.MNDebugTree());
        }

        Branch.getAutoInstance(this);

        // Glide stores its request on each view under this id rather than under the view's plain
        // tag. The id is set during startup, before any image request creates a ViewTarget.
        ViewTarget.setTagId(R.id.glide_tag);

        FirebaseApp.initializeApp(this);

        // Forces the light theme whatever the system dark-mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private static void onUncaughtException(Thread thread, Throwable throwable)
    {
        handleUncaughtException(thread, throwable);
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        // After the superclass handles a configuration change, DateTimeFormat.resetLookup is
        // called.
        DateTimeFormat.resetLookup();
    }

    public static Resources getResource()
    {
        return resources;
    }

    public static Context getContext()
    {
        return appContext;
    }

    /**
     * Evaluates isForegroundWithFragment through AppUtil.runOnUiThreadWithResult and returns its
     * result. The result is true only when the foreground flag is set and the navigator has a
     * current fragment.
     */
    public static boolean isResumed()
    {
        return AppUtil.runOnUiThreadWithResult(() -> isForegroundWithFragment());
    }

    private static Boolean isForegroundWithFragment()
    {
        return sIsForeground && FragmentNavigator.hasCurrentFragment();
    }

    /**
     * The tracker is built on the first call from AppConfig's analytics key. If the key is blank,
     * the field stays null, the method returns null, and the next call tries again.
     */
    public static Tracker getTracker()
    {
        if (mainTracker == null)
        {
            String mainGAKey = AppConfig.getAnalyticsKey();

            if(StringUtils.isNotBlank(mainGAKey))
            {
                mainTracker = GoogleAnalytics.getInstance(getContext()).newTracker(mainGAKey);
                mainTracker.enableAdvertisingIdCollection(true);
                Timber.d("Configured Main Tracker Key: %s", mainGAKey);
            }
            else
            {
                Timber.d("Could not acquire main tracker. Not configured.");
            }
        }

        return mainTracker;
    }

    /**
     * Building this tracker needs a valid AppConfig, a current Community and that community's
     * customer key; otherwise the method returns null and retries on a later call. Once built, the
     * tracker is kept even if the current community changes.
     */
    public static Tracker getCustomTracker()
    {
        if (customTracker == null)
        {
            if(AppConfig.isValid() && Community.hasCurrent() && Community.current().hasCustomerAnalyticsKey())
            {
                customTracker = GoogleAnalytics.getInstance(getContext()).newTracker(Community.current().getCustomerAnalyticsKey());
                customTracker.enableAdvertisingIdCollection(true);
                Timber.d("Configured Customer Tracker Key: %s", Community.current().getCustomerAnalyticsKey());
            }
            else
            {
                Timber.d("Could not acquire customer tracker. Not configured.");
            }
        }

        return customTracker;
    }

    /**
     * This static reference is set from outside, and getMainActivity returns null until it is.
     */
    public static void setMainActivity(MainActivity activity)
    {
        MBApplication.mainActivity = activity;
    }

    public static MainActivity getMainActivity()
    {
        return MBApplication.mainActivity;
    }

    /**
     * The tracker fields are read directly here, so a tracker that was never built through
     * getTracker or getCustomTracker receives no report.
     */
    public static void handleUncaughtException(@NonNull Thread thread, Throwable throwable)
    {
        if (isResumed())
        {
            if(mainTracker != null)
            {
                Timber.d("Sending Crash to Main Tracker...");
                ExceptionReporter reporter = new ExceptionReporter(mainTracker, null, getContext());
                reporter.uncaughtException(thread, throwable);
            }

            if(customTracker != null)
            {
                Timber.d("Sending Crash to Customer Tracker...");
                ExceptionReporter reporter = new ExceptionReporter(customTracker, null, getContext());
                reporter.uncaughtException(thread, throwable);
            }

            App.beginCrash(throwable);
        }
        else
        {
            // Outside the foreground nothing is reported: the main activity, if one is set, is
            // finished, and the process exits with status 1.
            MainActivity activity = getMainActivity();
            if (activity != null)
            {
                activity.finish();
            }

            System.exit(1);
        }
    }
}
