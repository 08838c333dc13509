/*
 * Declares no members and only fixes the base class's type parameter to itself.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

class EmptyModel : BaseComponentModel<EmptyModel>()
