/*
 * Gson-mapped title, description and location for exporting an event. It counts as empty whenever
 * the title is blank, regardless of the other two fields.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class EventExportData : JsonData() {
    @JvmField
    @SerializedName("export_title")
    var exportTitle: String = ""

    @JvmField
    @SerializedName("export_description")
    var exportDescription: String = ""

    @JvmField
    @SerializedName("export_location")
    var exportLocation: String = ""

    override fun isEmpty(): Boolean =
        exportTitle.isBlank()
}
