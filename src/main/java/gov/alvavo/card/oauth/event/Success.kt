/*
 * Declares one no-argument callback, success, for implementers to receive.
 */
package gov.alvavo.card.oauth.event

interface Success {
    fun success()
}
