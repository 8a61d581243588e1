package core.util;

import androidx.annotation.NonNull;

/**
 * String helpers of the consent SDK.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * The text cut to at most maxLength characters.
     */
    @NonNull
    public static String truncate(@NonNull final String text, final int maxLength) {
        return text.length() <= maxLength ? text : text.substring(0, maxLength);
    }

    /**
     * The text with the character at index replaced; an index outside the text leaves it unchanged.
     */
    @NonNull
    public static String replaceCharAt(@NonNull final String text, final int index, final char c) {
        if (index < 0 || index >= text.length()) {
            return text;
        }
        return text.substring(0, index) + c + text.substring(index + 1);
    }
}
