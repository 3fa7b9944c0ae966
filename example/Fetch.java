/*
 * Opens the HTTPS address given as the first argument, applies both SSLContextUtil settings, then
 * prints the response status code and copies the body to standard output.
 */
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import com.nd.union.util.SSLContextUtil;

// Prints the response code and body of an HTTPS address.
public class Fetch {
	public static void main(final String[] args) throws Exception {
		final HttpsURLConnection connection = (HttpsURLConnection) new URL(args[0]).openConnection();
		SSLContextUtil.trustAllHosts(connection);
		connection.setHostnameVerifier(SSLContextUtil.DO_NOT_VERIFY);
		// getResponseCode sends the request, so both settings must be applied before it.
		System.out.println(connection.getResponseCode());
		connection.getInputStream().transferTo(System.out);
	}
}
