/*
 * Generic base that ties poll components to BaseComponent with a self-typed PollModel.
 */
package com.syrino.android.views.component.content.feed

import com.syrino.android.models.component.content.feed.PollModel
import com.syrino.android.views.component.BaseComponent

abstract class BasePollComponent<C : BasePollComponent<C, M>, M: PollModel<M>>(
        model: M   
) :  BaseComponent<C, M>(model)
