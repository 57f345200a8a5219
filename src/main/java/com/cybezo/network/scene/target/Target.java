/*
 * Base for request targets that holds the NetParams to send and the class the response is parsed
 * into. request(clz) records that class and wraps this target in a NetRequest, so the params must
 * be set before that request runs.
 */
package com.cybezo.network.scene.target;

import com.cybezo.network.Header;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetParams;
import com.cybezo.network.scene.request.NetRequest;

import java.util.HashSet;
import java.util.Set;

public abstract class Target {
    private Set<Header> headers = new HashSet<>();
    private NetParams params;
    private Class<?> resultClass;


    public <T> NetRequest<T> request(Class<T> clz) {
        // Overwrites any earlier class; because NetRequest reads it when parsing, every request
        // made from this target parses into the latest class.
        resultClass = clz;
        return new NetRequest<>(this);
    }

    public abstract String buildUrl() throws NetworkException;

    protected NetParams getParams() {
        return params;
    }

    public Target setParams(NetParams params) {
        this.params = params;
        return this;
    }

    public Class<?> getResultClass() {
        return resultClass;
    }
}
