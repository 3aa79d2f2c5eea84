/* Stand-in: ShareSDK's WechatMoments platform name and share parameters (social platforms not rebuilt). */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
