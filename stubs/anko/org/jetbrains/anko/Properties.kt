// Stand-in for Anko (org.jetbrains.anko, anko-sdk27 0.10.x): write-only view properties and paddings.
package org.jetbrains.anko

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Reading any of these write-only properties compiles here and throws AnkoException when run,
 * unlike Anko, which marks those getters deprecated at error level so that such a read fails at
 * compile time.
 */
private fun noGetter(name: String): Nothing = throw AnkoException("'$name' property does not have a getter")

class AnkoException(message: String = "") : RuntimeException(message)

var View.backgroundResource: Int
    get() = noGetter("View.backgroundResource")
    set(v) = setBackgroundResource(v)

var View.backgroundColor: Int
    get() = noGetter("View.backgroundColor")
    set(v) = setBackgroundColor(v)

var View.backgroundColorResource: Int
    get() = noGetter("View.backgroundColorResource")
    set(v) = setBackgroundColor(ContextCompat.getColor(context, v))

var ImageView.imageResource: Int
    get() = noGetter("ImageView.imageResource")
    set(v) = setImageResource(v)

var ImageView.imageBitmap: Bitmap?
    get() = noGetter("ImageView.imageBitmap")
    set(v) = setImageBitmap(v)

var ImageView.imageURI: Uri?
    get() = noGetter("ImageView.imageURI")
    set(v) = setImageURI(v)

var TextView.textResource: Int
    get() = noGetter("TextView.textResource")
    set(v) = setText(v)

var TextView.hintResource: Int
    get() = noGetter("TextView.hintResource")
    set(v) = setHint(v)

var TextView.textColor: Int
    get() = noGetter("TextView.textColor")
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = noGetter("TextView.textColorResource")
    set(v) = setTextColor(ContextCompat.getColor(context, v))

@Suppress("DEPRECATION")
var TextView.textAppearance: Int
    get() = noGetter("TextView.textAppearance")
    set(v) = setTextAppearance(context, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

/** Sets all four margins at once. */
var android.view.ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter("ViewGroup.MarginLayoutParams.margin")
    set(v) {
        leftMargin = v
        rightMargin = v
        topMargin = v
        bottomMargin = v
    }
