/*
 * Pairs a menu action code with an optional request id. Instances come only from create, and they
 * cannot be changed from outside because the backing fields are private and exposed only through
 * read-only properties.
 */
package com.syrino.android.models.utils

class MoreMenuResult
{
    //== Properties =============================================================================================
    val menuAction: Int get() = _menuAction
    val requestId: String get() = _requestId


    //== Variables ==============================================================================================
    private var _menuAction: Int = 0
    private var _requestId: String = ""


    //== Constructor(s) =========================================================================================
    private constructor()


    //== Builders ===============================================================================================
    companion object
    {
        // @JvmOverloads gives Java both create(action) and create(action, id); the one-argument
        // form leaves requestId as the empty string.
        @JvmStatic
        @JvmOverloads
        fun create(action: Int, fragmentRequestId: String = ""): MoreMenuResult
        {
            return MoreMenuResult().apply {
                _menuAction = action
                _requestId = fragmentRequestId
            }
        }
    }
}
