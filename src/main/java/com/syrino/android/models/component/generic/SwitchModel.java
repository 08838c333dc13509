/*
 * Holds the state of a titled switch and routes its two taps to listeners. The component reads the
 * title, style, toggle state and texts, then calls signalTitleClick or signalToggleClick. These
 * pass this model to the listener set through setOnTitleClickListener or setOnToggleHandler. The
 * toggle handler also gets the toggled value, so the view has to store the new state with
 * setToggled before signalling.
 */
package com.syrino.android.models.component.generic;

import androidx.annotation.StringRes;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

import org.apache.commons.lang3.StringUtils;

/**
 * A title with an on/off switch beside it (SwitchComponent). With on and off texts the switch is
 * drawn as a two-label toggle instead. Title styles 0 to 3 pick the text appearance.
 */
public class SwitchModel extends BaseComponentModel<SwitchModel>
{
    private String title = "";
    private int titleStyle = 0;

    private boolean toggled = false;
    private boolean hideToggle = false;
    private String toggledOnText = "";
    private String toggledOffText = "";

    private MNConsumer<SwitchModel> titleClickListener;
    private MNBiConsumer<SwitchModel, Boolean> toggleHandler;

    public String getTitle()
    {
        return title;
    }

    public SwitchModel setTitle(String title)
    {
        this.title = title == null ? "" : title;
        return this;
    }

    /**
     * A title holding an anchor gets its links made tappable.
     */
    public boolean hasClickableLinks()
    {
        // Matches "<a " anywhere in the title regardless of case, for example "See <A
        // href=…>terms</A>". Only that text is looked for; whether the tag is well formed is not
        // checked.
        return StringUtils.containsIgnoreCase(title, "<a ");
    }

    public int getTitleStyle()
    {
        return titleStyle;
    }

    public SwitchModel setTitleStyle(int titleStyle)
    {
        this.titleStyle = titleStyle;
        return this;
    }

    public boolean isToggled()
    {
        return toggled;
    }

    public SwitchModel setToggled(boolean toggled)
    {
        this.toggled = toggled;
        return this;
    }

    public boolean getHideToggle()
    {
        return hideToggle;
    }

    public SwitchModel setHideToggle(boolean hideToggle)
    {
        this.hideToggle = hideToggle;
        return this;
    }

    public boolean hasToggleText()
    {
        // Both texts must be non-blank, so with only one of them set the plain switch is used.
        return StringUtils.isNotBlank(toggledOnText) && StringUtils.isNotBlank(toggledOffText);
    }

    public String getToggledOnText()
    {
        return toggledOnText;
    }

    public String getToggledOffText()
    {
        return toggledOffText;
    }

    /**
     * Resolves both string resources at once through StringUtil.getString. The stored texts then
     * stay as they were when set, and there is no setter that takes plain strings.
     */
    public SwitchModel setToggleText(@StringRes int onTextResId, @StringRes int offTextResId)
    {
        this.toggledOnText = StringUtil.getString(onTextResId);
        this.toggledOffText = StringUtil.getString(offTextResId);
        return this;
    }

    public SwitchModel setOnTitleClickListener(MNConsumer<SwitchModel> listener)
    {
        this.titleClickListener = listener;
        return this;
    }

    public SwitchModel setOnToggleHandler(MNBiConsumer<SwitchModel, Boolean> handler)
    {
        this.toggleHandler = handler;
        return this;
    }

    public void signalTitleClick()
    {
        MNCallback.safeInvoke(titleClickListener, this);
    }

    /**
     * Reports the state the switch now has.
     */
    public void signalToggleClick()
    {
        // Passes the stored toggled value, along with this model, to MNCallback.safeInvoke.
        // Nothing here flips the state.
        MNCallback.safeInvoke(toggleHandler, this, toggled);
    }
}
