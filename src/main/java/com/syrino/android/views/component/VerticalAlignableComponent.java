/*
 * The setter returns C, the implementing component, so calls chain.
 */
package com.syrino.android.views.component;

/**
 * A component whose content can be placed top, center or bottom (VerticalAlignmentStyle).
 */
public interface VerticalAlignableComponent<C>
{
    C setVerticalAlignment(int alignment);
}
