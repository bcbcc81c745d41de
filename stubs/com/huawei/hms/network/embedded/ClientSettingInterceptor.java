/*
 * Stand-in for an obfuscated Network Kit interceptor (not in the tree) that CallExecutor puts after
 * the canceler for calls without a WebSocket, with a setting from the client. What it does in the
 * kit is not visible from CallExecutor; here it passes the request on.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Response;

import java.io.IOException;

public class ClientSettingInterceptor extends Interceptor {
    public final Object setting;

    public ClientSettingInterceptor(Object setting) {
        this.setting = setting;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
