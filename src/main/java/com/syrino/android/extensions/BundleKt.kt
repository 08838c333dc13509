/*
 * Formats Bundles for debugging and stores space and post ids as Longs under fixed keys. The with-
 * helpers change the bundle in place and return it for chaining, and hasSpaceId checks the key
 * that withSpaceId writes.
 */
@file:JvmName("BundleKt")

package com.syrino.android.extensions

import android.os.Bundle

fun Bundle?.toDebugString(): String {
  return when {
    this == null -> "Bundle { null }"
    else -> {
      val sb = StringBuilder().apply {
        append("Bundle { ")
        this@toDebugString.keySet().forEach { key ->
          append("{ ").append(key).append(": ").append(this@toDebugString.get(key)).append(" }")
        }
        append(" }")
      }
      sb.toString()
    }
  }
}

@Suppress("NOTHING_TO_INLINE")
inline fun Bundle.withSpaceId(spaceId: Long): Bundle { putLong("Key::space_id", spaceId); return this }

@Suppress("NOTHING_TO_INLINE")
inline fun Bundle.withPostId(postId: Long): Bundle { putLong("Key::post_id", postId); return this }

/**
 * An absent key counts as a match, so a bundle with no space id passes for any id.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Bundle.hasKeyWithValue(key: String, value: Long) = !containsKey(key) || getLong(key) == value

@Suppress("NOTHING_TO_INLINE")
inline fun Bundle.hasSpaceId(spaceId: Long) = hasKeyWithValue("Key::space_id", spaceId)
