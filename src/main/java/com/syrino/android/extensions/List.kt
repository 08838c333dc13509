package com.syrino.android.extensions

import android.text.TextUtils
import com.syrino.android.presenters.callbacks.MNResponder

fun List<Any>.toDebugString(): String {
    return "[ " + TextUtils.join(", ", this) + " ]"
}

/**
 * The ArrayList is sized to this list up front, so it never has to grow while mapping.
 */
inline fun <T, E> List<E>.toListOf(func: (E) -> T): java.util.ArrayList<T> {
    val arrayList = ArrayList<T>(this.size)
    for (element in this) {
        arrayList.add(func(element))
    }
    return arrayList
}


/**
 * Unlike filter, this takes an MNResponder so Java callers can pass the predicate.
 */
fun <T> List<T>.jvmFilter(callback: MNResponder<Boolean, T>): List<T> {
    val result = ArrayList<T>()
    for (element in this) {
        if (callback.accept(element)) result.add(element)
    }
    return result
}

fun <T> MutableList<T>.addIf(item: T, predicate: (T) -> Boolean) {
    if (predicate(item)) {
        this.add(item)
    }
}

fun MutableList<String>.addIfNotBlank(item: String) {
    if (!item.isBlank()) {
        this.add(item)
    }
}

/**
 * Replaces the full contents of this list with the contents of [list]
 */
fun <T> MutableList<T>.setAll(list: List<T>) {
    this.clear()
    this.addAll(list)
}

/**
 * The list is built by running the callback on a new ArrayList and then returned read-only, e.g.
 * composeList { add(1); addIf(2) { it > 1 } } gives [1, 2].
 */
inline fun <T> composeList(callback: MutableList<T>.() -> Unit): List<T> {
    return ArrayList<T>().also(callback)
}

fun <T> List<T>.firstOrElse(fallback: T): T {
    return if(this.isNotEmpty()) this[0] else fallback
}

fun <T> List<T>.secondOrElse(fallback: T): T {
    return if (this.size >= 2) this[1] else fallback
}

fun <T> List<T>.hasMultipleItems(): Boolean {
    return this.size >= 2
}

fun <T> List<T>.lastOrElse(fallback: T): T {
    return if(this.isNotEmpty()) this[lastIndex] else fallback
}

/**
 * The list is scanned from the end, so only the last matching item is removed; returns false when
 * nothing matches or the list is empty.
 */
fun <T> MutableList<T>.removeLast(predicate: (T) -> Boolean): Boolean {
    if(this.isEmpty()) return false
    for (i in this.lastIndex downTo 0) {
        val item = this[i]
        if(predicate(item)) {
            this.removeAt(i)
            return true
        }
    }
    return false
}

/**
 * Returns true if the content of this list is the
 * same as the content of [otherList]; otherwise, false.
 */
infix fun <T> List<T>.contentEquals(otherList: List<T>): Boolean {
    // Lists of different sizes are unequal; two empty lists are equal.
    var areEqual = size == otherList.size
    if(areEqual && isNotEmpty()) {
        for (index in this.indices) {
            if (this[index] != otherList[index]) {
                areEqual = false
                break
            }
        }
    }
    return areEqual
}

/**
 * Returns true if the content of this list differs
 * from the content of [otherList]; otherwise, false.
 */
infix fun <T> List<T>.contentNotEquals(otherList: List<T>): Boolean {
    // This is the exact negation of contentEquals.
    var areEqual = size == otherList.size
    if(areEqual && isNotEmpty()) {
        for (index in this.indices) {
            if (this[index] != otherList[index]) {
                areEqual = false
                break
            }
        }
    }
    return !areEqual
}

/**
 * Used to run [action] on every item of the list in reverse
 */
inline fun <T> List<T>.forEachReversed(action: (T) -> Unit) {
    if(this.isEmpty()) return
    for (i in this.lastIndex downTo 0) {
        action(this[i])
    }
}
