/*
 * Holds the running Application in a static field so code without a Context can reach it, the push
 * registration id and the single UserToken it owns.
 */
package com.unicom.unicomdangjian.ui.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class UMAPApp extends Application {

    /**
     * Set in onCreate, so every static getter here answers null if called before the platform has
     * created the application, and getRegistId then passes null on.
     */
    private static UMAPApp ins;
    /**
     * One holder for the whole process: every caller of getUserToken reads and changes the same
     * object.
     */
    private final UserToken userToken = new UserToken();

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
    }

    public static UMAPApp getIns() {
        return ins;
    }

    public static Context getContext() {
        return ins;
    }

    /** The push service's registration id of this device. */
    public static String getRegistId() {
        return JPushInterface.getRegistrationID(ins);
    }

    public UserToken getUserToken() {
        return userToken;
    }

    /** The signed-in user's name and token, kept for the web pages. */
    public static class UserToken {
        private String uname;
        private String token;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
