/*
 * Numbers eight RevenueCat PurchasesErrorCode constants 1 to 8 by ordinal, from UnknownError
 * through NetworkError; codes not listed keep 0. Because ordinal() is read when this class
 * initializes, the table follows the enum as it is loaded at runtime.
 */
package com.galraro.presentation.subscription.view;

import com.revenuecat.purchases.PurchasesErrorCode;

// Ordinal lookup table used by switches over PurchasesErrorCode.
public final class PurchasesErrorSwitchMap {
    /**
     * For example, a lookup for PurchaseCancelledError returns 2 and one for NetworkError returns
     * 8, whatever their ordinals are.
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
