/*
 * Reads and edits four-character US privacy strings, replacing any invalid input with "1---"
 * before use.
 */
package app.consent.usprivacy;

import androidx.annotation.NonNull;

import core.util.Strings;

public final class UsPrivacyStrings {

    /**
     * Valid means exactly four characters: '1' followed by three of Y, N or -. Example: "1YNN"
     * passes, while "1YN" and "2YNN" fail.
     */
    private static boolean isValid(@NonNull final String usPrivacy) {
        if (usPrivacy.length() != 4) {
            return false;
        }
        if (usPrivacy.charAt(0) != '1') {
            return false;
        }
        for (int i = 1; i < 4; i++) {
            final char c = usPrivacy.charAt(i);
            if (c != 'Y' && c != 'N' && c != '-') {
                return false;
            }
        }
        return true;
    }

    @NonNull
    public static ConsentAnswer getConsent(@NonNull final String usPrivacy) {
        final String usp = normalize(usPrivacy);

        // Index 2 is read, so an invalid input yields the '-' of "1---".
        return ConsentAnswer.fromChar(usp.charAt(2));
    }

    @NonNull
    public static String setNotice(@NonNull final String usPrivacy,
                                   @NonNull final ConsentAnswer answer) {
        String usp = normalize(usPrivacy);
        // Returns a new string with index 1 replaced; for example, setNotice on "abc" edits "1---"
        // instead.
        return Strings.replaceCharAt(usp, 1, answer.toChar());
    }

    @NonNull
    public static String setConsent(@NonNull final String usPrivacy,
                                    @NonNull final ConsentAnswer answer) {
        String usp = normalize(usPrivacy);
        return Strings.replaceCharAt(usp, 2, answer.toChar());
    }

    @NonNull
    public static String normalize(@NonNull final String usPrivacy) {
        return isValid(usPrivacy) ? usPrivacy : "1---";
    }
}
