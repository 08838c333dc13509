package com.syrino.android.features.live.data

/**
 * Interface for items that can be displayed in the live participants list.
 */
interface ParticipantItem
