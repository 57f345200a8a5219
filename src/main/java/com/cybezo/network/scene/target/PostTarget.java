package com.cybezo.network.scene.target;

import com.cybezo.json.JSON;
import com.cybezo.network.NameValuePair;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POST target; the params go into a JSON body for Type.json and into the query string for
 * Type.append.
 */
public class PostTarget extends Target {


    public PostTarget withParams(NetParams params) {
        super.setParams(params);
        return this;
    }

    @Override
    public String buildUrl() throws NetworkException {
        NetParams params = getParams();
        String str = null;
        NameValuePair[] query = new NameValuePair[0];
        if (NetParams.Type.json.equals(params.getType())) {
            str = JSON.toJson(params.getParams());
        } else {
            // Type.append: the body stays empty and the params go into the url's query string.
            List<NameValuePair> pairs = new ArrayList<>();
            for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
                pairs.add(new NameValuePair(param.getKey(), String.valueOf(param.getValue())));
            }
            query = pairs.toArray(query);
        }
        return NetUtils.postForString(params.getHost() + params.getPath(), str, query);
    }

    @Override
    public Target setParams(NetParams params) {
        return withParams(params);
    }
}
