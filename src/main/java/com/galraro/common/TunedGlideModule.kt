/*
 * Registers an app-wide Glide module that overrides none of Glide's defaults.
 */
package com.galraro.common

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide's annotation processor uses this annotation to generate the GlideApp entry point.
 */
@GlideModule
class TunedGlideModule : AppGlideModule()
