/*
 * Card model that ties the profile builder component to a ProfilePromptSetCard.
 */
package com.syrino.android.features.feed.cards.prompt.profile

import com.syrino.android.features.feed.cards.BaseCardModel

class ProfilePromptSetContainerModel : BaseCardModel<ProfilePromptSetContainerModel, ProfilePromptSetCard>()
