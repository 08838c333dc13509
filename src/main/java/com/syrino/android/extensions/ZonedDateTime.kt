/*
 * Extension functions on ZonedDateTime that compare calendar days against TimeWizard's current
 * time and send formatting through TimeWizard's standard and smart formatters with fixed numeric
 * style arguments.
 */
package com.syrino.android.extensions

import com.syrino.android.R
import com.syrino.android.presenters.time.TimeWizard
import org.threeten.bp.ZonedDateTime

fun ZonedDateTime.isSameDay(dateTime: ZonedDateTime): Boolean
{
    // Convert the other value into this receiver's zone first, so both sets of calendar fields
    // describe the same instant before day, month and year are compared.
    val otherDateTime = dateTime.withZoneSameInstant(zone)
    return dayOfMonth == otherDateTime.dayOfMonth &&
            month == otherDateTime.month &&
            year == otherDateTime.year
}

fun ZonedDateTime.isToday() =
    isSameDay(TimeWizard.getLocalDateTime())

/**
 * Shifting back one day lands on today exactly when the receiver falls on tomorrow's date.
 */
fun ZonedDateTime.isTomorrow() =
    minusDays(1).isToday()

fun ZonedDateTime.isCurrentYear() =
    year == TimeWizard.getLocalDateTime().year

fun ZonedDateTime.formatStandardTime(
    withTimezone: Boolean = false
) = TimeWizard.formatStandard(
    this,
    iff(
        withTimezone,
        101,
        100
    )
)

fun ZonedDateTime.formatStandardDateLong() =
    TimeWizard.formatStandard(this, 203)

fun ZonedDateTime.formatSmartDateShort() =
    TimeWizard.formatSmart(this, 0)

fun ZonedDateTime.formatSmartDateMedium() =
    TimeWizard.formatSmart(this, 1)

fun ZonedDateTime.formatSmartDateLong() =
    TimeWizard.formatSmart(this, 2)

/**
 * Joins the medium smart date and the standard time through the bullet conjunction template
 * string.
 */
fun ZonedDateTime.formatSmartDateTimeShort(
    withTimezone: Boolean = false
) = getStringTemplate(
    R.string.bullet_conjunction_template,
    formatSmartDateMedium(),
    formatStandardTime(withTimezone)
)
