/*
 * Stand-in: JPush (push service not rebuilt). There is no push server here, so there is no
 * registration id, and an alias is taken locally and reported as set (code 0).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        // Calls back at once with 0; JPush answers asynchronously.
        callback.gotResult(0, alias, tags);
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
