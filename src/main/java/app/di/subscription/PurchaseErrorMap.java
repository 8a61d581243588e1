/*
 * Gives each of eight PurchasesErrorCode constants a case number from 1 to 8 in a table indexed by
 * ordinal, so a switch over purchase errors can branch on a plain int.
 */
package app.di.subscription;

import com.revenuecat.purchases.PurchasesErrorCode;

// Lookup table from PurchasesErrorCode ordinals to switch case labels.
public final class PurchaseErrorMap {
    /**
     * Because slots are found through ordinal() when the class loads, the table stays correct
     * whatever order the enum declares its constants in; an error code not among the eight below
     * reads 0 and reaches no numbered case.
     */
    public static final int[] $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode = new int[PurchasesErrorCode.values().length];

    static {
        $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode[PurchasesErrorCode.UnknownError.ordinal()] = 1;
        $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode[PurchasesErrorCode.PurchaseCancelledError.ordinal()] = 2;
        $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode[PurchasesErrorCode.StoreProblemError.ordinal()] = 3;
        $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode[PurchasesErrorCode.PurchaseNotAllowedError.ordinal()] = 4;
        $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode[PurchasesErrorCode.PurchaseInvalidError.ordinal()] = 5;
        $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode[PurchasesErrorCode.ProductNotAvailableForPurchaseError.ordinal()] = 6;
        $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode[PurchasesErrorCode.ProductAlreadyPurchasedError.ordinal()] = 7;
        $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode[PurchasesErrorCode.NetworkError.ordinal()] = 8;
    }
}
