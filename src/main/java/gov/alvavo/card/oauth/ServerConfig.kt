package gov.alvavo.card.oauth

class ServerConfig {
    companion object {
        val authServerUrl: String = "https://id.example/tpcd"
        val authorizeApi = "/oauth/authorize"
        val tokenApi = "/oauth/token"
        val serviceServerUrl: String = "https://id.example"
        /**
         * The package that the login intent is restricted to through setPackage.
         */
        val packageName: String = "gov.alvavo.card"
    }
}
