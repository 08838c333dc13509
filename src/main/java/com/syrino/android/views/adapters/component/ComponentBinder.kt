/*
 * Contract for one kind of item: it accepts matching items, creates their component and fills that
 * component.
 */
package com.syrino.android.views.adapters.component

import com.syrino.android.views.component.BaseComponent

interface ComponentBinder<T>
{
  fun canBind(data: T): Boolean
  fun createComponent(): BaseComponent<*,*>
  fun populateComponent(component: BaseComponent<*,*>, data: T)
}
