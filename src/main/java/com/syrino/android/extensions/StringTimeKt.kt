/*
 * Converts ISO8601 strings into zoned date-times and then into display text through TimeWizard and
 * the date formatters. parseAsISO8601 is the shared entry. toSmartDateMedium and toStandardTime
 * parse in the system default zone first, so what they show depends on the device's zone.
 */
@file:JvmName("StringTimeKt")

package com.syrino.android.extensions

import com.syrino.android.presenters.time.RelativeTime
import com.syrino.android.presenters.time.TimeWizard
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import timber.log.Timber

/**
 * Parses an ISO8601 date-time (with an offset or Z) and moves it to the given zone. Text that is
 * not a date-time is logged and read as the current time.
 */
fun String.parseAsISO8601(zoneId: ZoneId = ZoneId.systemDefault()): ZonedDateTime =
    try {
        // withZoneSameInstant keeps the instant and changes only the zone: an input of 10:00Z read
        // in a zone two hours ahead gives 12:00 in that zone.
        ZonedDateTime.parse(this, DateTimeFormatter.ISO_DATE_TIME).withZoneSameInstant(zoneId)
    } catch (e: DateTimeParseException) {
        Timber.w("Unable to parse ISO8601 date-time '%s'", this)
        // The fallback is the current time, so bad input never throws here and is shown as now.
        TimeWizard.getLocalDateTime().withZoneSameInstant(zoneId)
    }

/** An ISO8601 date-time as a short past time, e.g. "5m". */
fun String.toRelativeShortPastTime(): String = TimeWizard.formatRelative(this, RelativeTime.SHORT_PAST)

/** An ISO8601 date-time as a medium smart date, e.g. "Today" or "Mon, Jan 5". */
fun String.toSmartDateMedium(): String = parseAsISO8601().formatSmartDateMedium()

/** An ISO8601 date-time as a time of day, e.g. "3:05pm". */
fun String.toStandardTime(): String = parseAsISO8601().formatStandardTime()
