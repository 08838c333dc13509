/*
 * Tests whether a map's "id" entry equals the stored string; invoke delegates to matchesId, so
 * instances work as filter lambdas.
 */
package com.syrino.android.models.data

import java.util.HashMap

internal class ByIdPredicate(private val id: String): (Map<String, Any?>) -> Boolean
{
    override fun invoke(it: Map<String, Any?>): Boolean
    {
        return matchesId(it)
    }

    fun matchesId(it: Map<String, Any?>) = it["id"] == id
}
