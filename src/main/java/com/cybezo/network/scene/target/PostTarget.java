package com.cybezo.network.scene.target;

import com.cybezo.json.JSON;
import com.cybezo.network.NameValuePair;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetParams;

/**
 * POST target; a JSON body is sent only for Type.json.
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
        // For Type.append the body stays null and the params map is not sent.
        if (NetParams.Type.json.equals(params.getType())) {
            str = JSON.toJson(params.getParams());
        }
        // Posts with no extra headers.
        return NetUtils.postForString(params.getHost() + params.getPath(), str, new NameValuePair[0]);
    }

    @Override
    public Target setParams(NetParams params) {
        return withParams(params);
    }
}
