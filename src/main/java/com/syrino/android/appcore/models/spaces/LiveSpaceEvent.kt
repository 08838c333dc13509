/*
 * Integer codes that LiveSpace passes to notifyPropertyChanged to say which change occurred.
 */
package com.syrino.android.appcore.models.spaces

@Retention(AnnotationRetention.SOURCE)
annotation class LiveSpaceEvent
{
	companion object
	{
		const val BROADCAST_ENDED = 1
		const val VIEWER_JOIN = 2
		const val VIEWER_LEAVE = 3
		const val BROADCAST_ACTIVE = 4
	}
}
