package com.ixleria.common.rest;

/**
 * The answer of a REST call: the HTTP status code, its message and the parsed body.
 */
public class RestResponse<T> {

    private final int httpReturnCode;
    private final String message;
    private final T resultObject;

    public RestResponse(int httpReturnCode, String message, T resultObject) {
        this.httpReturnCode = httpReturnCode;
        this.message = message;
        this.resultObject = resultObject;
    }

    public int getHttpReturnCode() {
        return httpReturnCode;
    }

    public String getMessage() {
        return message;
    }

    public T getResultObject() {
        return resultObject;
    }
}
