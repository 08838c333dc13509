@file:JvmName("AnyKt")

package com.syrino.android.extensions

import timber.log.Timber

// Note: To avoid confusion, some of these functions have generics, and others use Any?.
// This way we can pass nullable objects to any-nullable functions, but only pass
// non-nullable objects to the other. The tradeoff is inconsistency.

fun Any?.simpleName() = if (this == null) "null" else this::class.java.simpleName

/**
 * Shortcut for logging a scoped object using Timber.
 *
 * @param prefix An optional log prefix
 */
fun <T : Any?> T.log(prefix: String = "") = apply{ Timber.d("$prefix$this") }

/**
 * Renders the class simple name, then one "key:value" line per entry in the map's insertion order;
 * a null value prints as "null", and an empty map gives just the name, braces and a newline.
 */
fun Any.toFancyString(map: LinkedHashMap<String, Any?>): String {
  val javaKlass = this::class.java
  val sb = StringBuilder()

  // Print class name
  sb.append(javaKlass.simpleName).appendLine(" {")

  // Print key/value pairs
  map.forEach { (key, value) ->
    sb.append(key).append(":").appendLine(value.toString())
  }

  // End the string
  sb.append("}")

  return sb.toString()
}

/**
 * Takes Any? so nullable references can be checked without a safe call.
 */
fun Any?.isNotNull() = this != null

fun Any?.isNull() = this == null
