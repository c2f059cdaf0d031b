// Stand-in for the push service's HmsInstanceId: this machine has no push service, so asking for
// a token always fails with ApiException, as it does on a device without the service.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("push service not available; no token for app " + appId + ", scope " + scope);
    }
}
