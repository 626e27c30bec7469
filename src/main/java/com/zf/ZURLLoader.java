/*
 * Fetches and posts HTTP data for native code, either blocking with the response code written into
 * a one-element array or asynchronously. Async calls post to the main looper, where an AsyncTask
 * runs the request in doInBackground, and onPostExecute passes the bytes, request id and status to
 * asyncLoadingFinished, which forwards them on the GL thread to a native callback. On failure each
 * byte-returning method gives null, and the holder keeps the last response code read, if there was
 * one.
 */
package com.zf;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zf.utils.Base64;
import com.zf.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public class ZURLLoader {
	
	static final String TAG = "ZURLLoader";
	
	public ZURLLoader() {
		if ("release".contains("debug"))
			acceptAllCertificates();
	}

    /**
     * SSLContext.init with null trust managers uses the platform defaults; the factory then
     * becomes the process-wide default for later HttpsURLConnections.
     */
    @SuppressLint("TrulyRandom")
	public void acceptAllCertificates(){

		// Use the platform's default trust managers to validate certificate chains
		TrustManager[] trustManagers = null;

		// Install the TLS context with the default trust managers
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");

			sc.init(null, trustManagers, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, "Could not get SSLContext for TLS");
			e.printStackTrace();
		} catch (KeyManagementException e) {
			Logger.error(TAG, "Could init SSLContex");
			e.printStackTrace();
        }
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}
	
	/**
	 * For 301, 302 and 303 a single redirect is followed and its body is read whatever its status;
	 * any other first response except 200 returns null. statusCodeHolder needs at least one
	 * element.
	 */
	protected byte[] _loadURL(String url, int[] statusCodeHolder) {
		byte[] bytes = null;
		try {
			URL u = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();
			connection.connect();
			int responseCode = connection.getResponseCode();
			// Stored before branching, so the caller sees the code even when null is returned.
			statusCodeHolder[0] = responseCode;
			Logger.debug(TAG, "_loadURL url: " + url + ", responseCode: " + responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				// do nothing
			} else if ( responseCode == HttpURLConnection.HTTP_MOVED_PERM 
			         || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
			         || responseCode == HttpURLConnection.HTTP_SEE_OTHER) { // HTTP 3xx = redirect
				String location = connection.getHeaderField("Location");
				// A relative Location is resolved against the connection's current URL; with no
				// Location the same URL is requested again.
				String newURL = location != null
						? new URL(connection.getURL(), location).toString()
						: connection.getURL().toString();
				connection.disconnect();
				connection = (HttpURLConnection) new URL(newURL).openConnection();
				statusCodeHolder[0] = connection.getResponseCode();
				Logger.debug(TAG, "Original url \"" + url + "\" was redirected to \"" + newURL +"\"");
			}
			else {
				connection.disconnect();
				return null;
			}
			
			InputStream inputStream = connection.getInputStream();
			DataInputStream reader = new DataInputStream(
					new BufferedInputStream(inputStream));
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			try {
			    // Reads one byte per call from the buffered stream until read returns -1.
			    for (int a = reader.read(); -1 != a; a = reader.read()) { 
					os.write(a);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// The stream is closed and the connection dropped even when reading fails.
				inputStream.close();
				connection.disconnect();
			}

			Logger.debug(TAG, "_loadURL url: " + connection.getURL() + ", bytes read: " + os.size());	
			bytes = os.toByteArray();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			bytes = null;
		} catch (IOException e) {
			e.printStackTrace();
			bytes = null;
		} catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		}
		return bytes;
	}
	
	public byte[] loadURLWithStatusCode(String url, int[] statusCodeHolder) {
		return _loadURL(url, statusCodeHolder);
	}
	
	/**
	 * AsyncTask is created and executed on the main thread by posting there, so this can be called
	 * from any thread.
	 */
	public void loadURLAsync(final String url, final int requestId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LoadUrlTask task = new LoadUrlTask();
				task.requestId = requestId;
				task.execute(url);
			}
		});		
	}
	
	private void _asyncPostURL(final String url, final Map<String, String> params, final byte[] data, final int requestId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PostUrlTask task = new PostUrlTask();
				task.params = params;
				task.data = data;
				task.requestId = requestId;
				task.execute(url);
			}
		});		
	}
	
	/**
	 * The body is written before connect: form-encoded params as UTF-8 first, then raw data, so
	 * both can share one body and with neither it is empty. Only a 200 response yields bytes.
	 */
	protected byte[] _postURL(String url, Map<String, String> params, byte[] data, int[] statusCodeHolder) {
		byte[] bytes = null;

	    try {
    		OutputStream os = null;
			Logger.debug(TAG, "_postURL url: " + url);	
			URL u = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();       

			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			os = connection.getOutputStream();

			try {
				if (params != null && !params.isEmpty()) {
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					Uri.Builder builder = new Uri.Builder();
					for (Map.Entry<String, String> entry : params.entrySet())
					{
						builder.appendQueryParameter(entry.getKey(),entry.getValue());
					}
					// Uri.Builder percent-encodes each pair and joins them as key=value&key=value.
					writer.write(builder.build().getEncodedQuery());

					writer.flush();
					writer.close();
				}
				if (data != null) {
					os.write(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				os.close();
			}

	        connection.connect();
			int responseCode = connection.getResponseCode();
			statusCodeHolder[0] = responseCode;
			Logger.debug(TAG, "_postURL url: " + url + ", responseCode: " + responseCode);	

			if (responseCode != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return null;
			}
			
			InputStream inputStream = connection.getInputStream();
			DataInputStream reader = new DataInputStream(
					new BufferedInputStream(inputStream));
			ByteArrayOutputStream byteos = new ByteArrayOutputStream();

			try {
			    for (int a = reader.read(); -1 != a; a = reader.read()) { 
			    	byteos.write(a);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				inputStream.close();
				connection.disconnect();
			}

			Logger.debug(TAG, "_postURL url: " + url + ", bytes read: " + byteos.size());	
			bytes = byteos.toByteArray();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			bytes = null;
		} catch (IOException e) {
			e.printStackTrace();
			bytes = null;
		}
		return bytes;
	}

	/**
	 * statusCodeHolder is written in doInBackground and read in onPostExecute; it starts at 0, so
	 * a failure before any response reports 0.
	 */
	private class PostUrlTask extends AsyncTask<String, Void, byte[]> {
		public int requestId;
		public Map<String, String> params;
		public byte[] data;
		private int[] statusCodeHolder = new int[1];
		
        protected byte[] doInBackground(String... urls) {
			Logger.debug(TAG, "postURLTask::doInBackground");	
		    String url = urls[0];
		    return _postURL(url, params, data, statusCodeHolder);
		 }

		 /**
		  * Runs on the main thread; result is null when the request failed.
		  */
		 protected void onPostExecute(byte[] result) {
		     asyncLoadingFinished(result, requestId, statusCodeHolder[0]);
		 }
	}
	
	private class LoadUrlTask extends AsyncTask<String, Void, byte[]> {
		public int requestId;
		private int[] statusCodeHolder = new int[1];
		
        protected byte[] doInBackground(String... urls) {
		    String url = urls[0];
		    return _loadURL(url, statusCodeHolder);
		 }

		 protected void onPostExecute(byte[] result) {
		     asyncLoadingFinished(result, requestId, statusCodeHolder[0]);
		 }
	}
	
	public void postUrlWithParamsAsync(String url, Map<String, String> params, int requestId) {
		_asyncPostURL(url, params, null, requestId);
	}

	public void postUrlWithDataAsync(String url, byte[] data, int requestId) {
		_asyncPostURL(url, null, data, requestId);
	}

	public byte[] postUrlWithParamsAndStatusCode(String url, Map<String, String> params, int[] statusCodeHolder) {
		return _postURL(url, params, null, statusCodeHolder);
	}

	public byte[] postUrlWithDataAndStatusCode(String url, byte[] data, int[] statusCodeHolder) {
		return _postURL(url, null, data, statusCodeHolder);
	}
	
	/**
	 * The URL must be https, because the connection is cast to HttpsURLConnection; otherwise the
	 * cast throws, is caught, and null is returned. Credentials go as Basic base64 of
	 * login:password. For an error status getInputStream throws, so null is returned while the
	 * holder, which may be null here, keeps the code.
	 */
	public byte[] loadAuthURLWithStatusCode(String constUrl, String login, String password, int[] statusCodeHolder) {
	    try {
			Logger.debug(TAG, "loadAuthURLWithStatusCode url: " + constUrl);
	
			URL url = new URL(constUrl);
			HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
			try {
				String base64 = Base64.encode(login + ":" + password);
				urlConnection.setRequestProperty("Authorization", "Basic " + base64);
				urlConnection.setHostnameVerifier(new StrictHostnameVerifier());
						
				urlConnection.connect();
				int responseCode = urlConnection.getResponseCode();

				Logger.debug(TAG, "loadAuthURLWithStatusCode url: " + constUrl + " responseCode: " + responseCode);
				if (statusCodeHolder != null)  {
					statusCodeHolder[0] = responseCode;
				}
	
				InputStream inputStream = urlConnection.getInputStream();
				DataInputStream reader = new DataInputStream(
						new BufferedInputStream(inputStream));
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				for (int a = reader.read(); -1 != a; a = reader.read()) { 
				    os.write(a);
				}
				int bytesRead = os.size();
				Logger.debug(TAG, "loadAuthURLWithStatusCode url: " + constUrl + " bytesRead: " + Integer.toString(bytesRead));
				return os.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				urlConnection.disconnect();
			}
	    } catch (Exception e) {
			e.printStackTrace();
	    }

		return null;
	}

	/**
	 * Looks up the thread service and runs the native callback on the GL thread, so native code
	 * receives results there rather than on the main thread.
	 */
	void asyncLoadingFinished(final byte[] data, final int requestId, final int statusCode) {
        com.zf3.core.CoreContext.getInstance().getService(com.zf3.threads.ThreadManager.class).runOnGlThread(new Runnable() {
            @Override
            public void run() {
                nativeAsyncLoadFinished(data, requestId, statusCode);
            }
        });
	}
	
	private native void nativeAsyncLoadFinished(byte[] data, int requestId, int statusCode);

    /**
     * Fire-and-forget. The response is opened only so that the request is sent, and all errors are
     * only logged.
     */
    public static void sendPostRequest(String url, String postType, byte[] data)     {
        try {
            URL obj = new URL(url);
            URLConnection con = obj.openConnection();
            // With output enabled, an http connection sends the request as POST.
            con.setDoOutput(true);
            // postType is sent unchanged as the Content-Type header.
            con.setRequestProperty("Content-Type", postType);
            OutputStream wr = null;
            try {
                wr = con.getOutputStream();
                wr.write(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            con.getInputStream().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
