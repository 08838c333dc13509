// Replacement for the integrated-rating-request library's DefaultRuleEngine (net.mediavrog.irr),
// because that library is not served by the package registry. It does the work the app relies on:
// it records app starts, the distinct days the app was used, dismissals and a final answer of the
// review prompt in shared preferences, and decides from them whether the prompt may be shown.
package net.mediavrog.irr;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DefaultRuleEngine
{
    private static final String PREFS_NAME = "irr_default_rule_engine";
    private static final String KEY_APP_STARTS = "app_starts";
    private static final String KEY_DISTINCT_DAYS = "distinct_days";
    private static final String KEY_LAST_DAY = "last_day";
    private static final String KEY_DISMISSALS = "dismissals";
    private static final String KEY_LAST_DISMISSAL_AT = "last_dismissal_at";
    private static final String KEY_RATED = "rated";

    private final Context context;
    private final int minAppStarts;
    private final int minDistinctDays;
    private final int postponeDays;
    private final int maxDismissals;

    private DefaultRuleEngine(Context context, int minAppStarts, int minDistinctDays, int postponeDays, int maxDismissals)
    {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.minAppStarts = minAppStarts;
        this.minDistinctDays = minDistinctDays;
        this.postponeDays = postponeDays;
        this.maxDismissals = maxDismissals;
    }

    /**
     * @param minAppStarts    app starts needed before the prompt is shown
     * @param minDistinctDays distinct days of use needed before the prompt is shown
     * @param postponeDays    days to wait after a dismissal before asking again
     * @param maxDismissals   dismissals after which the prompt is never shown again
     */
    public static DefaultRuleEngine newInstance(Context context, int minAppStarts, int minDistinctDays, int postponeDays, int maxDismissals)
    {
        return new DefaultRuleEngine(context, minAppStarts, minDistinctDays, postponeDays, maxDismissals);
    }

    /** Counts one app start, and the day it falls on when it is a day not counted yet. */
    public static void trackAppStart(Context context)
    {
        SharedPreferences prefs = prefs(context);
        long today = today(System.currentTimeMillis());
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_APP_STARTS, prefs.getInt(KEY_APP_STARTS, 0) + 1);
        if (prefs.getLong(KEY_LAST_DAY, Long.MIN_VALUE) != today)
        {
            editor.putInt(KEY_DISTINCT_DAYS, prefs.getInt(KEY_DISTINCT_DAYS, 0) + 1).putLong(KEY_LAST_DAY, today);
        }
        editor.apply();
    }

    /** The prompt was put off ("not now", cancelled): it may come back after the postpone period. */
    public static void trackDismissal(Context context)
    {
        SharedPreferences prefs = prefs(context);
        prefs.edit()
             .putInt(KEY_DISMISSALS, prefs.getInt(KEY_DISMISSALS, 0) + 1)
             .putLong(KEY_LAST_DISMISSAL_AT, System.currentTimeMillis())
             .apply();
    }

    /** The prompt was answered for good (rated, or declined): it is not shown again. */
    public static void trackRated(Context context)
    {
        prefs(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    /** Whether every rule allows the review prompt now. */
    public boolean shouldShowPrompt()
    {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_RATED, false)
                || prefs.getInt(KEY_APP_STARTS, 0) < minAppStarts
                || prefs.getInt(KEY_DISTINCT_DAYS, 0) < minDistinctDays)
        {
            return false;
        }
        int dismissals = prefs.getInt(KEY_DISMISSALS, 0);
        if (dismissals == 0)
        {
            return true;
        }
        if (dismissals >= maxDismissals)
        {
            return false;
        }
        long sinceDismissal = System.currentTimeMillis() - prefs.getLong(KEY_LAST_DISMISSAL_AT, 0L);
        return sinceDismissal >= TimeUnit.DAYS.toMillis(postponeDays);
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The local calendar day of the given time, as a day count. */
    private static long today(long now)
    {
        return TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now));
    }
}
