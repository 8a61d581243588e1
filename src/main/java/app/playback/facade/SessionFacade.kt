/*
 * Declares four synchronous session checks, one of which takes an integer requirement.
 */
package app.playback.facade

interface SessionFacade {

    fun isLoggedIn(): Boolean

    fun isReady(): Boolean

    fun isAllowed(requirement: Int): Boolean

    fun isConnected(): Boolean
}
