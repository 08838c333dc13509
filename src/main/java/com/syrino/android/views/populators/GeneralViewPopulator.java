/*
 * Static helpers that restyle shared widgets. One recolours a progress spinner's indeterminate
 * drawable, and the other switches a follow button between its followed and unfollowed look, based
 * on the current user's follow list.
 */
package com.syrino.android.views.populators;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

public class GeneralViewPopulator
{
    public static void populateSpinnerColor(ProgressBar spinner, @ColorInt int color)
    {
        // The cast needs the resource to be a RotateDrawable that wraps a GradientDrawable; any
        // other drawable type throws ClassCastException. mutate() gives this spinner its own
        // state, so the recolour below does not spread to other places that use the same resource.
        RotateDrawable rotateDrawable = (RotateDrawable) ViewHelper.getDrawable(R.drawable.loading_circle_dark).mutate();
        GradientDrawable gradientShape = (GradientDrawable) rotateDrawable.getDrawable();
        // The gradient runs through two transparent stops and ends at the given colour, so only
        // the last part of the ring shows the colour.
        gradientShape.setColors(new int[]{Color.TRANSPARENT, Color.TRANSPARENT, color});
        spinner.setIndeterminateDrawable(rotateDrawable);
    }

    /**
     * Takes a colour resource id rather than a resolved colour, resolves it, and delegates to
     * populateSpinnerColor.
     */
    public static void populateSpinner(ProgressBar spinner, @ColorRes int color)
    {
        populateSpinnerColor(spinner, ViewHelper.getColor(color));
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // FOLLOW MEMBER
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public static void populateMemberFollowLayout(long profileId, RelativeLayout followLayout)
    {
        // The layout must contain a child with this id; otherwise the text calls below fail on
        // null.
        CustomTextView followTextView = followLayout.findViewById(R.id.follow_textview);

        // Every call reads the current user's state, so calling again after a follow or unfollow
        // refreshes the button.
        boolean isFollowing = User.current().hasFollowedMember(profileId);

        if (isFollowing)
        {
            // The background is replaced before it is painted, so the tint goes onto the new
            // drawable and not onto whatever was set before.
            followLayout.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_30dp_fill));
            ColorPainter.paint(followLayout.getBackground(), R.color.grey_3);
            followTextView.setText(StringUtil.getString(R.string.following));
            followTextView.setTextColor(ViewHelper.getColor(R.color.grey_1));
        }
        else
        {
            // The unfollowed background is set but not painted, so it keeps the drawable's own
            // colours.
            followLayout.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_30dp));
            followTextView.setText(StringUtil.getString(R.string.follow));
            followTextView.setTextColor(ViewHelper.getColor(R.color.grey_4));
        }
    }
}
