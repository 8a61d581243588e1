/*
 * Gives six SubscribeStep constants a case number by ordinal, from ACCOUNT_CREATION at 1 through
 * POLLING, ERROR, SUCCESS and SERVICE_NOT_AVAILABLE to SMS_AUTHORIZATION at 6.
 */
package com.galraro.presentation.subscription.view;

import app.di.subscription.SubscribeStep;

// Ordinal lookup table used by switches over SubscribeStep.
public final class SubscribeStepSwitchMap {
    /**
     * Has one slot per SubscribeStep constant; a step not listed keeps 0, so a lookup for it
     * returns 0 rather than any of the numbers 1 to 6.
     */
    public static final int[] $SwitchMap$app$core$ui$subscription$presenter$SubscribeStep = new int[SubscribeStep.values().length];

    static {
        $SwitchMap$app$core$ui$subscription$presenter$SubscribeStep[SubscribeStep.ACCOUNT_CREATION.ordinal()] = 1;
        $SwitchMap$app$core$ui$subscription$presenter$SubscribeStep[SubscribeStep.POLLING.ordinal()] = 2;
        $SwitchMap$app$core$ui$subscription$presenter$SubscribeStep[SubscribeStep.ERROR.ordinal()] = 3;
        $SwitchMap$app$core$ui$subscription$presenter$SubscribeStep[SubscribeStep.SUCCESS.ordinal()] = 4;
        $SwitchMap$app$core$ui$subscription$presenter$SubscribeStep[SubscribeStep.SERVICE_NOT_AVAILABLE.ordinal()] = 5;
        $SwitchMap$app$core$ui$subscription$presenter$SubscribeStep[SubscribeStep.SMS_AUTHORIZATION.ordinal()] = 6;
    }
}
