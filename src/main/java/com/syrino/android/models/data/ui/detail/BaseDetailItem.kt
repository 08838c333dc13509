/*
 * Marker interface that ties together the item kinds a detail list holds; it declares no members.
 */
package com.syrino.android.models.data.ui.detail

interface BaseDetailItem
