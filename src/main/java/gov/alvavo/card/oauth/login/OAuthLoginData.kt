/*
 * Reads client settings from the launch bundle, using an empty string for any missing key. It
 * builds the authorize URL from them once, at construction.
 */
package gov.alvavo.card.oauth.login

import android.os.Bundle
import gov.alvavo.card.oauth.ServerConfig

class OAuthLoginData(bundle: Bundle) {
    val clientId: String = bundle.getString("clientId", "")
    private val oauthScope = bundle.getStringArray("oauthScope")
    val redirectUri: String = bundle.getString("redirectUri", "")
    val clientSecret: String = bundle.getString("clientSecret", "")
    private val scopes: String
    val oAuthUrl: String

    init {
        // Scopes ["openid", "profile"] join to "openid profile"; a null or empty array gives an
        // empty scope.
        val scopeBuilder = StringBuilder()
        if (oauthScope != null && oauthScope.isNotEmpty()) {
            for (scope in oauthScope) {
                scopeBuilder.append(scope).append(" ")
            }
        }
        // drop the trailing separator
        scopes = if (scopeBuilder.isEmpty()) "" else scopeBuilder.substring(0, scopeBuilder.length - 1)
        oAuthUrl = ServerConfig.authServerUrl + ServerConfig.authorizeApi + "?response_type=code&client_id=" + clientId + "&scope=" + scopes + "&redirectUri=" + redirectUri
    }
}
