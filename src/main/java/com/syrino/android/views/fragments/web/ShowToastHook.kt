/*
 * Singleton handler that takes toast data from the web page and posts a ShowToastAction to the UI
 * thread through AppUtil.
 */
package com.syrino.android.views.fragments.web

import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.json.data.webui.JSToastData

object ShowToastHook: (JSToastData) -> Unit
{
    override fun invoke(data: JSToastData)
    {
        showToast(data)
    }

    private fun showToast(doIfValid: JSToastData)
    {
        AppUtil.runOnUiThread(ShowToastAction(doIfValid))
    }
}
