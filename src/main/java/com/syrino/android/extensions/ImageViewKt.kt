/*
 * Loads a remote image through RemoteAsset, with a default drawable resource and an empty success
 * action by default; JvmOverloads lets Java callers drop trailing arguments.
 */
package com.syrino.android.extensions

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.utils.RxUtil

@JvmOverloads
fun ImageView.load(
    url: String,
    @DrawableRes defaultImageRes: Int = R.drawable.white_rectangle,
    onSuccess: MNAction = RxUtil.getEmptyAction(),
) {
    RemoteAsset.asyncLoadImage(url, this, defaultImageRes, false, onSuccess, null)
}

fun ImageView.clearBackground() {
    background = null
}
