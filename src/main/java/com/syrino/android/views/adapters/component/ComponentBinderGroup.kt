/*
 * Keeps an ordered list of binders for items of type T, where each binder's position in the list
 * is its id, and lookups return the first binder whose canBind accepts the item.
 */
package com.syrino.android.views.adapters.component

import timber.log.Timber

class ComponentBinderGroup<T>
{
  private val binders = mutableListOf<ComponentBinder<T>>()

  val count: Int
    get() = binders.size

  fun clear()
  {
    binders.clear()
  }

  operator fun get(index: Int): ComponentBinder<T>
  {
    return binders[index]
  }

  fun register(binder: ComponentBinder<T>)
  {
    Timber.d("Registering Component Binder \"${binder}\" as Type ID ${binders.size}")
    binders.add(binder)
  }

  fun findBinder(data: T): ComponentBinder<T>?
  {
    return binders.firstOrNull { it.canBind(data) }
  }

  fun findBinderIndex(data: T): Int
  {
    // Returns -1, equal to NOT_FOUND, when no binder accepts the item.
    return binders.indexOfFirst { it.canBind(data) }
  }

  fun getDebugStringForData(data: T) = binders
      .getOrNull(findBinderIndex(data))?.toString() ?: "Couldn't find binder for data '$data'"

  companion object
  {
    const val NOT_FOUND = -1
  }
}
