/*
 * Read-only view of one value and label pair for an email notification choice.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.ValueLabelPairData

class EmailNotificationOption(private val data: ValueLabelPairData)
{
    val label: String
        get() = data.label

    val value: String
        get() = data.value
}
