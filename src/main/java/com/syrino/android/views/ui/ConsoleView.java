/*
 * Implements a terminal-like view. Typed keys collect in an input buffer and, when echo is on, are
 * also written to the end of the output buffer. The output buffer is copied into the bound
 * TextView after every change. Enter moves the pending line into a capped history, writes a
 * newline and passes the line to the input handler. Delete trims one character, printable keys are
 * appended, and any other key goes to the other handler. Echoed input sits at the tail of the
 * output, so clearInput and restoreHistory trim output from the end and rely on nothing having
 * been written after it.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.models.utils.SpannedBuffer;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNBiResponder;
import com.syrino.android.presenters.callbacks.MNCallback;

import java.util.ArrayList;
import java.util.List;

public class ConsoleView extends FrameLayout
{
  /**
   * Maximum number of submitted lines kept; addToHistory drops the oldest once the count goes past
   * this value.
   */
  public static final int HISTORY_SIZE = 128;

  @BindView(R.id.console_output)
  TextView mTextOutput;

  private Unbinder mUnbinder;

  private MNBiConsumer<ConsoleView, String>       inputHandler;
  private MNBiResponder<Boolean, ConsoleView, Integer> otherHandler;

  private boolean inputEnabled = true;
  private boolean echoEnabled  = true;
  private boolean autoScroll   = true;

  /**
   * Holds all output text with its spans; every write goes here first, and refreshOutput copies
   * the whole buffer to the TextView.
   */
  private final SpannedBuffer    outputBuffer = new SpannedBuffer();
  private final StringBuilder    inputBuffer  = new StringBuilder();
  private final List<String>     history      = new ArrayList<>();

  public ConsoleView(Context context)
  {
    this(context, null);
  }

  public ConsoleView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public ConsoleView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initialize(context);
  }

  public ConsoleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    initialize(context);
  }

  public ConsoleView setInputHandler(MNBiConsumer<ConsoleView, String> inputHandler)
  {
    this.inputHandler = inputHandler;
    return this;
  }

  public ConsoleView setOtherHandler(MNBiResponder<Boolean, ConsoleView, Integer> otherHandler)
  {
    this.otherHandler = otherHandler;

    return this;
  }

  public ConsoleView setInputEnabled(boolean inputEnabled)
  {
    this.inputEnabled = inputEnabled;
    return this;
  }

  public ConsoleView setEchoEnabled(boolean echoEnabled)
  {
    this.echoEnabled = echoEnabled;
    return this;
  }

  public ConsoleView setAutoScroll(boolean autoScroll)
  {
    this.autoScroll = autoScroll;
    return this;
  }

  /*
   * Output
   */

  public CharSequence getText()
  {
    return mTextOutput.getText().toString();
  }

  public ConsoleView writeLine()
  {
    outputBuffer.append("\n");
    refreshOutput();
    return this;
  }

  public ConsoleView writeLine(Object text)
  {
    outputBuffer.append(text).append("\n");
    refreshOutput();
    return this;
  }

  public ConsoleView writeLine(SpannableString text)
  {
    outputBuffer.append(text).append("\n");
    refreshOutput();
    return this;
  }

  public ConsoleView write(Object text)
  {
    outputBuffer.append(text);
    refreshOutput();
    return this;
  }

  public ConsoleView write(SpannableString text)
  {
    outputBuffer.append(text);
    refreshOutput();
    return this;
  }

  public ConsoleView clear()
  {
    outputBuffer.clear();
    refreshOutput();
    return this;
  }

  public ConsoleView deleteFromEnd(int length)
  {
    // Removes the last length characters of output; clearInput and the Delete key use this to take
    // echoed input back off the screen.
    outputBuffer.delete(outputBuffer.length() - length, outputBuffer.length());
    refreshOutput();
    return this;
  }

  public ConsoleView scrollToEnd()
  {
    scheduleScroll(true);
    return this;
  }

  /*
   * Input
   */

  public ConsoleView clearInput()
  {
    if(inputBuffer.length() > 0)
    {
      // Echoed characters are taken to be the last ones in the output, so the same count is
      // trimmed from its end.
      if(echoEnabled) deleteFromEnd(inputBuffer.length());
      inputBuffer.setLength(0);
    }
    return this;
  }

  public CharSequence getInputBuffer()
  {
    return inputBuffer.toString();
  }

  public CharSequence getHistoryEntry(int index)
  {
    // Index 0 is the newest entry: with history [a, b, c], index 0 maps to position 2 (c) and
    // index 2 to position 0 (a); indices out of range give null.
    if(index >= 0 && index < history.size())
    {
      return history.get(history.size() - (index + 1));
    }

    return null;
  }

  public int getHistorySize()
  {
    return history.size();
  }

  public ConsoleView clearHistory()
  {
    history.clear();
    return this;
  }

  public ConsoleView restoreHistory(int index)
  {
    if(!history.isEmpty())
    {
      // Clearing first removes any echoed partial input, so the restored entry replaces it instead
      // of being added after it.
      clearInput();

      CharSequence entry = getHistoryEntry(index);

      if(echoEnabled) write(entry);

      inputBuffer.append(entry);
    }

    return this;
  }

  public ConsoleView inputFromText(String s)
  {
    inputBuffer.append(s);

    if(echoEnabled)
    {
      write(s);
    }

    return this;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Only key-down events are handled here; key-up events, and every event while input is
    // disabled, go to normal dispatch.
    if(!inputEnabled || event.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);

    int keyCode = event.getKeyCode();

    switch(keyCode)
    {
      case KeyEvent.KEYCODE_ENTER:
      case KeyEvent.KEYCODE_NUMPAD_ENTER:
      {
        // An empty line is ignored, but Enter is still consumed. The buffer is emptied before the
        // handler runs, so the handler sees no pending input.
        if(inputBuffer.length() > 0)
        {
          String input = inputBuffer.toString();

          addToHistory(input);

          inputBuffer.setLength(0);

          writeLine();

          if(inputHandler != null)
          {
            MNCallback.safeInvoke(inputHandler, this, input);
          }
        }

        return true;
      }

      case KeyEvent.KEYCODE_DEL:
      {
        if(inputBuffer.length() > 0)
        {
          // Removes the echoed character from the output and from the pending input together.
          deleteFromEnd(1);
          inputBuffer.deleteCharAt(inputBuffer.length() - 1);
        }

        return true;
      }
    }

    char inputChar = (char) event.getUnicodeChar();

    if(StringUtil.isPrintableChar(inputChar))
    {
      inputBuffer.append(inputChar);

      if(echoEnabled) write(inputChar);

      // Printable characters are recorded and then still passed on to normal dispatch rather than
      // consumed.
      return super.dispatchKeyEvent(event);
    }

    // Keys that are not Enter, Delete or printable go to the other handler, which consumes the
    // event by returning true.
    if(otherHandler != null)
    {
      if(otherHandler.accept(this, event.getKeyCode()))
      {
        return true;
      }
    }

    return super.dispatchKeyEvent(event);
  }

  private void initialize(Context context)
  {
    View rootView = inflate(context, R.layout.console_view, this);
    this.mUnbinder = ButterKnife.bind(this, rootView);

    mTextOutput.setMovementMethod(new ScrollingMovementMethod());
    mTextOutput.setHorizontallyScrolling(true);
    // Focus is needed for the view to receive key events through dispatchKeyEvent.
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
  }

  private void refreshOutput()
  {
    outputBuffer.printToTextView(mTextOutput);
    // Scrolls only when autoScroll is on; scrollToEnd passes true to scroll regardless.
    scheduleScroll(false);
  }

  private void scheduleScroll(boolean overrideDisable)
  {
    if(overrideDisable || this.autoScroll)
    {
      // Posted rather than run at once, so the scroll happens after the text just set has been
      // applied to the TextView.
      post(() -> bringLastLineIntoView());
    }
  }

  private void bringLastLineIntoView()
  {
    mTextOutput.bringPointIntoView(mTextOutput.length() - 1);
  }

  private void addToHistory(String input)
  {
    history.add(input);
    if(history.size() > HISTORY_SIZE)
    {
      // Removing index 0 drops the oldest line, so the 129th submission evicts the first;
      // duplicate lines are kept.
      history.remove(0);
    }
  }
}
