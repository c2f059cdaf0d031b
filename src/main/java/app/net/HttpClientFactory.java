/*
 * Builds two HTTP clients. The first is an Apache client with one 10 s socket and connect timeout
 * and no automatic retries. The second is an HTTP/1.1-only OkHttp client with a disk cache in the
 * application cache directory. Both methods return null instead of throwing when construction
 * fails.
 */
package app.net;

import org.apache.http.client.config.RequestConfig;

import java.util.Collections;

import lime.taxi.key.lib.ngui.ClientApplication;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.apache.http.client.HttpClient;

import org.apache.http.impl.client.HttpClientBuilder;

import org.apache.http.config.SocketConfig;

public abstract class HttpClientFactory {

    /**
     * The same value sets the socket read timeout and the connect timeout. It is static and not
     * final.
     */
    private static int timeoutMillis = 10000;

    public static HttpClient createHttpClient() {
        try {

            SocketConfig connectionConfig = SocketConfig.custom().setSoTimeout(timeoutMillis).build();

            RequestConfig timeoutConfig = RequestConfig.custom().setConnectTimeout(timeoutMillis).build();

            // With retries disabled, a failed request is not resent by the client, so each failure
            // reaches the caller once.
            return HttpClientBuilder.create().setDefaultRequestConfig(timeoutConfig).setDefaultSocketConfig(connectionConfig).disableAutomaticRetries().build();

        } catch (Exception e) {
            return null;
        }
    }

    public static OkHttpClient createOkHttpClient() {
        try {

            return new OkHttpClient.Builder()
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .cache(new Cache(ClientApplication.getInstance().getCacheDir(), 2 * 1000 * 1000))
                    .build();

        } catch (Exception e) {
            return null;
        }
    }

}
