/*
 * Each constant pairs a pattern with a flag. Flagged constants are Android skeletons, resolved for
 * the locale through getBestDateTimePattern and cached in one shared map; the others pass through
 * unchanged. newFormat wraps the result in a threetenbp formatter for the default locale.
 */
package com.syrino.android.presenters.time

import android.text.format.DateFormat
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The date and time formats of the app. LOCALIZED_ formats are skeletons: the pattern is looked up
 * for the current locale (so "MMMd" gives "Jan 5" in English and "5 janv." in French), and the
 * lookup is kept until [resetLookup] is called, e.g. after a configuration change. The other
 * formats are fixed patterns.
 */
enum class DateTimeFormat(private val pattern: String, private val isLocalized: Boolean)
{
    /**
     * A skeleton names the fields only; the pattern found for the locale decides their order and
     * punctuation.
     */
    LOCALIZED_MONTH_DAY("MMMd", true),
    LOCALIZED_LONG_MONTH_DAY("MMMMd", true),
    LOCALIZED_MONTH_DAY_YEAR("MMMdyyyy", true),
    LOCALIZED_WEEK_MONTH_DAY("EEEMMMd", true),
    LOCALIZED_WEEK_LONG_MONTH_DAY("EEEEMMMMd", true),
    LOCALIZED_WEEK_MONTH_DAY_YEAR("EEEMMMdyyyy", true),
    LOCALIZED_WEEK_LONG_MONTH_DAY_YEAR("EEEEMMMMdyyyy", true),

    /** Hour and minutes without the am/pm marker, e.g. "3:05". */
    TIME_12("h:mm", false),
    /** The am/pm marker alone. */
    AM_PM("a", false),
    /** The short zone name, e.g. "PST" (a zone without one prints as a GMT offset). */
    TIME_ZONE("zzz", false),
    /** A file name made of the date and time, e.g. "20240105_150512". */
    IMAGE_FILENAME("yyyyMMdd_HHmmss", false),
    /** The time stamp of a log line, in logcat's layout, e.g. "01-05 15:05:12.345". */
    LOGCAT_ENTRY("MM-dd HH:mm:ss.SSS", false);

    /**
     * The pattern for the current locale: the looked-up pattern for LOCALIZED_ formats, the fixed
     * pattern for the others.
     */
    val localizedPattern: String
        get() = if (isLocalized) lookup.getOrPut(this) { DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern) } else pattern

    /** A new formatter of this format for the current locale. */
    val newFormat: DateTimeFormatter
        get() = DateTimeFormatter.ofPattern(localizedPattern, Locale.getDefault())

    /**
     * newFormat reads Locale.getDefault on every call, so after a locale change month and weekday
     * names follow the new locale while the cached field order stays the old one until resetLookup
     * runs.
     */
    companion object
    {
        // Shared by all constants and filled on the first use of each localized format;
        // ConcurrentHashMap lets formatting run on any thread, and the fixed-pattern constants
        // never enter it.
        private val lookup = ConcurrentHashMap<DateTimeFormat, String>()

        /**
         * Forgets the looked-up patterns, so the next use reads the current locale again.
         */
        @JvmStatic
        fun resetLookup() = lookup.clear()
    }
}
