/*
 * An annotated AppGlideModule subclass with no overrides, so Glide's defaults apply.
 */
package com.syrino.android.contexts;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideAppModule extends AppGlideModule
{

}
