/* Stub: JsBridge's answer to the page (not served by any registry). */
package com.tamic.jswebview.browse;

public interface CallBackFunction {

    void onCallBack(String data);
}
