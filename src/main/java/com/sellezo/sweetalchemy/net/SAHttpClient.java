/*
 * Runs HTTP GET and POST requests for native code and hands back the result as a NetResponse.
 * initHttpClient builds one client and passes it to native code, which then calls the sync methods
 * (they block and return the response) or the async ones (they return at once and later deliver
 * the response through nativeAsyncResponse on the GLSurfaceView's GL thread). Every request runs
 * AndroidHttpClient on a ThreadPoolManager thread and is waited on for at most TASK_TIMEOUT; a
 * failed or late request yields a response with status 418. Pending async requests live in
 * m_asyncMap keyed by asyncId, and the worker, a second registration with the same asyncId and a
 * once-a-second TimerTask all settle entries under the client's own lock.
 */
package com.sellezo.sweetalchemy.net;

import android.net.http.AndroidHttpClient;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.sellezo.sweetalchemy.threading.ThreadPoolManager;
import com.zf.utils.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SAHttpClient {
    private static final String TAG = SAHttpClient.class.getSimpleName();

    /**
     * Connect timeout handed to HttpConnectionParams; SOCKET_TIMEOUT bounds each socket read. A
     * full connect wait plus one full read wait is 5000 + 15000 = 20000 ms, under TASK_TIMEOUT.
     */
    private static final int REQUEST_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 15000;
    /**
     * Upper wait in ms for one request, used both by future.get in the send methods and by
     * TimerTask against AsyncHttpTask.startTime.
     */
    private static final long TASK_TIMEOUT = 21000L;

    /**
     * Used only to queue the async reply onto the GL thread.
     */
    private final GLSurfaceView m_view;
    /**
     * A concurrent map lets TimerTask walk the keys without holding the lock while entries are
     * added and removed under it.
     */
    private final Map<Integer, AsyncHttpTask> m_asyncMap;

    /**
     * Scheduled every 1000 ms by the constructor, so an overdue task is caught up to about a
     * second after TASK_TIMEOUT. Example: startTime 8000, check at 30000 gives 22000 > 21000, so
     * it is cancelled.
     */
    private class TimerTask implements Runnable {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // The key set is a live view, so an entry removed after its key was read comes back
            // null from getAsyncTask and is skipped by the null check.
            for (Integer key : getAsyncKeys()) {
                synchronized (SAHttpClient.this) {
                    AsyncHttpTask task = getAsyncTask(key);
                    // Tasks older than TASK_TIMEOUT are cancelled and answered with their preset
                    // response, which has status 418 and no content. The lock keeps the worker
                    // from answering the same asyncId at the same moment.
                    if (task != null && (currentTime - task.startTime) > TASK_TIMEOUT) {
                        Log.w(TAG, "Task " + key + " execution timed out");

                        task.future.cancel(true);
                        sendResponse(task.response);
                        removeAsyncTask(key);
                    }
                }
            }
        }
    }

    /**
     * startTime is taken when the wrapper is built, which is before the work is submitted, so the
     * timeout is measured from registration.
     */
    private class AsyncHttpTask {
        final int asyncId;
        final long startTime;
        final Future<?> future;
        /**
         * Preset reply (asyncId set, status 418, no content) that is sent when the task is
         * cancelled instead of finishing.
         */
        NetResponse response;

        AsyncHttpTask(int asyncId, Future<?> future) {
            this.asyncId = asyncId;
            this.startTime = System.currentTimeMillis();
            this.future = future;
            response = new NetResponse(asyncId);
        }
    }

    /**
     * User and password for HTTP Basic authentication; only GET requests made through the
     * four-argument getSync and five-argument getAsync carry one.
     */
    class Credentials {
        public final String user;
        public final String password;

        public Credentials(String user, String password) {
            this.user = user;
            this.password = password;
        }

        public String getEncodedString() {
            // Joins the pair with a colon before encoding, e.g. user "demo" and password "pw"
            // encode "demo:pw".
            return Base64.encode(user + ":" + password);
        }
    }

    /**
     * Each instance schedules its own TimerTask, starting after a 1000 ms delay.
     */
    public SAHttpClient(GLSurfaceView view) {
        this.m_view = view;
        m_asyncMap = new ConcurrentHashMap<Integer, AsyncHttpTask>();

        // Checks pending async tasks for timeouts once a second
        ThreadPoolManager.getInstance().scheduleAtFixedRate(new TimerTask(), 1000, 1000);
    }

    /**
     * A duplicate asyncId is not rejected: the older task is cancelled and answered with its 418
     * reply first, then the new one takes its place, so native code gets two replies for that id.
     */
    private synchronized void addAsyncTask(AsyncHttpTask task) {
        if (m_asyncMap.containsKey(task.asyncId)) {
            Log.w(TAG, "Already has task with such AsyncId: " + task.asyncId);

            AsyncHttpTask t = m_asyncMap.remove(task.asyncId);
            t.future.cancel(true);
            sendResponse(t.response);
        }
        m_asyncMap.put(task.asyncId, task);
        Log.d(TAG, "added async task id: " + task.asyncId);
    }
    /**
     * A missing id only logs a warning; nothing is thrown.
     */
    private synchronized void removeAsyncTask(int asyncId) {
        if (!m_asyncMap.containsKey(asyncId)) {
            Log.w(TAG, "There is no such task with asyncId = " + asyncId);
        } else {
            m_asyncMap.remove(asyncId);
            Log.d(TAG, "removed async task id: " + asyncId);
        }
    }
    /**
     * Returns the map's live key view, not a copy.
     */
    private Set<Integer> getAsyncKeys() {
        return m_asyncMap.keySet();
    }
    private AsyncHttpTask getAsyncTask(int asyncId) {
        return m_asyncMap.get(asyncId);
    }

    /**
     * Blocks the calling thread for up to TASK_TIMEOUT. With null or empty params no pair is
     * added, so the POST goes out with no body.
     */
    public NetResponse postSync(String _url, Map<String, String> _params) {
        Log.d(TAG, "postSync");
        PostData postData = new PostData();
        postData.setUrl(_url);
        if (_params != null)
            for (Map.Entry<String, String> entry : _params.entrySet())
                postData.addContent(new BasicNameValuePair(entry.getKey(), entry.getValue()));

        return sendPostRequest(postData);
    }
    /**
     * A non-null _json becomes the body; a null one leaves the POST without a body.
     */
    public  NetResponse postSync(String _url, String _json) {
        Log.d(TAG, "postSync");
        final PostData postData = new PostData();
        postData.setUrl(_url);
        if (_json != null)
            postData.setData(_json);

        return sendPostRequest(postData);
    }
    /**
     * Each value is turned into a string with toString, so a null value throws
     * NullPointerException here, before any task is registered.
     */
    public void postAsync(String _url, Map<String, Object> _params, int _asyncId) {
        Log.d(TAG, "postAsync");
        final PostData postData = new PostData();
        postData.setAsyncId(_asyncId);
        postData.setUrl(_url);
        if (_params != null)
            for (Map.Entry<String, Object> entry : _params.entrySet())
                postData.addContent(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));

        // Wraps the blocking sendPostRequest so it runs on a pool thread; cancel(true) on this
        // future interrupts that thread while it waits in future.get.
        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            public void run() {
                NetResponse response = sendPostRequest(postData);
                // A cancelled task (timed out or replaced) was already answered with its 418.
                // Under the lock, an uninterrupted worker still owns the entry of its asyncId.
                synchronized (SAHttpClient.this) {
                    if (Thread.interrupted()) return;
                    sendResponse(response);
                    removeAsyncTask(response.m_asyncId);
                }
            }
        }, null);
        // The task is registered before it is submitted, so even a worker that finishes at once
        // finds and removes its own entry.
        addAsyncTask(new AsyncHttpTask(_asyncId, future));
        ThreadPoolManager.getInstance().submit(future);
    }
    /**
     * Same flow as the map overload, with the JSON string as the body.
     */
    public void postAsync(String _url, String _json, int _asyncId) {
        Log.d(TAG, "postAsync");
        final PostData postData = new PostData();
        postData.setAsyncId(_asyncId);
        postData.setUrl(_url);
        if (_json != null)
            postData.setData(_json);

        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            public void run() {
                NetResponse response = sendPostRequest(postData);
                synchronized (SAHttpClient.this) {
                    if (Thread.interrupted()) return;
                    sendResponse(response);
                    removeAsyncTask(response.m_asyncId);
                }
            }
        }, null);
        addAsyncTask(new AsyncHttpTask(_asyncId, future));
        ThreadPoolManager.getInstance().submit(future);

    }

    /**
     * A null _lastModified becomes "", and sendGetRequest sends no If-Modified-Since header for an
     * empty value.
     */
    public NetResponse getSync(String _url, String _lastModified) {
        final GetData getData = new GetData();
        getData.setUrl(_url);
        getData.setLastModified(_lastModified == null ? "" : _lastModified);

        return sendGetRequest(getData);
    }
    /**
     * Credentials are attached whatever the arguments are, so an Authorization header is always
     * sent on this path.
     */
    public NetResponse getSync(String _url, String _user, String _password, String _lastModified) {
        final GetData getData = new GetData();
        getData.setUrl(_url);
        getData.setLastModified(_lastModified == null ? "" : _lastModified);
        getData.setCredentials(new Credentials(_user, _password));

        return sendGetRequest(getData);
    }
    /**
     * Plain GET with no If-Modified-Since header.
     */
    public NetResponse getSync(String _url) {
        return getSync(_url, null);
    }
    /**
     * Same register-then-submit flow as postAsync, with sendGetRequest doing the work.
     */
    public void getAsync(String _url, String _lastModified, int _asyncId) {
        Log.d(TAG, "getAsync");
        final GetData getData = new GetData();
        getData.setAsyncId(_asyncId);
        getData.setUrl(_url);
        getData.setLastModified(_lastModified == null ? "" : _lastModified);

        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            public void run() {
                NetResponse response = sendGetRequest(getData);
                synchronized (SAHttpClient.this) {
                    if (Thread.interrupted()) return;
                    sendResponse(response);
                    removeAsyncTask(response.m_asyncId);
                }
            }
        }, null);
        addAsyncTask(new AsyncHttpTask(_asyncId, future));
        ThreadPoolManager.getInstance().submit(future);
    }
    /**
     * Like the three-argument getAsync but always attaches credentials built from _user and
     * _password.
     */
    public void getAsync(String _url, String _user, String _password, String _lastModified, int _asyncId) {
        Log.d(TAG, "getAsync");
        final GetData getData = new GetData();
        getData.setAsyncId(_asyncId);
        getData.setUrl(_url);
        getData.setLastModified(_lastModified == null ? "" : _lastModified);
        getData.setCredentials(new Credentials(_user, _password));

        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            public void run() {
                NetResponse response = sendGetRequest(getData);
                synchronized (SAHttpClient.this) {
                    if (Thread.interrupted()) return;
                    sendResponse(response);
                    removeAsyncTask(response.m_asyncId);
                }
            }
        }, null);
        addAsyncTask(new AsyncHttpTask(_asyncId, future));
        ThreadPoolManager.getInstance().submit(future);

    }
    /**
     * Passes null for _lastModified, which is sent as no date header.
     */
    public void getAsync(String _url, int _asyncId) {
        getAsync(_url, null, _asyncId);
    }

    /**
     * Filled in by the pool thread and read by the caller only after future.get returns, which
     * makes those writes visible.
     */
    public class NetResponse {
        private int m_asyncId;
        /**
         * Stays 418 whenever no status line was received: connect failure, exception, timeout or
         * cancellation.
         */
        private int m_resultCode = 418;
        /**
         * Remains null when the response has no entity or reading it fails.
         */
        private byte[] m_content;
        /**
         * Set only by GET requests, from the response's Last-Modified header.
         */
        private String m_lastModified;

        public NetResponse (int _asyncId) {
            m_asyncId = _asyncId;
        }

        public int getAsyncId() {
            return m_asyncId;
        }
        public void setAsyncId(int _asyncId) {
            m_asyncId = _asyncId;
        }
        public int getResultCode() {
            return m_resultCode;
        }
        public void setResultCode(int _resultCode) {
            m_resultCode = _resultCode;
        }
        public byte[] getContent() {
            return m_content;
        }
        public void setContent(byte[] _content) {
            m_content = _content;
        }
        public String getLastModified() {
            return m_lastModified;
        }
        public void setLastModified(String _lastModified) {
            m_lastModified = _lastModified;
        }
    }
    /**
     * Runs the request on a second pool thread and blocks until it ends or TASK_TIMEOUT passes. An
     * async caller therefore holds two pool threads per request.
     */
    private NetResponse sendGetRequest(final GetData getData) {
        Log.d(TAG, "send get request");
        final NetResponse result = new NetResponse(getData.getAsyncId());

        Future<?> future = ThreadPoolManager.getInstance().submit(new Runnable() {
            public void run() {
                AndroidHttpClient client = null;
                try {
                    // A new client per request, closed in the finally block whether or not execute
                    // succeeds.
                    client = AndroidHttpClient.newInstance("Android");
                    final HttpParams httpParams = client.getParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
                    HttpGet request = new HttpGet(getData.getUrl());

                    //Adding date-stamp
                    String date = getData.getLastModified();
                    if (date != null && !date.isEmpty()) {
                        request.setHeader("If-Modified-Since", date);
                    }

                    //Adding credentials
                    Credentials credentials = getData.getCredentials();
                    if (credentials != null) {
                        // Basic authentication header built from "user:password" via
                        // Base64.encode. No credentials means no header is sent.
                        request.setHeader("Authorization", "Basic " + credentials.getEncodedString());
                    }

                    HttpResponse response = client.execute(request);
                    HttpEntity responseEntity = response.getEntity();
                    // The status is stored before the body is read, so if reading the body throws,
                    // the result keeps the real status with null content.
                    result.setResultCode(response.getStatusLine().getStatusCode());

                    if (responseEntity != null) {
                        result.setContent(EntityUtils.toByteArray(responseEntity));
                    }
                    // Header names are compared without case; if several Last-Modified headers
                    // arrive, the last one wins.
                    for (Header header : response.getAllHeaders()) {
                        if (header.getName().equalsIgnoreCase("Last-Modified")) {
                            result.setLastModified(header.getValue());
                        }
                    }
                } catch (Exception e) {
                    // Exceptions stay inside the worker, so the future completes normally and the
                    // caller gets result with whatever fields were set.
                    Log.d(TAG, "Error occured: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }
                Log.d(TAG, "Get request to \"" + getData.getUrl() + "\" complete with status "
                        + result.getResultCode());
            }
        });

        try {
            // Ends by TimeoutException after 21000 ms, by InterruptedException if the waiting
            // thread is interrupted, or by ExecutionException if the worker throws outside the
            // try.
            future.get(TASK_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.d(TAG, "Future execution error: " + e.getMessage());
            e.printStackTrace();
            // On timeout, interruption or worker failure, the request is cancelled and a fresh 418
            // response is returned, so the caller never sees a partly filled one, nor one that a
            // worker still blocked in I/O fills in later.
            future.cancel(true);
            // Restoring the interrupt lets an async worker that the timer cancelled see it in its
            // Thread.interrupted check and skip its own reply.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            return new NetResponse(getData.getAsyncId());
        }

        return result;
    }
    /**
     * Same as sendGetRequest, but with no If-Modified-Since header and no Last-Modified parsing.
     * The post methods here never call setCredentials, so no Authorization header is set through
     * them.
     */
    private NetResponse sendPostRequest(final PostData postData) {
        final NetResponse result = new NetResponse(postData.getAsyncId());

        Future<?> future = ThreadPoolManager.getInstance().submit(new Runnable() {
            public void run() {
                AndroidHttpClient client = null;
                try {
                    client = AndroidHttpClient.newInstance("Android");
                    final HttpParams httpParams = client.getParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);

                    HttpPost request = new HttpPost(postData.getUrl());

                    //Adding credentials
                    Credentials credentials = postData.getCredentials();
                    if (credentials != null) {
                        request.setHeader("Authorization", "Basic " + credentials.getEncodedString());
                    }

                    // Form pairs take precedence. A raw string body (JSON, sent as UTF-8) is sent
                    // only when no pairs were added, and with neither one the POST has no body.
                    if (!postData.getContent().isEmpty()) {
                        request.setEntity(new UrlEncodedFormEntity(postData.getContent()));
                    } else if (postData.getData() != null) {
                        StringEntity json = new StringEntity(postData.getData(), "UTF-8");
                        json.setContentType("application/json; charset=UTF-8");
                        request.setEntity(json);
                    }

                    HttpResponse response = client.execute(request);
                    HttpEntity responseEntity = response.getEntity();
                    result.setResultCode(response.getStatusLine().getStatusCode());

                    if (responseEntity != null) {
                        result.setContent(EntityUtils.toByteArray(responseEntity));
                    }

                } catch (Exception e) {
                    Log.d(TAG, "Error occured: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }
                Log.d(TAG, "Post request to \"" + postData.getUrl() + "\" complete with status "
                        + result.getResultCode());
            }
        });

        try {
            future.get(TASK_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.d(TAG, "Future execution error: " + e.getMessage());
            e.printStackTrace();
            future.cancel(true);
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            return new NetResponse(postData.getAsyncId());
        }

        return result;
    }
    /**
     * Request settings for sendGetRequest; a null lastModified and an empty one both leave the
     * date header out.
     */
    public class GetData {
        private int m_asyncId = 0;
        private String m_url;
        private String m_lastModified;
        private Credentials m_credentials = null;

        public GetData() {
            // Overrides the field initializer of 0, so a sync GET keeps -1 as the asyncId of its
            // response.
            m_asyncId = -1;
        }

        public int getAsyncId() {
            return m_asyncId;
        }
        public void setAsyncId(int _asyncId) {
            m_asyncId = _asyncId;
        }

        public String getUrl() {
            return m_url;
        }
        public void setUrl(String _url) {
            m_url = _url;
        }

        public String getLastModified() {
            return m_lastModified;
        }
        public void setLastModified(String _lastModified) {
            m_lastModified = _lastModified;
        }

        public Credentials getCredentials() {
            return m_credentials;
        }
        public void setCredentials(Credentials _credentials) {
            m_credentials = _credentials;
        }
    }
    /**
     * Request settings for sendPostRequest; form pairs in m_content win over the raw m_data
     * string.
     */
    public class PostData {
        private int m_asyncId = 0;
        private Credentials m_credentials = null;
        private String m_url;
        private final List<NameValuePair> m_content;
        private String m_data;

        public PostData() {
            // Sync POSTs keep this -1 as their response's asyncId.
            m_asyncId = -1;
            m_content = new ArrayList<NameValuePair>();
            m_data = null;
        }

        public int getAsyncId() {
            return m_asyncId;
        }
        public void setAsyncId(int _asyncId) {
            m_asyncId = _asyncId;
        }

        public String getUrl() {
            return m_url;
        }
        public void setUrl(String _url) {
            m_url = _url;
        }

        /**
         * Returns the live list, so an isEmpty check on it reflects every addContent call.
         */
        public List<NameValuePair> getContent() {
            return m_content;
        }
        public void addContent(NameValuePair pair) {
            m_content.add(pair);
        }

        public void setData(String data) {
            m_data = data;
        }
        public String getData() {
            return m_data;
        }

        public Credentials getCredentials() {
            return m_credentials;
        }
        public void setCredentials(Credentials _credentials) {
            m_credentials = _credentials;
        }
    }

    /**
     * queueEvent only enqueues the Runnable, so the native callback runs later on the GL thread
     * and not inside the lock of the caller.
     */
    private void sendResponse(final NetResponse response) {
        Log.d(TAG, "sendResponse(asyncId = " + response.getAsyncId() + ")");
        m_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Native code gets the response object and its asyncId as a separate argument.
                nativeAsyncResponse(response, response.getAsyncId());
            }
        });
    }

    public native void nativeAsyncResponse(NetResponse response , int asyncId);

    /**
     * Each call builds a fresh client with its own timer and hands it to native code.
     */
    static public void initHttpClient(GLSurfaceView view) {
        nativeInitHttpClient(new SAHttpClient(view));
    }
    private static native void nativeInitHttpClient(SAHttpClient httpClient);
}
