/*
 * Describes one module in a batched post: its name keys both its post data and its part of the
 * reply, and the default methods route to getApiName, buildParams and handleResponse.
 */
package com.zennolix.march.http;

import org.json.JSONException;
import org.json.JSONObject;

public interface ApiRequest {
    String getApiName();

    JSONObject buildParams() throws JSONException;

    boolean handleResponse(boolean success, JSONObject data);

    default String getModuleName() {
        return getApiName();
    }

    default JSONObject buildPostData() throws JSONException {
        return buildParams();
    }

    default boolean onResult(boolean success, JSONObject data) {
        return handleResponse(success, data);
    }

}
