/* Stand-in: ShareSDK's SinaWeibo platform name and share parameters (social platforms not rebuilt). */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
