/*
 * Holds a checkbox's text, description, checked state, tooltip and two listeners, set through
 * chainable setters that return this model. Text is either plain or HTML: setText and
 * setTextAsHtml each rewrite the HTML flag and the link-theme flag together, so the last of them
 * to be called decides how the text is treated. signalCheckChanged and signalTooltipClick pass
 * user actions to the registered listeners through MNCallback.safeInvoke.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNResponder;

import org.apache.commons.lang3.StringUtils;

public class CheckBoxModel extends BaseComponentModel<CheckBoxModel>
{
    private CharSequence mText = "";
    private String description = "";
    private boolean mChecked;
    private boolean htmlText;
    private boolean useThemeForLinks;
    private boolean supportHyperlinks;
    /**
     * Zero means no tooltip icon, which is what hasTooltip checks.
     */
    private int tooltip = 0;
    /**
     * The tooltip size defaults to 16 and the colour to MNColor.grey_3 until the setters change
     * them.
     */
    private int tooltipSize = 16;
    private int tooltipColor = MNColor.grey_3;

    private MNConsumer<CheckBoxModel> tooltipClickListener = null;
    private MNResponder<Boolean, CheckBoxModel> checkChangedListener = null;

    public boolean hasText()
    {
        return StringUtils.isNotBlank(this.mText);
    }

    public CharSequence getText()
    {
        return this.mText;
    }

    /**
     * Plain text always turns the HTML flag off and link theming on, which undoes an earlier
     * setTextAsHtml.
     */
    public CheckBoxModel setText(CharSequence text)
    {
        this.mText = text;
        this.htmlText = false;
        this.useThemeForLinks = true;
        return this;
    }

    /**
     * Goes through setText, so the HTML and link flags are reset here as well.
     */
    public CheckBoxModel setText(int textRes)
    {
        return setText(StringUtil.getStringTemplate(textRes));
    }

    public boolean isHtmlText() {
        return htmlText;
    }

    public boolean useThemeForLinks()
    {
        return useThemeForLinks;
    }

    /**
     * Unlike setText, this lets the caller choose whether links take the theme colour.
     */
    public CheckBoxModel setTextAsHtml(String htmlText, boolean useThemeForLinks) {
        this.mText = htmlText;
        this.htmlText = true;
        this.useThemeForLinks = useThemeForLinks;
        return this;
    }

    public boolean supportsHyperlinks()
    {
        return this.supportHyperlinks;
    }

    public CheckBoxModel setSupportHyperlinks(boolean supportHyperlinks)
    {
        this.supportHyperlinks = supportHyperlinks;
        return this;
    }

    public boolean hasDescription()
    {
        return StringUtils.isNotBlank(description);
    }

    public String getDescription()
    {
        return this.description;
    }

    public CheckBoxModel setDescription(String description)
    {
        this.description = description;
        return this;
    }

    public CheckBoxModel setDescription(int descriptionRes)
    {
        return setDescription(StringUtil.getStringTemplate(descriptionRes));
    }

    public boolean isChecked()
    {
        return mChecked;
    }

    /**
     * Sets the state to the given value rather than inverting it, so calling toggleChecked(true)
     * twice leaves the box checked.
     */
    public CheckBoxModel toggleChecked(boolean checked)
    {
        this.mChecked = checked;
        return this;
    }

    public CheckBoxModel setChecked()
    {
        this.mChecked = true;
        return this;
    }

    public CheckBoxModel setUnchecked()
    {
        this.mChecked = false;
        return this;
    }

    public CheckBoxModel setOnCheckChangedListener(MNResponder<Boolean, CheckBoxModel> listener)
    {
        this.checkChangedListener = listener;
        return this;
    }

    /**
     * The listener runs before the flip, so at that point isChecked still gives the old value. The
     * state inverts, and markDirty (inherited from BaseComponentModel) flags the model, only when
     * safeInvoke returns true; if it returns false, nothing changes.
     */
    public void signalCheckChanged()
    {
        if (MNCallback.safeInvoke(this.checkChangedListener, this, true))
        {
            toggleChecked(!isChecked());
            markDirty();
        }
    }

    public boolean hasTooltip()
    {
        return tooltip != 0;
    }

    public CheckBoxModel setTooltip(int tooltip)
    {
        this.tooltip = tooltip;
        return this;
    }

    public int getTooltip()
    {
        return this.tooltip;
    }

    public CheckBoxModel setTooltipSize(int tooltipSize)
    {
        this.tooltipSize = tooltipSize;
        return this;
    }

    public int getTooltipSize()
    {
        return this.tooltipSize;
    }

    public CheckBoxModel setTooltipColor(int tooltipColor)
    {
        this.tooltipColor = tooltipColor;
        return this;
    }

    public int getTooltipColor()
    {
        return this.tooltipColor;
    }

    public CheckBoxModel setTooltipClickListener(MNConsumer<CheckBoxModel> listener)
    {
        this.tooltipClickListener = listener;
        return this;
    }

    /**
     * Only passes this model to the tooltip listener; unlike signalCheckChanged, no state changes
     * here.
     */
    public void signalTooltipClick()
    {
        MNCallback.safeInvoke(this.tooltipClickListener, this);
    }
}
