// Stand-in for Stetho's OkHttp bridge (com.facebook.stetho.okhttp3.StethoInterceptor): a network
// interceptor that passes every request on unchanged (there is no DevTools to report to).
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
