/*
 * Wraps ServiceApi in RxJava Singles and ties it to the OAuth client's token. The init block
 * builds the RestAdapter once, with ServiceErrorHandler and an interceptor that adds the current
 * access token as a query parameter. Each public call runs the blocking API call inside
 * Single.create. preProcessing then moves that work to the io scheduler and, on a 401
 * RetrofitError, calls invalidateToken on the OAuth client.
 */
package gov.alvavo.card.oauth.api

import android.util.Log
import com.squareup.okhttp.OkHttpClient
import gov.alvavo.card.oauth.ServerConfig
import gov.alvavo.card.oauth.TaipeiCardOAuthClient
import gov.alvavo.card.oauth.api.data.UserInfo
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import retrofit.RequestInterceptor
import retrofit.RestAdapter
import retrofit.RetrofitError
import retrofit.client.OkClient

class TaipeiCardService(private val taipeiCardOAuthClient: TaipeiCardOAuthClient) {

    /**
     * Built once in init; every call shares its adapter, HTTP client and error handler.
     */
    private val serviceApi: ServiceApi

    init {

        val okHttpClient = OkHttpClient()
        val client = OkClient(okHttpClient)
        val builder = RestAdapter.Builder()
            .setClient(client)
        builder.setEndpoint(ServerConfig.serviceServerUrl)
        builder.setErrorHandler(ServiceErrorHandler())
        // Runs for every request, so each call carries whatever getAccessToken returns at that
        // moment rather than a value fixed at construction.
        builder.setRequestInterceptor(object : RequestInterceptor {
            override fun intercept(facade: RequestInterceptor.RequestFacade?) {
                facade!!.addQueryParam("access_token",taipeiCardOAuthClient.getAccessToken())
            }
        })
        serviceApi =  builder.build().create(ServiceApi::class.java)
    }
    private fun ignoreSSLVerify(okHttpClient: OkHttpClient) {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(MyTrustManager()), SecureRandom())
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
            HttpsURLConnection.setDefaultHostnameVerifier(MyHostnameVerifier())

            okHttpClient.setSslSocketFactory(sslContext.socketFactory)
            okHttpClient.setHostnameVerifier(object : HostnameVerifier{
                override fun verify(hostname: String?, session: SSLSession?): Boolean {
                    return true
                }

            })

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }

    }
    /**
     * Emits the profile or an error; nothing runs until subscription, and then the work runs on an
     * io thread through preProcessing.
     */
    fun getUserInfo():Single<UserInfo>{

        return Single.create(object : SingleOnSubscribe <UserInfo> {
            @Throws(ServiceException::class)
            override fun subscribe(it: SingleEmitter<UserInfo>) {
                // Blocking call; a ServiceException or RetrofitError thrown here is caught by
                // Single.create and delivered as onError.
                val userInfo = serviceApi.getMyProfile()
                // Turns a null body into an error instead of a null emission, which RxJava 2
                // rejects.
                if(userInfo != null){
                    it.onSuccess(userInfo)
                }else{
                    it.onError(RuntimeException("userInfo is null"))
                }
            }

        }).compose(object : SingleTransformer<UserInfo,UserInfo> {
            override fun apply(it: Single<UserInfo>): Single<UserInfo> {
                return preProcessing(it)
            }

        })
    }
    /**
     * Follows the same flow as getUserInfo, but POSTs the scanned QR content for verification.
     */
    fun verifySignature(qrCodeContent:String):Single<UserInfo>{

        return Single.create(object : SingleOnSubscribe <UserInfo>{
            override fun subscribe(it: SingleEmitter<UserInfo>) {
                val userInfo = serviceApi.qrSignature(qrCodeContent)
                if(userInfo != null){
                    it.onSuccess(userInfo)
                }else{
                    it.onError(RuntimeException("userInfo is null"))
                }
            }

        }).compose(object : SingleTransformer<UserInfo,UserInfo> {
            override fun apply(it: Single<UserInfo>): Single<UserInfo> {
                return preProcessing(it)
            }

        })
    }
    /**
     * Shared tail for both calls. subscribeOn moves the blocking work to the io pool; doOnError
     * only observes, so the error still reaches the subscriber after the side effect.
     */
    private fun <T> preProcessing( listObservable :Single<T>):Single<T>{
        return listObservable
            .subscribeOn(Schedulers.io())
            .doOnError(object :io.reactivex.functions.Consumer<Throwable>{
                override fun accept(e: Throwable?) {
                    // Only a 401 that ServiceErrorHandler left as a RetrofitError matches here;
                    // errors converted to ServiceException never invalidate the token.
                    if(e is RetrofitError){
                        if(e.response != null && e.response.status == HttpURLConnection.HTTP_UNAUTHORIZED){
                            taipeiCardOAuthClient.invalidateToken()
                            Log.d("test"," taipeiCardOAuthClient.invalidateToken()")
                        }
                    }
                }
            })

    }
    private inner class MyTrustManager : X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate>? {
            return null
        }
    }

    private inner class MyHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return true
        }
    }
}
