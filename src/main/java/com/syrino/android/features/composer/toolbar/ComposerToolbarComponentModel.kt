/*
 * Holds the toolbar's state: the draft post it works on, whether the tag button shows, whether
 * mention suggestions are showing, and the nullable callbacks ComposerToolbarComponent calls on
 * picks, mention selection and suggestion toggles.
 */
package com.syrino.android.features.composer.toolbar

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.MemberMention
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.presenters.callbacks.MNConsumer

class ComposerToolbarComponentModel : BaseComponentModel<ComposerToolbarComponentModel>() {
    var draftPost: DraftPost = DraftPost.create()

    var onImagePicked: MNConsumer<FileInfo>? = null
    var onFilePicked: MNConsumer<FileInfo>? = null
    var onSuggestionSelected: MNConsumer<MemberMention>? = null
    var onSuggestionsToggled: MNConsumer<Boolean>? = null

    var isTagFeatureEnabled = true

    var mentionsToggled = false

    /**
     * Calling with no argument re-enables the tag button; the view reflects the change only on its
     * next onPopulateView.
     */
    fun toggleTagFeatureEnabled(isEnabled: Boolean = true) {
        isTagFeatureEnabled = isEnabled
    }
}
