/*
 * Before each test, pins the default locale to US and the zone to UTC. After each test, restores
 * them along with TimeKeeper's server-to-local offset, because TimeKeeper is a singleton whose
 * state outlives the test. One test passes TimeWizard.formatRelative an explicit end time so that
 * every unit threshold is hit exactly. The other fixes the server time and checks smart dates and
 * day counts against that server day, not the machine's clock. DateTimeFormat.resetLookup runs
 * after every change of the defaults, both in setup and in teardown.
 */
package com.syrino.android.presenters.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrino.android.extensions.StringTimeKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.threeten.bp.Instant;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The times the feed and chat show: relative ages ("5m", "2w ago") against the server clock,
 * smart dates ("Today", "Wed, May 1") and times of day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TimeKeeperTest
{
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private Locale locale;
    private TimeZone zone;
    /**
     * The gap between TimeKeeper's server and local clocks, taken before any test changes it, so
     * teardown can rebuild the same offset.
     */
    private long serverOffset;

    @Before
    public void usEnglishInUtc()
    {
        locale = Locale.getDefault();
        zone = TimeZone.getDefault();
        serverOffset = TimeKeeper.getInstance().getServerTimeMillis() - TimeKeeper.getInstance().getLocalTimeMillis();
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DateTimeFormat.resetLookup();
    }

    @After
    public void restoreClockAndLocale()
    {
        TimeKeeper keeper = TimeKeeper.getInstance();
        // setServerTime takes an ISO instant string. Local time plus the saved offset, written
        // with Instant.toString, puts back the clock that was there before the test fixed the
        // server time.
        keeper.setServerTime(Instant.ofEpochMilli(keeper.getLocalTimeMillis() + serverOffset).toString());
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
        DateTimeFormat.resetLookup();
    }

    /** "moment" is the ISO time being shown; the age is measured against the given end time. */
    private static String shortPast(String moment, long age)
    {
        // The end time is the moment plus the age, so the age is exact whatever the wall clock
        // says. For example, 12:00:00Z plus 30 000 ms is measured as a 30-second age.
        return TimeWizard.formatRelative(moment, RelativeTime.SHORT_PAST, millis(moment) + age);
    }

    private static long millis(String iso8601)
    {
        return Instant.parse(iso8601).toEpochMilli();
    }

    @Test
    public void relativeAgesStepThroughTheirUnits()
    {
        String moment = "2020-06-15T12:00:00Z";

        // Under a minute reads "now". Exactly 60 000 ms is already "1m".
        assertEquals("now", shortPast(moment, 30_000));
        assertEquals("1m", shortPast(moment, 60_000));
        assertEquals("10m", shortPast(moment, 10 * MINUTE));
        assertEquals("1h", shortPast(moment, 60 * MINUTE));
        // Ages truncate to the largest whole unit: 3 h 5 min reads "3h", and 30 h reads "1d".
        assertEquals("3h", shortPast(moment, 3 * HOUR + 5 * MINUTE));
        assertEquals("1d", shortPast(moment, 30 * HOUR));
        assertEquals("3d", shortPast(moment, 3 * DAY));
        // Seven days switch from days to weeks. Forty days are past the week range and read "1mo",
        // 100 days read "3mo", and 400 days read "1y".
        assertEquals("1w", shortPast(moment, 7 * DAY));
        assertEquals("2w", shortPast(moment, 14 * DAY));
        assertEquals("1mo", shortPast(moment, 40 * DAY));
        assertEquals("3mo", shortPast(moment, 100 * DAY));
        assertEquals("1y", shortPast(moment, 400 * DAY));

        // LONG_PAST writes "just now" under a minute and otherwise adds " ago" to the short form.
        assertEquals("just now", TimeWizard.formatRelative(moment, RelativeTime.LONG_PAST, millis(moment) + 10_000));
        assertEquals("10m ago", TimeWizard.formatRelative(moment, RelativeTime.LONG_PAST, millis(moment) + 10 * MINUTE));
        assertEquals("2w ago", TimeWizard.formatRelative(moment, RelativeTime.LONG_PAST, millis(moment) + 14 * DAY));
    }

    @Test
    public void smartDatesSayTodayAndTomorrowAgainstTheServerDay()
    {
        // The server day becomes 15 March 2024 in UTC, and every smart date below is compared with
        // it.
        TimeKeeper.getInstance().setServerTime("2024-03-15T10:00:00Z");

        // 23:30 on the server's day is still "Today", because the zone is UTC.
        assertEquals("Today", TimeWizard.formatSmart("2024-03-15T23:30:00Z", SmartTime.MEDIUM_DATE));
        assertEquals("Tomorrow", TimeWizard.formatSmart("2024-03-16T09:00:00Z", SmartTime.MEDIUM_DATE));
        // A date in the server's year gets a weekday and no year. One in an earlier year gets its
        // year (next line), yet SHORT_DATE drops the year even then.
        assertEquals("Wed, May 1", TimeWizard.formatSmart("2024-05-01T09:00:00Z", SmartTime.MEDIUM_DATE));
        assertEquals("May 1, 2023", TimeWizard.formatSmart("2023-05-01T09:00:00Z", SmartTime.MEDIUM_DATE));
        assertEquals("May 1", TimeWizard.formatSmart("2023-05-01T09:00:00Z", SmartTime.SHORT_DATE));
        // LONG_DATE puts the relative word in front of the full month and day.
        assertEquals("Today, March 15", TimeWizard.formatSmart("2024-03-15T08:00:00Z", SmartTime.LONG_DATE));

        // The chat's day separator
        assertEquals("Today", StringTimeKt.toSmartDateMedium("2024-03-15T08:00:00Z"));
        // The day starts at midnight UTC, so 23:59 on the day before is not today.
        assertTrue(TimeKeeper.isToday("2024-03-15T00:00:00Z"));
        assertFalse(TimeKeeper.isToday("2024-03-14T23:59:00Z"));
        // From the server time, 15 March 10:00, to 17 March 12:00 counts two days.
        assertEquals(2, TimeKeeper.getDaysFromNow("2024-03-17T12:00:00Z"));
    }
}
