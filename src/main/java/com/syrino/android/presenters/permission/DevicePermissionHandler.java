/*
 * Maps the app's permission groups to Android permission strings and drives the request flow.
 * handlePermission checks each group with hasPermission, gathers the missing strings and a request
 * code, and asks MainActivity. onPermissionResult then shows a refusal dialog if needed and
 * answers onResult. Every answer goes through MNCallback, so a null or throwing consumer is
 * contained.
 */
package com.syrino.android.presenters.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Asks for the device permissions the app needs. A permission already granted answers true at
 * once; otherwise the main activity asks the user, and the answer is true only when every asked
 * permission was granted. On a refusal the "permission denied" dialog (with a way to the app's
 * settings) is shown unless the caller shows its own.
 */
public final class DevicePermissionHandler
{
    /**
     * Each constant carries a display-name resource (0 means none), its system permission group,
     * and one or more Android permissions, all of which must be granted.
     */
    public enum Permission
    {
        CAMERA(R.string.camera, "android.permission-group.CAMERA", Manifest.permission.CAMERA),
        LOCATION(R.string.location, "android.permission-group.LOCATION", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        STORAGE(0, "android.permission-group.STORAGE", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        CONTACTS(0, "android.permission-group.CONTACTS", Manifest.permission.READ_CONTACTS);

        @StringRes
        private final int nameResId;
        private final String permissionGroup;
        private final String[] androidPermissions;

        Permission(@StringRes int nameResId, String permissionGroup, String... androidPermissions)
        {
            this.nameResId = nameResId;
            this.permissionGroup = permissionGroup;
            this.androidPermissions = androidPermissions;
        }

        /**
         * The name shown to the user: the app's own word where it has one, else the system's label
         * of the permission group, else the lower-case enum name.
         */
        public String getFriendlyName()
        {
            // 0 means the app has no string of its own, so STORAGE and CONTACTS always take the
            // system-label path.
            if (nameResId != 0) return StringUtil.getString(nameResId);

            Context context = MBApplication.getContext();
            try
            {
                PackageManager packageManager = context.getPackageManager();
                // getPermissionGroupInfo throws NameNotFoundException for an unknown group, which
                // is caught below; an empty label also falls through to the enum name.
                CharSequence label = packageManager.getPermissionGroupInfo(permissionGroup, 0).loadLabel(packageManager);
                if (label != null && label.length() > 0) return label.toString();
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Timber.d("No label for permission group %s", permissionGroup);
            }
            // For example, STORAGE with no system label reads "storage".
            return name().toLowerCase(Locale.getDefault());
        }

        private String[] getAndroidPermissions()
        {
            return androidPermissions;
        }
    }

    /** Request codes are 1000 plus a bit per asked permission, so each set has its own code. */
    private static final int REQUEST_CODE_BASE = 1000;

    private DevicePermissionHandler() {}

    public static boolean hasPermission(Permission permission)
    {
        Context context = MBApplication.getContext();
        // A group counts as granted only if every one of its permissions is; LOCATION needs both
        // fine and coarse location.
        for (String androidPermission : permission.getAndroidPermissions())
        {
            if (ContextCompat.checkSelfPermission(context, androidPermission) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    public static void handlePermission(MNConsumer<Boolean> onResult, Permission... permissions)
    {
        // The short form always shows the denied dialog on a refusal.
        handlePermission(true, onResult, permissions);
    }

    /**
     * @param showDeniedDialog Whether a refusal shows the "permission denied" dialog.
     * @param onResult Receives true when every permission is granted.
     */
    public static void handlePermission(boolean showDeniedDialog, MNConsumer<Boolean> onResult, Permission... permissions)
    {
        // missing collects the Android permissions of ungranted groups only, so permissions
        // already granted are not asked for again.
        List<String> missing = new ArrayList<>();
        int requestCode = REQUEST_CODE_BASE;
        for (Permission permission : permissions)
        {
            if (!hasPermission(permission))
            {
                Collections.addAll(missing, permission.getAndroidPermissions());
                // For example, asking for CAMERA (ordinal 0) and LOCATION (ordinal 1), both
                // ungranted, gives 1000 | 1 | 2 = 1003; with only LOCATION missing the code is
                // 1002.
                requestCode |= 1 << permission.ordinal();
            }
        }

        // With no permissions passed, or with all of them granted, the answer is true at once and
        // the activity is never touched.
        if (missing.isEmpty())
        {
            MNCallback.safeInvoke(onResult, true);
            return;
        }

        MainActivity activity = MBApplication.getMainActivity();
        // Without a main activity nothing can ask the user, so the answer is false and no dialog
        // is shown.
        if (activity == null)
        {
            Timber.w("No activity to ask for permissions %s", missing);
            MNCallback.safeInvoke(onResult, false);
            return;
        }

        // The lambda captures all the groups passed in, not just the missing ones, for both the
        // dialog and the result.
        activity.requestPermission(requestCode,
                                   granted -> onPermissionResult(granted, showDeniedDialog, onResult, permissions),
                                   missing.toArray(new String[0]));
    }

    private static void onPermissionResult(Boolean granted, boolean showDeniedDialog, MNConsumer<Boolean> onResult, Permission[] permissions)
    {
        // Boolean.TRUE.equals treats a null answer as a refusal.
        boolean isGranted = Boolean.TRUE.equals(granted);
        if (!isGranted && showDeniedDialog)
        {
            // One group gets the single-permission dialog; several get the combined dialog, which
            // lists all the groups passed in.
            if (permissions.length == 1)
            {
                DialogHelper.showPermissionDeniedDialog(permissions[0]);
            }
            else
            {
                DialogHelper.showMultiplePermissionsDeniedDialog(permissions);
            }
        }
        // The dialog is shown before onResult runs, and onResult runs whether a dialog was shown
        // or not.
        MNCallback.safeInvoke(onResult, isGranted);
    }
}
