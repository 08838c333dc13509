/*
 * Describes one tax line item with its name, amount and currency. A blank name marks it empty even
 * when amount holds a value, and amount stays -1 when the key is missing.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class TaxItemData : JsonData() {

    @JvmField
    @SerializedName("name")
    var name: String = ""
    @JvmField
    @SerializedName("amount")
    var amount: Int = -1
    @JvmField
    @SerializedName("currency")
    var currency: String = ""


    override fun isEmpty(): Boolean
        {
            return name.isBlank()
        }
}
