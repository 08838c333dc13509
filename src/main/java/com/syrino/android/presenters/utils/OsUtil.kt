/*
 * Stateless checks: two API-level comparisons, and an installed-app lookup through the application
 * context's package manager.
 */
package com.syrino.android.presenters.utils

import android.content.pm.PackageManager
import android.os.Build
import com.syrino.android.contexts.MBApplication

/**
 * Checks of the device's Android version and installed apps.
 */
object OsUtil
{
    @JvmStatic
    fun isMarshmallowOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isOreoOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /** Whether the app with the given package name is installed. */
    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean = try
    {
        // Only the lookup's outcome matters: a return means the app is installed, and
        // NameNotFoundException means it is not. Other exceptions propagate.
        MBApplication.getContext().packageManager.getPackageInfo(packageName, 0)
        true
    }
    catch (e: PackageManager.NameNotFoundException)
    {
        false
    }
}
