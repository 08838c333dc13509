@file:JvmName("IffKt")

package com.syrino.android.extensions

/**
 * An expression form of if/else: ifTrue when condition holds, else ifFalse.
 */
fun <T> iff(condition: Boolean, ifTrue: T, ifFalse: T): T = if (condition) ifTrue else ifFalse

/**
 * ifTrue when the receiver is true, else ifFalse (a null receiver counts as false).
 */
fun <T> Boolean?.iff(ifTrue: T, ifFalse: T): T = iff(this == true, ifTrue, ifFalse)
