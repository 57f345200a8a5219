/*
 * GET form of Target: it joins the params' host and path into a url and passes the parameter map
 * to NetUtils.requestWithParams, whose string result NetRequest parses.
 */
package com.cybezo.network.scene.target;

import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetParams;

import java.util.Map;

public class GetTarget extends Target {


    public GetTarget withParams(NetParams params) {
        super.setParams(params);
        return this;
    }

    @Override
    public String buildUrl() throws NetworkException {
        NetParams params = getParams();
        Map<String, Object> map = params.getParams();
        // Neither part is checked; a null host or path is concatenated as the text "null".
        String url = params.getHost() + params.getPath();

        // A null or empty map is passed on as null.
        return NetUtils.requestWithParams(url, map == null || map.isEmpty() ? null : map);
    }

    @Override
    public Target setParams(NetParams params) {
        // Sends the base setter through withParams so both forms return this object.
        return withParams(params);
    }
}
