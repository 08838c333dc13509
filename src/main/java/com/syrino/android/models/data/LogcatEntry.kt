package com.syrino.android.models.data

data class LogcatEntry(val message: String, val priority: Int)
{
    /**
     * Not in the constructor, so it is left out of equals, hashCode and copy.
     */
    var id: Long = 0L
}
