/*
 * Holds the new network's name and the user's category choices between screens. The category list
 * is filled once from the onboarding call and then kept. The derived properties split the picks
 * into plain ids and the custom text. clear() empties both, so the next fetch goes back to the
 * server.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.OnboardingData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter

/**
 * What the user enters while creating a new network: its name and the creator categories that
 * describe them.
 */
class NetworkRegistration
{
    companion object
    {
        /**
         * Selected categories, where a custom one counts only once it has text.
         */
        @JvmStatic
        fun getSelectedCategoriesCount(categories: List<SelectableCategory>): Int =
            categories.count { it.isSelectedWithValue() }
    }

    var name: String = ""

    /**
     * The categories offered; the list is kept, so the user's picks survive leaving the screen.
     */
    val creatorCategories: MutableList<SelectableCategory> = mutableListOf()

    // A name made only of spaces is not valid.
    val isValid: Boolean
        get() = name.isNotBlank()

    /**
     * Ids of the picked categories, the custom one aside.
     */
    val creatorCategoryIds: List<String>
        get() = creatorCategories.filter { it.isSelected() && !it.isCustom() }.map { it.id }

    /**
     * The text of the picked custom category; null when it is not picked or left blank.
     */
    val customCreatorCategory: String?
        get() = creatorCategories.firstOrNull { it.isCustom() && it.isSelectedWithValue() }?.getValue()?.trim()

    /**
     * Fetches the categories once; later calls succeed at once with the list already held.
     */
    fun fetchCreatorCategories(onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        // A server reply with no categories leaves the list empty, so the next call fetches again.
        if (creatorCategories.isNotEmpty())
        {
            MNCallback.safeInvoke(onSuccess)
            return
        }

        // Only the categories are used from the onboarding reply.
        NetworkPresenter.getOnboarding(null, { onCategoriesFetched(onSuccess, it) }, onError)
    }

    private fun onCategoriesFetched(onSuccess: MNAction, data: OnboardingData)
    {
        // Clearing first means a reply arriving after another one replaces the list rather than
        // doubling it.
        creatorCategories.clear()
        data.creatorCategories
            .filter { it.isNotEmpty() }
            .forEach { creatorCategories.add(SelectableCategory(it)) }
        MNCallback.safeInvoke(onSuccess)
    }

    fun clear()
    {
        name = ""
        creatorCategories.clear()
    }
}
