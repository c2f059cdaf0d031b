// Stand-in for the push service's AGConnectServicesConfig: one process-wide set of config values,
// set by path.
package com.huawei.agconnect.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AGConnectServicesConfig {
    private static final AGConnectServicesConfig INSTANCE = new AGConnectServicesConfig();

    private final Map<String, String> params = new HashMap<>();

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return INSTANCE;
    }

    public synchronized void setParam(String path, String value) {
        params.put(path, value);
    }
}
