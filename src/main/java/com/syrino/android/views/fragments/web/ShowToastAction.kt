/*
 * Wraps toast data in a no-argument function that shows its message, styled by its type, when
 * invoked.
 */
package com.syrino.android.views.fragments.web

import com.syrino.android.models.json.data.webui.JSToastData
import com.syrino.android.models.utils.ToastUtil

internal class ShowToastAction(private val data: JSToastData): () -> Unit
{
    override fun invoke()
    {
        ToastUtil.showStyle(data.message, data.type)
    }
}
