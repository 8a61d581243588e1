/*
 * Abstracts the network-loss check and the retry action for the loss-of-network presenter.
 */
package facade

interface LossOfNetworkFacade {

    fun isRetryAvailable(): Boolean

    fun retry()

    fun isNetworkLost(): Boolean
}
