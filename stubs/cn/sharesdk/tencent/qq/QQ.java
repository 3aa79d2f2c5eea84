/* Stand-in: ShareSDK's QQ platform name and share parameters (social platforms not rebuilt). */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {

    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
