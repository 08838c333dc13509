/*
 * Tests a nullable Long against the given values; a null receiver or an empty value list gives
 * false.
 */
package com.syrino.android.extensions

fun Long?.isEqualAny(vararg values: Long): Boolean
{
    var isEqual = false
    for(value in values)
    {
        if(this == value)
        {
            isEqual = true
            break
        }
    }
    return isEqual
}
