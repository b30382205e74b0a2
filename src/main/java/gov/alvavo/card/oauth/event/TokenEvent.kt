/*
 * Declares one no-argument callback, onInvalidateToken, for implementers to handle.
 */
package gov.alvavo.card.oauth.event

interface TokenEvent {
    fun onInvalidateToken()
}
