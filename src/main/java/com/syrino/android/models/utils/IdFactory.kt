/*
 * Hands out ids from three sources: a random UUID, an owner-tagged id built from a process-wide
 * counter plus a UUID, and an activity request code that cycles through 1..0xFFFF. The counters
 * are atomic, so concurrent callers never get the same number.
 */
package com.syrino.android.models.utils

import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out unique ids: model ids, fragment result request ids and activity request codes.
 */
object IdFactory
{
    /** FragmentActivity only accepts request codes in the lower 16 bits. */
    private const val MAX_REQUEST_CODE = 0xFFFF

    // Separate counters, so request codes stay small while id numbers keep growing.
    private val requestCodeCounter = AtomicInteger(0)
    private val idCounter = AtomicInteger(0)

    @JvmStatic
    fun generate(): String = UUID.randomUUID().toString()

    /**
     * An id that names its owner (a class or an instance's class), so logs tell who asked for it.
     */
    @JvmStatic
    fun generate(owner: Any?): String
    {
        // Class objects give their own name, any other object gives its class name, and null gives
        // "Unknown".
        val name = when (owner)
        {
            null        -> "Unknown"
            is Class<*> -> owner.simpleName
            else        -> owner.javaClass.simpleName
        }
        // Example: the third call from a MainActivity instance gives "MainActivity:3:" followed by
        // a random UUID.
        return "$name:${idCounter.incrementAndGet()}:${generate()}"
    }

    /**
     * A request code for startActivityForResult; wraps around within 1..0xFFFF.
     */
    @JvmStatic
    fun generateActivityResultRequestCode(): Int =
        requestCodeCounter.updateAndGet { if (it >= MAX_REQUEST_CODE) 1 else it + 1 }
}
