/*
 * A badge view that inflates its own layout and shows either a circular icon or a rounded-square
 * text count. Style, size and count come from XML attributes at construction, in that order, and
 * setters can change them later. The style decides which child is visible. The color style and
 * theme together pick the tint and text colors through getBackgroundColor and getForegroundColor.
 * Every color setter re-runs setStyle so the new tint reaches the views.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IndicatorView extends FrameLayout
{
	@BindView(R.id.indicator_layout)
	FrameLayout mLayout;
	@BindView(R.id.indicator_text)
	CustomTextView mIndicatorText;
	@BindView(R.id.indicator_icon)
	ImageView mIndicatorIcon;
	@BindView(R.id.indicator_symbol)
	ImageView mIndicatorSymbol;

	/**
	 * Both dimensions are resolved once, when the class first loads, and are reused each time a
	 * tiny circle size is applied.
	 */
	public static final int TINY_CIRCLE_DIMEN = ViewHelper.getDimen(R.dimen.pixel_10dp);
	public static final int EXTRA_TINY_CIRCLE_DIMEN = ViewHelper.getDimen(R.dimen.pixel_6dp);
	/**
	 * Starts at 0, which is Style.CIRCLE, until initView applies the attribute value.
	 */
	private int mStyle;
	private int mSize = 0;
	private int mCount;
	private int colorStyle = Color.COMMUNITY;
	/**
	 * Starts as the current community's theme. setSpaceTheme and setThemeContext replace it, and
	 * colorStyle decides whether it is read at all.
	 */
	private ThemeData theme = Community.current()
										.getTheme();
	private Unbinder mUnbinder;

	public IndicatorView(Context context)
	{
		this(context, null);
	}

	public IndicatorView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle, 0);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		initView(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Shows one child and removes the other, swaps the layout drawable, and tints the visible
	 * child with the background color for the current colorStyle. The layout background is then
	 * painted white in both cases. Any other style value leaves the children as they were but
	 * still repaints the layout.
	 */
	public void setStyle(@Style int style)
	{
		mStyle = style;

		switch (mStyle)
		{
			case Style.CIRCLE:
				ViewHelper.showViews(mIndicatorIcon);
				ViewHelper.removeViews(mIndicatorText);
				mLayout.setBackground(ViewHelper.getDrawable(R.drawable.light_circle));
				ColorPainter.paintColor(mIndicatorIcon, getBackgroundColor());
				break;
			case Style.SQUARE:
				ViewHelper.showViews(mIndicatorText);
				ViewHelper.removeViews(mIndicatorIcon);
				mLayout.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill_no_padding));
				ColorPainter.paintColor(mIndicatorText.getBackground(), getBackgroundColor());
				break;
		}
		ColorPainter.paint(mLayout.getBackground(), R.color.white);
	}

	/**
	 * Text sizes change the text appearance and padding and keep a white layout background. Circle
	 * sizes resize the icon and make the layout background transparent. An unlisted value skips
	 * the switch but still runs the steps after it.
	 */
	public void setSize(@Size int size)
	{
		mSize = size;

		switch (mSize)
		{
			case Size.SMALL_TEXT:
				mIndicatorText.setTextAppearance(R.style.TextStyle6_White_Regular);
				ViewHelper.alterPadding(mIndicatorText, ViewHelper.getDimen(R.dimen.pixel_2dp), ViewHelper.getDimen(R.dimen.pixel_2dp), null, null);
				ColorPainter.paint(mLayout.getBackground(), R.color.white);
				break;
			case Size.MEDIUM_TEXT:
				mIndicatorText.setTextAppearance(R.style.TextStyle5_White_Regular);
				ViewHelper.alterPadding(mIndicatorText, ViewHelper.getDimen(R.dimen.pixel_4dp), ViewHelper.getDimen(R.dimen.pixel_4dp), null, null);
				ColorPainter.paint(mLayout.getBackground(), R.color.white);
				break;
			case Size.LARGE_TEXT:
				mIndicatorText.setTextAppearance(R.style.TextStyle4_White_Regular);
				ViewHelper.alterPadding(mIndicatorText, ViewHelper.getDimen(R.dimen.pixel_5dp), ViewHelper.getDimen(R.dimen.pixel_5dp), null, null);
				ColorPainter.paint(mLayout.getBackground(), R.color.white);
				break;
			case Size.TINY_CIRCLE:
				ViewHelper.alterViewDimensions(mIndicatorIcon, TINY_CIRCLE_DIMEN, TINY_CIRCLE_DIMEN);
				ColorPainter.paint(mLayout.getBackground(), R.color.transparent);
				break;
			case Size.EXTRA_TINY_CIRCLE:
				ViewHelper.alterViewDimensions(mIndicatorIcon, EXTRA_TINY_CIRCLE_DIMEN, EXTRA_TINY_CIRCLE_DIMEN);
				ColorPainter.paint(mLayout.getBackground(), R.color.transparent);
				break;
		}
		// The text color is set for every size, taken from the current colorStyle.
		mIndicatorText.setTextColor(getForegroundColor());
		// Measuring with no bounds and using the height as the minimum width keeps short counts,
		// such as a single digit, at least as wide as they are tall.
		mIndicatorText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mIndicatorText.setMinimumWidth(mIndicatorText.getMeasuredHeight());
	}

	/**
	 * Only records the color and re-applies the current style, which re-tints the icon or the text
	 * background.
	 */
	public void setColorStyle(@Color int color)
	{
		colorStyle = color;
		setStyle(mStyle);
	}

	public void setLayoutColor(int color) {
		ColorPainter.paintColor(mLayout.getBackground(), color);
	}

	public void setLayoutPadding(int padding) {
		mLayout.setPadding(padding, padding, padding, padding);
	}

	/**
	 * A null space or a network space falls back to the current community theme. Any other space
	 * supplies its own theme.
	 */
	public void setSpaceTheme(SpaceInfo space)
	{
		if (space == null || space.isNetwork())
		{
			theme = Community.current()
							 .getTheme();
			colorStyle = Color.COMMUNITY;
		}
		else
		{
			theme = space.getTheme();
			colorStyle = Color.SPACE;
		}

		setStyle(mStyle);
	}

	public void setThemeContext(ThemeData theme)
	{
		this.theme = theme;
		// An explicitly given theme is always read through the SPACE branch.
		colorStyle = Color.SPACE;
		setStyle(mStyle);
	}

	/**
	 * The count is always stored, but text is written only in square style, and getCount returns
	 * it in either style. Values above 999 show a symbol instead, so 1000 shows the symbol while
	 * 999 shows "999".
	 */
	public void setCount(int count)
	{
		mCount = count;

		if (mStyle == Style.SQUARE)
		{
			if (mCount > 999)
			{
				mIndicatorText.setText(StringUtil.getString(R.string.symbol_star)
											.toUpperCase());
			}
			else
			{
				mIndicatorText.setText(String.valueOf(mCount));
			}
		}
	}

	public int getCount()
	{
		return mCount;
	}

	/**
	 * Replaces the count text with a bullet symbol and does nothing in circle style.
	 */
	public void setBullet()
	{
		if (mStyle == Style.SQUARE)
		{
			mIndicatorText.setText(StringUtil.getString(R.string.symbol_solid_bullet));
		}
	}

	/**
	 * The symbol shows only in circle style and only for a non-zero resource id, so passing 0
	 * hides it. When shown, it is tinted with the foreground color.
	 */
	public void setSymbol(int symbol)
	{
		mIndicatorSymbol.setVisibility(mStyle == Style.CIRCLE && symbol != 0 ? VISIBLE : GONE);
		if (mIndicatorSymbol.getVisibility() == VISIBLE)
		{
			mIndicatorSymbol.setImageResource(symbol);
			ColorPainter.paintColor(mIndicatorSymbol, getForegroundColor());
		}
	}

	/**
	 * Style must be applied before count, because setCount checks mStyle to decide whether to
	 * write any text.
	 */
	private void initView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		View view = inflate(context, R.layout.indicator_view, this);
		mUnbinder = ButterKnife.bind(this, view);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView, defStyle, defStyleRes);

		// Attribute indices: 2 = style, 1 = size, 0 = count
		setStyle(arr.getInt(2, 0));
		setSize(arr.getInt(1, 0));
		setCount(arr.getInt(0, 0));

		arr.recycle();
	}

	/**
	 * COMMUNITY and SPACE both read the button color of the stored theme, and the fixed colors
	 * come from MNColor. Any other value uses the current community's button color rather than the
	 * stored theme.
	 */
	private int getBackgroundColor()
	{
		switch (colorStyle)
		{
			case Color.COMMUNITY:
				return theme.getButtonColor();
			case Color.SPACE:
				return theme.getButtonColor();
			case Color.COLOR_5:
				return MNColor.color_5;
			case Color.COLOR_7:
				return MNColor.color_7;
			case Color.COLOR_17:
				return MNColor.color_17;
			case Color.COLOR_19:
				return MNColor.color_19;
			case Color.COLOR_25:
				return MNColor.color_25;
			case Color.WHITE:
				return MNColor.white;
			case Color.GREY_1_ALPHA_50:
				return MNColor.grey_1_alpha50;
			case Color.GREY_2:
				return MNColor.grey_2;
			default:
				return Community.current()
								.getTheme()
								.getButtonColor();
		}
	}

	/**
	 * COLOR_5, COLOR_7 and WHITE pair with the text-on-light color, while COLOR_17, COLOR_19 and
	 * both greys pair with white. COLOR_25 has no case here, so it takes the default branch and
	 * gets the current community's text-on-button color.
	 */
	private int getForegroundColor()
	{
		int color;
		switch(colorStyle)
		{
			case Color.COMMUNITY:
				return theme.getTextOnButtonColor();
			case Color.SPACE:
				return theme.getTextOnButtonColor();
			case Color.COLOR_5:
				color = MNColor.text_on_light;
				break;
			case Color.COLOR_7:
				color = MNColor.text_on_light;
				break;
			case Color.COLOR_17:
				color = MNColor.white;
				break;
			case Color.COLOR_19:
				color = MNColor.white;
				break;
			case Color.WHITE:
				color = MNColor.text_on_light;
				break;
			case Color.GREY_1_ALPHA_50:
				color = MNColor.white;
				break;
			case Color.GREY_2:
				color = MNColor.white;
				break;
			default:
				color = Community.current()
								.getTheme()
								.getTextOnButtonColor();
				break;
			}
		return color;
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface Style
	{
		int CIRCLE = 0;
		int SQUARE = 1;
	}

	/**
	 * Sizes 0 to 2 style the text child, while 3 and 4 resize the icon child.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Size
	{
		int SMALL_TEXT = 0;
		int MEDIUM_TEXT = 1;
		int LARGE_TEXT = 2;
		int TINY_CIRCLE = 3;
		int EXTRA_TINY_CIRCLE = 4;
	}

	/**
	 * Each value selects a branch in getBackgroundColor and getForegroundColor, and COMMUNITY and
	 * SPACE both defer to the stored theme.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Color
	{
		int COMMUNITY = 0;
		int SPACE = 1;
		int COLOR_5 = 2;
		int COLOR_7 = 3;
		int COLOR_17 = 4;
		int COLOR_19 = 5;
		int COLOR_25 = 6;
		int WHITE = 7;
		int GREY_1_ALPHA_50 = 8;
		int GREY_2 = 9;
	}
}
