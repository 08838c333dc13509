/*
 * Describes one invoice read from JSON, keeping its timestamp as the raw string. It counts as
 * empty when id is empty.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class InvoiceData : JsonData()
{
    @SerializedName("id")
    var id: String = ""

    @SerializedName("invoiced_at")
    var invoicedAt: String = ""

    @SerializedName("link")
    var link: String = ""

    override fun isEmpty(): Boolean
    {
        return id.isEmpty()
    }
}
