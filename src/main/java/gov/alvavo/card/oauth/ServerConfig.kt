package gov.alvavo.card.oauth

class ServerConfig {
    companion object {
        val authServerUrl: String = onServer("https://id.example/tpcd")
        val authorizeApi = "/oauth/authorize"
        val tokenApi = "/oauth/token"
        val serviceServerUrl: String = onServer("https://id.example")
        /**
         * The package that the login intent is restricted to through setPackage.
         */
        val packageName: String = "gov.alvavo.card"

        /**
         * The server setting: the system property cloud.server replaces the scheme and host of an
         * address and keeps its path. Unset, the address stays as written.
         */
        private fun onServer(url: String): String {
            val server = System.getProperty("cloud.server")
            return if (server.isNullOrEmpty()) url else url.replaceFirst(Regex("^[a-zA-Z]+://[^/]+"), server)
        }
    }
}
