/*
 * Circular image view, marked deprecated in favor of AvatarView. Its load overloads hand the URL
 * to RemoteAsset.asyncLoadImage along with an error image chosen for the background the view sits
 * on.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.syrino.android.R;
import com.syrino.android.presenters.asset.RemoteAsset;
import com.syrino.android.views.utils.ViewHelper;

import de.hdodenhof.circleimageview.CircleImageView;

@kotlin.Deprecated(message = "Use AvatarView instead")
public class AsyncCircularImageView extends CircleImageView
{
    public AsyncCircularImageView(Context context)
    {
        super(context);
    }

    public AsyncCircularImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AsyncCircularImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Dark backgrounds get a translucent white placeholder and light ones a grey one. Both pass
     * false as the last argument, like the other overloads.
     */
    public void load(String url, boolean darkBg)
    {
        if (darkBg)
        {
            RemoteAsset.asyncLoadImage(url, this, getDefaultErrorImageDarkBg(), false);
        }
        else
        {
            RemoteAsset.asyncLoadImage(url, this, getDefaultErrorImageWhiteBg(), false);
        }
    }

    public void load(String url)
    {
        RemoteAsset.asyncLoadImage(url, this, getDefaultErrorImageWhiteBg(), false);
    }

    /**
     * Here the error image is a resource id rather than a Drawable, so a different asyncLoadImage
     * overload is used.
     */
    public void load(String url, int errorImage)
    {
        RemoteAsset.asyncLoadImage(url, this, errorImage, false);
    }

    public Drawable getDefaultErrorImageDarkBg()
    {
        return ViewHelper.getDrawable(R.color.white_alpha20);
    }

    public Drawable getDefaultErrorImageWhiteBg()
    {
        return ViewHelper.getDrawable(R.color.grey_5);
    }
}
