/*
 * Describes a picked file by querying the content resolver once, in fromUri, and storing what it
 * finds in final fields, so the getters never touch the resolver again. The name and size come
 * from the OpenableColumns cursor. The mime type comes from the resolver, then the file extension,
 * then a generic binary type. The aspect ratio comes from decoding only the image bounds. Missing
 * facts become -1 or a fallback rather than a failure, and empty() marks a placeholder by its
 * blank uri.
 */
package com.syrino.android.models.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrino.android.contexts.MBApplication;

import java.io.InputStream;
import java.io.Serializable;

import okhttp3.MediaType;
import timber.log.Timber;

/**
 * A file the user picked on the device, known by its content uri, before it is uploaded: its
 * name, type, size and, for an image, its aspect ratio (width / height).
 */
public class FileInfo implements Serializable
{
    /**
     * The fallback type whenever nothing better is known.
     */
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    // Uri is not Serializable, so the string form is kept.
    private final String uriString;
    private final String fileName;
    private final String mimeType;
    private final long size;
    private final float imageAspectRatio;

    private FileInfo(String uriString, String fileName, String mimeType, long size, float imageAspectRatio)
    {
        this.uriString = uriString;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.size = size;
        this.imageAspectRatio = imageAspectRatio;
    }

    public static FileInfo empty()
    {
        // The blank uri is what isEmpty tests. Size and aspect ratio use -1 for unknown, as they
        // do everywhere else.
        return new FileInfo("", "", "", -1, -1f);
    }

    /**
     * Reads what the content resolver knows of the file; null for a missing uri.
     */
    @Nullable
    public static FileInfo fromUri(@Nullable Uri uri)
    {
        if (uri == null) return null;

        ContentResolver resolver = MBApplication.getContext().getContentResolver();
        // The last path segment is only a fallback name; the display name from the cursor replaces
        // it when present.
        String fileName = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        long size = -1;

        // try-with-resources accepts a null cursor and then skips close. Any query failure is
        // logged, and the fallback name and a size of -1 stay.
        try (Cursor cursor = resolver.query(uri, null, null, null, null))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // A missing column gives index -1 and a null cell is skipped, so either case keeps
                // the fallback value.
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) fileName = cursor.getString(nameIndex);
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex);
            }
        }
        catch (Exception e)
        {
            Timber.w("Could not query file %s: %s", uri, e.getMessage());
        }

        String mimeType = resolver.getType(uri);
        if (mimeType == null)
        {
            // For example, a uri ending in report.pdf that the resolver cannot type gives the
            // extension pdf, and so application/pdf.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null) mimeType = DEFAULT_MIME_TYPE;

        // Only image types pay the cost of opening the stream to read bounds.
        float aspectRatio = mimeType.startsWith("image/") ? readAspectRatio(resolver, uri) : -1f;

        return new FileInfo(uri.toString(), fileName, mimeType, size, aspectRatio);
    }

    /**
     * Reads only the image's bounds, not its pixels; -1 when they cannot be read.
     */
    private static float readAspectRatio(ContentResolver resolver, Uri uri)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try (InputStream stream = resolver.openInputStream(uri))
        {
            BitmapFactory.decodeStream(stream, null, options);
        }
        catch (Exception e)
        {
            Timber.w("Could not read image bounds of %s: %s", uri, e.getMessage());
        }

        // Bounds that are not both positive, as after a failed decode, give -1. A 1920 by 1080
        // image gives about 1.78.
        return options.outWidth > 0 && options.outHeight > 0 ? (float) options.outWidth / options.outHeight : -1f;
    }

    public boolean isEmpty()
    {
        return uriString.isEmpty();
    }

    public boolean isImage()
    {
        return mimeType.startsWith("image/");
    }

    public Uri getUri()
    {
        return Uri.parse(uriString);
    }

    @NonNull
    public String getFileName()
    {
        return fileName;
    }

    @NonNull
    public String getMimeType()
    {
        return mimeType;
    }

    public MediaType getMediaType()
    {
        MediaType type = MediaType.parse(mimeType);
        // okhttp's parse returns null for a malformed type, so the generic binary type is used in
        // that case.
        return type != null ? type : MediaType.parse(DEFAULT_MIME_TYPE);
    }

    /**
     * Size in bytes, -1 when unknown.
     */
    public long getSize()
    {
        return size;
    }

    /**
     * Width / height of an image, -1 for other files or unknown bounds.
     */
    public float getImageAspectRatio()
    {
        return imageAspectRatio;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "FileInfo { Name: " + fileName + ", Type: " + mimeType + ", Size: " + size + " }";
    }
}
