/*
 * Reads one X.509 certificate from the app's assets and puts it into a new, empty KeyStore under
 * the alias "ca". It returns that store, or null or an unfinished store on failure.
 */
package com.alvavo.cloud.api;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class CertificateUtil {
	/**
	 * Default asset name to pass as certificateName.
	 */
	public static String CLOUD_TAIPEI_CERTIFICATE = "cloud.taipei.cer";

	public static KeyStore getAuthCert(Context context, String certificateName) {

		KeyStore keyStore = null;

		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			InputStream serverAuthCertIS = new BufferedInputStream(context.getAssets().open(certificateName));
			Certificate cloudTaipeiCert = null;
			try {
				// The finally block closes the stream even when parsing throws.
				cloudTaipeiCert = certificateFactory.generateCertificate(serverAuthCertIS);
			} finally {
				serverAuthCertIS.close();
			}

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with null creates an empty store; setCertificateEntry throws on a store that
			// was never loaded.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", cloudTaipeiCert);

		} catch (Exception e) {
			// Failures are only printed. A missing asset or a bad certificate returns null, while
			// a failure after getInstance returns that unfinished store.
			e.printStackTrace();
		}

		return keyStore;
	}
}
