/*
 * ShapeableImageView that loads a remote URL through RemoteAsset and falls back to a white
 * rectangle drawable when no error image is given. The one- and two-argument constructors chain
 * into the three-argument one with null attributes and a zero style.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.google.android.material.imageview.ShapeableImageView;
import com.syrino.android.R;
import com.syrino.android.presenters.asset.RemoteAsset;
import com.syrino.android.presenters.callbacks.MNAction;

public class AsyncImageView extends ShapeableImageView
{
    public AsyncImageView(Context context)
    {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void load(String url)
    {
        RemoteAsset.asyncLoadImage(url, this, getDefaultErrorImage());
    }

    public void load(String url, int errorImage)
    {
        RemoteAsset.asyncLoadImage(url, this, errorImage);
    }

    /**
     * The listener variants use the longer asyncLoadImage overload with false and a trailing null.
     * The plain variants use the three-argument form.
     */
    public void load(String url, MNAction listener)
    {
        RemoteAsset.asyncLoadImage(url, this, getDefaultErrorImage(), false, listener, null);
    }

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
