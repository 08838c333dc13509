/*
 * Menu request holding the items to show; it counts as empty only when the item list is empty,
 * whatever the title or flags say.
 */
package com.syrino.android.models.json.data.webui

import com.syrino.android.models.json.data.JsonData

class JSMultiItemMenuData : JsonData() {
    var title: String = ""
    var description: String = ""
    var allowCancel: Boolean = true
    var items: List<JSMenuItemData> = mutableListOf()

    override fun isEmpty(): Boolean {
        return items.isEmpty()
    }
}
