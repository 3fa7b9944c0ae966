/*
 * Builds a TLS context whose trust manager accepts any certificate chain, installs its socket
 * factory on one given HttpsURLConnection, and hands back the factory it replaced so the caller
 * can restore it. A hostname verifier that accepts every host is exposed separately; trustAllHosts
 * does not install it, so callers set it on the connection themselves.
 */
package com.nd.union.util;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLContextUtil {
	// accepts every certificate without checking it
	private static final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
		@Override
		public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		}

		public void checkClientTrusted(final javax.security.cert.X509Certificate[] chain, final String authType)
				throws javax.security.cert.CertificateException {
		}

		@Override
		public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		}

		public void checkServerTrusted(final javax.security.cert.X509Certificate[] chain, final String authType)
				throws javax.security.cert.CertificateException {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// An empty array, not null, means no acceptable issuers are advertised.
			return new X509Certificate[0];
		}
	}};

	public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(final String hostname, final SSLSession session) {
			// Every hostname passes, whatever certificate the session holds.
			return true;
		}
	};

	public static SSLSocketFactory trustAllHosts(HttpsURLConnection appConnect) {
		// Captured before replacement so the caller can put it back later.
		SSLSocketFactory oldFactory = appConnect.getSSLSocketFactory();
		try {
			// Install the all-trusting trust manager
			final SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key managers let the provider choose its default key material.
			sslContext.init(null, trustAllCerts, new SecureRandom());
			SSLSocketFactory newFactory = sslContext.getSocketFactory();
			appConnect.setSSLSocketFactory(newFactory);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return oldFactory;
	}
}
