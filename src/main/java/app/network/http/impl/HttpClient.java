/*
 * Builds one OkHttpClient per instance from four flags filtered by a bit mask. It then runs
 * blocking GET and JSON POST calls through that client and hands multipart uploads to
 * FileUploader, which runs them asynchronously. LoggingInterceptor logs every exchange that
 * returns a response; when building or executing a call throws, the catch blocks here log a failed
 * RequestLog with code -1 instead. Every case (no response, non-2xx, 2xx, exception) comes back as
 * an HttpResponse, so callers check isSuccess rather than catching exceptions.
 */
package app.network.http.impl;

import android.text.TextUtils;

import app.network.http.HttpBase;
import app.network.http.HttpResponse;
import app.network.http.handler.RequestLogger;
import app.network.http.listener.ResponseCallback;

import com.matrix.framework.network.NetException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpClient extends HttpBase {

    /**
     * True only when both flags are still set after masking; this alone decides whether the TLS
     * setup in the constructor runs.
     */
    public boolean bothEnabled(boolean trustAllCerts, boolean acceptAllHosts) {
        return trustAllCerts && acceptAllHosts;
    }

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trust
     * store. The first X509TrustManager it offers is returned, or null when there is none.
     */
    private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * Public and not final; get and post copy it to a local once, so replacing it affects only
     * calls started afterwards.
     */
    public OkHttpClient client;
    /**
     * These three hold the seconds actually applied to the builder, and they stay readable after
     * construction.
     */
    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;

    /**
     * Each set mask bit forces one flag false: 1 trustAllCerts, 2 acceptAllHosts, 4
     * longTimeout, 8 withClose. A mask of 5 keeps only acceptAllHosts and withClose as passed.
     */
    public HttpClient(boolean trustAllCerts, boolean acceptAllHosts, boolean longTimeout, boolean withClose, int mask) {
        if ((mask & 1) != 0) {
            trustAllCerts = false;
        }

        if ((mask & 2) != 0) {
            acceptAllHosts = false;
        }

        if ((mask & 4) != 0) {
            longTimeout = false;
        }

        if ((mask & 8) != 0) {
            withClose = false;
        }

        this.connectTimeout = 10L;
        this.readTimeout = 10L;
        this.writeTimeout = 10L;

        boolean both = this.bothEnabled(trustAllCerts, acceptAllHosts);
        // Overrides the 10 above, so without longTimeout the timeouts are 10s connect, 10s
        // read and 20s write.
        this.writeTimeout = 20L;

        // Example: flags (false, false, true, false) with mask 0 give 35 seconds for all three
        // timeouts, while the same flags with mask 4 give 10/10/20.
        if (longTimeout) {
            this.connectTimeout = 35L;
            this.readTimeout = 35L;
            this.writeTimeout = 35L;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);

        // Platform socket factory and hostname verifier, only when both flags are set
        if (both) {
            try {
                X509TrustManager manager = platformTrustManager();

                // A null manager skips both the socket factory and the hostname verifier, leaving
                // OkHttp's defaults in place.
                if (manager != null) {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[]{manager}, null);
                    SSLSocketFactory socketFactory = context.getSocketFactory();

                    // The two-argument form passes the same trust manager the context was
                    // initialised with, so OkHttp's certificate checks match the socket factory.
                    builder.sslSocketFactory(socketFactory, manager);
                    HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    // Only GeneralSecurityException is caught below, so this NullPointerException
                    // escapes the constructor and no client is built.
                    if (hostnameVerifier == null) {
                        throw new NullPointerException("hostnameVerifier == null");
                    }
                    builder.hostnameVerifier(hostnameVerifier);
                }
            } catch (GeneralSecurityException ignore) {
            }
        }

        // Added as a network interceptor, so the header is set after LoggingInterceptor, an
        // application interceptor, has read the request; the logged headers do not show it.
        if (withClose) {
            builder.addNetworkInterceptor(ConnectionCloseInterceptor.instance);
        }

        // A new logger per client. As an application interceptor, its timing covers everything
        // below it, including retries and redirects.
        builder.addInterceptor(new LoggingInterceptor());

        OkHttpClient okHttpClient = builder.build();

        client = okHttpClient;
    }

    /**
     * Blocks the calling thread until the exchange ends or fails.
     */
    public @NotNull HttpResponse get(@NotNull String url, @Nullable HashMap<String, String> headers) {
        OkHttpClient client = this.client;

        Request.Builder requestBuilder;
        requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Recorded before the call, so the record exists even when the call throws.
        NetLogger.writeRecord(url, headers, null);

        HttpResponse responseMessage;
        long start = System.nanoTime();

        try {
            Call call = client.newCall(requestBuilder.build());
            Response response = call.execute();

            // A non-2xx reply keeps the Response and its parsed body next to the failure message,
            // so callers can read an error payload. Only a 2xx reply takes the success
            // constructor.
            if (response == null) {
                responseMessage = new HttpResponse("Response is null");
            } else if (!response.isSuccessful()) {
                responseMessage = new HttpResponse("Unexpected code '" + response + '\'', response);
            } else {
                responseMessage = new HttpResponse(response);
            }

        } catch (Exception e) {
            // Reached when execute throws, for example on a connection failure or a timeout.
            // LoggingInterceptor logged nothing for this call, so this is its only RequestLog,
            // with success false and code -1.
            String reqHeaders = headers != null ? headers.toString() : null;

            // Measured from just before newCall, so it includes any timeout that was waited out.
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            RequestLog requestLog = new RequestLog(url, false, "Get", reqHeaders, tookMs, null, null, null, -1, null, e);

            RequestLogger.Companion.log(requestLog);
            responseMessage = new HttpResponse(new NetException(e));
        }

        return responseMessage;
    }

    /** A GET without headers. */
    public @NotNull HttpResponse get(@NotNull String url) {
        return get(url, null);
    }

    public @NotNull HttpResponse post(@NotNull String url, @Nullable HashMap<String, String> headers, @NotNull String jsonParams) {
        OkHttpClient client = this.client;

        HttpResponse responseMessage;
        // TextUtils.isEmpty is true for both null and "", so either one returns a failed response
        // without touching the network or the logger.
        if (TextUtils.isEmpty(jsonParams)) {
            responseMessage = new HttpResponse(new NetException("'params' is invalid"));
        } else {
            Request.Builder requestBuilder;
            requestBuilder = new Request.Builder();
            requestBuilder.url(url);

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // The string is sent as given; nothing here checks that it is valid JSON.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams));
            NetLogger.instance.logParam(url, headers, "application/json; charset=utf-8", jsonParams);
            long start = System.nanoTime();

            try {
                Call call = client.newCall(requestBuilder.build());
                Response response = call.execute();
                if (response == null) {
                    responseMessage = new HttpResponse("Response is null");
                } else if (!response.isSuccessful()) {
                    responseMessage = new HttpResponse("Unexpected code '" + response + '\'', response);
                } else {
                    responseMessage = new HttpResponse(response);
                }
            } catch (Exception e) {
                // Same failure logging as get, with the method recorded as "Post".
                String headerString = headers != null ? headers.toString() : null;
                long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                RequestLog requestLog = new RequestLog(url, false, "Post", headerString, tookMs, null, null, null, -1, null, e);
                RequestLogger.Companion.log(requestLog);
                responseMessage = new HttpResponse(new NetException(e));
            }
        }

        return responseMessage;
    }

    /**
     * Returns at once, and the outcome arrives later on listener from an OkHttp background thread.
     */
    public void upload(@NotNull String url, @Nullable HashMap<String, String> headers, @Nullable HashMap<String, String> params, @NotNull HashMap<String, File> uploadFile, @Nullable ResponseCallback listener) {
        FileUploader.upload(client, url, headers, params, uploadFile, listener);
    }
}
