/*
 * Produces vertical spacers and horizontal lines from a DividerModel. Static factories fill the
 * model with a height or a layout weight, plus an optional line color, thickness and full-width
 * flag. onPopulateView applies these to the root view's layout params and to its single mLine
 * child. Weight wins over height, and the line is either full width or a fixed width from
 * pixel_180dp. The line is removed when the model has none.
 */
package com.syrino.android.views.component.generic;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.generic.DividerModel;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.utils.ViewHelper;

public class DividerComponent extends BaseComponent<DividerComponent, DividerModel>
{
    /**
     * This is the only child; onPopulateView casts its layout params to FrameLayout.LayoutParams.
     */
    @BindView(R.id.line)
    View mLine;

    private DividerModel mModel;

    public DividerComponent(DividerModel model)
    {
        super(model);
        this.mModel = model;
    }

    //region Space Dividers

    public static DividerComponent spaceDivider(int sizeDimenResId)
    {
        // The argument goes straight to setHeight and becomes the root's layout height in pixels.
        // The fixed-size helpers below pass values already resolved by ViewHelper.getDimen.
        return new DividerComponent(new DividerModel().setHeight(sizeDimenResId));
    }

    public static DividerComponent spaceDivider10dp()
    {
        return spaceDivider(ViewHelper.getDimen(R.dimen.pixel_10dp));
    }

    public static DividerComponent spaceDivider20dp()
    {
        return spaceDivider(ViewHelper.getDimen(R.dimen.pixel_20dp));
    }

    public static DividerComponent spaceDivider40dp()
    {
        return spaceDivider(ViewHelper.getDimen(R.dimen.pixel_40dp));
    }

    /**
     * Weight 1 asks the parent for the whole share of leftover space.
     */
    public static DividerComponent spaceDividerFullWeight()
    {
        return spaceDividerWithWeight(1f);
    }

    public static DividerComponent spaceDividerWithWeight(float weight)
    {
        return new DividerComponent(new DividerModel().setWeight(weight));
    }

    //endregion

    //region Line Dividers

    public static DividerComponent lineDivider(int lineColorResId)
    {
        // Passes false, so the line gets the pixel_180dp width rather than full width.
        return lineDivider(lineColorResId, Boolean.valueOf(false));
    }

    public static DividerComponent lineDivider(int lineColorResId, Boolean fullWidth)
    {
        // The divider is pixel_61dp tall and the line gets the resolved color; no thickness is
        // passed here.
        return new DividerComponent(new DividerModel()
                .setHeight(ViewHelper.getDimen(R.dimen.pixel_61dp))
                .setFullWidth(fullWidth)
                .showLine(ViewHelper.getColor(lineColorResId)));
    }

    /**
     * Gives a full-width separator one pixel_1dp tall.
     */
    public static DividerComponent separator(int colorDimensionId)
    {
        return separator(R.dimen.pixel_1dp, colorDimensionId);
    }

    public static DividerComponent separator(int heightDimensionId, int colorDimensionId)
    {
        // The same dimension sets both the divider height and the line thickness, so the line
        // fills the whole divider.
        return new DividerComponent(new DividerModel()
                .setHeight(ViewHelper.getDimen(heightDimensionId))
                .setFullWidth(true)
                .showLine(ViewHelper.getDimen(heightDimensionId), colorDimensionId));
    }

    /**
     * The thickness variant: pixel_61dp tall with an explicit line thickness, and not full width.
     */
    public static DividerComponent lineDivider(int lineThicknessResId, int lineColorResId)
    {
        return new DividerComponent(new DividerModel()
                .setHeight(ViewHelper.getDimen(R.dimen.pixel_61dp))
                .showLine(ViewHelper.getDimen(lineThicknessResId), ViewHelper.getColor(lineColorResId)));
    }

    /**
     * The light-background lines use grey_6 and the dark-background lines use white_alpha30; the
     * Full variants span the whole width.
     */
    public static DividerComponent lineDividerLightBg()
    {
        return lineDivider(R.color.grey_6);
    }

    public static DividerComponent lineDividerLightBgFull()
    {
        return lineDivider(R.color.grey_6, Boolean.valueOf(true));
    }

    public static DividerComponent lineDividerDarkBg()
    {
        return lineDivider(R.color.white_alpha30);
    }

    public static DividerComponent lineDividerDarkBgFull()
    {
        return lineDivider(R.color.white_alpha30, Boolean.valueOf(true));
    }

    //endregion

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_divider;
    }

    @Override
    protected void onInitializeLayout(View rootView) { }

    @Override
    protected void onRenderLayout() { }

    @Override
    protected void onPopulateView()
    {
        // A weighted divider gets height 0 so the parent sizes it; for example,
        // spaceDividerWithWeight(2f) gives weight 2 and height 0. The height branch resets the
        // weight to 0, so a fixed-height divider never keeps a weight set earlier.
        if (mModel.hasWeight())
        {
            ViewKt.setLayoutParamsWeight(getRootView(), getModel().getWeight());
            ViewKt.setLayoutParamsHeight(getRootView(), 0);
        }
        else if (getModel().hasHeight())
        {
            ViewKt.setLayoutParamsWeight(getRootView(), 0f);
            ViewKt.setLayoutParamsHeight(getRootView(), mModel.getHeight());
        }

        // Line divider population
        if (mModel.isFullWidth())
        {
            // Only the width changes here; the height passed in is mLine's current height.
            ViewHelper.alterViewDimensions(mLine, Integer.valueOf(MATCH_PARENT), Integer.valueOf(mLine.getHeight()));
        }
        else
        {
            ViewHelper.alterViewDimensions(mLine, Integer.valueOf(ViewHelper.getDimen(R.dimen.pixel_180dp)), Integer.valueOf(mLine.getHeight()));
        }

        if (mModel.hasLine())
        {
            ViewHelper.showViews(mLine);
            mLine.setBackgroundColor(mModel.getLineColor());

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLine.getLayoutParams();
            // The model's thickness then replaces the line's height.
            params.height = mModel.getLineThickness();

            mLine.setLayoutParams(params);
        }
        else
        {
            // A divider without a line keeps only its spacing.
            ViewHelper.removeViews(mLine);
        }
    }
}
