package com.branenia.rongim.http;

/** A failure while preparing or reading chat-related data. */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
