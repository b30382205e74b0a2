/*
 * Declares one callback taking error text and an exception that may be null.
 */
package gov.alvavo.card.oauth.event

interface Error {
    fun error(errorText: String, exception: Exception?)
}
