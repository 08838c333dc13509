/*
 * Holds the two action texts for a pair of buttons. Each setter maps null to an empty string, so
 * the getters never return null. Nothing here checks for blank text, so an empty label is passed
 * on as it is.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

/**
 * Two buttons side by side (SplitButtonComponent), each with its own action text.
 */
public class SplitButtonModel extends BaseComponentModel<SplitButtonModel>
{
    private String leftActionText = "";
    private String rightActionText = "";

    public String getLeftActionText()
    {
        return leftActionText;
    }

    public SplitButtonModel setLeftActionText(String leftActionText)
    {
        this.leftActionText = leftActionText == null ? "" : leftActionText;
        return this;
    }

    public String getRightActionText()
    {
        return rightActionText;
    }

    public SplitButtonModel setRightActionText(String rightActionText)
    {
        this.rightActionText = rightActionText == null ? "" : rightActionText;
        return this;
    }
}
