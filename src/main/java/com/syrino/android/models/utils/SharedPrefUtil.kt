/*
 * Wraps one SharedPreferences file, named after the app package and opened in private mode, behind
 * static helpers that read, write and remove entries. The file is opened lazily through
 * MBApplication.getContext() on the first call that needs it, so that context must be obtainable
 * by then. Every write goes through edit() and then apply(), which updates memory at once and the
 * disk in the background, and every write and removal is logged with Timber.
 */
package com.syrino.android.models.utils

import android.content.Context
import android.content.SharedPreferences

import com.syrino.android.contexts.MBApplication
import com.syrino.android.presenters.utils.HackUtil

import timber.log.Timber

/**
 *
 * Utility class for interacting with the Android Platform's Shared Preferences.
 *
 *
 * The util provides safe-reading of the preferences and removal of values by key or prefix.
 *
 *
 */
object SharedPrefUtil
{
    //== Variables ==============================================================================================
    const val DEFAULT_STRING = ""
    // These are the fallbacks the getters return when a key is absent. getInteger and getLong use
    // -1, so a stored -1 cannot be told apart from a missing key without calling contains.
    const val DEFAULT_BOOL = false
    const val DEFAULT_INT = -1
    const val DEFAULT_LONG = -1L


    //== Preferences ============================================================================================
    private val sPrefs: SharedPreferences by lazy {
        MBApplication.getContext().getSharedPreferences(MBApplication.getContext().packageName, Context.MODE_PRIVATE)
    }


    //== Getting Shared Preferences =============================================================================
    private fun getPrefs() = sPrefs


    //== Removing Shared Preferences Tools ======================================================================
    @JvmStatic
    fun removeValue(key: String)
    {
        // Checking first means that removing an absent key neither logs nor opens an editor.
        if (contains(key))
        {
            Timber.d("Removing Key: $key")
            getPrefs().edit().remove(key).apply()
        }
    }

    @JvmStatic
    fun removeWithPrefix(prefix: String)
    {
        // getAllKeys returns a copy, so removing entries inside the loop does not disturb the
        // iteration, and each match is removed with its own edit.
        getAllKeys().forEach {
            if (it.startsWith(prefix))
            {
                removeValue(it)
            }
        }
    }


    //== Reading Shared Preferences Tools =======================================================================
    @JvmStatic
    fun contains(key: String): Boolean
    {
        return getPrefs().contains(key)
    }

    @JvmStatic
    fun getAllKeys(): ArrayList<String>
    {
        return ArrayList(getPrefs().all.keys)
    }

    @JvmStatic
    fun getValue(key: String?): Any?
    {
        return HackUtil.getOrDefault(getPrefs().all, key, null)
    }

    @JvmStatic
    @JvmOverloads fun getBoolean(key: String, defaultValue: Boolean = DEFAULT_BOOL): Boolean
    {
        return getPrefs().getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean)
    {
        Timber.d("Writing Boolean: [%s] to Key: %s", value, key)
        getPrefs().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads fun getInteger(key: String, defaultValue: Int = DEFAULT_INT): Int
    {
        return getPrefs().getInt(key, defaultValue)
    }

    @JvmStatic
    fun putInteger(key: String, value: Int)
    {
        Timber.d("Writing Integer: $value to Key: $key")
        getPrefs().edit().putInt(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads fun getLong(key: String, defaultValue: Long = DEFAULT_LONG): Long
    {
        return getPrefs().getLong(key, defaultValue)
    }

    @JvmStatic
    fun putLong(key: String, value: Long)
    {
        Timber.d("Writing Long: $value to Key: $key")
        getPrefs().edit().putLong(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads fun getString(key: String, defaultValue: String = DEFAULT_STRING): String
    {
        // The elvis keeps the result non-null for Kotlin callers even though the platform method
        // is declared nullable.
        return getPrefs().getString(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun putString(key: String, value: String)
    {
        Timber.d("Writing String: ${StringUtil.truncateTextWithEllipsis(value, 32)} to Key: $key")
        getPrefs().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getStringSet(key: String, defaultSet: HashSet<String>): Set<String>
    {
        return getPrefs().getStringSet(key, defaultSet) ?: defaultSet
    }

    @JvmStatic
    fun addStringSetEntry(key: String, value: String)
    {
        // The set that getStringSet returns must not be modified, so it is copied first. The old
        // key is then removed and the larger set is written back in a separate edit, so adding a
        // value that is already present still rewrites the key.
        val set: MutableSet<String> = HashSet(getStringSet(key, HashSet()))

        removeValue(key)
        set.add(value)

        getPrefs().edit().putStringSet(key, set).apply()
    }

    @JvmStatic
    fun hasStringSetEntry(key: String, value: String): Boolean
    {
        return getStringSet(key, HashSet()).contains(value)
    }

    @JvmStatic
    fun getId(key: String): Long
    {
        return try
        {
            // If the key holds an Int, getLong throws ClassCastException. For example, a stored
            // Int 42 is read back with getInt, rewritten as Long 42 and returned, so later calls
            // succeed here directly. A missing key returns -1 without throwing.
            sPrefs.getLong(key, SharedPrefUtil.DEFAULT_LONG)
        }
        catch (ex: ClassCastException)
        {
            // Older values were stored as Int; migrate them to Long
            val int = sPrefs.getInt(key, -1).toLong()
            putLong(key, int)
            int
        }
    }

    @JvmStatic
    fun deprecateUnusedFields()
    {
        // Running this again once these keys are gone does nothing, because removeValue skips
        // absent keys.
        removeValue("pref_bug_reporters")
        removeValue("pref_bug_email")
        removeWithPrefix("pref_sent_gcm_token_")
        removeValue("pref_user_data_v3")
        removeWithPrefix("pref_sent_fcm_token_")
        removeWithPrefix("pref_cached_feed")
        removeWithPrefix("pref_cached_feed_timestamp")
    }
}
