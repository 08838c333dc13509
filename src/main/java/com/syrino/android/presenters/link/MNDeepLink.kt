/*
 * Runtime-retained annotation holding a string value and a user-session flag, readable through
 * reflection.
 */
package com.syrino.android.presenters.link

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class MNDeepLink(val value: String, val requiresUserSession: Boolean = true)
