/*
 * Holds one picker row's member, selection and multi-select mode. The two flags change only
 * through the chainable setters, and copy takes all three values from another row model.
 */
package com.syrino.android.models.component.chat.start

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.json.data.PersonThinData

/**
 * One member row of the start-chat member picker (ChatStartMemberComponent). In multi-select mode
 * the row shows a check box for its selection.
 */
class ChatStartMemberModel : BaseComponentModel<ChatStartMemberModel>()
{
    var memberData: PersonThinData = PersonThinData()

    var isSelected: Boolean = false
        private set

    var isMultiSelectEnabled: Boolean = false
        private set

    fun setMemberData(member: PersonThinData): ChatStartMemberModel
    {
        memberData = member
        return this
    }

    fun setSelected(selected: Boolean): ChatStartMemberModel
    {
        isSelected = selected
        return this
    }

    fun setMultiSelectEnabled(enabled: Boolean): ChatStartMemberModel
    {
        isMultiSelectEnabled = enabled
        return this
    }

    override fun copy(source: ChatStartMemberModel)
    {
        super.copy(source)
        // Member, selection and mode are all copied, so a component reusing this model shows the
        // source row exactly as it was.
        memberData = source.memberData
        isSelected = source.isSelected
        isMultiSelectEnabled = source.isMultiSelectEnabled
    }
}
