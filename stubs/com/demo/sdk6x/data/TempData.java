/* Stand-in: the VMS demo's login data holder (VMS server not rebuilt). */
package com.demo.sdk6x.data;

import com.hikvision.vmsnetsdk.ServInfo;

public class TempData {

    private static final TempData INSTANCE = new TempData();
    private ServInfo loginData;

    public static TempData getInstance() {
        return INSTANCE;
    }

    public void setLoginData(ServInfo loginData) {
        this.loginData = loginData;
    }
}
