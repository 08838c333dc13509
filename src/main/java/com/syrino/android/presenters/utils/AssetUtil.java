/*
 * Builds file paths for images the app saves, and turns bitmaps into Base64 text. Path helpers
 * pick a storage root from the requested StorageDir, whether external storage is mounted and, for
 * photos, the storage permission. resolveFilePath then joins that root with a file name that
 * always ends in ".jpg". The encoder compresses the bitmap in memory and returns an empty string
 * instead of failing when Base64 encoding runs out of memory.
 */
package com.syrino.android.presenters.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.data.Community;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.presenters.time.DateTimeFormat;
import com.syrino.android.presenters.time.TimeKeeper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class AssetUtil
{
    public static final String EXTENSION_PNG = ".png";
    public static final String EXTENSION_JPG = ".jpg";

    /**
     * Selects the root that resolveFilePath uses: PICTURES for the public pictures folder, and
     * CACHE, which is also the default branch, for the app's cache.
     */
    enum StorageDir{CACHE, PICTURES}

    /**
     * Keeps any alpha channel, so a bitmap with transparency is encoded as PNG.
     */
    public static String generateEncodedFileData(Bitmap bitmap)
    {
        return generateEncodedFileData(bitmap, false);
    }

    public static String generateEncodedFileData(Bitmap bitmap, boolean removeAlphaLayer)
    {
        String encodedData;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is used only for a bitmap that has alpha and whose alpha is kept; every other case
        // is compressed as JPEG, which has no transparency. Quality 100 is passed in both cases,
        // but PNG is lossless and ignores it.
        if(bitmap.hasAlpha() && !removeAlphaLayer)
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        }
        else
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        try
        {
            // Base64.DEFAULT wraps the output across lines. The text is larger than the bytes, so
            // a big bitmap can exhaust memory here; that error is logged and an empty string is
            // returned, so an empty result means encoding failed.
            encodedData = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        catch (OutOfMemoryError error)
        {
            Timber.e("Out of memory while trying to encoded image");
            encodedData = "";
        }
        return encodedData;
    }

    public static String getDraftPostImageStoragePath()
    {
        // The community id is joined straight onto the fixed name with no separator, so each
        // community reuses one cached draft file; for example, id 42 gives
        // "42draft_post_image.jpg".
        String imageFileName = Community.current().getId() + "draft_post_image";
        return resolveFilePath(StorageDir.CACHE, imageFileName);
    }

    public static String getPhotoStoragePath()
    {
        // With storage permission the photo is put under PICTURES, otherwise under CACHE; both
        // names come from the current time in the image-filename format.
        if(DevicePermissionHandler.hasPermission(DevicePermissionHandler.Permission.STORAGE))
            return resolveFilePath(StorageDir.PICTURES, TimeKeeper.formatNow(DateTimeFormat.IMAGE_FILENAME));

        return resolveFilePath(StorageDir.CACHE, TimeKeeper.formatNow(DateTimeFormat.IMAGE_FILENAME));
    }

    /**
     * Get the absolute internal cache directory path. This is a fallback location, as external
     * cache storage is preferred.
     */
    public static String getInternalCachePath()
    {
        return MBApplication.getContext()
                            .getCacheDir()
                            .getAbsolutePath();
    }

    /**
     * Get the absolute external cache directory path. This is the preferred location for storing
     * temporary files which are not stored on the external storage directory.
     */
    public static String getExternalCachePath()
    {
        File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(MBApplication.getContext());

        // The first entry from ContextCompat is the primary external cache; an empty array yields
        // an empty string.
        return externalCacheDirs.length > 0 ? externalCacheDirs[0].getAbsolutePath() : "";
    }

    /**
     * Get the absolute external pictures directory path. This is the preferred location for storing
     * the user's pictures on their device; however, an additional permission is required.
     */
    public static String getExternalPicturesPath()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     *  Return true if the device's external storage is available for usage.
     */
    public static boolean hasExternalDeviceStorage()
    {
        return Environment.getExternalStorageState()
                          .equals(Environment.MEDIA_MOUNTED);
    }

    private static String resolveFilePath(StorageDir storageDir, String customName)
    {
        String imageFileName = customName;
        String appendedPath;

        // A null or blank name falls back to "tmp", and ".jpg" is always appended whatever the
        // image format, so "" becomes "tmp.jpg".
        if(StringUtils.isBlank(imageFileName))
            imageFileName = "tmp";
        imageFileName += EXTENSION_JPG;

        switch(storageDir)
        {
            case PICTURES:
                // When external storage is not mounted, both roots fall back to the internal cache
                // directory, so PICTURES and CACHE then give the same path.
                appendedPath = hasExternalDeviceStorage()
                        ? getExternalPicturesPath()
                        : getInternalCachePath();

                return appendedPath + "/" + imageFileName;
            default:
                appendedPath = hasExternalDeviceStorage()
                               ? getExternalCachePath()
                               : getInternalCachePath();
        }

        return appendedPath + "/" + imageFileName;
    }
}
