/*
 * Gives views a LayoutInflater from their own context, and adds inflate and remove helpers for
 * ViewGroups, compiled for Java into ViewGroupKt.
 */
@file:JvmName("ViewGroupKt")

package com.syrino.android.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/** The inflater of the view's context. */
val View.inflater: LayoutInflater get() = LayoutInflater.from(context)

/**
 * The function form of the inflater property, for ViewGroups.
 */
fun ViewGroup.getInflater(): LayoutInflater = LayoutInflater.from(context)

/** The inflater of the view's context. */
fun getLayoutInflater(view: View): LayoutInflater = LayoutInflater.from(view.context)

/**
 * Inflates the layout with this group as its parent for layout params; the view is only added
 * to the group when attachToRoot is true.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Removes every direct child that has the given id.
 */
fun ViewGroup.deleteViewsWithId(@IdRes id: Int) {
    // Walks from the last child down, so removing one does not shift the indices still to visit;
    // going upward would skip the child after each removed one.
    for (i in childCount - 1 downTo 0) {
        if (getChildAt(i).id == id) removeViewAt(i)
    }
}
