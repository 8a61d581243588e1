package com.galraro.common.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads the image at url into this view; onError runs when it cannot be loaded (a null url
 * counts as a failure).
 */
fun ImageView.loadImage(url: String?, onError: () -> Unit) {
    Glide.with(this)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                onError()
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean = false
        })
        .into(this)
}

/**
 * A full-screen page background: the image is cropped to fill the view.
 */
fun ImageView.loadBackground(url: String?, onError: () -> Unit) {
    scaleType = ImageView.ScaleType.CENTER_CROP
    loadImage(url, onError)
}
