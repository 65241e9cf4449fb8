// Stand-in for jsbridge: a WebView whose page and native code call each other's named handlers with
// callbacks. The page side is a small script, installed after each page load, that talks to this view
// through a JavaScript interface; messages are JSON objects {handlerName, data, callbackId} and
// answers {responseId, responseData}.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    /** The name under which the page script reaches this view. */
    public static final String NATIVE_NAME = "JsBridgeNative";

    /**
     * The library loads its page side from a WebViewJavascriptBridge.js asset file; here it is
     * this inline script. Its guard on window.WebViewJavascriptBridge stops a second injection
     * into the same page from wiping the registered handlers and pending callbacks.
     */
    private static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0,defaultHandler=null;"
            + "function post(m){window." + NATIVE_NAME + ".postMessage(JSON.stringify(m));}"
            + "function call(name,data,cb){var m={data:data};if(name)m.handlerName=name;"
            + "if(cb){var id='js_cb_'+(++uid);callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "window.WebViewJavascriptBridge={init:function(h){defaultHandler=h;},"
            + "registerHandler:function(n,f){handlers[n]=f;},callHandler:call,"
            + "send:function(d,cb){call(null,d,cb);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var c=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;"
            + "var reply=function(d){if(m.callbackId)post({responseId:m.callbackId,responseData:d});};"
            + "if(h)h(m.data,reply);else reply('');}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private boolean pageReady;
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler handlerName with data; callBack gets the page's answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendToPage(handlerName, data, callBack);
    }

    /** Sends data to the page's default handler. */
    public void send(String data) {
        sendToPage(null, data, null);
    }

    @Override
    public void loadUrl(String url) {
        // Each non-javascript load reopens the queue, so messages sent before the next
        // onPageLoaded wait in pending. The library queues only until its first page has finished
        // and dispatches at once after that.
        if (!url.startsWith("javascript:")) pageReady = false;
        super.loadUrl(url);
    }

    private void sendToPage(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            if (handlerName != null) message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String id = "java_cb_" + (++uniqueId);
                responseCallbacks.put(id, callBack);
                message.put("callbackId", id);
            }
            dispatch(message.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dispatch(String json) {
        if (!pageReady) {
            pending.add(json);
            return;
        }
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + json + ");", null);
    }

    /** The page has loaded: installs its side of the bridge and delivers what waited for it. */
    void onPageLoaded() {
        evaluateJavascript(PAGE_SCRIPT, null);
        pageReady = true;
        List<String> waiting = new ArrayList<>(pending);
        pending.clear();
        for (String json : waiting) dispatch(json);
    }

    /** A message from the page: a call of a native handler, or the answer to a callHandler. */
    private void handlePageMessage(String json) throws JSONException {
        JSONObject message = new JSONObject(json);
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) callBack.onCallBack(message.isNull("responseData") ? null : message.optString("responseData"));
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        String name = message.optString("handlerName", null);
        // A handlerName that is not registered falls back to defaultHandler here. The library
        // looks the name up and calls no handler when it is missing.
        BridgeHandler handler = name != null && handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
        CallBackFunction reply = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) return;
                try {
                    JSONObject answer = new JSONObject();
                    answer.put("responseId", callbackId);
                    answer.put("responseData", data);
                    dispatch(answer.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        String data = message.isNull("data") ? null : message.optString("data");
        if (handler != null) handler.handler(data, reply);
    }

    private class NativeSide {
        /** Called by the page script, on a background thread; handled on the main thread. */
        @JavascriptInterface
        public void postMessage(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handlePageMessage(json);
                    } catch (JSONException e) {
                        android.util.Log.w("BridgeWebView", "bad bridge message: " + json, e);
                    }
                }
            });
        }
    }
}
