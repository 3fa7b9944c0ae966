/*
 * Checks that a client reaches a local HTTPS server whose self-signed certificate names another
 * host only when both SSLContextUtil settings are applied. keytool makes the certificate, and the
 * keystore system properties make the default SSLContext serve it. Three fresh connections to one
 * URL are refused with no settings, still refused with trustAllHosts alone, and succeed once
 * DO_NOT_VERIFY is also set.
 */
package com.nd.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class SSLContextUtilTest {
	@Test
	public void reachesSelfSignedServerForAnotherHost() throws Exception {
		final String store = "target/other-host.p12";
		// Removes any keystore from an earlier run, so keytool writes a new one.
		new File(store).delete();
		final Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", store, "-storepass", "changeit", "-keyalg", "RSA", "-dname", "CN=other.example")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// Set before SSLContext.getDefault() below, which builds the server's context from them.
		System.setProperty("javax.net.ssl.keyStore", store);
		System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
		// Port 0 lets the system pick a free port, read back through getAddress.
		final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			// The length 2 matches the two bytes of "ok".
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		final URL url = new URL("https://127.0.0.1:" + server.getAddress().getPort() + "/");
		try {
			assertRefused((HttpsURLConnection) url.openConnection());
			final HttpsURLConnection hostChecked = (HttpsURLConnection) url.openConnection();
			SSLContextUtil.trustAllHosts(hostChecked);
			assertRefused(hostChecked);
			final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			// The first argument is evaluated first, so the result must be the factory the
			// connection held before the call.
			assertSame(connection.getSSLSocketFactory(), SSLContextUtil.trustAllHosts(connection));
			connection.setHostnameVerifier(SSLContextUtil.DO_NOT_VERIFY);
			assertEquals("ok", new Scanner(connection.getInputStream()).next());
		} finally {
			server.stop(0);
		}
	}

	private static void assertRefused(final HttpsURLConnection connection) throws IOException {
		try {
			connection.getResponseCode();
			// Reached only if the request succeeds; an IOException other than
			// SSLHandshakeException propagates and also fails the test.
			fail();
		} catch (final SSLHandshakeException expected) {
		}
	}
}
