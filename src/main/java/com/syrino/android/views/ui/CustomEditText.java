/*
 * Extends a mentions-aware EditText with conversions between HTML and mention spans, focus and
 * keyboard helpers, and small text utilities. Incoming HTML is parsed, and each link becomes a
 * mention span inserted between the plain text around it. Outgoing text goes the other way: each
 * member mention span is replaced by an anchor built for the current community. Touches on a
 * mention span are consumed and, on release, passed to the mention click action. Only the two
 * constructors that receive attributes apply a font named in the XML.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.MemberMention;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.utils.MentionUtil;
import com.syrino.android.presenters.asset.FontLoader;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.utils.ViewHelper;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class CustomEditText extends MentionsEditText
{
  private MNConsumer<MentionSpan> mentionClickAction;

  public CustomEditText(Context context)
  {
    // No attributes are given here, so init is not called and no custom font is applied.
    super(context);
  }

  public CustomEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }

  public CustomEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Any touch on a mention span is consumed, including down and move, so the base class gets no
    // event for it; the click runs only on release.
    MentionSpan span = getTouchedSpan(event);
    if(span != null)
    {
      if(event.getAction() == MotionEvent.ACTION_UP)
      {
        span.onClick(this);

        if(getContext() != null && mentionClickAction != null)
        {
          MNCallback.safeInvoke(mentionClickAction, span);
        }
      }

      return true;
    }

    return super.onTouchEvent(event);
  }

  @Override
  public void setTextAppearance(int resid)
  {
    // Before API 23 only the overload taking a Context exists, so the application context is
    // passed.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
    {
      super.setTextAppearance(MBApplication.getContext(), resid);
    }
    else
    {
      super.setTextAppearance(resid);
    }
  }

  public void forceFocus(boolean delayed)
  {
    // With delayed set, focus is requested now and again after 200 ms, and the keyboard is shown
    // now, after about 200 ms and after about 400 ms.
    setCursorToEnd();
    requestFocus();

    if(delayed)
    {
      AppUtil.runOnUiThread(this::runFocusDelayed);
      AppUtil.showKeyboard(this);
    }
  }

  private void runFocusDelayed() throws Exception
  {
    postDelayed(this::focusAndShowKeyboard, 200);
  }

  private void focusAndShowKeyboard()
  {
    requestFocus();

    postDelayed(this::showKeyboardAfterDelay, 200);
    AppUtil.showKeyboard(this);
  }

  private void showKeyboardAfterDelay()
  {
    AppUtil.showKeyboard(this);
  }

  public void forceClearFocus(boolean delayed)
  {
    // With delayed set, focus is cleared again after 100 ms and the keyboard is hidden about 100
    // ms later.
    clearFocus();

    if(delayed)
    {
      AppUtil.runOnUiThread(this::clearFocusDelayed);
    }
  }

  private void clearFocusDelayed() throws Exception
  {
    postDelayed(this::clearFocusAndHideKeyboard, 100);
  }

  private void clearFocusAndHideKeyboard()
  {
    clearFocus();

    postDelayed(this::hideKeyboardNow, 100);
  }

  private void hideKeyboardNow()
  {
    AppUtil.hideKeyboard(this);
  }

  public void setOnMentionClickAction(MNConsumer<MentionSpan> mentionClickAction)
  {
    this.mentionClickAction = mentionClickAction;
  }

  public void setMentionTextWithEmbeddedLinks(String originalHtml)
  {
    // Text is appended to the current content rather than replacing it.
    String formattedText = HtmlUtil.stripInvalidHtml(originalHtml);
    Spanned spanned = Html.fromHtml(formattedText);
    SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
    URLSpan[] urlSpans = builder.getSpans(0, spanned.length(), URLSpan.class);

    int position = 0;

    // Links are handled in the order getSpans returns them; position marks the end of the last
    // link handled, and a link starting before it is skipped. For the text Hi Ann! with Ann as a
    // link, the loop appends "Hi ", inserts Ann as a mention and sets position to 6, then the
    // final append adds "!".
    for(URLSpan span : urlSpans)
    {
      if(position <= builder.getSpanStart(span))
      {
        append(builder.subSequence(position, builder.getSpanStart(span)));
        Mentionable mention = MentionUtil.convertLinkToMention(span.getURL(), builder.subSequence(builder.getSpanStart(span), builder.getSpanEnd(span)).toString());
        // The mention is cast to MemberMention; a member id of -1 or less means the link is
        // appended as plain text instead of a mention.
        boolean allowedMention = ((MemberMention) mention).getMemberId() > -1;

        if(!allowedMention)
        {
          append(builder.subSequence(builder.getSpanStart(span), builder.getSpanEnd(span)).toString());
          position = builder.getSpanEnd(span);
        }
        else
        {
          BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(ViewHelper.getColor(R.color.color_3));
          builder.setSpan(backgroundColorSpan, builder.getSpanStart(span), builder.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
          insertMentionWithoutToken(mention);
          position = builder.getSpanEnd(span);
        }
      }
    }
    // Appends whatever follows the last handled link, or the whole text if there were no links.
    append(builder.subSequence(position, builder.length()));
  }

  public void setMentionText(String originalHtml)
  {
    String formattedText = HtmlUtil.stripInvalidHtml(originalHtml);
    Spanned spanned = Html.fromHtml(formattedText);
    SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
    URLSpan[] urlSpans = builder.getSpans(0, spanned.length(), URLSpan.class);

    int position = 0;

    // Same walk as setMentionTextWithEmbeddedLinks, but every link becomes a mention, with no
    // member id check.
    for(URLSpan span : urlSpans)
    {
      if(position <= builder.getSpanStart(span))
      {
        append(builder.subSequence(position, builder.getSpanStart(span)));
        Mentionable mention = MentionUtil.convertLinkToMention(span.getURL(), builder.subSequence(builder.getSpanStart(span), builder.getSpanEnd(span)).toString());
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(ViewHelper.getColor(R.color.color_3));
        builder.setSpan(backgroundColorSpan, builder.getSpanStart(span), builder.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        insertMentionWithoutToken(mention);
        position = builder.getSpanEnd(span);
      }
    }
    append(builder.subSequence(position, builder.length()));
  }

  public void appendQuestionMark()
  {
    // Skipped for empty text or when a question mark already appears anywhere; afterwards the
    // cursor sits just before the added mark, so Why becomes Why? with the cursor at 3.
    if(!getText().toString().isEmpty() && !getText().toString().contains("?"))
    {
      append("?");

      int position = this.length() - 1;
      setSelection(position);
    }
  }

  public void appendSpace()
  {
    // Adds at most one trailing space and never adds one to empty text.
    if(!getText().toString().isEmpty() && !getText().toString().endsWith(" "))
    {
      append(" ");
    }
  }

  public void setCursorToEnd()
  {
    setSelection(getText().length());
  }

  public boolean isBlank()
  {
    return getTrimmedText().isEmpty();
  }

  public boolean isNotBlank()
  {
    return !isBlank();
  }

  public void clear()
  {
    setText("");
  }

  public void setMaxLength(int maxLength)
  {
    // Replaces any existing input filters with this single length filter.
    InputFilter[] fArray = new InputFilter[1];
    fArray[0] = new InputFilter.LengthFilter(maxLength);
    setFilters(fArray);
  }

  public String getTrimmedText()
  {
    return getText().toString().trim();
  }

  /**
   * Gets text from the EditText, replacing any member mention spans with mention anchors.
   *
   * @return The text with mention anchors (or plain text if no mentions present)
   */
  public String getTextWithMentionAnchors()
  {
    MentionsEditable editable = getMentionsText();
    String plainText = editable.toString();
    List<MentionSpan> spans = editable.getMentionSpans();

    if(spans.isEmpty())
    {
      return plainText;
    }

    StringBuilder result = new StringBuilder();
    int lastEnd = 0;
    // Read once, so every anchor built below uses the same community id.
    long communityId = Community.current().getId();

    // Sort spans by their start position to process them in order
    Collections.sort(spans, (a, b) -> compareSpanStarts(editable, a, b));

    // Sorting lets lastEnd only move forward, so each gap of plain text is copied once; for Hey
    // Ann ok with a span over 4..7 the result is "Hey ", then the anchor, then " ok".
    for(MentionSpan span : spans)
    {
      Mentionable mention = span.getMention();
      // Non-member mention spans are skipped without moving lastEnd, so their characters are
      // copied as plain text with the following gap.
      if(!(mention instanceof MemberMention))
      {
        continue;
      }

      MemberMention memberMention = (MemberMention) mention;
      int start = editable.getSpanStart(span);
      int end = editable.getSpanEnd(span);

      // Add any plain text between the last span and this one
      if(lastEnd < start)
      {
        result.append(plainText.substring(lastEnd, start));
      }

      // Create the mention anchor
      long membershipId = memberMention.getMemberId();
      String displayText = span.getDisplayString();
      result.append(MentionUtil.createMentionAnchor(communityId, membershipId, displayText));

      lastEnd = end;
    }

    // Add any remaining text after the last span
    if(lastEnd < plainText.length())
    {
      result.append(plainText.substring(lastEnd));
    }

    return result.toString();
  }

  private static int compareSpanStarts(MentionsEditable editable, MentionSpan a, MentionSpan b)
  {
    // Start offsets lie within the text length, so the difference cannot overflow.
    return editable.getSpanStart(a) - editable.getSpanStart(b);
  }

  public TextWatcher addAfterTextChangedWatcher(MNConsumer<Editable> afterTextChangedAction)
  {
    // Only afterTextChanged does anything; the watcher is returned so the caller can later remove
    // it with removeTextChangedListener.
    TextWatcher watcher = new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable s)
      {
        // A null action is allowed and leaves the watcher doing nothing.
        if(afterTextChangedAction != null)
        {
          MNCallback.safeInvoke(afterTextChangedAction, s);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
    };

    addTextChangedListener(watcher);
    return watcher;
  }

  private void init(Context context, AttributeSet attrs)
  {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
    // Same font lookup as CustomButton: a missing attribute keeps the default typeface, an unknown
    // name is only logged, and the TypedArray is recycled afterwards.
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
