// Stand-in for Android's legacy android.net.http.AndroidHttpClient (gone from the SDK): the calls
// the game makes, handed on to Apache HttpClient 4.5's DefaultHttpClient, which reads its timeouts
// from getParams() on every request.
package android.net.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {
	private final DefaultHttpClient client = new DefaultHttpClient();

	/** A client that sends the given User-Agent. */
	public static AndroidHttpClient newInstance(String userAgent) {
		// No timeouts are set here, unlike Android's newInstance, which sets connect and socket
		// timeouts. DefaultHttpClient's defaults apply until getParams changes them.
		AndroidHttpClient c = new AndroidHttpClient();
		HttpProtocolParams.setUserAgent(c.client.getParams(), userAgent);
		c.client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new TlsSocketFactory()));
		return c;
	}

	/** The client's parameters; timeouts set here apply to later requests. */
	public HttpParams getParams() {
		return client.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/** Releases the client's connections. */
	public void close() {
		client.getConnectionManager().shutdown();
	}

	/**
	 * https sockets from the JDK. Apache's own SSL factory can't be used: android-all, first on the
	 * class path, holds an older org.apache.http.conn.ssl.SSLSocketFactory that HttpClient 4.5
	 * can't call.
	 */
	private static class TlsSocketFactory implements SchemeLayeredSocketFactory {
		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		public Socket connectSocket(Socket sock, InetSocketAddress remote, InetSocketAddress local, HttpParams params) throws IOException {
			if (local != null) {
				sock.bind(local);
			}
			sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			sock.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
			return createLayeredSocket(sock, remote.getHostString(), remote.getPort(), params);
		}

		public Socket createLayeredSocket(Socket sock, String host, int port, HttpParams params) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(sock, host, port, true);
			SSLParameters p = ssl.getSSLParameters();
			p.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(p);
			return ssl;
		}

		public boolean isSecure(Socket sock) {
			return true;
		}
	}
}
