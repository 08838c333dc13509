/*
 * Request body for uploading one image asset with a style and a main-image flag. The bitmap is
 * wrapped in an AssetBody.
 */
package com.syrino.android.models.json.body;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class AssetUploadBody
{
    @SerializedName("content_kind")
    public String contentKind = "image_file";
    @SerializedName("asset_style")
    public String assetStyle;
    @SerializedName("asset")
    public AssetBody assetBody;
    @SerializedName("is_main_image")
    public boolean isMainImage;

    public AssetUploadBody(String assetStyle, Bitmap asset, boolean isMainImage)
    {
        this.assetStyle = assetStyle;
        // The file name is always "asset.jpg", while the MIME type still comes from the bitmap's
        // alpha check in AssetBody.
        assetBody = new AssetBody("asset.jpg", asset);
        this.isMainImage = isMainImage;
    }
}
