/*
 * Holds tax results from JSON: whether the tax ID was valid and the list of tax line items. It
 * counts as empty whenever that list has no items, whatever isTaxIdValid says.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class TaxData : JsonData() {

    @JvmField
    @SerializedName("is_tax_id_valid")
    var isTaxIdValid: Boolean = false
    @JvmField
    @SerializedName("taxes")
    var taxes: List<TaxItemData> = ArrayList()


    override fun isEmpty(): Boolean
        {
            return taxes.isEmpty()
        }

    companion object {
        val EMPTY = TaxData()
    }
}
