/*
 * Request body that carries one bitmap as encoded file data, along with a name and a MIME type.
 */
package com.syrino.android.models.json.body;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.presenters.utils.AssetUtil;

public class AssetBody
{
    @SerializedName("file_name") public String fileName;
    @SerializedName("mime_type") public String mimeType;
    @SerializedName("file") public String file;

    public AssetBody(String name, Bitmap asset)
    {
        fileName = name;
        // A bitmap with an alpha channel is labelled PNG and one without is labelled JPEG, so the
        // encoded data must match this choice.
        mimeType = asset.hasAlpha() ? "image/png" : "image/jpeg";
        file = AssetUtil.generateEncodedFileData(asset);
    }
}
