/*
 * Annotation with source retention whose companion holds the bio prompt's state constants; it is
 * not kept at runtime.
 */
package com.syrino.android.features.feed.cards.prompt.profile.bio

/**
 * The display states of a bio prompt card: 0 none, 1 incomplete, 2 transition (saving), 3
 * complete. Same values as IndividualProfilePromptCard.PromptState.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TransitionState {
    companion object {
        const val NONE = 0
        const val INITIAL = 1
        const val TRANSITION = 2
        const val FINAL = 3
    }
}
