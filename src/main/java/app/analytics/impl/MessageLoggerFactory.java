package app.analytics.impl;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.analytics.AnalyticsConfig;
import app.analytics.MessageLogger;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Makes the app's MessageLogger. With a URL in the config every event is posted there as JSON, one
 * request per event, on a background thread; failures are logged and dropped. With an empty URL
 * the logger does nothing.
 */
public class MessageLoggerFactory {
    private static final String TAG = "Analytics";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Context context;
    private final AnalyticsConfig config;

    public MessageLoggerFactory(Context context, AnalyticsConfig config) {
        this.context = context;
        this.config = config;
    }

    public MessageLogger create() {
        if (config == null || !config.isEnabled()) {
            return new MessageLogger() {
                @Override
                protected void send(String event, Map<String, Object> params) {
                }
            };
        }
        String packageName = context == null ? null : context.getPackageName();
        return new PostingLogger(config, packageName);
    }

    /**
     * Body: {"appId", "apiKey", "package", "event", "time" (ms since the epoch), "params"}.
     */
    private static final class PostingLogger extends MessageLogger {
        private final AnalyticsConfig config;
        private final String packageName;
        private final OkHttpClient client = new OkHttpClient();
        private final ObjectMapper mapper = new ObjectMapper();
        private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "analytics");
            t.setDaemon(true);
            return t;
        });

        PostingLogger(AnalyticsConfig config, String packageName) {
            this.config = config;
            this.packageName = packageName;
        }

        @Override
        protected void send(String event, Map<String, Object> params) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("appId", config.getAppId());
            body.put("apiKey", config.getApiKey());
            body.put("package", packageName);
            body.put("event", event);
            body.put("time", System.currentTimeMillis());
            body.put("params", params);
            executor.execute(() -> post(body));
        }

        private void post(Map<String, Object> body) {
            try {
                Request request = new Request.Builder()
                        .url(config.getUrl())
                        .post(RequestBody.create(mapper.writeValueAsString(body), JSON))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        Log.w(TAG, "event " + body.get("event") + ": HTTP " + response.code());
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "event " + body.get("event") + " not sent: " + e);
            }
        }
    }
}
