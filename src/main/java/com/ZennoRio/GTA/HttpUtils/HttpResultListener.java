/*
 * Receives an HTTP body, status code and message, or the failure exception.
 */
package com.ZennoRio.GTA.HttpUtils;

public interface HttpResultListener {
    void onResponse(String response, int code, String message);
    void onFailure(Exception e);
}
