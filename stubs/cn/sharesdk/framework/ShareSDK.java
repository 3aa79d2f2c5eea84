/* Stand-in: ShareSDK (social platforms not rebuilt): each platform is one that cannot share. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void stopSDK(Context context) {
    }
}
