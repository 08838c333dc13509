/*
 * A single instance, created lazily under synchronization, keeps two offsets, the boot delta and
 * the server delta, that turn the boot clock or the wall clock into local and server millis.
 * Static helpers parse ISO8601 through one private parser, convert units, and format moments of
 * the server clock in the device zone. Input that cannot be parsed falls back to the server
 * clock's current time. Relative and standard time texts come from TimeWizard, with the codes
 * named in the comments beside those calls.
 */
package com.syrino.android.presenters.time;

import android.os.SystemClock;

import com.syrino.android.R;
import com.syrino.android.models.utils.StringUtil;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAccessor;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Keeps the app's clocks and formats moments of them.
 *
 * The local clock runs from the system's boot clock once {@link #markSystemBootDelta()} has been
 * called (so it keeps running evenly when the user changes the device time); before that it is the
 * wall clock. The server clock is the local clock shifted by the difference measured when the
 * server's time arrives ({@link #setServerTime(String)}), so times the server sends and times the
 * app stamps can be compared.
 *
 * ISO8601 texts are date-times such as "2024-01-05T15:05:12Z" or "2024-01-05T15:05:12.000-08:00".
 */
public final class TimeKeeper
{
    /**
     * ZoneOffset.UTC is itself a ZoneId, used to read texts without an offset as UTC.
     */
    public static final ZoneId UTC_ZONE_ID = ZoneOffset.UTC;

    private static TimeKeeper instance;

    /** Wall-clock millis minus boot-clock millis, or null until marked. */
    private Long bootDeltaMillis = null;
    /** Server millis minus local millis; 0 until the server's time is known. */
    private long serverDeltaMillis = 0L;

    private TimeKeeper() {}

    /**
     * Synchronized so that two threads calling for the first time cannot build two instances.
     */
    public static synchronized TimeKeeper getInstance()
    {
        if (instance == null)
        {
            instance = new TimeKeeper();
        }
        return instance;
    }

    //region Clocks
    /**
     * Ties the local clock to the boot clock from now on.
     */
    public void markSystemBootDelta()
    {
        // For example, wall 1000000 and boot 400 give 999600; at boot 1400 the local clock reads
        // 1001000 even if the user has moved the device time. At the moment of marking, the local
        // clock equals the wall clock, so it does not jump.
        bootDeltaMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Records the server's current time (ISO8601); later server times run from it. A text that is
     * not a date-time is logged and leaves the server clock as it was.
     */
    public void setServerTime(String serverTimeISO8601)
    {
        // Parsed with utc set to true, so a text without an offset is taken as UTC.
        Long serverMillis = parseMillis(serverTimeISO8601, true);
        if (serverMillis == null)
        {
            Timber.w("Ignoring invalid server time '%s'", serverTimeISO8601);
            return;
        }
        // For example, server 5000 against local 3000 stores 2000, which is added to every later
        // local reading; the delta is measured on whichever local clock is in use at this call.
        serverDeltaMillis = serverMillis - getLocalTimeMillis();
        Timber.d("Server time delta: %d ms", serverDeltaMillis);
    }

    public long getLocalTimeMillis()
    {
        return bootDeltaMillis != null ? SystemClock.elapsedRealtime() + bootDeltaMillis : System.currentTimeMillis();
    }

    public long getServerTimeMillis()
    {
        return getLocalTimeMillis() + serverDeltaMillis;
    }

    /** The server's current time as ISO8601 in UTC, e.g. "2024-01-05T15:05:12.345Z". */
    public String getServerTimeISO8601()
    {
        // ISO_INSTANT prints the fraction only when it is needed, so a moment on a whole second
        // prints with no millis part.
        return DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(getServerTimeMillis()));
    }

    /** The local clock in whole seconds. */
    public static long getLocalTimeSeconds()
    {
        // Truncated: 12999 ms gives 12 s.
        return millisToSecondsLong(getInstance().getLocalTimeMillis());
    }

    /**
     * How long ago the server time was the given ISO8601 time, in millis (negative for a later
     * time).
     */
    public static long getServerDeltaMillis(String iso8601)
    {
        // A text that cannot be parsed is read as the server's current time, so the answer is then
        // about 0.
        return getInstance().getServerTimeMillis() - parseISO8601(iso8601, true).getTime();
    }

    public static String getDeviceTimeZoneID()
    {
        return TimeZone.getDefault().getID();
    }

    public static int getCurrentYear()
    {
        // The year of the server clock in the device zone, not the year of the device's own clock.
        return serverNow().getYear();
    }
    //endregion

    //region Conversions
    public static long secondsToMillis(int seconds)
    {
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    /** Whole seconds, rounded down. */
    public static int millisToSeconds(long millis)
    {
        return (int) millisToSecondsLong(millis);
    }

    public static int millisToSeconds(int millis)
    {
        // The cast selects the long overload; without it this call would pick itself and recurse.
        return millisToSeconds((long) millis);
    }

    private static long millisToSecondsLong(long millis)
    {
        return TimeUnit.MILLISECONDS.toSeconds(millis);
    }

    /**
     * The time from start to end in the given unit, rounded toward zero (negative when end is
     * earlier).
     */
    public static long getDateDiff(long startMillis, long endMillis, TimeUnit unit)
    {
        // For example, 90000 ms apart in MINUTES gives 1, and -90000 gives -1.
        return unit.convert(endMillis - startMillis, TimeUnit.MILLISECONDS);
    }

    public static long getDateDiff(String startISO8601, String endISO8601, TimeUnit unit)
    {
        // Both texts are read as UTC when they have no offset; one that cannot be parsed becomes
        // the server's current time.
        return getDateDiff(parseISO8601(startISO8601, true).getTime(), parseISO8601(endISO8601, true).getTime(), unit);
    }
    //endregion

    //region Parsing
    /**
     * Parses an ISO8601 date-time. A text with no offset is read in UTC when utc is true, else in
     * the device's zone. A text that is not a date-time is logged and read as the server's current
     * time.
     */
    public static Date parseISO8601(String iso8601, boolean utc)
    {
        Long millis = parseMillis(iso8601, utc);
        if (millis == null)
        {
            Timber.w("Unable to parse ISO8601 date-time '%s'", iso8601);
            // Callers get a Date rather than an exception, so formatting an unreadable text shows
            // the current time.
            millis = getInstance().getServerTimeMillis();
        }
        return new Date(millis);
    }

    private static Long parseMillis(String iso8601, boolean utc)
    {
        // Null, empty and blank texts answer null without any attempt to parse.
        if (iso8601 == null || iso8601.trim().isEmpty()) return null;

        try
        {
            // parseBest tries ZonedDateTime first, which succeeds when the text carries an offset
            // or a zone, and falls back to LocalDateTime.
            TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(iso8601.trim(), ZonedDateTime.FROM, LocalDateTime.FROM);
            if (parsed instanceof ZonedDateTime)
            {
                return ((ZonedDateTime) parsed).toInstant().toEpochMilli();
            }
            ZoneId zone = utc ? UTC_ZONE_ID : ZoneId.systemDefault();
            // A text without an offset is placed in UTC or in the device zone; for a local time
            // that occurs twice at a daylight change, atZone picks the earlier offset.
            return ((LocalDateTime) parsed).atZone(zone).toInstant().toEpochMilli();
        }
        catch (DateTimeParseException e)
        {
            // A parse failure answers null, and each caller chooses its own fallback.
            return null;
        }
    }

    /** The ISO8601 time in the device's zone. */
    private static ZonedDateTime toLocalDateTime(String iso8601)
    {
        // Texts without an offset are read as UTC here and then shown in the device zone.
        return Instant.ofEpochMilli(parseISO8601(iso8601, true).getTime()).atZone(ZoneId.systemDefault());
    }

    private static ZonedDateTime serverNow()
    {
        // The server clock shown in the device zone; every formatting call and day check here
        // compares against it.
        return Instant.ofEpochMilli(getInstance().getServerTimeMillis()).atZone(ZoneId.systemDefault());
    }
    //endregion

    //region Formatting
    public static String formatNow(DateTimeFormat format)
    {
        // A new formatter on each call, so the current locale and the cached pattern apply.
        return serverNow().format(format.getNewFormat());
    }

    public static String formatISO8601(DateTimeFormat format, String iso8601)
    {
        return toLocalDateTime(iso8601).format(format.getNewFormat());
    }

    /** The date of an ISO8601 time, e.g. "Jan 5, 2024". */
    public static String formatMonthDayYear(String iso8601)
    {
        return formatISO8601(DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR, iso8601);
    }

    /** The date the given number of days after today, e.g. "Jan 12, 2024". */
    public static String getFutureDateFromToday(int days)
    {
        // plusDays keeps the local time of day across daylight changes; a negative count gives a
        // past date.
        return serverNow().plusDays(days).format(DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR.getNewFormat());
    }

    /** The time of day of an ISO8601 time, e.g. "3:05pm". */
    public static String getTimeOfDay(String iso8601)
    {
        // 100 = StandardTime.TIME
        return TimeWizard.formatStandard(toLocalDateTime(iso8601), 100);
    }

    public static boolean isToday(String iso8601)
    {
        ZonedDateTime dateTime = toLocalDateTime(iso8601);
        ZonedDateTime now = serverNow();
        // Calendar dates in the device zone are compared, so 23:59 and 00:01 of the next day are
        // different days.
        return dateTime.toLocalDate().equals(now.toLocalDate());
    }

    /**
     * Whole days from now until the ISO8601 time, rounded down (negative for a past time).
     */
    public static int getDaysFromNow(String iso8601)
    {
        // Counts whole days between the two zoned times: 36 hours ahead gives 1, and 12 hours
        // ahead gives 0.
        return (int) ChronoUnit.DAYS.between(serverNow(), toLocalDateTime(iso8601));
    }

    public static String getDaysAsText(int days)
    {
        return getDaysAsText(days, false);
    }

    /**
     * A number of days as words: one day reads as time_one_day (e.g. "a day") unless withNumber is
     * set, and any other count (or one with withNumber) as time_x_days_template (e.g. "7 days").
     */
    public static String getDaysAsText(int days, boolean withNumber)
    {
        // For example, (1, false) gives time_one_day, while (1, true) and (0, false) give the
        // template filled with 1 and with 0.
        if (days == 1 && !withNumber)
        {
            return StringUtil.getString(R.string.time_one_day);
        }
        return StringUtil.getStringTemplate(R.string.time_x_days_template, days);
    }

    /**
     * How long ago the ISO8601 time was, against the server clock: "5 minutes ago"-style
     * (RelativeTime.LONG_PAST).
     */
    public String getRelativeDeltaString(String iso8601)
    {
        return getRelativeDeltaString(iso8601, true);
    }

    /**
     * How long ago the ISO8601 time was, against the server clock: with ago the LONG_PAST wording
     * ("5m ago"), without it the SHORT_PAST one ("5m").
     */
    public String getRelativeDeltaString(String iso8601, boolean withAgo)
    {
        // 210 = RelativeTime.LONG_PAST, 200 = RelativeTime.SHORT_PAST
        return TimeWizard.formatRelative(iso8601, withAgo ? 210 : 200, getServerTimeMillis());
    }
    //endregion
}
