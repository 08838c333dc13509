/*
 * A link span drawn in a bold font, 60% white and without underline. A click dims the TextView's
 * whole text to 40% white, restores it two seconds later and passes the URL to UrlUtil.handleUrl;
 * the Parcelable CREATOR rebuilds spans through the Parcel constructor.
 */
package com.syrino.android.views.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.asset.FontLoader;

public class CustomURLSpan extends URLSpan
{

    public CustomURLSpan(String url)
    {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // Runs on each draw of the span, replacing the default link colour and underline.
        ds.setTypeface(FontLoader.getFontByName("bold"));
        ds.setColor(ViewHelper.getColor(R.color.white_alpha60));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget)
    {
        ((TextView)widget).setTextColor(ViewHelper.getColor(R.color.white_alpha40));
        // The widget must be a TextView, since both the click and the delayed reset cast it; the
        // reset is posted to the widget's message queue and runs after 2000 ms.
        widget.postDelayed(() -> resetTextColor(widget),2000L);
        UrlUtil.handleUrl(getURL());
    }
    
    private static void resetTextColor(View view) {
    	((TextView)view).setTextColor(ViewHelper.getColor(R.color.white_alpha60));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected CustomURLSpan(Parcel in)
    {
        super(in);
    }

    public static final Parcelable.Creator<CustomURLSpan> CREATOR = new Parcelable.Creator<CustomURLSpan>() {
        @Override
        public CustomURLSpan createFromParcel(Parcel source) {
            return new CustomURLSpan(source);
        }

        @Override
        public CustomURLSpan[] newArray(int size) {
            return new CustomURLSpan[size];
        }
    };
}
