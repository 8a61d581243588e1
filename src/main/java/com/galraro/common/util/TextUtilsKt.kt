/*
 * Text helpers for display: whole-string regex matching, wrapping a URL in a document viewer link,
 * duration formatting, HTML parsing into Spanned text, and fitting a long description across two
 * TextViews with a styled ending. formatDurationLong does all the duration work, and the Int, Long
 * and formatDuration variants convert their input and delegate to it. showShortDescription depends
 * on layout: it sets the text, waits for layout to learn where the visible lines end, then lays
 * out the remainder in a second view before trimming it.
 */
package com.galraro.common.util

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.deedo.deedomusic.R
import org.jetbrains.anko.append

fun String.matchesRegex(regexString: String): Boolean {
    // Regex.matches needs the whole string to match, not just a part of it. The pattern is
    // compiled anew on each call.
    return Regex(regexString).matches(this)
}

fun String.toDocViewerUrl(): String =
        if (contains("pdf") || contains("")) "https://drive.google.com/viewerng/viewer?embedded=true&url=${this}"
        else this

fun formatDurationLong(duration: Long,
                       context: Context,
                       isSeconds: Boolean = false,
                       alwaysShowHours: Boolean = false,
                       isLongFormat: Boolean = false): String {

    // Milliseconds are reduced to whole seconds first, and the remainder is dropped.
    val duration: Long = if (!isSeconds) duration / 1000 else duration

    val hours = duration / 3600
    // Example: 3,725,000 ms becomes 3725 s, which gives hours 1, minutes 62 - 60 = 2 and seconds
    // 3725 - 120 - 3600 = 5.
    val minutes = duration / 60 - (hours * 60)
    val seconds = duration - (minutes * 60) - (hours * 3600)

    val stringBuilder = StringBuilder()

    if (isLongFormat) {
        val hourText = context.getString(R.string.duration_hour)
        val minText = context.getString(R.string.duration_minute)
        val secText = context.getString(R.string.duration_second)


        // In long format, a zero or negative duration shows as zero minutes. Each nonzero unit is
        // written with its label, and zero units are skipped.
        if (duration <= 0) return "0$minText"
        if (hours > 0) stringBuilder.append(hours).append(hourText + " ")
        if (minutes > 0) stringBuilder.append(minutes).append(minText + " ")
        if (seconds > 0) stringBuilder.append(seconds).append(secText)
    } else {
        // In short format, 3725 s gives 1:02:05 and 125 s gives 2:05. The hours part appears only
        // when hours are nonzero or alwaysShowHours is set.
        if (hours > 0 || alwaysShowHours) {
            stringBuilder.append(hours).append(":")
        }

        if (minutes >= 10) {
            stringBuilder.append(minutes)
        } else {

            // Minutes get a leading zero only when hours were written before them.
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(0)
            }
            stringBuilder.append(minutes)
        }

        stringBuilder.append(":")
        // Seconds are always shown as two digits.
        if (seconds < 10) stringBuilder.append(0)
        stringBuilder.append(seconds)
    }

    return stringBuilder.toString()
}

@JvmName("formatDurationLongOf")
fun Long.formatDurationLong(context: Context, isSeconds: Boolean = false, includeHoursIfZero: Boolean = false, isLongFormat: Boolean = false): String =
        formatDurationLong(this, context, isSeconds, includeHoursIfZero, isLongFormat)

fun Int.formatDurationLong(context: Context, isSeconds: Boolean = false, includeHoursIfZero: Boolean = false, isLongFormat: Boolean = false): String =
        formatDurationLong(toLong(), context, isSeconds, includeHoursIfZero, isLongFormat)

fun formatDuration(duration: Int,
                   context: Context,
                   isSeconds: Boolean = false,
                   alwaysShowHours: Boolean = false,
                   isLongFormat: Boolean = false): String {
    return formatDurationLong(duration.toLong(), context, isSeconds, alwaysShowHours, isLongFormat)
}

/**
 *  Parses HTML to a spanned string using a custom tag handler
 * */
fun String.parseHtml(): Spanned {
    val tagHandler = Html.TagHandler { opening, tag, output, _ ->
        if ("" == tag && !opening && output != null) {
            output.append("\n")
        }
        if ("" == tag && opening && output != null) {
            output.append("")
        }
    }

    // FROM_HTML_MODE_LEGACY exists only from API 24 (N). Older devices use the overload without
    // flags, with the same tag handler.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY, null, tagHandler)
    } else {
        Html.fromHtml(this, null, tagHandler)
    }
}

/**
 * Shows a trimmed version of the string followed by an ellipsis.
 * Calls [expandDescription] if the text fits without trimming
 * */
fun String.showShortDescription(context: Context,
                                tvShortDescriptionStart: TextView,
                                tvShortDescriptionEnd: TextView,
                                tvFullDescriptionEnd: TextView,
                                expandDescription: () -> Unit) {
    // The full-text view always receives the whole string, whichever path runs below.
    tvFullDescriptionEnd.text = this
    tvShortDescriptionStart.text = this

    tvShortDescriptionStart.onLayoutFinish {

        // layout is read inside the callback because a TextView has no Layout until it has been
        // laid out. This gives the index just past the last character shown within maxLines.
        val end = tvShortDescriptionStart.layout.getLineEnd(tvShortDescriptionStart.maxLines - 1)
        // The remainder moves to the second view only when the first view cut the text somewhere
        // inside it. If the text fits, or no line end was found, expandDescription runs instead.
        if (end in 1 until this.length) {
            val restStringForm = this.substring(end)
            tvShortDescriptionEnd.text = restStringForm

            tvShortDescriptionEnd.onLayoutFinish {

                val end = tvShortDescriptionEnd.layout
                        .getLineEnd(tvShortDescriptionEnd.maxLines - 1)

                // If the remainder fits in the end view, or layout gave no end, no trimming is
                // needed and the description is expanded.
                if (end <= 0 || end >= restStringForm.length) {
                    expandDescription()
                } else {
                    val spannableString = SpannableStringBuilder()

                    val ellipsis = context.getString(R.string.podcast_desc_ellipsis)
                    // The ellipsis resource is split on spaces. Its first word ends the trimmed
                    // text, and its last word is appended in bold in the resource colour.
                    val splitEllipsis = ellipsis.split(" ")

                    // The cut falls twice the ellipsis length before the visible end, to leave
                    // room for it. For example, end 120 with a 10-character ellipsis keeps 100
                    // characters, and a small end clamps to 0.
                    val startIndex = Math.max(end - 2 * ellipsis.length,
                            0)

                    val startStringForTextEnd = restStringForm.substring(0, startIndex)

                    spannableString.append(startStringForTextEnd + splitEllipsis.first() + " ")

                    spannableString.append(splitEllipsis.last(),
                            StyleSpan(Typeface.BOLD),
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_product_description_more)))
                    tvShortDescriptionEnd.text = spannableString
                }
            }
        } else {
            expandDescription()
        }
    }
}

@JvmName("parseHtmlOf")
fun parseHtml(text: String): Spanned = text.parseHtml()
