package app.di.subscription;

import app.billing.api.AccountRepository;

// Lookup tables from AccountRepository.Result.Status ordinals to switch case labels.
public final class SubscriptionResultMap {
    public static final int[] $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status = new int[AccountRepository.Result.Status.values().length];
    /**
     * Assigned once in the static block below. It holds the same labels as the first table but
     * backs a separate switch.
     */
    public static final int[] $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$;

    static {
        // These locals let both tables index the same three constants. Statuses not listed stay 0
        // in both arrays and hit the default branch.
        AccountRepository.Result.Status success = AccountRepository.Result.Status.SUCCESS;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status[success.ordinal()] = 1;
        AccountRepository.Result.Status subRequired = AccountRepository.Result.Status.SUB_REQUIRED;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status[subRequired.ordinal()] = 2;
        AccountRepository.Result.Status onboardingRequired = AccountRepository.Result.Status.ONBOARDING_REQUIRED;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status[onboardingRequired.ordinal()] = 3;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$ = new int[AccountRepository.Result.Status.values().length];
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$[success.ordinal()] = 1;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$[subRequired.ordinal()] = 2;
        $SwitchMap$app$ui$features$subscription$domain$AccountRepository$Result$Status$[onboardingRequired.ordinal()] = 3;
    }
}
