/*
 * Builds HttpURLConnection objects for GET or POST requests with fixed timeouts, optional headers
 * and URL-encoded form parameters. For GET, the parameters are added to the URL as a query string
 * before the connection is opened. For POST, they are written to the request body, so a returned
 * POST connection has already sent its body, while a GET connection comes back not yet connected.
 * Headers are applied before any body is written, and the caller reads the response.
 */
package gov.alvavo.card.oauth

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class HttpURLConnectFactory {
    
    enum class HttpMethod {
        GET, POST
    }
    
    /**
     * Both timeouts are in milliseconds: 10 s to connect and 5 s to read. Nothing in this class
     * changes them.
     */
    private var connectTimeout = 10000
    private var readTimeout = 5000
    
    fun getHttpURLConnection(method: HttpMethod, url: String, headers: Map<String, String>?, params: Map<String, String>?): HttpURLConnection {
        
        val connection: HttpURLConnection
        var requestUrl = url
        
        when (method) {
            HttpMethod.POST -> {
                connection = (URL(requestUrl).openConnection() as HttpURLConnection)
                connection.requestMethod = "POST"
            }
            HttpMethod.GET -> {
                // GET sends the parameters in the query string
                if (params != null) {
                    requestUrl = String.format("%s?%s", requestUrl, getParamsDataString(params))
                }
                connection = URL(requestUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
            }
        }
        
        connection.readTimeout = readTimeout
        connection.connectTimeout = connectTimeout
        
        // Headers must be set before getOutputStream, because setRequestProperty throws once the
        // connection is open.
        if (headers != null) {
            setHeaders(connection, headers)
        }
        
        if (method == HttpMethod.POST && params != null) {
            connection.doOutput = true
            
            try {
                connection.outputStream.use { outputStream ->
                    val paramsDataString = getParamsDataString(params)
                    outputStream.write(paramsDataString.toByteArray())
                    outputStream.flush()
                }
            } catch (e: Exception) {
                // Disconnecting before rethrowing stops a failed write from leaving the connection
                // open.
                connection.disconnect()
                throw e
            }
        }
        
        return connection
    }
    
    private fun setHeaders(urlConnection: HttpURLConnection, headers: Map<String, String>) {
        val entryHeaders = headers.entries.iterator()
        
        while (entryHeaders.hasNext()) {
            val (key, value) = entryHeaders.next()
            
            urlConnection.setRequestProperty(key, value)
        }
    }
    
    /**
     * Joins name=value pairs with & in map order, with both parts URL-encoded as UTF-8. For
     * example, {a: "x y", b: "1&2"} gives a=x+y&b=1%262, and a null or empty map gives an empty
     * string.
     */
    private fun getParamsDataString(params: Map<String, String>?): String {
        val result = StringBuilder()
        var first = true
        
        if (params != null) {
            for ((paramName, paramValue) in params.entries) {
                if (first)
                    first = false
                else
                    result.append("&")
                
                result.append(URLEncoder.encode(paramName, "UTF-8"))
                result.append("=")
                result.append(URLEncoder.encode(paramValue, "UTF-8"))
            }
        }
        
        return result.toString()
    }
}
