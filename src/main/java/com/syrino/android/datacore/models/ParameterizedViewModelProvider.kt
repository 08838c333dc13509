/*
 * Builds a ViewModelProvider scoped to a fragment's ViewModelStore. Its factory creates view
 * models by reflection, using the no-argument constructor or one chosen by parameter types.
 */
package com.syrino.android.datacore.models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.syrino.android.views.fragments.MBFragment

import java.lang.reflect.Constructor

object ParameterizedViewModelProvider {
    fun with(fragment: MBFragment, params: LinkedHashMap<Any, Class<*>>) : ViewModelProvider {
        return ViewModelProvider(fragment.viewModelStore, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if(params.isEmpty()) {
                    modelClass.newInstance()
                } else {
                    // Map keys are argument values and map values are their declared types.
                    // LinkedHashMap keeps insertion order, so the nth type lines up with the nth
                    // argument. For example, {"abc" to String::class.java} selects a constructor
                    // taking one String. Without a matching public constructor, getConstructor
                    // throws NoSuchMethodException.
                    val constructor: Constructor<T> = modelClass.getConstructor(*params.values.toTypedArray())
                    return constructor.newInstance(*params.keys.toTypedArray())
                }
            }

        })
    }
}
