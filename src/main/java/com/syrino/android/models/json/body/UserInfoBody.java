/*
 * Collects device and app details in field initializers, so each new instance reads them at
 * construction. These are the device id, package name, build number, model, Bluetooth adapter
 * name, phone-or-tablet class, OS version and time zone. deviceToken starts as null, so Gson
 * leaves it out unless a caller sets it.
 */
package com.syrino.android.models.json.body;

import android.bluetooth.BluetoothAdapter;
import android.content.res.Configuration;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.configs.Config;

import java.util.TimeZone;

import timber.log.Timber;

public class UserInfoBody
{
    @SerializedName("idfv")
    public String deviceUuid = Config.getUuid();
    @SerializedName("app_name")
    public String appName = AppUtil.getPackageName();
    /**
     * The build number is sent as a string, for example 321 becomes "321".
     */
    @SerializedName("app_version")
    public String appVersion = String.valueOf(AppUtil.getBuildNumber());
    @SerializedName("device_model")
    public String deviceModel = Build.MODEL;
    @SerializedName("device_name")
    public String deviceName = getDeviceName();
    @SerializedName("device_type")
    public String deviceType = getDeviceType();
    @SerializedName("device_token")
    public String deviceToken = null;
    @SerializedName("os_name")
    public String osName = "Android";
    @SerializedName("os_version")
    public String osVersion = Build.VERSION.RELEASE;
    @SerializedName("time_zone")
    public String timeZone = TimeZone.getDefault().getID();

    /**
     * Masks screenLayout down to its size bits. LARGE (3) and XLARGE (4) count as "tablet", while
     * SMALL (1), NORMAL (2) and UNDEFINED (0) count as "phone".
     */
    private String getDeviceType()
    {
        int screenSize = MBApplication.getResource().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            return "tablet";
        }

        return "phone";
    }

    private String getDeviceName()
    {
        try
        {
            // The Bluetooth adapter name is used as the device name. An empty string is returned
            // when no adapter exists.
            return BluetoothAdapter.getDefaultAdapter() != null
                ? BluetoothAdapter.getDefaultAdapter().getName()
                : "";

        }
        catch (Throwable throwable)
        {
            // Any throwable from the adapter calls is logged and replaced with an empty name, so
            // building the body does not fail.
            Timber.w("Could not get Bluetooth Adapter Name %s", throwable.getMessage());

            return "";
        }
    }
}
