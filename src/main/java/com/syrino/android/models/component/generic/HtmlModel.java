/*
 * Holds what a component needs to show an HTML document: the markup, a base URL, a MIME type, a
 * text encoding, a JavaScript switch and a scrolling rule from DocumentScrolling, each set through
 * chainable setters. The string fields start empty, except the base URL, which starts null; the
 * has methods treat null and blank alike.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.StringUtils;

public class HtmlModel extends BaseComponentModel<HtmlModel> 
{

    /** Different scrolling rules for WebView's document **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface DocumentScrolling {
        /**
         * These are plain int constants with source-only retention, and setScrollType stores any
         * int without checking it.
         */
        int None = 0;
        int VerticalOnly = 1;
        int HorizontalOnly = 2;
        int Both = 3;
    }

    private String baseUrl;
    private String html = "";
    private String mMimeType = "";
    private String textEncoding = "";
    /**
     * JavaScript stays off unless setJSEnabled(true) is called.
     */
    private boolean jsEnabled = false;
    private int scrollType = DocumentScrolling.None;

    public boolean hasBaseUrl()
    {
        return StringUtils.isNotBlank(this.baseUrl);
    }

    public String getBaseUrl()
    {
        return this.baseUrl;
    }

    public HtmlModel setBaseUrl(String baseUrl)
    {
        this.baseUrl= baseUrl;
        return this;
    }

    public boolean hasHtml() 
    {
        return StringUtils.isNotBlank(this.html);
    }

    public String getHtml()
    {
        return this.html;
    }

    public HtmlModel setHtml(String html)
    {
        this.html = html;
        return this;
    }

    public boolean hasMimeType() 
    {
        return StringUtils.isNotBlank(this.mMimeType);
    }

    public String getMimeType()
    {
        return this.mMimeType;
    }

    /**
     * Shortcut that stores the literal "text/html" through setMimeType.
     */
    public HtmlModel setMimeTextHtml()
    {
        return setMimeType("text/html");
    }

    public HtmlModel setMimeType(String mime)
    {
        this.mMimeType = mime;
        return this;
    }

    public boolean hasTextEncoding()
    {
        return StringUtils.isNotBlank(this.textEncoding);
    }

    public String getTextEncoding()
    {
        return this.textEncoding;
    }

    /**
     * Shortcut that stores the literal "UTF-8" through setTextEncoding.
     */
    public HtmlModel setTextEncodingUtf8()
    {
        return setTextEncoding("UTF-8");
    }

    public HtmlModel setTextEncoding(String encoding)
    {
        this.textEncoding = encoding;
        return this;
    }

    public boolean getJSEnabled()
    {
        return this.jsEnabled;
    }

    public HtmlModel setJSEnabled(boolean enabled)
    {
        this.jsEnabled = enabled;
        return this;
    }

    public @DocumentScrolling
    int getScrollType()
    {
        return this.scrollType;
    }

    public HtmlModel setScrollType(@DocumentScrolling int scrollType)
    {
        this.scrollType = scrollType;
        return this;
    }
}
