/*
 * Button that, outside edit mode, applies a font named in its XML attributes and offers helpers to
 * read trimmed text and to set or tint a drawable in the right-hand compound slot.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.presenters.asset.FontLoader;

import timber.log.Timber;

@Deprecated
public class CustomButton extends AppCompatButton
{
  public CustomButton(Context context) { this(context, null); }
  public CustomButton(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  public CustomButton(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);

    // In edit mode the font is not applied and the default typeface shows.
    if(!isInEditMode())
    {
      applyCustomFont(context, attrs);
    }
  }

  public String getTrimmedText() { return getText().toString().trim(); }

  public boolean isBlank()
  {
    return getTrimmedText().isEmpty();
  }

  public CustomButton setImageColor(int color)
  {
    // Index 2 is the right compound drawable; mutate gives it its own state, so tinting does not
    // change other users of the same drawable.
    BitmapDrawable d = (BitmapDrawable) getCompoundDrawables()[2].mutate();

    int w = d.getIntrinsicWidth();
    int h = d.getIntrinsicHeight();
    // setCompoundDrawables uses the drawable's bounds as they are, so they are set to the
    // intrinsic size first.
    d.setBounds(0, 0, w, h);

    ColorPainter.paint(d, color);

    setCompoundDrawables(null, null, d, null);

    return this;
  }

  public CustomButton setLeftDrawable(int drawableId)
  {
    BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(drawableId);

    int w = drawable.getIntrinsicWidth();
    int h = drawable.getIntrinsicHeight();
    drawable.setBounds(0, 0, w, h);

    // The loaded drawable goes into the right-hand slot and the other three slots are cleared.
    setCompoundDrawables(null, null, drawable, null);

    return this;
  }

  private void applyCustomFont(Context context, AttributeSet attrs)
  {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
    // A missing attribute yields null and the default typeface is kept; an unknown font name is
    // only logged.
    CharSequence typeface = a.getString(1);
    if(typeface != null)
    {
      Typeface customFont = FontLoader.getFontByName(typeface.toString());
      if(customFont != null)
      {
        setTypeface(customFont);
      }
      else
      {
        Timber.i("Requested typeface '" + typeface + "' not found");
      }
    }
    a.recycle();
  }
}
