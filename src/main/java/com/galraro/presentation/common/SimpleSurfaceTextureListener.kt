/*
 * Leaves subclasses to implement only onSurfaceTextureAvailable. Size changes and updates are
 * ignored, and destroy returns true, telling TextureView it may release the surface.
 */
package com.galraro.presentation.common

import android.graphics.SurfaceTexture
import android.view.TextureView

/**
 * Convenience SurfaceTextureListener that overrides the parent methods
 */
abstract class SimpleSurfaceTextureListener : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) = Unit

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
}
