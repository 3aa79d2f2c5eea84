/*
 * Keeps an empty method that callers may still invoke; calling it has no effect.
 */
package cn.brivara.global.core.util;

public class XWalkDisableRefersh {

    /**
     * Turned off Crosswalk's pull-to-refresh. The app's pages run in Cordova's system WebView,
     * which has no such refresh, so nothing is left to turn off.
     */
    public static void XWalkDisableRefershSet() {
    }
}
