/*
 * The setter returns C, the implementing component, so calls chain.
 */
package com.syrino.android.views.component;

/**
 * A component whose content can be placed left, center or right (HorizontalAlignmentStyle).
 */
public interface HorizontalAlignableComponent<C>
{
    C setHorizontalAlignment(int alignment);
}
