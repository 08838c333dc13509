/*
 * Draws a row of tinted icons from the model's resource ids inside a LinearLayout and reports taps
 * on them. setSize and setColor store a choice and re-render at once. onRenderLayout clears the
 * layout and rebuilds every ImageView, so rendering again replaces the icons rather than adding to
 * them. A tap passes the component, the icon's resource id and its position to the click listener,
 * but only while the model is enabled.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.IconGroupModel;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IconGroupComponent extends BaseComponent<IconGroupComponent, IconGroupModel>
{
  /**
   * Icon size choices in dp, which getSize maps to dimension resources; SOURCE retention keeps the
   * annotation out of the compiled class.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Size
  {
    int SIZE_16 = 16;
    int SIZE_20 = 20;
    int SIZE_25 = 25;
    int SIZE_32 = 32;
  }

  /**
   * Tint choices; getColor treats any value other than GREY_4, including the initial 0, as white.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Color
  {
    int WHITE = 1;
    int GREY_4 = 2;
  }

  private final IconGroupModel model;

  private int mSize;
  private int mColor;

  private MNTriConsumer<IconGroupComponent, Integer, Integer> iconClickListener;

  @BindView(R.id.icon_group) LinearLayout mIconGroupLayout;

  public IconGroupComponent(IconGroupModel model)
  {
    super(model);
    this.model = model;
    // Size starts at 25 so icons get a real size before setSize is called; the color field starts
    // at 0, which renders white.
    mSize = Size.SIZE_25;
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_icon_group;
  }

  public IconGroupComponent setSize(int size)
  {
    this.mSize = size;
    renderLayout();
    return this;
  }

  public IconGroupComponent setColor(int color)
  {
    this.mColor = color;
    renderLayout();
    return this;
  }

  public IconGroupComponent setIconClickListener(MNTriConsumer<IconGroupComponent, Integer, Integer> iconClickListener)
  {
    this.iconClickListener = iconClickListener;
    return this;
  }

  @Override
  protected void onInitializeLayout(View view)
  {
    detachRootViewClickListener();
  }

  @Override
  protected void onRenderLayout()
  {
    // With no icons, the layout keeps whatever views it already had.
    if(!model.hasIcons())
      return;

    int imageSize = getSize();
    // A single icon gets no margin; with several, every icon, the first included, gets the 20dp
    // value as the first margin argument.
    final boolean applyMargin = model.iconCount() > 1;
    mIconGroupLayout.removeAllViews();
    int i = 0;

    for(Integer iconResId : model.getIconsResIds())
    {
      ImageView imageView = new ImageView(mIconGroupLayout.getContext());
      imageView.setImageResource(iconResId);
      ColorPainter.paintColor(imageView, getColor());
      imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

      if(applyMargin)
      {
        ViewHelper.alterMargins(imageView, ViewHelper.getDimen(R.dimen.pixel_20dp), null, null, null);
      }
      // The running counter is copied into a final local so that each lambda keeps its own icon's
      // index; the third icon, for example, reports position 2.
      final int indexHack = i++;
      ViewHelper.setOnClickToViews( v ->
                                    {
                                      onIconClicked( iconResId, indexHack, v );
                                    }, imageView
                                  );
      mIconGroupLayout.addView(imageView);
      mIconGroupLayout.setGravity(model.getIconGravity());
    }
  }

  @Override
  protected void onPopulateView()
  {
    // Do nothing
  }

  private void onIconClicked(final Integer iconResId, final int iconPosition, final View v)
  {
    // A tap is dropped when no listener is set or the model is disabled; the clicked view itself
    // is not passed on.
    if(iconClickListener != null && model.isEnabled())
    {
      MNCallback.safeInvoke(iconClickListener, this, iconResId, iconPosition);
    }
  }

  private int getSize()
  {
    // Maps the stored size code to pixels; a value outside the four Size constants gives 0.
    switch(mSize)
    {
      case Size.SIZE_16:
        return ViewHelper.getDimen(R.dimen.pixel_16dp);
      case Size.SIZE_20:
        return ViewHelper.getDimen(R.dimen.pixel_20dp);
      case Size.SIZE_25:
        return ViewHelper.getDimen(R.dimen.pixel_25dp);
      case Size.SIZE_32:
        return ViewHelper.getDimen(R.dimen.pixel_32dp);
    }

    return 0;
  }

  private int getColor()
  {
    switch(mColor)
    {
      case Color.GREY_4:
        return MNColor.grey_4;
      case Color.WHITE:
      default:
        return MNColor.white;
    }
  }
}
