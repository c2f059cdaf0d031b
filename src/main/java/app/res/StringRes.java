/*
 * Collects the string resource ids that other code reads into named constants, each set from the
 * R.string field of the same name, so callers refer to app.res.StringRes rather than to res.R
 * directly.
 */
package app.res;

import res.R;

/** String resources read by the code (all R classes hold the same ids). */
public final class StringRes {
    /**
     * Private, so this holder of constants is never instantiated.
     */
    private StringRes() {
    }

    public static final int allowed_districts = R.string.allowed_districts;
    public static final int analytics_api_key = R.string.analytics_api_key;
    public static final int analytics_app_id = R.string.analytics_app_id;
    public static final int analytics_url = R.string.analytics_url;
    /**
     * Constant names keep the resource names exactly as written, upper-case ones included, so each
     * maps to the R.string field of the same name.
     */
    public static final int DEEP_LINK_ADDRESS_DEFAULT = R.string.DEEP_LINK_ADDRESS_DEFAULT;
    public static final int error_request_failed = R.string.error_request_failed;
    public static final int fcm_api_key = R.string.fcm_api_key;
    public static final int fcm_app_id = R.string.fcm_app_id;
    public static final int fcm_project_id = R.string.fcm_project_id;
    public static final int order_status_canceled = R.string.order_status_canceled;
    public static final int order_status_completed = R.string.order_status_completed;
    public static final int order_status_executing = R.string.order_status_executing;
    public static final int STATUS_COMPLETED = R.string.STATUS_COMPLETED;
    public static final int STATUS_FORM_DEFAULT = R.string.STATUS_FORM_DEFAULT;
    public static final int STATUS_STATE_8_DEFAULT = R.string.STATUS_STATE_8_DEFAULT;
    public static final int unknownError = R.string.unknownError;
}
