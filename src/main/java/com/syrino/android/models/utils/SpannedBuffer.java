/*
 * Holds styled text in a SpannableStringBuilder capped at maxSize characters. Whenever an append
 * or a smaller limit pushes it over, the oldest text is dropped from the front. The whole buffer
 * can also be pushed into a TextView.
 */
package com.syrino.android.models.utils;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

public class SpannedBuffer
{
    public static final int MAX_BUFFER_SIZE = 512000;

    private int maxSize = MAX_BUFFER_SIZE;
    private final SpannableStringBuilder buffer = new SpannableStringBuilder();

    /**
     * Returns true when the new limit is below the current length, meaning text is cut. For
     * example, 600 characters and setSize(500) drops the first 100.
     */
    public boolean setSize(int size)
    {
        boolean changed = size < buffer.length();
        maxSize = size;
        trimToMaxSize();
        return changed;
    }

    public SpannedBuffer clear()
    {
        buffer.clear();
        return this;
    }

    public SpannedBuffer delete(int start, int end)
    {
        buffer.delete(start, end);
        return this;
    }

    public SpannedBuffer append(Object o)
    {
        return append(o == null ? "" : o.toString());
    }

    public SpannedBuffer append(CharSequence seq)
    {
        buffer.append(seq);
        trimToMaxSize();
        return this;
    }

    public SpannedBuffer printToTextView(TextView view)
    {
        if (view != null)
        {
            view.setText(buffer);
        }
        return this;
    }

    @Override
    public String toString()
    {
        return buffer.toString();
    }

    public int length() { return buffer.length(); }

    /**
     * Keeps the newest maxSize characters; length 512010 with the default limit loses its first
     * 10.
     */
    private void trimToMaxSize()
    {
        if (buffer.length() > maxSize)
        {
            buffer.replace(0, buffer.length() - maxSize, "");
        }
    }
}
