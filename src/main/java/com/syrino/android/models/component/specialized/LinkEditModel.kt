/*
 * Holds the result of resolving a typed link, plus a separate error flag; a fresh model has
 * neither a resolved link nor an error.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.json.data.EmbeddedLinkData

/**
 * One personal link being edited (LinkEditComponent): the link the typed address resolved to, or
 * whether it failed to resolve.
 */
class LinkEditModel : BaseComponentModel<LinkEditModel>()
{
    var resolvedLink: EmbeddedLinkData = EmbeddedLinkData()

    var hasError = false

    /**
     * Derived from resolvedLink on each read, so it cannot disagree with it; hasError is kept
     * separately and is not cleared here.
     */
    val hasResolvedLink: Boolean
        get() = !resolvedLink.isEmpty()
}
