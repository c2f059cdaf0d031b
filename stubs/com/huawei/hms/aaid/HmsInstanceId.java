// Stand-in for the push service's HmsInstanceId: this machine has no push service, so the token is
// made here, once per install and app id (kept in the app's preferences), as the service hands one
// out per app instance.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    public synchronized String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("no app id; no token for scope " + scope);
        }
        SharedPreferences tokens = context.getSharedPreferences("hms_instance_id", Context.MODE_PRIVATE);
        String token = tokens.getString(appId, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.edit().putString(appId, token).apply();
        }
        return token;
    }
}
