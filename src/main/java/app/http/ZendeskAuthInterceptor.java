package app.http;

import app.log.AppLog;

import hj.a0_2;
import hj.n_2;
import hj.u_2;
import hj.y_2;

public class ZendeskAuthInterceptor implements u_2 {

    private String authHeader;

    /**
     * The header value is computed once here and reused for every request.
     */
    public ZendeskAuthInterceptor(String username, String password) {
        authHeader = n_2.a(username, password);
    }

    @Override public a0_2 a(u_2.a_2 chain) {
        y_2 request = chain.request();
        AppLog.debug("ZendeskInterceptor.intercept");
        // Each outgoing request is rebuilt with an Authorization header that carries the stored
        // value.
        return chain.a(request.h().e("Authorization", authHeader).b());
    }
}
