/*
 * Keeps the most recent device location in memory and derives coordinates, a coordinate string and
 * a readable address from it. A fix is obtained only on demand: requestRawLocation checks the
 * persisted opt-in flag, asks DevicePermissionHandler for the location permission and, if it is
 * granted, stores the fused provider's last known location. The getters read that stored fix and
 * may trigger one such request when it is missing.
 */
package com.syrino.android.presenters.location

import android.location.Geocoder
import android.location.Location
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationServices
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.doIfNotBlankOrNull
import com.syrino.android.extensions.isApproxZero
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.permission.DevicePermissionHandler
import java.io.IOException
import java.util.Locale

/**
 * Manages all logic related to current user location tracking.
 *
 * Currently, only updates when called (does not update all the time)
 */
object LocationTracker
{
    // Read from shared preferences when the object is first used; enableLocation keeps it and the
    // stored value in step.
    @JvmStatic
    var isEnabled = SharedPrefUtil.getBoolean("pref_location", false)

    @JvmStatic
    fun enableLocation(enable: Boolean)
    {
        // Set in memory first, then saved under the same key read at startup, so the choice
        // survives restarts.
        isEnabled = enable
        SharedPrefUtil.putBoolean("pref_location", isEnabled)
    }

    @JvmStatic
    fun isDeviceLocationEnabled() = LocationManagerCompat.isLocationEnabled(AppUtil.locationService)

    // True only when the community has the LOCATION feature, device location services are on, and
    // the current user has no real location.
    @JvmStatic
    fun shouldPromptForLocation() = Community.current().isFeatureEnabled(NetworkFeature.LOCATION)
                                    && isDeviceLocationEnabled()
                                    && !User.current().hasRealLocation()

    // Last fix seen; only a non-null result replaces it and nothing here clears it, so it can be
    // old.
    private var location: Location? = null

    @JvmStatic
    val isLocationAvailable: Boolean
        get()
        {
            return if (location == null) false
            else areValidCoordinates(location!!.latitude, location!!.longitude)
        }

    @JvmStatic
    fun requestRawLocation()
    {
        if (!isEnabled) return
        DevicePermissionHandler.handlePermission(
            { permissionGranted: Boolean -> updateLastKnownLocation(permissionGranted) },
            DevicePermissionHandler.Permission.LOCATION
        )
    }

    private fun updateLastKnownLocation(permissionGranted: Boolean)
    {
        if (!permissionGranted) return
        val lastKnownLocation =
            LocationServices.FusedLocationApi.getLastLocation(MBApplication.getMainActivity().googleApiClient)
        if (lastKnownLocation != null)
        {
            location = lastKnownLocation
        }
    }

    @JvmStatic
    fun getLocationLatitude(retry: Boolean): Double?
    {
        // With retry, one request is made and the read repeats with retry false, so recursion
        // stops after one level; if no fix was stored by then, null is returned.
        return if (location == null && retry)
        {
            requestRawLocation()
            getLocationLatitude(false)
        }
        else
        {
            location?.latitude
        }
    }

    @JvmStatic
    fun getLocationLongitude(retry: Boolean): Double?
    {
        return if (location == null && retry)
        {
            requestRawLocation()
            getLocationLongitude(false)
        }
        else
        {
            location?.longitude
        }
    }

    @JvmStatic
    fun getLocationString(): String
    {
        // Formats the fix as "latitude,longitude", e.g. "40.7,-74.0"; without a fix the fixed
        // string "1000,1000" is returned.
        return location
            ?.let { location -> "${location.latitude},${location.longitude}" }
            ?: "1000,1000"
    }

    fun getResolvedAddress(): String
    {
        val geocoder = Geocoder(MBApplication.getContext(), Locale.getDefault())
        // Each read here may issue a location request; if either coordinate is still null, no
        // lookup is attempted and the result is empty.
        if (getLocationLatitude(true) == null || getLocationLongitude(true) == null) return ""

        // Geocoder I/O failures give an empty string instead of propagating.
        return try
        {
            val addresses = geocoder.getFromLocation(
                getLocationLatitude(true)!!,
                getLocationLongitude(true)!!,
                1
            )
            if (addresses.isNotEmpty())
            {
                addresses.firstOrNull()
                    ?.let { address ->
                        var locationString = ""

                        address.locality
                            .doIfNotBlankOrNull { city ->
                                locationString = "$city, "
                            }

                        // US addresses take the state and others the country name; e.g. locality
                        // "Austin", code "US", adminArea "Texas" gives "Austin, Texas", and a
                        // missing locality leaves only the region.
                        if (address.countryCode == "US")
                        {
                            address.adminArea.doIfNotBlankOrNull { state -> locationString += state }
                        }
                        else
                        {
                            address.countryName.doIfNotBlankOrNull { country -> locationString += country }
                        }

                        locationString
                    } ?: ""
            }
            else ""
        }
        catch (e: IOException)
        {
            ""
        }
    }

    @JvmStatic
    fun areValidCoordinates(latitude: Double?, longitude: Double?): Boolean
    {
         // A null in either coordinate fails; otherwise the pair fails only when both are
         // isApproxZero, so (0.0, 12.5) passes.
         return latitude != null && longitude != null
        && (!latitude.isApproxZero || !longitude.isApproxZero)
    }

}
