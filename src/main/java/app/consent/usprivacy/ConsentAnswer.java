package app.consent.usprivacy;

import androidx.annotation.NonNull;

public enum ConsentAnswer {
    YES,
    NO,
    NOT_APPLICABLE;

    /**
     * Only 'Y' and 'N' map to answers. Any other character, including '-', gives NOT_APPLICABLE,
     * so toChar output round-trips.
     */
    @NonNull
    public static ConsentAnswer fromChar(final char value) {
        switch (value) {
            case 'Y':
                return YES;

            case 'N':
                return NO;

            default:
                return NOT_APPLICABLE;
        }
    }

    /**
     * Converts the consent answer to a character code representation of the answer.
     *
     * @return The character code.
     */
    public char toChar() {
        // NOT_APPLICABLE maps to '-', which fromChar reads back as NOT_APPLICABLE.
        switch (this) {
            case YES:
                return 'Y';
            case NO:
                return 'N';
            default:
                return '-';
        }
    }
}
