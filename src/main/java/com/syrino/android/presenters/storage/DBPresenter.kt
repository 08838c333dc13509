/*
 * Holds the single Room database for log entries and wraps its DAO in fire-and-forget calls. Each
 * call runs on the IO scheduler and delivers on the main thread. Every insert is followed by a
 * trim of old rows, and a failed read reaches the caller as an empty list instead of an error.
 */
package com.syrino.android.presenters.storage

import androidx.lifecycle.LiveData
import androidx.room.Room
import androidx.room.migration.Migration
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.data.LogcatEntry
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.JvmStatic
import io.reactivex.schedulers.Schedulers

class DBPresenter
{
    companion object
    {
        // The database is built on first use with the 1→2 migration registered, so an existing
        // version-1 database is upgraded instead of failing to open.
        private val db by lazy {
            Room.databaseBuilder(MBApplication.getContext(), MNDatabase::class.java, "mn_database")
                // Spread operator passes the array contents as the vararg
                .addMigrations(*MIGRATIONS)
                .build()
        }

        fun addLog(logcatEntry: LogcatEntry)
        {
            db.logcatDao().insertLogs(logcatEntry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::deleteOldLogsAfterInsert)
        }

        // The returned row ids are ignored; each successful insert triggers deleteOldLogs to keep
        // the table capped.
        private fun deleteOldLogsAfterInsert(longArray: List<Long>)
        {
            deleteOldLogs()
        }

        @JvmStatic
        fun getLogs(onSuccess: MNConsumer<List<LogcatEntry>>)
        {
            db.logcatDao().getLogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { deliverLogs(onSuccess, it) },
                    { deliverEmptyLogs(onSuccess, it) })
        }

        @JvmStatic
        fun getLiveLogs(): LiveData<List<LogcatEntry>> = db.logcatDao().getLiveLogs()

        @JvmStatic
        fun deleteOldLogs()
        {
            db.logcatDao().deleteOldLogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxUtil.emptyAction)
        }

        private fun deliverLogs(onSuccess: MNConsumer<List<LogcatEntry>>, entries: List<LogcatEntry>)
        {
            onSuccess.accept(entries)
        }

        // The throwable is dropped, so callers of getLogs see a failure the same as an empty
        // table.
        private fun deliverEmptyLogs(
            onSuccess: MNConsumer<List<LogcatEntry>>,
            throwable: Throwable)
        {
            onSuccess.accept(mutableListOf())
        }

        private val MIGRATIONS: Array<Migration>
            get() = arrayOf(
                MIGRATION_COLORED_LOGS
            )
    }
}
