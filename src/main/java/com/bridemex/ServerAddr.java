package com.bridemex;

/**
 * One server environment: the sign-in (SSO) base URL, the API base URL and the API path under it.
 * Both URLs end in "/", so getHost() gives e.g. "http://host/" + "api/v1".
 */
public class ServerAddr {
    public final String productId;
    public final String ssoUrl;
    public final String baseUrl;
    public final String apiPath;

    public ServerAddr(String productId, String ssoUrl, String baseUrl, String apiPath) {
        this.productId = productId;
        this.ssoUrl = ssoUrl;
        this.baseUrl = baseUrl;
        this.apiPath = apiPath;
    }

    public String getHost() {
        // Plain concatenation with no separator added, so apiPath must not start with "/" or the
        // result holds "//".
        return baseUrl + apiPath;
    }
}
