/*
 * Extends the AppCompat text view with three features that share the view's text. First, a font
 * chosen by name through FontLoader, either from the styleable attribute or by a call. Second,
 * HTML text whose links become spans of this class: setTextAsHtml swaps each URLSpan for a
 * LinkSpan and a LinkFaceSpan. LinkSpan reads getLinkColor at every draw, so the link-theme
 * setters only need a redraw. onTouchEvent finds taps on those spans through findLinkAt and sends
 * them to onLinkClicked. Third, click listeners wrapped in SingleClickListener.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.asset.FontLoader;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.views.callbacks.SingleClickListener;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

/**
 * Text view with the app's fonts, HTML text with tappable links, and debounced click listeners.
 * Font handling reads the same CustomTextView styleable as CustomButton and CustomEditText.
 */
public class CustomTextView extends AppCompatTextView
{
  /**
   * Null until a theme is given; getLinkColor then falls back to the current text color.
   */
  private ThemeData linkTheme;
  /**
   * On by default, yet while linkTheme is null links still take the text color.
   */
  private boolean useThemeForLinks = true;
  /**
   * Set by each setTextAsHtml call and read by onTouchEvent; when false, taps on links reach the
   * base view like any other touch.
   */
  private boolean linkClickEnabled = true;
  private MNBiConsumer<CustomTextView, String> linkClickedListener;

  public CustomTextView(Context context) { this(context, null); }

  public CustomTextView(Context context, AttributeSet attrs)
  {
    // Passes the platform textViewStyle as the default style attribute, so the theme's text view
    // styling still applies when inflated from a layout.
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);

    // Edit mode is the layout preview, where the custom font is not loaded.
    if(!isInEditMode())
    {
      applyCustomFont(context, attrs);
    }
  }

  @Override
  public void setTextAppearance(int resid)
  {
    // The single-argument setTextAppearance exists only from API 23; earlier versions need a
    // Context.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
    {
      super.setTextAppearance(MBApplication.getContext(), resid);
    }
    else
    {
      super.setTextAppearance(resid);
    }
  }

  /**
   * Loads one of the FontLoader fonts by its short name ("light", "regular", "bold"...); an
   * unknown name keeps the current typeface.
   */
  public void setFont(String fontName)
  {
    // A null name skips FontLoader and ends in the log line below, keeping the current typeface.
    Typeface font = fontName == null ? null : FontLoader.getFontByName(fontName);
    if(font != null)
    {
      setTypeface(font);
    }
    else
    {
      Timber.i("Requested typeface '" + fontName + "' not found");
    }
  }

  /**
   * Size in the given unit (TypedValue.COMPLEX_UNIT_*), for sizes held as whole pixels.
   */
  public void setTextSize(int unit, int size)
  {
    // Only widens the whole-pixel size to the float that the base setTextSize takes.
    super.setTextSize(unit, (float) size);
  }

  /**
   * A soft dark shadow under the text keeps it readable over images; off removes it.
   */
  public void toggleTextShadow(boolean enabled)
  {
    if(enabled)
    {
      // The radius scales with screen density: at density 3 it is 6px. The shadow is offset
      // downward by half of that, 3px, with no horizontal offset.
      float radius = getResources().getDisplayMetrics().density * 2f;
      setShadowLayer(radius, 0f, radius / 2f, ViewHelper.getColor(R.color.black_alpha50));
    }
    else
    {
      // A zero radius removes the shadow layer.
      setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
    }
  }

  /**
   * Shows the action's title and runs the action on a tap.
   */
  public void setActionWithTitle(ActionWithTitle actionWithTitle)
  {
    // The lambda reads getAction at tap time, not when the listener is set, and it is registered
    // through the debounced setOnClickListener below.
    setText(actionWithTitle.getTitle());
    setOnClickListener(v -> MNCallback.safeInvoke(actionWithTitle.getAction()));
  }

  // Links

  /**
   * The theme whose link color paints the links of HTML text; it applies while useThemeForLinks
   * is on.
   */
  public void setThemeForLinks(ThemeData theme)
  {
    this.linkTheme = theme;
    // refreshLinks redraws only when the current text holds LinkSpans.
    refreshLinks();
  }

  /**
   * Off, links take the text's own color.
   */
  public void useThemeForLinks(boolean useTheme)
  {
    this.useThemeForLinks = useTheme;
    refreshLinks();
  }

  /**
   * Sets the link theme and turns its use on.
   */
  public void useThemeForLinks(ThemeData theme)
  {
    this.linkTheme = theme;
    // A null theme turns theme use off, so links fall back to the text color.
    useThemeForLinks(theme != null);
  }

  /**
   * A tapped link goes to this listener; without one, UrlUtil.handleUrl opens it.
   */
  public void setOnLinkClickedListener(MNBiConsumer<CustomTextView, String> listener)
  {
    this.linkClickedListener = listener;
  }

  public void setTextAsHtml(String html)
  {
    // Link taps are enabled by default.
    setTextAsHtml(html, true);
  }

  /**
   * Shows the HTML as styled text. Each link becomes a span drawn in the link color; with
   * linkClickEnabled a tap on it opens the link, other taps reach the view's own listeners.
   */
  public void setTextAsHtml(String html, boolean linkClickEnabled)
  {
    // Stored before the empty check, so even clearing the text decides whether later link taps are
    // handled here.
    this.linkClickEnabled = linkClickEnabled;

    if(html == null || html.isEmpty())
    {
      setText("");
      return;
    }

    // From API 24 the legacy mode is passed explicitly to get the parsing of the one-argument
    // call, which is deprecated there.
    Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                      ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                      : Html.fromHtml(html);
    SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

    // Paragraphs end with line breaks that would leave empty lines below the text.
    int end = builder.length();
    // Steps back over trailing whitespace. For text of length 7 whose last two characters are
    // newlines, end goes 7 to 6 to 5, and delete(5, 7) drops them. Text that is all whitespace
    // ends up empty.
    while(end > 0 && Character.isWhitespace(builder.charAt(end - 1)))
    {
      end--;
    }
    builder.delete(end, builder.length());

    // getSpans returns an array, so removing and adding spans inside the loop does not disturb the
    // iteration.
    for(URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class))
    {
      int start = builder.getSpanStart(span);
      int spanEnd = builder.getSpanEnd(span);
      int flags = builder.getSpanFlags(span);
      // The URLSpan is removed so the link is drawn only by LinkSpan, without the URLSpan's
      // underline. Both new spans reuse its start, end and flags.
      builder.removeSpan(span);
      builder.setSpan(new LinkSpan(span.getURL()), start, spanEnd, flags);
      builder.setSpan(new LinkFaceSpan(), start, spanEnd, flags);
    }

    // The SPANNABLE buffer keeps the text a Spannable, which findLinkAt requires before it looks
    // for spans.
    setText(builder, BufferType.SPANNABLE);
  }

  public boolean hasLinks()
  {
    CharSequence text = getText();
    // Looks only for LinkSpan, so text set with plain setText counts as having no links, even if
    // it carries URLSpans.
    return text instanceof Spanned
           && ((Spanned) text).getSpans(0, text.length(), LinkSpan.class).length > 0;
  }

  private void refreshLinks()
  {
    // Spans read the colors when drawn, so a redraw is enough.
    if(hasLinks()) invalidate();
  }

  private int getLinkColor()
  {
    return useThemeForLinks && linkTheme != null ? linkTheme.getLinkColor() : getCurrentTextColor();
  }

  private void onLinkClicked(String url)
  {
    if(linkClickedListener != null)
    {
      MNCallback.safeInvoke(linkClickedListener, this, url);
    }
    else
    {
      UrlUtil.handleUrl(url);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Only taps on a link are taken here; any other touch goes on to the view, so a click
    // listener on the view or its parent still gets it.
    LinkSpan span = linkClickEnabled ? findLinkAt(event) : null;
    if(span != null)
    {
      // Only ACTION_DOWN and ACTION_UP on a link are consumed, and ACTION_UP also fires the link.
      // A move or cancel over a link falls through to the base view. Because findLinkAt runs again
      // for each event, a down on a link followed by an up elsewhere fires nothing.
      int action = event.getActionMasked();
      if(action == MotionEvent.ACTION_UP)
      {
        span.onClick(this);
      }
      if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
      {
        return true;
      }
    }

    return super.onTouchEvent(event);
  }

  @Nullable
  private LinkSpan findLinkAt(MotionEvent event)
  {
    CharSequence text = getText();
    Layout layout = getLayout();
    if(!(text instanceof Spannable) || layout == null) return null;

    // Converts the touch from view coordinates to layout coordinates by removing the total padding
    // and adding the scroll offset. For example, a touch at x=50 with 16px of total left padding
    // and no scroll is layout x=34.
    int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
    int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();

    int line = layout.getLineForVertical(y);
    // A touch right of the line's end is not on any of its characters.
    if(x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;

    // The nearest character offset to x is used; when more than one LinkSpan covers that offset,
    // the first one returned wins.
    int offset = layout.getOffsetForHorizontal(line, x);
    LinkSpan[] spans = ((Spannable) text).getSpans(offset, offset, LinkSpan.class);

    return spans.length > 0 ? spans[0] : null;
  }

  // Clicks

  @Override
  public void setOnClickListener(@Nullable OnClickListener listener)
  {
    // Wraps every non-null listener so SingleClickListener can filter repeated taps; null clears
    // the listener unwrapped.
    super.setOnClickListener(listener == null ? null : new SingleClickListener(listener));
  }

  /**
   * For listeners that must see every tap, such as toggles.
   */
  public void setOnClickListenerNoDebounce(@Nullable OnClickListener listener)
  {
    // Calls the base method directly, skipping the SingleClickListener wrapper of the override
    // above.
    super.setOnClickListener(listener);
  }

  private void applyCustomFont(Context context, AttributeSet attrs)
  {
    // No default style attribute is passed here, so a typeface set only through the view's default
    // style is not read.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
    // Index 1 is the typeface attribute of the CustomTextView styleable; a missing attribute
    // leaves the default font.
    CharSequence typeface = a.getString(1);
    if(typeface != null)
    {
      setFont(typeface.toString());
    }
    a.recycle();
  }

  /**
   * A link's bold face, applied when the text is measured as well as drawn, so a line takes the
   * width its links are drawn with.
   */
  private static class LinkFaceSpan extends MetricAffectingSpan
  {
    @Override
    public void updateMeasureState(@NonNull TextPaint paint)
    {
      // FontLoader is asked at every measure and draw; if it has no bold font, the paint keeps its
      // typeface.
      Typeface bold = FontLoader.getFontByName("bold");
      if(bold != null) paint.setTypeface(bold);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint)
    {
      updateMeasureState(paint);
    }
  }

  /**
   * A link inside HTML text, drawn in the view's link color without an underline.
   */
  private class LinkSpan extends ClickableSpan
  {
    private final String url;

    LinkSpan(String url)
    {
      this.url = url;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds)
    {
      // Being an inner class, the span reads the enclosing view's current link color at each draw,
      // which is why refreshLinks only invalidates.
      ds.setColor(getLinkColor());
      ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget)
    {
      // Reached from onTouchEvent, which calls onClick on ACTION_UP over this span.
      onLinkClicked(url);
    }
  }
}
