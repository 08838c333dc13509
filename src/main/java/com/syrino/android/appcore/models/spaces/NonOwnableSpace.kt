/*
 * Base for spaces without an owner; its companion reads the Spaces cache and, on a miss or
 * non-matching type, returns a new anonymous empty subclass instance.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.json.data.space.SpaceData

abstract class NonOwnableSpace<T : SpaceData>(spaceData : T) : Space<T>(spaceData)
{
	companion object
	{
		@JvmStatic
		fun empty() : NonOwnableSpace<*> = object : NonOwnableSpace<SpaceData>(SpaceData()) {}

		@JvmStatic
		fun get(spaceId : Long) : NonOwnableSpace<*>
		{
			return Spaces.get(spaceId) as? NonOwnableSpace<*> ?: empty()
		}
	}
}
