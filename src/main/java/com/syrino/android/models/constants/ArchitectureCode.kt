/*
 * Numbers the Android ABI variants from 0 to 4 and converts a code into its ABI name string.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * Maps codes to architecture type names.
 */
@IntDef(
  ArchitectureCode.UNIVERSAL,
  ArchitectureCode.ARM64_V8A,
  ArchitectureCode.ARMEABI_V7A,
  ArchitectureCode.X86,
  ArchitectureCode.X86_64
)
@Retention(AnnotationRetention.SOURCE)
annotation class ArchitectureCode {
  companion object {
    const val UNIVERSAL = 0
    const val ARM64_V8A = 1
    const val ARMEABI_V7A = 2
    const val X86 = 3
    const val X86_64 = 4

    /**
     * Only four codes get an ABI name; UNIVERSAL and any unknown code, such as 7, both fall
     * through to "Universal".
     */
    fun getDisplayString(code: Int): String = when (code) {
      ARM64_V8A -> "arm64-v8a"
      ARMEABI_V7A -> "armeabi-v7a"
      X86 -> "x86"
      X86_64 -> "x86_64"
      else -> "Universal"
    }
  }
}
