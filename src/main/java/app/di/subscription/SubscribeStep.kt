/*
 * Names the stages and outcomes a subscription flow can report.
 */
package app.di.subscription

enum class SubscribeStep {
    ACCOUNT_CREATION,
    SERVICE_NOT_AVAILABLE,
    ERROR,
    SUCCESS,
    POLLING,
    SMS_AUTHORIZATION
}
