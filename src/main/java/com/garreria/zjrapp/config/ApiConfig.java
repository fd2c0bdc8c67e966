package com.garreria.zjrapp.config;

/**
 * Server addresses. All of them come from one setting, the system property "zjr.api.base"
 * (default http://127.0.0.1:18080/, this machine).
 */
public final class ApiConfig {

    private static final String API_BASE_PROPERTY = "zjr.api.base";
    private static final String DEFAULT_API_BASE = "http://127.0.0.1:18080/";

    /**
     * Prefix of image paths that are not full urls; the init reply's img_host may replace it.
     */
    public static String IMG_BASE_URL = getBaseUrl() + "img/";
    /**
     * Plain multipart upload (no encryption).
     */
    public static String IMG_UPLOAD_URL = getBaseUrl() + "upload";

    /**
     * Pay-user method the next built request goes to, or null for the API.
     */
    private static String payUserMethod;

    private ApiConfig() {
    }

    private static String getBaseUrl() {
        String base = System.getProperty(API_BASE_PROPERTY, DEFAULT_API_BASE);
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * Sends the next built request to the pay-user url of this method.
     */
    public static synchronized void setPayUserUrl(String method) {
        payUserMethod = method;
    }

    /**
     * Url for the request being built: the pay-user url once after setPayUserUrl, else the API url.
     * Both end with "?", so a GET appends its fields directly.
     */
    public static synchronized String switchApiUrl() {
        // Read on every call, unlike IMG_BASE_URL, so the property's current value applies.
        String base = getBaseUrl();
        if (payUserMethod != null) {
            String url = base + "payuser/" + payUserMethod + "?";
            // Cleared so the override covers one request only.
            payUserMethod = null;
            return url;
        }
        return base + "api?";
    }
}
