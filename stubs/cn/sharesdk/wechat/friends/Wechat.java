/* Stand-in: ShareSDK's Wechat platform name and share parameters (social platforms not rebuilt). */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {

    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
