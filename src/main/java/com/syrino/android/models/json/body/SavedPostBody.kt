/*
 * One-field body; @field: puts SerializedName on the backing field Gson reads.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

class SavedPostBody(@field:SerializedName("id") val id: Long)
