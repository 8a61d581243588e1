/*
 * Paywall states, where each base state pairs with a CONTINUE_ step.
 */
package app.di.subscription

enum class SubscriptionState {

    TRIAL,

    CONTINUE_TRIAL,

    NO_ACTIVE_SUBSCRIPTION,

    CONTINUE_SUBSCRIPTION
}
