package com.syrino.android.views.fragments.chat

/**
 * Reacts to a space state event on the live broadcast screen.
 */
internal class SpaceStateAction(
    private val eventType: Int,
    private val fragment: LiveBroadcastFragment
) : () -> Unit {
    override fun invoke() {
        // Event types other than 0, 1 and 4 are ignored.
        when (this.eventType) {
            0 -> this.fragment.startLiveSession()
            1 -> this.fragment.stopLiveSession()
            4 -> this.fragment.loadingIndicator.setLoadingMode(1)
        }
    }
}
