/*
 * Provides a row with no model content that either stays empty or shows a spinner, sized by its
 * style through a root margin or, for the custom style, through the root's layout height. The
 * static factories create an instance and apply one preset style; setStyle and setCustomHeight
 * store the choice and re-render immediately. onPopulateView has nothing to fill, so the whole
 * appearance comes from onRenderLayout.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.BindView;

import com.facebook.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlaceholderComponent extends BaseComponent<PlaceholderComponent, BaseComponentModel>
{
    /**
     * Plain int constants marked by a source-only annotation: the TALL variants use a 900dp
     * margin, 250DP a 250dp margin, and CUSTOM a height given by the caller.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int BLANK = 0;
        int BLANK_TALL = 1;
        int SPINNER_WHITE = 2;
        int SPINNER_WHITE_TALL = 3;
        int SPINNER_GREY_1 = 4;
        int SPINNER_GREY_1_TALL = 5;
        int SPINNER_GREY_1_250DP = 6;
        int SPINNER_GREY_CUSTOM = 7;
    }

    public static PlaceholderComponent whiteSpinnerPlaceholder()
    {
        return new PlaceholderComponent()
                .setStyle(Style.SPINNER_WHITE);
    }

    public static PlaceholderComponent whiteSpinnerTallPlaceholder()
    {
        return new PlaceholderComponent()
                .setStyle(Style.SPINNER_WHITE_TALL);
    }

    public static PlaceholderComponent darkSpinnerPlaceholder()
    {
        return new PlaceholderComponent()
                .setStyle(Style.SPINNER_GREY_1);
    }

    public static PlaceholderComponent darkSpinnerTallPlaceholder()
    {
        return new PlaceholderComponent()
                .setStyle(Style.SPINNER_GREY_1_TALL);
    }

    public static PlaceholderComponent darkSpinner250DpPlaceholder()
    {
        return new PlaceholderComponent()
                .setStyle(Style.SPINNER_GREY_1_250DP);
    }

    @BindView(R.id.progress_bar) SpinnerView mSpinner;

    /**
     * Starts as BLANK, which means no spinner and a zero margin until a style is set.
     */
    private int mStyle = Style.BLANK;
    /**
     * Read only while mStyle is SPINNER_GREY_CUSTOM.
     */
    private int customHeight;

    public PlaceholderComponent()
    {
        super(new BaseComponentModel<>());
    }

    public PlaceholderComponent setStyle(@Style int style)
    {
        this.mStyle = style;
        renderLayout();

        return this;
    }

    public PlaceholderComponent setCustomHeight(int height)
    {
        // Also forces SPINNER_GREY_CUSTOM, so it overrides an earlier setStyle; a later setStyle
        // switches away and leaves customHeight unused.
        this.mStyle = Style.SPINNER_GREY_CUSTOM;
        this.customHeight = height;
        renderLayout();

        return this;
    }

    @Override
    protected int getLayoutResource()
    {
        return com.syrino.android.R.layout.component_placeholder;
    }

    @Override
    protected void onInitializeLayout(View rootView)
    {

    }

    @Override
    protected void onRenderLayout()
    {
        switch (mStyle)
        {
            case Style.BLANK:
                // Only the fourth margin argument changes between styles: 0 here, 900dp for the
                // TALL styles and 250dp for SPINNER_GREY_1_250DP.
                ViewHelper.alterMargins(getRootView(), null, null, null, 0);
                ViewHelper.removeViews(mSpinner);
                break;
            case Style.BLANK_TALL:
                ViewHelper.alterMargins(getRootView(), null, null, null, ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_900dp));
                ViewHelper.removeViews(mSpinner);
                break;
            // No break: the TALL style sets its margin, then falls through to the SPINNER_WHITE
            // case to show the spinner with color value 0.
            case Style.SPINNER_WHITE_TALL:
                ViewHelper.alterMargins(getRootView(), null, null, null, ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_900dp));
            case Style.SPINNER_WHITE:
                ViewHelper.showViews(mSpinner);
                mSpinner.setColor(0);
                break;
            // Same fall-through for the grey spinner, which uses color value 1.
            case Style.SPINNER_GREY_1_TALL:
                ViewHelper.alterMargins(getRootView(), null, null, null, ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_900dp));
            case Style.SPINNER_GREY_1:
                ViewHelper.showViews(mSpinner);
                mSpinner.setColor(1);
                break;
            case Style.SPINNER_GREY_1_250DP:
                ViewHelper.alterMargins(getRootView(), null, null, null, ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_250dp));
                ViewHelper.showViews(mSpinner);
                mSpinner.setColor(1);
                break;
            case Style.SPINNER_GREY_CUSTOM:
                // The margin is reset to 0 so the root's height comes only from customHeight, e.g.
                // setCustomHeight(300) leaves the root with a layout height of 300.
                ViewHelper.alterMargins(getRootView(), null, null, null, 0);
                ViewKt.setLayoutParamsHeight(getRootView(), customHeight);
                ViewHelper.showViews(mSpinner);
                mSpinner.setColor(1);
                break;
            // Any other value leaves the views as they were.
            default:
                break;
        }
    }

    @Override
    protected void onPopulateView()
    {
    }
}
