/*
 * A bundle with its purchase details. The product type checks look for the exact strings "Circle"
 * and "Course" in productTypes.
 */
package com.syrino.android.models.json.data.finance

import com.google.gson.annotations.SerializedName

open class BundleData: BundleThinData() {
    @SerializedName("can_buy") var canBuy: Boolean = false
    @SerializedName("description") var description: String = ""
    @SerializedName("hosts_display_name") var hostsDisplayName: String = ""
    @SerializedName("benefits") var benefits: ArrayList<String> = arrayListOf()
    @SerializedName("product_types") var productTypes: ArrayList<String> = arrayListOf()

    fun hasGroupProducts(): Boolean = productTypes.contains("Circle")

    fun hasCourseProducts(): Boolean = productTypes.contains("Course")

    /**
     * JvmName keeps this getter's JVM name apart from the isFree() method. The property calls the
     * open method, so an override changes both.
     */
    val isFree: Boolean @JvmName("isFreeValue") get() = isFree()
    /**
     * True only when at least one USD plan exists and the first of them is free.
     */
    open fun isFree(): Boolean = plans.isNotEmpty() && plans.first().isFree
}
