/*
 * Draws a container whose children stack in componentContainer, with its look rebuilt from the
 * model and from a few fields kept here. The style and cornerRadius fields decide the corners
 * through getCornerRadius. The DynamicWidthComponent setters keep width and horizontalAnchor and
 * push them to the root's layout params whenever those exist. onRenderLayout rebuilds the
 * background, clipping, image shape, width and height, and onPopulateView shows or hides the
 * background image and the icon overlay. The width setters may run before the view exists, because
 * onRenderLayout applies the stored width again.
 */
package com.syrino.android.views.component.generic;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.databinding.ComponentContainerBinding;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.generic.ContainerModel;
import com.syrino.android.models.constants.HorizontalAlignmentStyle;
import com.syrino.android.models.data.CornerRadius;
import com.syrino.android.views.component.ChildrenHostComponent;
import com.syrino.android.views.component.DynamicWidthComponent;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Vertical stack of child components on a background drawn from the model: fill and border
 * colors, an optional background image with a tint, an optional icon laid over the middle, and
 * a fixed, minimum or parent-filling height. The style sets the corner rounding unless corners
 * are set.
 */
public class ContainerComponent extends ChildrenHostComponent<ContainerComponent, ContainerModel>
        implements DynamicWidthComponent<ContainerComponent>
{
    /**
     * Source-only constants: any other int still compiles and renders with square corners.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        /** Square corners. */
        int FLAT = 0;
        /** 4dp corners, as a bordered box. */
        int BOX = 1;
        /** 8dp corners, as a card in a list. */
        int CARD = 10;
        /** 10dp corners, for panels such as empty states. */
        int ROUNDED = 20;
    }

    private ComponentContainerBinding binding;

    /**
     * Defaults to FLAT, so create() gives square corners until setStyle or setCornerRadius is
     * called.
     */
    private @Style int style = Style.FLAT;
    /** Set, it replaces the style's corner rounding; null leaves the corners to the style. */
    private CornerRadius cornerRadius = null;
    /**
     * A layout size: MATCH_PARENT, WRAP_CONTENT or a fixed width passed to setAsFixedWidth.
     */
    private int width = MATCH_PARENT;
    private int horizontalAnchor = HorizontalAlignmentStyle.LEFT;

    public static ContainerComponent create()
    {
        return new ContainerComponent(new ContainerModel());
    }

    public static ContainerComponent createBox()
    {
        // Each factory starts from an empty ContainerModel; they differ only in style.
        return create().setStyle(Style.BOX);
    }

    public static ContainerComponent createCard()
    {
        return create().setStyle(Style.CARD);
    }

    public ContainerComponent(ContainerModel model)
    {
        super(model);
    }

    public ContainerComponent setStyle(@Style int style)
    {
        this.style = style;
        renderLayout();
        return this;
    }

    public int getStyle()
    {
        return style;
    }

    /**
     * The corners the container is drawn with: the ones set, or else the style's.
     */
    public CornerRadius getCornerRadius()
    {
        // When cornerRadius is null the value is built afresh on each call, so a style change
        // shows on the next render.
        return cornerRadius != null ? cornerRadius : CornerRadius.Companion.single(getStyleCornerRadius());
    }

    public void setCornerRadius(CornerRadius cornerRadius)
    {
        this.cornerRadius = cornerRadius;
        // Re-renders, so passing null goes back to the style's corners.
        renderLayout();
    }

    /**
     * The view group the children's views are placed in.
     */
    public ViewGroup getContainer()
    {
        // Null until onInitializeLayout has bound the layout.
        return binding != null ? binding.componentContainer : null;
    }

    // Width

    @Override
    public ContainerComponent setAsFullWidth()
    {
        this.width = MATCH_PARENT;
        // Before the layout exists applyWidth does nothing, and the stored width is applied later
        // by onRenderLayout.
        applyWidth();
        return this;
    }

    @Override
    public ContainerComponent setAsWrapContent()
    {
        this.width = WRAP_CONTENT;
        applyWidth();
        return this;
    }

    @Override
    public ContainerComponent setAsFixedWidth(int width)
    {
        this.width = width;
        applyWidth();
        return this;
    }

    @Override
    public ContainerComponent setHorizontalAnchor(int anchorStyle)
    {
        this.horizontalAnchor = anchorStyle;
        applyWidth();
        return this;
    }

    // Component

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_container;
    }

    @Override
    protected void onInitializeLayout(View rootView)
    {
        binding = ComponentContainerBinding.bind(rootView);
        attachChildContainer(binding.componentContainer);
    }

    @Override
    protected void onRenderLayout()
    {
        ContainerModel model = getModel();
        CornerRadius radius = getCornerRadius();

        // A new drawable on each render, so no corner, fill or stroke from an earlier render
        // carries over.
        GradientDrawable background = new GradientDrawable();
        // Clockwise from the top left, an x and a y radius per corner.
        background.setCornerRadii(new float[] {
                radius.getTopLeft(), radius.getTopLeft(),
                radius.getTopRight(), radius.getTopRight(),
                radius.getBottomRight(), radius.getBottomRight(),
                radius.getBottomLeft(), radius.getBottomLeft() });
        background.setColor(model.getBackgroundColor());
        // A border color with alpha 0, such as fully transparent, adds no stroke; any visible
        // alpha gives a 1dp border.
        if (Color.alpha(model.getBorderColor()) != 0)
        {
            background.setStroke(ViewHelper.getDimen(R.dimen.pixel_1dp), model.getBorderColor());
        }
        getRootView().setBackground(background);

        // The outline follows the background's corners, so clipped children and the image stay
        // inside them.
        getRootView().setClipToOutline(model.getClipComponents());
        binding.componentContainer.setClipChildren(model.getClipComponents());

        // Gives the background image the same corners as the fill.
        binding.containerImage.setShapeAppearanceModel(radius.buildShapeAppearanceModel());

        // Width and height are set last and on every render, so values stored before the layout
        // existed take effect here.
        applyWidth();
        applyHeight(model);
    }

    @Override
    protected void onPopulateView()
    {
        ContainerModel model = getModel();

        if (model.hasBackgroundImage())
        {
            binding.containerImage.setVisibility(View.VISIBLE);
            binding.containerImage.load(model.getBackgroundImageUrl());
            // SRC_ATOP paints the tint over the image's own pixels and leaves its transparent
            // parts clear; a fully transparent tint leaves the image unchanged.
            binding.containerImage.setColorFilter(model.getBackgroundImageTint(), PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            binding.containerImage.setVisibility(View.GONE);
            // Clearing the drawable keeps an earlier image from staying in the view that is now
            // gone.
            binding.containerImage.setImageDrawable(null);
        }

        if (model.hasIconOverlay())
        {
            binding.iconOverlayImage.setVisibility(View.VISIBLE);
            binding.iconOverlayImage.setImageResource(model.getIconResId());
            binding.iconOverlayImage.setIconSize(model.getIconSize());
        }
        else
        {
            binding.iconOverlayImage.setVisibility(View.GONE);
        }
    }

    // Helpers

    private int getStyleCornerRadius()
    {
        // FLAT and any unknown value give 0, which means square corners.
        switch (style)
        {
            case Style.BOX:
                return ViewHelper.getDimen(R.dimen.pixel_4dp);
            case Style.CARD:
                return ViewHelper.getDimen(R.dimen.pixel_8dp);
            case Style.ROUNDED:
                return ViewHelper.getDimen(R.dimen.pixel_10dp);
            default:
                return 0;
        }
    }

    private void applyWidth()
    {
        // The root may not exist yet, or may have no layout params, when a width setter runs; in
        // that case nothing happens until the next render.
        if (hasRootView() && getRootView().getLayoutParams() != null)
        {
            ViewKt.updateDimensions(getRootView(), (Integer) null, width);
            // mapStyleToGravity turns the anchor style into a layout gravity.
            ViewKt.setLayoutParamsGravity(getRootView(), HorizontalAlignmentStyle.Companion.mapStyleToGravity(horizontalAnchor));
            getRootView().requestLayout();
        }
    }

    private void applyHeight(ContainerModel model)
    {
        View root = getRootView();

        // The three height settings exclude each other in the model.
        root.setMinimumHeight(model.hasMinimumHeight() ? model.getMinimumHeight() : 0);

        if (root.getLayoutParams() != null)
        {
            // A fixed height wins over filling the parent, and wrap content is the fallback when
            // neither is set.
            if (model.hasFixedHeight())
            {
                ViewKt.setLayoutParamsHeight(root, model.getFixedHeight());
            }
            else if (model.getMatchParentHeight())
            {
                ViewKt.setLayoutParamsHeight(root, MATCH_PARENT);
            }
            else
            {
                ViewKt.setLayoutParamsHeight(root, WRAP_CONTENT);
            }
            root.requestLayout();
        }

        // A parent-filling or fixed height spreads to the child stack so its content can fill it.
        boolean fills = model.hasFixedHeight() || model.getMatchParentHeight();
        ViewKt.setLayoutParamsHeight(binding.componentContainer, fills ? MATCH_PARENT : WRAP_CONTENT);
    }
}
