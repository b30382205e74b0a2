/*
 * Provides an SSLSocketFactory for Apache HttpClient that makes its sockets from its own TLS
 * SSLContext rather than from the KeyStore given to the superclass. That context's single trust
 * manager passes server checks and accepted issuers to the platform's default X509 trust manager,
 * so server chains are judged against the system trust anchors. getMyHttpClient builds a
 * DefaultHttpClient with HTTP/1.1, a UTF-8 content charset and a thread-safe connection manager,
 * using plain sockets on port 80 and this factory on port 443. If any setup step throws, it
 * returns a DefaultHttpClient built from the params alone.
 */
package com.alvavo.cloud.api;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Apache HttpClient 用的 SSLSocketFactory：以系統信任的憑證驗證伺服器並檢查主機名稱。
 */
public class MySSLSocketFactory extends SSLSocketFactory {
    /**
     * The field initializer runs before the constructor body; getInstance may throw
     * NoSuchAlgorithmException, which the constructor declares.
     */
    private final SSLContext sslContext = SSLContext.getInstance("TLS");

    public MySSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initializing with a null KeyStore makes the factory use the platform's default trust
        // anchors.
        tmf.init((KeyStore) null);
        // The first manager returned by the default factory is cast to X509TrustManager; any other
        // type would throw ClassCastException out of the constructor.
        final X509TrustManager platformTrust = (X509TrustManager) tmf.getTrustManagers()[0];
        TrustManager platformDelegatingTrust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platformTrust.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return platformTrust.getAcceptedIssuers();
            }
        };
        // Null key managers mean no client certificate is offered, and a null SecureRandom leaves
        // the choice to the default implementation.
        sslContext.init(null, new TrustManager[]{platformDelegatingTrust}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already-connected socket in TLS for the given host and port, using the
        // delegating trust manager set up above.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * 建立 http（80）與 https（443，驗證憑證）都能用的 DefaultHttpClient。
     *
     * @param params 連線參數（逾時等），null 時使用預設值
     */
    public static DefaultHttpClient getMyHttpClient(HttpParams params) {
        // A null argument is replaced with empty params so that the protocol settings below have
        // an object to write into.
        if (params == null) {
            params = new BasicHttpParams();
        }
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // The empty KeyStore, loaded with a null stream, only satisfies the superclass
            // constructor; the sockets themselves come from sslContext.
            trustStore.load(null, null);

            SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient(params);
        }
    }
}
