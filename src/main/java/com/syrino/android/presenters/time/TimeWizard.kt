/*
 * Turns timestamps, given as ISO 8601 strings or ZonedDateTime values, into display text by
 * picking a pattern from a numeric format code and filling string resources. The string overloads
 * parse in the system default zone and delegate to the ZonedDateTime overloads. formatRelative
 * instead measures the gap to an end time in milliseconds and picks a wording band. It calls
 * epochTimeDifference for rounded counts and falls back to formatStandard for calendar dates on
 * longer spans. Helpers build current UTC and local times from TimeKeeper's server clock, and
 * minimizeTimeZone shortens GMT-style zone names to an offset.
 */
package com.syrino.android.presenters.time

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isCurrentYear
import com.syrino.android.extensions.isToday
import com.syrino.android.extensions.isTomorrow
import com.syrino.android.extensions.parseAsISO8601
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import timber.log.Timber
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * A collection of functions to parse and display time for Kotlin
 */
@Suppress("unused")
object TimeWizard
{
    // Standard/Basic Format Methods ===================================================================================

    @JvmStatic
    @JvmOverloads
    fun formatStandard(iso8601: String, @StandardTime format: Int = 202): String
    {
        // The device's default zone is handed to the parser, so the same string can fall on a
        // different calendar day, and give different text, on devices set to other zones.
        val id = ZoneId.systemDefault()
        return formatStandard(iso8601.parseAsISO8601(id), format)
    }

    @JvmStatic
    @JvmOverloads
    fun formatStandard(datetime: ZonedDateTime, @StandardTime format: Int = 202): String
    {
        // Each code maps to one pattern: 201 is month, day and year, 200 month and day, 202 (the
        // default) adds the weekday, and 203 uses the long month. Code 101 wraps the 100 result
        // and the minimized zone in a space template. Any other code returns an empty string
        // rather than throwing.
        return when(format)
        {
            201 -> datetime.format(DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR.newFormat)
            // Time with am/pm
            100 -> R.string.conjunction_template.getStringTemplate(
                datetime.format(DateTimeFormat.TIME_12.newFormat),
                datetime.format(DateTimeFormat.AM_PM.newFormat).lowercase(Locale.getDefault()))
            // Time with am/pm and time zone
            101 ->  R.string.space_conjunction_template.getStringTemplate(
                R.string.conjunction_template.getStringTemplate(datetime.format(DateTimeFormat.TIME_12.newFormat),
                    datetime.format(DateTimeFormat.AM_PM.newFormat).lowercase(Locale.getDefault())),
                minimizeTimeZone(datetime)
            )
            200 ->  datetime.format(DateTimeFormat.LOCALIZED_MONTH_DAY.newFormat)
            202 ->  datetime.format(DateTimeFormat.LOCALIZED_WEEK_MONTH_DAY_YEAR.newFormat)
            203 ->  datetime.format(DateTimeFormat.LOCALIZED_WEEK_LONG_MONTH_DAY_YEAR.newFormat)
            else -> ""
        }
    }

    // Smart Format Methods ============================================================================================

    @JvmStatic
    @JvmOverloads
    fun formatSmart(iso8601: String, @SmartTime format: Int = 1): String
    {
        val id = ZoneId.systemDefault()
        return formatSmart(iso8601.parseAsISO8601(id), format)
    }

    @JvmStatic
    @JvmOverloads
    fun formatSmart(datetime: ZonedDateTime, @SmartTime format: Int = 1): String
    {
        // Code 0 gives only month and day outside today and tomorrow. Code 1 adds the weekday
        // within the current year and the year otherwise. Code 2 uses the long month and keeps the
        // date after today and tomorrow, joined by a comma template. Unknown codes give an empty
        // string.
        return when(format)
        {
            0 ->  when
            {
                datetime.isToday() -> R.string.time_today.getString()
                datetime.isTomorrow() -> R.string.time_tomorrow.getString()
                else -> datetime.format(DateTimeFormat.LOCALIZED_MONTH_DAY.newFormat)
            }
            1 -> when
            {
                // A date that is today is also in the current year, so the year check must stay
                // below the today and tomorrow checks or their labels would never show.
                datetime.isToday() -> R.string.time_today.getString()
                datetime.isTomorrow() -> R.string.time_tomorrow.getString()
                datetime.isCurrentYear() -> datetime.format(DateTimeFormat.LOCALIZED_WEEK_MONTH_DAY.newFormat)
                else -> datetime.format(DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR.newFormat)
            }
            2 -> when
            {
                datetime.isToday() -> R.string.comma_conjunction_template.getStringTemplate(R.string.time_today.getString(),
                    datetime.format(DateTimeFormat.LOCALIZED_LONG_MONTH_DAY.newFormat))
                datetime.isTomorrow() -> R.string.comma_conjunction_template.getStringTemplate(R.string.time_tomorrow.getString(),
                    datetime.format(DateTimeFormat.LOCALIZED_LONG_MONTH_DAY.newFormat))
                datetime.isCurrentYear() -> datetime.format(DateTimeFormat.LOCALIZED_WEEK_LONG_MONTH_DAY.newFormat)
                else -> datetime.format(DateTimeFormat.LOCALIZED_WEEK_LONG_MONTH_DAY_YEAR.newFormat)
            }
            else -> ""
        }
    }

    // Relative Format Methods =========================================================================================

    @JvmStatic
    @JvmOverloads
    fun formatRelative(
        iso8601: String,
        @RelativeTime format: Int = 200,
        endTime: Long = TimeKeeper.getLocalTimeSeconds() * 1000
    ): String
    {
        // The parsed time is compared directly with endTime in milliseconds. endTime defaults to
        // the local clock in whole seconds scaled by 1000.
        val time = TimeKeeper.parseISO8601(iso8601, true).time
        // Only the counted bands assign value, each with the rounded count for its own unit.
        var value: Long
        // The difference is absolute, so a time one hour after endTime reads the same as one hour
        // before it.
        val elapsedTime = epochTimeDifference(UnitTime.MILLISECOND, time, endTime)
        // Bands are tested from the shortest span upward and the first match wins, so each
        // threshold is the exclusive upper edge of its band. Each band has its own resources for
        // formats 200, 210 and 220.
        return when
        {
            elapsedTime < 45000L -> when(format) // 45 Seconds
            {
                200 -> R.string.time_now.getString()
                210 -> R.string.time_just_now.getString()
                220 -> R.string.time_a_few_seconds.getString()
                else -> R.string.blank.getString()
            }
            elapsedTime < 90000L -> when(format) // 90 Seconds
            {
                200 -> R.string.time_one_minute_short.getString()
                210 -> R.string.time_one_minute_ago_short.getString()
                220 -> R.string.time_one_minute.getString()
                else -> R.string.blank.getString()
            }
            // Between 90 s and 45 min, the minute count is rounded, so 91 s shows 2 minutes.
            elapsedTime < 2700000L -> when(format) // 45 Minutes
            {
                200 ->
                {
                    // At the band's upper edge, 2,699,999 ms is 44.99 minutes and rounds to 45.
                    value =  epochTimeDifference(UnitTime.MINUTE, time, endTime)
                    R.string.time_x_minutes_short_template.getStringTemplate(value)
                }
                210 ->
                {
                    value =  epochTimeDifference(UnitTime.MINUTE, time, endTime)
                    R.string.time_x_minutes_ago_short_template.getStringTemplate(value)
                }
                220 ->
                {
                    value =  epochTimeDifference(UnitTime.MINUTE, time, endTime)
                    R.string.time_x_minutes_template.getStringTemplate(value)
                }
                else -> R.string.blank.getStringTemplate(epochTimeDifference(UnitTime.MINUTE, time, endTime))
            }
            elapsedTime < 5400000L -> when(format)  // 90 Minutes
            {
                200 -> R.string.time_one_hour_short.getString()
                210 -> R.string.time_one_hour_ago_short.getString()
                220 -> R.string.time_one_hour.getString()
                else -> R.string.blank.getString()
            }
            // From 90 min up to 22 h the hour count is rounded, so 90 min shows 2 hours.
            elapsedTime < 79200000L -> when(format) // 22 Hours
            {
                200 ->
                {
                    // Just under the 22-hour edge, e.g. 21.9 hours, the count rounds to 22.
                    value =  epochTimeDifference(UnitTime.HOUR, time, endTime)
                    R.string.time_x_hours_short_template.getStringTemplate(value)
                }
                210 ->
                {
                    value =  epochTimeDifference(UnitTime.HOUR, time, endTime)
                    R.string.time_x_hours_ago_short_template.getStringTemplate(value)
                }
                220 ->
                {
                    value =  epochTimeDifference(UnitTime.HOUR, time, endTime)
                    R.string.time_x_hours_template.getStringTemplate(value)
                }
                else -> R.string.blank.getStringTemplate(epochTimeDifference(UnitTime.HOUR, time, endTime))
            }

            elapsedTime < 129600000L -> when(format)    // 36 Hours
            {
                200 -> R.string.time_one_day_short.getString()
                210 -> R.string.time_one_day_ago_short.getString()
                220 -> R.string.time_one_day.getString()
                else -> R.string.blank.getString()
            }
            // From 36 h up to 6 days the day count is rounded, so 36 h shows 2 days.
            elapsedTime < 518400000L -> when(format) // 6 Days
            {
                200 ->
                {
                    // Just under the 6-day edge, e.g. 5.9 days, the count rounds to 6.
                    value =  epochTimeDifference(UnitTime.DAY, time, endTime)
                    R.string.time_x_days_short_template.getStringTemplate(value)
                }
                210 ->
                {
                    value =  epochTimeDifference(UnitTime.DAY, time, endTime)
                    R.string.time_x_days_ago_short_template.getStringTemplate(value)
                }
                220 ->
                {
                    value =  epochTimeDifference(UnitTime.DAY, time, endTime)
                    R.string.time_x_days_template.getStringTemplate(value)
                }
                else -> R.string.blank.getStringTemplate(epochTimeDifference(UnitTime.DAY, time, endTime))
            }
            elapsedTime < 691200000L -> when(format) // 8 Days
            {
                // Spans from 6 to under 8 days are not counted; formats 200 and 210 use fixed
                // one-week text.
                200 -> R.string.time_one_week_short.getString()
                210 -> R.string.time_one_week_ago_short.getString()
                // Format 220 switches to a date for spans of 6 days or more, so the 200 passed
                // here selects formatStandard's month and day.
                220 -> formatStandard(iso8601, 200)
                else -> ""
            }
            // Spans of 8 to 25 days land here, with the week count rounded, so 8 days reads as 1
            // week.
            elapsedTime < 2160000000L -> when(format)  // 25 Days
            {
                200 ->
                {
                    // Weeks reach at most 4 here: 24.5 days is 3.5 weeks and rounds up to 4.
                    value =  epochTimeDifference(UnitTime.WEEK, time, endTime)
                    R.string.time_x_weeks_short_template.getStringTemplate(value)
                }
                210 ->
                {
                    value =  epochTimeDifference(UnitTime.WEEK, time, endTime)
                    R.string.time_x_weeks_ago_short_template.getStringTemplate(value)
                }
                // The date is built by reparsing iso8601 in the default zone, not from time.
                220 -> formatStandard(iso8601, 200)
                else -> ""
            }
            elapsedTime < 5184000000L -> when(format)  // 60 Days
            {
                // From 25 to under 60 days no count is computed, and formats 200 and 210 both use
                // the same one-month text.
                200 -> R.string.time_one_month_short.getString()
                210 -> R.string.time_one_month_short.getString()
                220 -> formatStandard(iso8601, 200)
                else -> ""
            }
            // Spans above 365 days are tested before the 60 to 365 day band; the two ranges do not
            // overlap, so the order does not change the result. Only format 200 counts years, e.g.
            // 400 days is 1.096 years and shows 1.
            elapsedTime > 31536000000L -> when(format)  // 365+ Days
            {
                200 ->
                {
                    value =  epochTimeDifference(UnitTime.YEAR, time, endTime)
                    R.string.time_x_years_short_template.getStringTemplate(value)
                }
                // Formats 210 and 220 show the full month, day and year instead of a count.
                210 -> formatStandard(iso8601, 201)
                220 -> formatStandard(iso8601, 201)
                else -> ""
            }
            // Both ends are inclusive: exactly 60 days is 1.97 months and rounds to 2, and exactly
            // 365 days is 11.998 and rounds to 12.
            elapsedTime >= 5184000000L && elapsedTime <= 31536000000L -> when(format)  // 60-365 Days
            {
                200 ->
                {
                    value =  epochTimeDifference(UnitTime.MONTH, time, endTime)
                    R.string.time_x_month_short_template.getStringTemplate(value)
                }
                210 ->
                {
                    value =  epochTimeDifference(UnitTime.MONTH, time, endTime)
                    R.string.time_x_months_ago_short_template.getStringTemplate(value)
                }
                220 -> formatStandard(iso8601, 200)
                else -> ""
            }
            else -> R.string.blank.getString()
        }
    }

    //  Helper Methods ==============================================================================================

    fun getUTCDateTime(): ZonedDateTime
    {
        val utcZonedTime: ZonedDateTime

        // Both helpers start from TimeKeeper's serverTimeMillis. This one pins the instant to
        // UTC_ZONE_ID, while getLocalDateTime shows the same instant in the system default zone.
        val ms = TimeKeeper.getInstance().serverTimeMillis
        utcZonedTime = ZonedDateTime.from(Instant.ofEpochMilli(ms).atZone(TimeKeeper.UTC_ZONE_ID))
        return utcZonedTime
    }

    fun getLocalDateTime(): ZonedDateTime
    {
        val localZonedTime: ZonedDateTime
        val ms = TimeKeeper.getInstance().serverTimeMillis
        localZonedTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault())
        return localZonedTime
    }

    @JvmStatic
    @JvmOverloads
    fun epochTimeDifference(@UnitTime unit: Long, start: Long, end: Long = TimeKeeper.getLocalTimeSeconds() * 1000): Long
    {
        var result: Long
        // Because of abs, start and end may be passed in either order.
        val difference = abs(end - start)

        result = when(unit)
        {
            UnitTime.MILLISECOND -> difference
            // Every unit except MILLISECOND is divided as a double and rounded half up. For
            // example, 150,000 ms in MINUTE is 2.5 and gives 3, while 89,999 ms is 1.49 and gives
            // 1.
            UnitTime.SECOND,
            UnitTime.MINUTE,
            UnitTime.HOUR,
            UnitTime.DAY,
            UnitTime.WEEK -> (difference.toDouble() / unit).roundToLong()
            UnitTime.MONTH -> (difference.toDouble() / unit).roundToLong()
            UnitTime.YEAR -> (difference.toDouble() / unit).roundToLong()
            else ->
            {
                // An unknown unit is logged and yields 0 rather than throwing.
                Timber.e("Unsupported Time Unit: $unit")
                0L
            }
        }

        return result
    }

    // Keeps only the last two digits of years above 99, e.g. 2024 gives 24. Values from 0 to 99,
    // and negative values, come back unchanged.
    @JvmStatic fun convertTwoDigitYearToFourDigitYear(year: Int): Int = if (year > 99) year % 100 else year

    fun minimizeTimeZone(datetime: ZonedDateTime): String
    {
        // Zone text that does not start with the GMT resource, compared ignoring case, is returned
        // as it is.
        var timezoneString: String = datetime.format(DateTimeFormat.TIME_ZONE.newFormat)

        if (timezoneString.startsWith(R.string.time_gmt.getString(), true))
        {
            // Integer division drops any leftover seconds of the offset. For example, -05:30 gives
            // -330 minutes, split into 5 hours and 30 remaining. The hour and minute then pass
            // through time_conjunction_template, the negative sign template and the GMT template
            // in turn. A +02:00 offset gives just 2.
            val offsetMinutes = datetime.offset.totalSeconds / 60
            val offsetHours = abs(offsetMinutes) / 60
            val remainingMinutes = abs(offsetMinutes) % 60
            val offsetHourText = if (remainingMinutes > 0) R.string.time_conjunction_template.getStringTemplate(offsetHours, remainingMinutes)
                    else offsetHours.toString()
            // A zero offset takes the positive template.
            val signTemplate = if (offsetMinutes < 0) R.string.symbol_negative_template.getStringTemplate(offsetHourText) else R.string.symbol_positive_template.getStringTemplate(offsetHourText)
            val offsetTemplate = R.string.time_gmt_template.getStringTemplate(signTemplate)

            timezoneString = offsetTemplate
        }

        return timezoneString
    }

}
