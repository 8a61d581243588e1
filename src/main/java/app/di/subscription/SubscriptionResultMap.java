/*
 * Maps the three AccountCreationStatus.Status values SUCCESS, SUB_REQUIRED and ONBOARDING_REQUIRED
 * to case numbers 1, 2 and 3, once in each of two separate arrays filled in the static block. Both
 * arrays give the same number to the same status, so switches reading either one branch the same
 * way.
 */
package app.di.subscription;

import app.billing.api.AccountRepository;

// Lookup tables from AccountRepository.AccountCreationStatus.Status ordinals to switch case labels.
public final class SubscriptionResultMap {
    public static final int[] $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status = new int[AccountRepository.AccountCreationStatus.Status.values().length];
    /**
     * Declared without an initializer; being static final it must be assigned exactly once, which
     * the static block does after the first table is filled.
     */
    public static final int[] $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$;

    static {
        // Each constant is read into a local once and reused to fill both arrays.
        AccountRepository.AccountCreationStatus.Status success = AccountRepository.AccountCreationStatus.Status.SUCCESS;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status[success.ordinal()] = 1;
        AccountRepository.AccountCreationStatus.Status subRequired = AccountRepository.AccountCreationStatus.Status.SUB_REQUIRED;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status[subRequired.ordinal()] = 2;
        AccountRepository.AccountCreationStatus.Status onboardingRequired = AccountRepository.AccountCreationStatus.Status.ONBOARDING_REQUIRED;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status[onboardingRequired.ordinal()] = 3;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$ = new int[AccountRepository.AccountCreationStatus.Status.values().length];
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$[success.ordinal()] = 1;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$[subRequired.ordinal()] = 2;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$[onboardingRequired.ordinal()] = 3;
    }
}
