/*
 * Defines the Room queries for logcat_entry: inserts, a one-shot full read, an observable full
 * read, and a trim.
 */
package com.syrino.android.presenters.storage

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syrino.android.models.data.LogcatEntry
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface LogcatDAO
{
    companion object
    {
        const val MAX_NUMBER_LOGS_IN_DB = 2000
    }

    // REPLACE overwrites any row whose key conflicts with an inserted entry.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLogs(vararg entries: LogcatEntry): Single<List<Long>>

    @Query("SELECT * FROM logcat_entry")
    fun getLogs(): Maybe<List<LogcatEntry>>

    // Keeps the MAX_NUMBER_LOGS_IN_DB rows with the highest ids. With 2050 rows, the 50 lowest ids
    // are deleted; with 2000 or fewer, nothing is.
    @Query("""
        DELETE FROM logcat_entry
        WHERE id NOT IN (
            SELECT id FROM logcat_entry ORDER BY id DESC LIMIT $MAX_NUMBER_LOGS_IN_DB
        )
    """)
    fun deleteOldLogs(): Completable

    @Query("SELECT * FROM logcat_entry")
    fun getLiveLogs(): LiveData<List<LogcatEntry>>
}
