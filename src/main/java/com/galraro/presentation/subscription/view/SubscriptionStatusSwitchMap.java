/*
 * Builds four ordinal lookup tables in one static initializer, three over SubscriptionState and
 * one over PurchasesErrorCode. The first table numbers the states in one order and the second and
 * third in another, so the same state can yield different case numbers depending on which table a
 * switch reads.
 */
package com.galraro.presentation.subscription.view;

import app.di.subscription.SubscriptionState;
import com.revenuecat.purchases.PurchasesErrorCode;

// Ordinal lookup tables used by switches over SubscriptionState and PurchasesErrorCode.
public final class SubscriptionStatusSwitchMap {
    /**
     * Allocated at its declaration. The other three are blank finals, each allocated inside the
     * static block just before it is filled, because Java requires a blank final to be assigned
     * before it is read.
     */
    public static final int[] $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus = new int[SubscriptionState.values().length];
    public static final int[] $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$;
    public static final int[] $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$$;
    public static final int[] $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode;

    static {
        // Each state constant is read into a local once and reused for all three SubscriptionState
        // tables.
        SubscriptionState trial = SubscriptionState.TRIAL;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus[trial.ordinal()] = 1;
        SubscriptionState noActiveSubscription = SubscriptionState.NO_ACTIVE_SUBSCRIPTION;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus[noActiveSubscription.ordinal()] = 2;
        SubscriptionState continueTrial = SubscriptionState.CONTINUE_TRIAL;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus[continueTrial.ordinal()] = 3;
        SubscriptionState continueSubscription = SubscriptionState.CONTINUE_SUBSCRIPTION;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus[continueSubscription.ordinal()] = 4;
        // Here NO_ACTIVE_SUBSCRIPTION and CONTINUE_TRIAL swap numbers compared with the first
        // table: NO_ACTIVE_SUBSCRIPTION reads 2 there but 3 here, and CONTINUE_TRIAL reads 3 there
        // but 2 here.
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$ = new int[SubscriptionState.values().length];
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$[trial.ordinal()] = 1;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$[continueTrial.ordinal()] = 2;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$[noActiveSubscription.ordinal()] = 3;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$[continueSubscription.ordinal()] = 4;
        // Holds the same numbers as the second table, in its own array.
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$$ = new int[SubscriptionState.values().length];
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$$[trial.ordinal()] = 1;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$$[continueTrial.ordinal()] = 2;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$$[noActiveSubscription.ordinal()] = 3;
        $SwitchMap$app$core$ui$subscription$presenter$SubscriptionStatus$$[continueSubscription.ordinal()] = 4;
        // Numbers PurchasesErrorCode 1 to 8, the same as PurchasesErrorSwitchMap, in a separate
        // array.
        $SwitchMap$com$revenuecat$purchases$PurchasesErrorCode = new int[PurchasesErrorCode.values().length];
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
