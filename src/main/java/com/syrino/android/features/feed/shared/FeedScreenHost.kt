/*
 * Defines what a feed screen needs from the component hosting it: a context number, a title,
 * background and scroll controls, a branding refresh and fragment-result registration. EMPTY is a
 * do-nothing host whose context is -1 and whose refreshBranding still runs its callback at once,
 * so code waiting on branding never stalls.
 */
package com.syrino.android.features.feed.shared

import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import java.io.Serializable

interface FeedScreenHost {
    val hostContext: Int

    val hostTitle: TitleModel

    // Detail mode is host context 10
    val isHostDetailMode: Boolean
        get() = hostContext == 10

    fun refreshBranding(onComplete: MNAction)

    fun refreshHostTitle()

    /**
     * Has a default body that returns Unit and ignores both arguments, so implementers may leave
     * it out.
     */
    fun registerHostFragmentResultHandler(
        requestId: String,
        callback: MNBiConsumer<String, Serializable>
    ) = Unit

    fun setHostBackgroundColor(color: Int)

    fun setHostBackgroundImage(
        url: String)

    fun toggleHostScrollIntercept(enable: Boolean)

    object EMPTY : FeedScreenHost {
        override fun refreshBranding(onComplete: MNAction) {
            onComplete.run()
        }

        override val hostContext: Int
            get() = -1

        override val hostTitle: TitleModel
            get() = TitleModel()

        override fun refreshHostTitle() {}
        override fun registerHostFragmentResultHandler(
            requestId: String,
            callback: MNBiConsumer<String, Serializable>
        ) {}
        override fun setHostBackgroundColor(color: Int) {}
        override fun setHostBackgroundImage(url: String) {}
        override fun toggleHostScrollIntercept(enable: Boolean) {}
    }
}
