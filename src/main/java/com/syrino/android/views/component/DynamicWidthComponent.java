/*
 * Each setter returns C, the implementing component's own type, so width and anchor calls chain on
 * it.
 */
package com.syrino.android.views.component;

/**
 * A component whose width can be the parent's, its content's or a fixed one, anchored to a side
 * (HorizontalAlignmentStyle) when it is narrower than its parent.
 */
public interface DynamicWidthComponent<C>
{
    C setAsFullWidth();

    C setAsWrapContent();

    C setAsFixedWidth(int width);

    C setHorizontalAnchor(int anchorStyle);
}
