/*
 * Keeps a screen's values in a key map and marks some keys as temporary. The attach methods return
 * this for chaining. getField removes a temporary entry on its first read, so a second read gets
 * null.
 */
package com.syrino.android.models

import androidx.fragment.app.Fragment
import timber.log.Timber

/**
 * Data a screen keeps by key while it lives, for example the card it shows or a payment waiting
 * for its result. A temporary field is handed out once: reading it also removes it.
 */
class FragmentModel(fragment: Fragment)
{
    private val owner: String = fragment.javaClass.simpleName
    private val fields = HashMap<String, Any?>()
    private val temporaryKeys = HashSet<String>()

    fun attachField(key: String, value: Any?): FragmentModel
    {
        fields[key] = value
        // Re-attaching a key as permanent drops its temporary mark, so later reads keep it.
        temporaryKeys.remove(key)
        return this
    }

    fun attachTemporaryField(key: String, value: Any?): FragmentModel
    {
        fields[key] = value
        temporaryKeys.add(key)
        return this
    }

    /**
     * The value under the key, or null; a temporary one is removed once read.
     */
    fun getField(key: String): Any?
    {
        // A missing key and a stored null both return null.
        val value = fields[key]
        if (temporaryKeys.remove(key))
        {
            fields.remove(key)
            Timber.v("$owner: temporary field $key consumed")
        }
        return value
    }

    override fun toString(): String = "FragmentModel { Owner: $owner, Fields: ${fields.keys} }"
}
