/*
 * Groups prompts under an id and keeps a local flag that markPromptAsHandling sets, wasCtaClicked
 * reports and clearPromptHandling resets.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class PromptSetData : JsonData()
{
    override fun isEmpty(): Boolean
    {
        return id.isEmpty()
    }

    @SerializedName("id") @JvmField var id = ""
    @SerializedName("prompts") @JvmField var prompts: MutableList<PromptData> = mutableListOf()

    private var isHandlingPrompt = false

    fun wasCtaClicked(): Boolean = isHandlingPrompt

    fun clearPromptHandling()
    {
        isHandlingPrompt = false
    }

    fun markPromptAsHandling()
    {
        isHandlingPrompt = true
    }
}
