/*
 * Marker item for the participants list that carries no data; only its type matters.
 */
package com.syrino.android.features.live.data

class ParticipantSeparatorItem : ParticipantItem
