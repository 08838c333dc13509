/*
 * Shared contract for components that shape their own background. The stroke is never null, while
 * the radius and color may be absent. Implementers set the three properties and then call
 * applyBackgroundModifiers.
 */
package com.syrino.android.views.component

import com.syrino.android.models.data.CornerRadius
import com.syrino.android.models.data.Stroke

/**
 * A component that draws its own background from a corner radius, a fill color and a stroke;
 * applyBackgroundModifiers builds the drawable from the current values.
 */
interface BackgroundModifierComponent
{
    var cornerRadius: CornerRadius?
    var backgroundColor: Int?
    var stroke: Stroke

    fun applyBackgroundModifiers()
}
