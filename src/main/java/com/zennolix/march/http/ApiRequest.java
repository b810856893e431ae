package com.zennolix.march.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One module of a batched post, keyed by getModuleName.
 */
public interface ApiRequest {
    String getModuleName();

    JSONObject buildPostData() throws JSONException;

    /**
     * success is false and data is null when the post failed.
     */
    boolean onResult(boolean success, JSONObject data);

}
