/*
 * Declares the Room database over LogcatEntry at schema version 2, the target of
 * MIGRATION_COLORED_LOGS.
 */
package com.syrino.android.presenters.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import com.syrino.android.models.data.LogcatEntry

@Database(entities = [LogcatEntry::class], version = 2, exportSchema = true)
abstract class MNDatabase : RoomDatabase()
{
    abstract fun logcatDao(): LogcatDAO
}
