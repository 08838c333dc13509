/*
 * RoundedImageView counterpart of AsyncImageView. Each load overload passes the URL, this view and
 * an error drawable id to RemoteAsset.asyncLoadImage, always with false, and defaults to the white
 * rectangle.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrino.android.R;
import com.syrino.android.presenters.asset.RemoteAsset;
import com.syrino.android.presenters.callbacks.MNAction;

/*
  Rounded image view that loads its image asynchronously.
 */
public class AsyncRoundedImageView extends RoundedImageView
{
    public AsyncRoundedImageView(Context context)
    {
        super(context);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void load(String url)
    {
        RemoteAsset.asyncLoadImage(url, this, getDefaultErrorImage(), false);
    }

    public void load(String url, int errorImage)
    {
        RemoteAsset.asyncLoadImage(url, this, errorImage, false);
    }

    /**
     * Only this overload reaches the six-argument asyncLoadImage, with null as the last value. No
     * listener variant uses the default error image.
     */
    public void load(String url, int errorImage, MNAction listener)
    {
        RemoteAsset.asyncLoadImage(url, this, errorImage, false, listener, null);
    }

    @DrawableRes
    public int getDefaultErrorImage()
    {
        return R.drawable.white_rectangle;
    }
}
