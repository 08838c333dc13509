/*
 * Renders two side-by-side text buttons with a divider, set up through chainable setters for
 * style, color source and per-button listeners. onInitializeLayout routes each button's clicks to
 * its listener, which fires only while the model reports enabled. onRenderLayout applies the
 * chosen Style. TEXT shows the divider with plain text styling. STANDARD removes the divider and
 * paints an outlined left button and a filled right button in the color that getColor picks.
 * onPopulateView sets both labels from the model.
 */
package com.syrino.android.views.component.generic;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.SplitButtonModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SplitButtonComponent extends BaseComponent<SplitButtonComponent, SplitButtonModel>
{
    /**
     * With SOURCE retention this annotation is dropped from the class file; it only marks which
     * int constants setStyle expects.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int TEXT = 0;
        int STANDARD = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorStyle
    {
        int COMMUNITY = 0;
        int SPACE = 1;
    }

    /**
     * Starts at 0, which is Style.TEXT, when setStyle is never called.
     */
    private int mStyle;
    /**
     * Starts at 0, which is ColorStyle.COMMUNITY, so getColor uses the current community theme
     * unless this is changed.
     */
    private int colorStyle;
    private MNConsumer<SplitButtonComponent> leftButtonClickListener;
    private MNConsumer<SplitButtonComponent> rightButtonClickListener;

    @BindView(R.id.left_action_button) CustomTextView mLeftActionButton;
    @BindView(R.id.divider) View mDivider;
    @BindView(R.id.right_action_button) CustomTextView mRightActionButton;

    private final SplitButtonModel splitButtonModel;

    public SplitButtonComponent( SplitButtonModel splitButtonModel )
    {
        super( splitButtonModel );
        this.splitButtonModel = splitButtonModel;
    }

    /**
     * Returns this so the setters can be chained. The value is read only in onRenderLayout, so a
     * change shows up when that runs again.
     */
    public SplitButtonComponent setStyle( @Style int style )
    {
        mStyle = style;
        return this;
    }

    public SplitButtonComponent setColorStyle( @ColorStyle int colorStyle )
    {
        this.colorStyle = colorStyle;
        return this;
    }

    public SplitButtonComponent setLeftButtonClickListener( MNConsumer<SplitButtonComponent> onLeftButtonClicked )
    {
        this.leftButtonClickListener = onLeftButtonClicked;
        return this;
    }

    public SplitButtonComponent setRightButtonClickListener( MNConsumer<SplitButtonComponent> onRightButtonClicked )
    {
        this.rightButtonClickListener = onRightButtonClicked;
        return this;
    }

    @Override
    protected void onInitializeLayout( View targetView )
    {
        // The root view's click listener is removed, so clicks are handled by the two button
        // listeners set below.
        detachRootViewClickListener();

        ViewHelper.setOnClickToViews( v -> onLeftButtonClicked(v), mLeftActionButton );
        ViewHelper.setOnClickToViews( v -> onRightButtonClicked(v), mRightActionButton );
    }

    private void onLeftButtonClicked( View v )
    {
        // A click is dropped when no listener is set or when the model is disabled. The listener
        // receives this component, not the clicked view.
        if( leftButtonClickListener != null && splitButtonModel.isEnabled() )
            MNCallback.safeInvoke( leftButtonClickListener, this );
    }

    private void onRightButtonClicked( View v )
    {
        if( rightButtonClickListener != null && splitButtonModel.isEnabled() )
            MNCallback.safeInvoke( rightButtonClickListener, this );
    }

    @Override
    protected void onRenderLayout()
    {
        // Any value other than TEXT or STANDARD leaves the buttons as the layout defines them.
        switch( mStyle )
        {
            case Style.TEXT: {
                ViewHelper.showViews( mDivider );
                // Clearing the background leaves only the text appearance to style the button.
                mLeftActionButton.setBackground( null );
                mLeftActionButton.setTextAppearance( R.style.TextStyle4_Grey5_Bold_Center );

                mRightActionButton.setBackground( null );
                mRightActionButton.setTextAppearance( R.style.TextStyle4_Grey1_Bold_Center );
                break;
            }
            case Style.STANDARD: {
                ViewHelper.removeViews( mDivider );

                // The left background is made transparent and then stroked 1dp in the button
                // color, which gives an outline. The cast needs the layout background to be a
                // GradientDrawable, otherwise it throws ClassCastException.
                ColorPainter.paint( mLeftActionButton.getBackground(), R.color.transparent );
                ColorPainter.paintStrokeColorDp( (GradientDrawable) mLeftActionButton.getBackground(), R.dimen.pixel_1dp, getColor() );
                mLeftActionButton.setTextColor( getColor() );

                // The right button is filled and stroked in the same color. Its text color comes
                // from the same theme source that getColor uses: the theme context for SPACE,
                // otherwise the current community theme.
                ColorPainter.paintColor( mRightActionButton.getBackground(), getColor() );
                ColorPainter.paintStrokeColorDp( (GradientDrawable) mRightActionButton.getBackground(), R.dimen.pixel_1dp, getColor() );
                mRightActionButton.setTextColor( ( colorStyle == ColorStyle.SPACE ? getThemeContext() : Community.current().getTheme() ).getTextOnButtonColor() );

                break;
            }
        }
    }

    @Override
    protected void onPopulateView()
    {
        mLeftActionButton.setText( splitButtonModel.getLeftActionText() );
        mRightActionButton.setText( splitButtonModel.getRightActionText() );
    }

    /**
     * SPACE takes the button color from the theme context. COMMUNITY and any unknown value fall
     * through to the current community theme.
     */
    private int getColor()
    {
        switch( colorStyle )
        {
            case ColorStyle.SPACE: {
                return getThemeContext().getButtonColor();
            }
            case ColorStyle.COMMUNITY:
            default: {
                return Community.current().getTheme().getButtonColor();
            }
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_split_button;
    }
}
