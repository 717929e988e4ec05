/*
 * A plain mutable holder for the answer of one api call: a filler sets each part through its
 * setter, and each getter returns what that setter last stored. Until set, success reads false and
 * the strings and the JSON object read null.
 */
package com.zallator.api.client.impl;

import com.zallator.api.client.ZallatorApiResponse;

import net.sf.json.JSONObject;

/**
 * Api response implementation, filled from the json answer of an api call.
 *
 */
public class ZallatorApiResponseImpl implements ZallatorApiResponse {

    /**
     * Defaults to false, so a response whose setter is never called reads as failed.
     */
    private boolean success;
    private String responseString;
    /**
     * The parsed answer; stays null until set, so a caller must not assume getResponseObject gives
     * an object.
     */
    private JSONObject responseObject;
    private String message;
    private String error;

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    @Override
    public JSONObject getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(JSONObject responseObject) {
        this.responseObject = responseObject;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
