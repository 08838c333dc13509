/*
 * Plain holder for one notification setting and its on or off flag.
 */
package com.syrino.android.models.data

class NotificationSetting (val id: String, val label: String, val description: String, val flag: Boolean)
