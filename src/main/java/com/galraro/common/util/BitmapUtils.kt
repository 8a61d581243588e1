package com.galraro.common.util

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface

/** Rotates bitmap image according to the EXIF orientation of the given image */
fun Bitmap.correctBitmapRotation(imageUri: Uri, contentResolver: ContentResolver): Bitmap {
    // The stream is closed after reading; a null stream from the resolver throws here instead of
    // returning the bitmap.
    contentResolver.openInputStream(imageUri)!!.use { input ->
        val orientation = ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

        // Flipped, transposed and undefined orientations fall through and return this same bitmap
        // unrotated.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateClockwise(90)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateClockwise(180)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateClockwise(270)
            else -> this
        }
    }
}

/** Creates Rotated bitmap image */
fun Bitmap.rotateClockwise(degrees: Int): Bitmap {
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    // For 90 and 270 degrees the result has width and height swapped.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/** Cropping bitmap from center by given aspect ratio */
fun Bitmap.centerCropToRatio(destRatio: Float): Bitmap {
    val sourceRatio = width.toFloat() / height.toFloat()

    return if (sourceRatio >= destRatio) {
        // Source is wider: keep full height and crop sides equally. For example, 1000x500 at ratio
        // 1.0 starts at x 250 with width 500.
        Bitmap.createBitmap(this, ((width - height * destRatio) / 2).toInt(), 0, (height * destRatio).toInt(), height)
    } else {
        Bitmap.createBitmap(this, 0, ((height - width / destRatio) / 2).toInt(), width, (width / destRatio).toInt())
    }
}

/** Scales bitmap keeping its aspect ratio so that it fits the given bounds */
fun Bitmap.resize(targetWidth: Int, targetHeight: Int) = if (targetWidth > 0 && targetHeight > 0) {
    var computedTargetWidth = targetWidth
    var computedTargetHeight = targetHeight
    val ratio = width.toFloat() / height.toFloat()
    // An image wider than the bounds keeps the target width; otherwise it keeps the target height. For example,
    // 400x200 into 100x100 gives 100x50.
    if (ratio > targetWidth.toFloat() / targetHeight.toFloat()) {
        computedTargetHeight = (computedTargetWidth / ratio).toInt()
    } else {
        computedTargetWidth = (computedTargetHeight * ratio).toInt()
    }
    Bitmap.createScaledBitmap(this, computedTargetWidth, computedTargetHeight, true)
} else {
    // A zero or negative target returns this same bitmap unscaled.
    this
}

fun Bitmap.scaleToBounds(targetWidth: Int, targetHeight: Int) = resize(targetWidth, targetHeight)

object BitmapUtils {
    fun correctBitmapRotation(bitmap: Bitmap, imageUri: Uri, contentResolver: ContentResolver) = bitmap.correctBitmapRotation(imageUri, contentResolver)
    fun scaleToBounds(bitmap: Bitmap, targetWidth: Int, targetHeight: Int) = bitmap.resize(targetWidth, targetHeight)
    fun centerCropToRatio(bitmap: Bitmap, destRatio: Float) = bitmap.centerCropToRatio(destRatio)
}
