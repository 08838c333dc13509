/*
 * Reads the installed package's version code through the application context's PackageManager and
 * exposes it as a plain () -> Int function.
 */
package com.syrino.android.managers.app

import androidx.core.content.pm.PackageInfoCompat
import com.syrino.android.contexts.MBApplication

/**
 * Returns the version code of the installed app package.
 */
internal object VersionCodeProvider : () -> Int {
    override fun invoke(): Int {
        val context = MBApplication.getContext()
        val packageManager = context.packageManager
        val appPackageName = AppUtil.packageName
        val packageInfo = packageManager.getPackageInfo(appPackageName, 0)

        // The long version code is narrowed with toInt(), so any high bits are dropped.
        return PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
    }
}
