/*
 * Stand-in: a ShareSDK platform (social platforms not rebuilt). No platform is reachable here:
 * share reports onError to the listener, on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        // Always false here; ShareSDK reports whether the platform is authorized.
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not available")));
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String imagePath;
        private String url;
        private String titleUrl;
        private String site;
        private String siteUrl;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public void setUrl(String url) { this.url = url; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setSite(String site) { this.site = site; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    }
}
