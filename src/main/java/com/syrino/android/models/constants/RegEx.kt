/*
 * Source-retained annotation holding regular expression patterns as string constants.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class RegEx
{
    companion object
    {
        const val NONE = ""
        // Matches a scheme that starts with exampleapp and has at least one more non-colon
        // character, then ://spaces or ://networks, a numeric id, /members/ and a second numeric
        // id. Group 1 captures the first id and group 2 the second: with scheme exampleapp-dev and
        // path spaces/12/members/34, the groups are 12 and 34.
        const val AT_MENTION_URL = "exampleapp[^:]+:\\/\\/(?:spaces|networks)\\/(\\d+)\\/members\\/(\\d+)"
    }
}
