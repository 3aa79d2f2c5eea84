/* Stand-in: Hikvision VMS SDK (VMS server not rebuilt): there is no VMS server, so login is refused. */
package com.hikvision.vmsnetsdk;

public class VMSNetSDK {

    private static final VMSNetSDK INSTANCE = new VMSNetSDK();

    public static VMSNetSDK getInstance() {
        return INSTANCE;
    }

    public boolean login(String address, String user, String password, String macAddress, ServInfo servInfo) {
        return false;
    }
}
