/*
 * Receives a response body as a string from HttpClient's request methods.
 */
package com.branenia.http;

public interface HttpRequestBack {

    void back(String result);
}
