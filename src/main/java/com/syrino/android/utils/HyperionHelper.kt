/*
 * Offers a static setup hook, callable from Java, whose body takes no action.
 */
package com.syrino.android.utils

import kotlin.jvm.JvmStatic

object HyperionHelper
{
    @JvmStatic
    public fun setup()
    {
    }
}
