/*
 * Pairs an integer result key with its JSON object. The key is a primitive, so it reads 0 until
 * set.
 */
package com.bravetia.duobao.model;

import org.json.JSONObject;

public class ResponseBo {
    private int key;
    private JSONObject response;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }
}
