/*
 * Keeps two ordinal-indexed tables over SubscriptionState: the first gives TRIAL 1 and
 * NO_ACTIVE_SUBSCRIPTION 2, the second gives CONTINUE_TRIAL 1 and CONTINUE_SUBSCRIPTION 2.
 */
package app.di.subscription;

// Lookup tables from SubscriptionState ordinals to switch case labels.
public final class SubscriptionStateMap {
    public static final int[] $SwitchMap$app$ui$features$subscription$presenter$SubscriptionState = new int[SubscriptionState.values().length];
    public static final int[] $SwitchMap$app$ui$features$subscription$presenter$SubscriptionState$;

    static {
        $SwitchMap$app$ui$features$subscription$presenter$SubscriptionState[SubscriptionState.TRIAL.ordinal()] = 1;
        $SwitchMap$app$ui$features$subscription$presenter$SubscriptionState[SubscriptionState.NO_ACTIVE_SUBSCRIPTION.ordinal()] = 2;
        // The numbers 1 and 2 repeat between the tables, so a switch must read the table built for
        // its own pair of states; in this second table, for example, TRIAL reads 0.
        $SwitchMap$app$ui$features$subscription$presenter$SubscriptionState$ = new int[SubscriptionState.values().length];
        $SwitchMap$app$ui$features$subscription$presenter$SubscriptionState$[SubscriptionState.CONTINUE_TRIAL.ordinal()] = 1;
        $SwitchMap$app$ui$features$subscription$presenter$SubscriptionState$[SubscriptionState.CONTINUE_SUBSCRIPTION.ordinal()] = 2;
    }
}
