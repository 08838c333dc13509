/*
 * Marker on fragment classes that FragmentNavigator.isDrawerAccess checks for through reflection.
 */
package com.syrino.android.views.navigation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ShowDrawerButton { }
