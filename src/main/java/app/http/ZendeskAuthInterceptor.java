package app.http;

import logging.AppLog;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ZendeskAuthInterceptor implements Interceptor {

    private String authHeader;

    /**
     * The header value is computed once here and reused for every request. Without a password there
     * is none, and requests go anonymously.
     */
    public ZendeskAuthInterceptor(String username, String password) {
        authHeader = password == null ? null : Credentials.basic(username, password);
    }

    @Override public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        AppLog.debug("ZendeskInterceptor.intercept");
        if (authHeader == null) {
            return chain.proceed(request);
        }
        // Each outgoing request is rebuilt with an Authorization header that carries the stored
        // value.
        return chain.proceed(request.newBuilder().header("Authorization", authHeader).build());
    }
}
