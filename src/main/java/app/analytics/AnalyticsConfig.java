package app.analytics;

/**
 * Where the analytics events go: the service's URL and the key and application id sent with every
 * event (string resources analytics_url, analytics_api_key, analytics_app_id). An empty URL turns
 * analytics off.
 */
public final class AnalyticsConfig {
    private final String apiKey;
    private final String url;
    private final String appId;

    public AnalyticsConfig(String apiKey, String url, String appId) {
        this.apiKey = apiKey == null ? "" : apiKey.trim();
        this.url = url == null ? "" : url.trim();
        this.appId = appId == null ? "" : appId.trim();
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isEnabled() {
        return !url.isEmpty();
    }
}
