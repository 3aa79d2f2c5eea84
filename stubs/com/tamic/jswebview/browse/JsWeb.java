/* Stub: JsBridge's handler types (not served by any registry). */
package com.tamic.jswebview.browse;

public class JsWeb {

    /** A Java handler that the page calls by name. */
    public interface JsHandler {
        void OnHandler(String key, String values, CallBackFunction function);
    }

    /** Java's call of a page handler. */
    public interface JavaCallHandler {
        void OnHandler(String handlerName, String data);
    }
}
