/*
 * Room table row that stores one log message and its priority; Room generates the id on insert
 * while it is 0.
 */
package com.syrino.android.models.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "logcat_entry")
data class LogcatEntry(val message: String, val priority: Int)
{
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L
}
