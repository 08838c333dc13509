/*
 * Renders a card with an optional picture, a title, a subtitle, an action button and a divider
 * from an ActionCardModel. The style picks two things. The large styles show the picture and
 * subtitle with a centered title, and the compact styles remove them and start-align the title.
 * The space styles take button colors from the theme context, and the community styles take them
 * from the current community's theme. onRenderLayout applies style and sizing, onPopulateView
 * fills content from the model, and onShowSpinner swaps the button content for a spinner while
 * disabling the model. The setters only store values and return this for chaining, so they show on
 * the next render.
 */
package com.syrino.android.views.component.content.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.detail.ActionCardModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActionCardComponent extends BaseComponent<ActionCardComponent, ActionCardModel>
{
  /**
   * Picture edge lengths in pixels, read from dimension resources once when the class is loaded.
   */
  public static final int DEFAULT_PICTURE_SIZE = ViewHelper.getDimen(R.dimen.pixel_60dp);
  public static final int SMALL_PICTURE_SIZE = ViewHelper.getDimen(R.dimen.pixel_24dp);

  @BindView(R.id.action_picture_layout) FrameLayout mActionPictureLayout;
  @BindView(R.id.action_emoji) CustomTextView mActionEmoji;
  @BindView(R.id.action_image) AsyncImageView mActionImage;
  @BindView(R.id.action_title) CustomTextView mActionTitle;
  @BindView(R.id.action_subtitle) CustomTextView mActionSubTitle;
  @BindView(R.id.button_layout) RelativeLayout mButtonLayout;
  @BindView(R.id.button_text) CustomTextView mButtonText;
  @BindView(R.id.button_image) ImageView mButtonImage;
  @BindView(R.id.spinner) SpinnerView mSpinner;
  @BindView(R.id.line) View mLine;

  /**
   * Same model handed to the base constructor, kept here with its concrete type for the getters
   * used below.
   */
  private ActionCardModel model;
  private int mStyle;
  private int pictureStyle;

  public ActionCardComponent(ActionCardModel model)
  {
    super(model);
    // Defaults are a 60dp picture and the large community style until the setters change them.
    pictureStyle = PictureStyle.DEFAULT;
    this.model = model;
    this.mStyle = Style.LARGE_COMMUNITY;
  }

  /**
   * With SOURCE retention the annotation only checks callers at compile time; at run time any int
   * reaches mStyle, and a value outside 0 to 3 matches no case in onRenderLayout.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Style
  {
    int LARGE_COMMUNITY = 0;
    int LARGE_SPACE = 1;
    int COMPACT_COMMUNITY = 2;
    int COMPACT_SPACE = 3;
  }

  /**
   * Applies only to non-emoji pictures: SMALL gives a 24dp square, DEFAULT a 60dp one.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface PictureStyle
  {
    int DEFAULT = 0;
    int SMALL = 1;
  }

  public ActionCardComponent setStyle(@Style int style)
  {
    mStyle = style;
    return this;
  }

  public ActionCardComponent setPictureStyle(@PictureStyle int style)
  {
    pictureStyle = style;
    return this;
  }

  @Override
  protected void onInitializeLayout(View view)
  {
    // Only the button area is handed to the base click handling; taps elsewhere on the card are
    // not.
    attachViewClickListener(mButtonLayout);
  }

  @Override
  protected void onRenderLayout()
  {
    switch (mStyle)
    {
      case Style.LARGE_COMMUNITY:
      case Style.LARGE_SPACE:
        ViewHelper.showViews(mActionPictureLayout, mActionSubTitle);
        mActionTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // The third margin is set explicitly in both branches (0 here, 20dp in compact), so
        // switching style never leaves the other style's value behind.
        ViewHelper.alterMargins(mActionTitle, null, null, 0, null);
        break;
      case Style.COMPACT_COMMUNITY:
      case Style.COMPACT_SPACE:
        ViewHelper.removeViews(mActionPictureLayout, mActionSubTitle);
        mActionTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        ViewHelper.alterMargins(mActionTitle, null, null, ViewHelper.getDimen(R.dimen.pixel_20dp), null);
        break;
    }

    // Runs on every render, so changing between space and community styles also changes the button
    // colors.
    applyButtonTheme();

    if (model.hasPicture())
    {
      View targetView;
      // Picture type 3 is an emoji
      if (model.getPictureType() == 3)
      {
        targetView = mActionEmoji;
      }
      else
      {
        targetView = mActionImage;
      }

      // For example, an emoji gets WRAP_CONTENT by 60dp whatever the picture style. A URL or
      // drawable picture with SMALL gets 24 by 24, and with DEFAULT it gets 60 by 60.
      int width = DEFAULT_PICTURE_SIZE;
      int height;

      if(model.getPictureType() == 3)
      {
        height = width;
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
      else
      {
        width = pictureStyle == PictureStyle.SMALL ? SMALL_PICTURE_SIZE : DEFAULT_PICTURE_SIZE;
        height = width;
      }

      if (targetView != null)
      {
        // The cast relies on both picture views sitting directly inside a FrameLayout (the picture
        // layout).
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)targetView.getLayoutParams();
        // Params are reassigned only when the width changes, so repeated renders at the same size
        // skip setLayoutParams and the layout request it triggers.
        if (layoutParams.width != width)
        {
          layoutParams.width = width;
          layoutParams.height = height;
          targetView.setLayoutParams(layoutParams);
        }
      }
    }
  }

  @Override
  protected void onPopulateView()
  {
    // Types are 0 none, 1 URL, 2 drawable resource and 3 emoji; any other value matches no case
    // and leaves the picture views as they were.
    switch (model.getPictureType())
    {
      case 3: // emoji
        ViewHelper.removeViews(mActionImage);
        ViewHelper.showViews(mActionEmoji);
        mActionEmoji.setText(model.getPictureEmoji());
        break;
      case 1: // url
        ViewHelper.removeViews(mActionEmoji);
        ViewHelper.showViews(mActionImage);
        mActionImage.load(model.getPictureUrl());
        break;
      case 2: // drawable resource
        ViewHelper.removeViews(mActionEmoji);
        ViewHelper.showViews(mActionImage);
        mActionImage.setImageDrawable(ViewHelper.getDrawable(model.getPictureResId()));
        // Only drawable-resource pictures are tinted; URL images keep their own colors.
        ColorPainter.paint(mActionImage, R.color.grey_5);
        break;
      case 0: // none
        ViewHelper.removeViews(mActionEmoji, mActionImage);
        break;
    }

    // Text is set even when the view is hidden, so it is current if a later populate shows it.
    ViewHelper.toggleViews(model.hasTitleText(), mActionTitle);
    mActionTitle.setText(model.getTitleText());

    ViewHelper.toggleViews(model.hasSubTitleText(), mActionSubTitle);
    mActionSubTitle.setText(model.getSubTitleText());

    if (model.hasButton())
    {
      ViewHelper.showViews(mButtonLayout);

      // A button image takes precedence over button text; only one of the two is visible.
      if (model.hasButtonImage())
      {
        ViewHelper.removeViews(mButtonText);
        ViewHelper.showViews(mButtonImage);

        mButtonImage.setImageResource(model.getButtonImage());
      }
      else
      {
        ViewHelper.removeViews(mButtonImage);
        ViewHelper.showViews(mButtonText);

        mButtonText.setText(model.getButtonText());
      }
    }
    else
    {
      ViewHelper.removeViews(mButtonLayout);
    }

    // The divider color is only applied when the divider is shown.
    ViewHelper.toggleViews(model.hasDivider(), mLine);
    if (model.hasDivider())
    {
      mLine.setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
    }
  }

  @Override
  protected void onShowSpinner(Boolean show)
  {
    // show is unboxed below, so it must not be null.
    super.onShowSpinner(show);
    // The model is marked disabled for as long as the spinner replaces the button content.
    model.markEnabled(!show);

    if (show)
    {
      ViewHelper.removeViews(mButtonText, mButtonImage);
      ViewHelper.showViews(mSpinner);
    }
    else
    {
      // Hiding the spinner restores the same choice onPopulateView makes: the image if the model
      // has one, otherwise the text.
      if (model.hasButtonImage())
      {
        ViewHelper.showViews(mButtonImage);
      }
      else
      {
        ViewHelper.showViews(mButtonText);
      }
      ViewHelper.removeViews(mSpinner);
    }
  }

  private void applyButtonTheme()
  {
    ThemeData themeData = resolveTheme();
    ColorPainter.paintColor(mButtonLayout.getBackground(), themeData.getButtonColor());
    mButtonText.setTextColor(themeData.getTextOnButtonColor());
    // The button icon uses the text-on-button color so icon and text match on the tinted
    // background.
    ColorPainter.paintColor(mButtonImage, themeData.getTextOnButtonColor());
  }

  private ThemeData resolveTheme()
  {
    // Both space styles use the theme context; every other value, including an unknown one, falls
    // back to the current community's theme.
    if(mStyle == Style.COMPACT_SPACE || mStyle == Style.LARGE_SPACE)
    {
      return getThemeContext();
    }
    else
    {
      return Community.current().getTheme();
    }
  }

  @Override
  protected int getLayoutResource()
  {
    // This layout must contain every id bound to the fields above, or binding fails.
    return R.layout.component_action_card;
  }
}
