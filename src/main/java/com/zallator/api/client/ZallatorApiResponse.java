package com.zallator.api.client;

import net.sf.json.JSONObject;

/**
 * Api response definition.
 *
 */
public interface ZallatorApiResponse {

    /**
     * Flag showing whether a response was successful or not.
     *
     * @return True if successful, false otherwise.
     */
    boolean isSuccess();

    /**
     * Return the json string response.
     *
     * @return Json string response.
     */
    String getResponseString();

    /**
     * Return the json string response as a JSONObject.
     *
     * @return {@link net.sf.json.JSONObject} representing json string response.
     */
    JSONObject getResponseObject();

    /**
     * Return the message associated with this response.
     *
     * @return Message.
     */
    String getMessage();

    /**
     * Return the error associated with this response.
     *
     * @return Error message.
     */
    String getError();
}
