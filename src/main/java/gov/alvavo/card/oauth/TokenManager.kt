/*
 * Starts the OAuth login screen for an activity or fragment and passes it the client credentials.
 * getAccessToken reads the client id from the app's manifest meta-data, and the secret too when
 * none is passed in. It puts these, with the scopes and redirect URI, into an intent for the login
 * action in the ServerConfig.packageName app, and startActivity launches that intent for a result.
 * When that app has no matching activity, the bundled OAuthLoginActivity gets the same extras
 * instead. The result returns to the caller under request code TaipeiCardOAuthClient.OAUTH.
 */
package gov.alvavo.card.oauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Base64
import gov.alvavo.card.oauth.login.OAuthLoginActivity
import gov.alvavo.card.oauth.view.FragmentWrapper
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class TokenManager {
    
    fun getAccessToken(activity: Activity?, fragmentWrapper: FragmentWrapper?, scopes: Array<String>, redirectUri: String, clientSecret: String? = null) {
        
        val intent = Intent()
        try {
            
            var activity = activity
            // A fragment wrapper's activity takes precedence over the activity argument. When both
            // are null, nothing is launched.
            if (fragmentWrapper != null) {
                activity = fragmentWrapper.activity
            }
            
            activity?.let {
                val clientId = readMetaDataFromApplication(it, "gov.alvavo.card.oauth.applicationId")
                
                val secret = clientSecret
                        ?: readMetaDataFromApplication(it, "gov.alvavo.card.oauth.applicationSecret")
                
                intent.action = ACTION
                intent.putExtra("clientId", clientId)
                intent.putExtra("packageName", it.packageName)
                intent.putExtra("clientSecret", secret)
                intent.putExtra("oauthScope", scopes)
                intent.putExtra("redirectUri", redirectUri)
                // Limiting the intent to this package means only that app's activities can match
                // the query in startActivity.
                intent.setPackage(ServerConfig.packageName)
                
                startActivity(it, fragmentWrapper, intent)
            }
            
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package only prints the stack trace, so no login starts and the caller is
            // not told.
            e.printStackTrace()
        }
        
    }
    
    private fun startActivity(activity:Activity, fragmentWrapper: FragmentWrapper?, intent: Intent) {
        var intent = intent
        
        // Use the built-in login screen when no activity handles the login action
        val resolveInfoList = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resolveInfoList.isNotEmpty() == true) {
        } else {
            val oauthIntent = Intent(activity, OAuthLoginActivity::class.java)
            oauthIntent.putExtras(intent.extras)
            intent = oauthIntent
        }
        
        
        if (fragmentWrapper != null) {
            fragmentWrapper.startActivityForResult(intent, TaipeiCardOAuthClient.OAUTH)
        } else {
            activity.startActivityForResult(intent, TaipeiCardOAuthClient.OAUTH)
        }
    }
    
    /**
     * Reads a string from the meta-data entries of this app's manifest. A NameNotFoundException
     * passes up to getAccessToken.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun readMetaDataFromApplication(context: Context, key: String): String {
        return context
                .packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData.getString(key)
    }
    
    /**
     * Returns the SHA-1 digest of the first signing certificate, Base64-encoded URL-safe with no
     * padding, so the 20 digest bytes become 27 characters. Returns null when the context, package
     * info, signatures or SHA-1 algorithm is unavailable.
     */
    private fun getApplicationSignature(context: Context?): String? {
        
        if (context == null) {
            return null
        }
        
        val packageManager = context.packageManager ?: return null
        
        val packageName = context.packageName
        
        val packageInfo: PackageInfo = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        } catch (e: PackageManager.NameNotFoundException) {
            
            return null
        }
        
        val signatures = packageInfo.signatures
        if (signatures.isEmpty()) {
            
            return null
        }
        
        val messageDigest = try {
            MessageDigest.getInstance("SHA-1")
        } catch (e: NoSuchAlgorithmException) {
            
            return null
        }
        
        messageDigest.update(packageInfo.signatures[0].toByteArray())
        return Base64.encodeToString(messageDigest.digest(), Base64.URL_SAFE or Base64.NO_PADDING)
    }
    
    companion object {
        
        private val ACTION = "gov.taipeicard.OAUTH_LOGIN"
        private val TAG = "TokenManager"
    }
}
